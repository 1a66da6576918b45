/*
 * Feeds a RecyclerView with schedule entries, using one layout for the program on air and another
 * for the rest. getItemViewType reads each item's onair flag, onCreateViewHolder inflates
 * prog_item_oa or prog_item from that type, and onBindViewHolder fills the holder through
 * configureProgViewHolder. The list given to the constructor is kept and changed in place by
 * clearData and setData, and every element must be a Programa or the casts throw. Image URLs join
 * the Session singleton's path with the item's photo name and load through the shared Volley
 * ImageLoader.
 */
package com.belrovia.utv;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

public class ProgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Session session;
    /**
     * Same list object the caller passed in, not a copy, so edits made on either side show up in
     * the other.
     */
    private List<Object> items;
    private final int REGULAR = 0;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public ProgAdapter(List<Object> items, Context c) {
        this.items = items;
        session = Session.getInstance(c);
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only the backing list changes; no notify call is made here, so the caller has to notify the
     * RecyclerView afterwards.
     */
    public void clearData() {
        items.clear();
    }

    /**
     * Appends rather than replaces, so call clearData first to swap in a new schedule.
     */
    public void setData(List<? extends Object> datos) {
        items.addAll(datos);
    }

    public Programa getItem(int pos) {
        return (Programa)items.get(pos);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // 1 = program currently on air, 0 = regular program
    @Override
    public int getItemViewType(int position) {
        Programa item = (Programa) items.get(position);

        // Only the exact text "1" gives the on-air type; any other value is regular, and a null
        // flag makes equals throw.
        if (item.getOnair().equals("1")) return 1;
        else return REGULAR;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View v;

        if (viewType == 1) {
            v = inflater.inflate(R.layout.prog_item_oa, viewGroup, false);
        }
        else
        {
            v = inflater.inflate(R.layout.prog_item, viewGroup, false);
        }

        return new progViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        progViewHolder vh = (progViewHolder) viewHolder;
        configureProgViewHolder(vh, position);
    }

    private void configureProgViewHolder(progViewHolder vh, int position) {

        Programa item = (Programa) items.get(position);
        ImageLoader il = MyVolleySingleton.getInstance(vh.getFoto().getContext()).getImageLoader();

        vh.getTitulo().setText(item.getPrograma());

        // The on-air row shows a fixed label in place of its start time.
        if (item.getOnair().equals("1")) {
            vh.getHora().setText("AL AIRE");
        }
        else {
            vh.getHora().setText(item.getHora_str());
        }

        // Set in both branches because holders are recycled; without the GONE branch a row could
        // keep the subtitle state of the row it last showed.
        if (item.getRepeticion().equals("1")) {
            vh.getSubtitulo().setVisibility(View.VISIBLE);
        }
        else {
            vh.getSubtitulo().setVisibility(View.GONE);
        }
        vh.getDescripcion().setText(Html.fromHtml(item.getDescripcion()));

        // Needs the Session data to be set, since getPath reads it on every bind.
        vh.getFoto().setImageUrl(session.getPath()+item.getFoto(), il);
    }

    /**
     * Looks up its five views once per inflation so binding does not repeat findViewById; both
     * layouts must contain all five ids.
     */
    public class progViewHolder extends RecyclerView.ViewHolder
    {
        private TextView titulo,subtitulo,hora,descripcion;
        private NetworkImageView foto;

        public progViewHolder(View v) {
            super(v);
            titulo = (TextView) itemView.findViewById(R.id.titulo);
            subtitulo = (TextView) itemView.findViewById(R.id.subtit);
            hora = (TextView) itemView.findViewById(R.id.hora);
            descripcion = (TextView) itemView.findViewById(R.id.descripcion);
            foto = (NetworkImageView) itemView.findViewById(R.id.foto);
        }

        public TextView getTitulo() {return titulo;}
        public TextView getSubtitulo() {return subtitulo;}
        public TextView getHora() {return hora;}
        public TextView getDescripcion() {return descripcion;}
        public NetworkImageView getFoto() {return foto;}
    }
}
