/*
 * Shows a fixed "about the channel" page: a toolbar with an up arrow, and a block of Spanish HTML
 * rendered into one TextView. onCreate gets the shared Session and the application's analytics
 * tracker. onResume uses both to report the screen name "Historia" each time the page comes to the
 * front. The up arrow is routed to the normal back action, so leaving the page works the same from
 * the toolbar and from the device back key.
 */
package com.belrovia.utv;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;

public class About extends AppCompatActivity {

    private Tracker mTracker;
    private Session session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set first, because the toolbar and the content view below are looked
        // up in it and would be null before.
        setContentView(R.layout.activity_about);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar only returns the bar after setSupportActionBar, so this line must
        // follow it; the arrow's clicks arrive in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        session = Session.getInstance(getApplicationContext());

        // The cast needs the manifest's application class to be Utv, otherwise it throws
        // ClassCastException at startup of this screen.
        Utv application = (Utv) getApplication();
        mTracker = application.getDefaultTracker();


        TextView content = (TextView)findViewById(R.id.content);

        // Html.fromHtml turns the h3 and p tags into styled text, so the TextView shows a heading
        // and separate paragraphs; the text is built in, so nothing is loaded from the network.
        content.setText(Html.fromHtml("<h3>Acerca de Utv</h3><p>Bienvenidos a un breve recorrido por la historia de UTV, conoce a sus conductores, su equipo técnico, su programación y su tecnología de punta.</p>"+
                "<p>UTV inicio como una estación de servicios informativos y en poco tiempo, aproximadamente 2 años ha pasado a convertirse en un canal integral de entretenimiento y noticias, que abraza ahora el periodismo de información con una visión profunda en temas regionales.</p>"+
                "<p>UTV llega en la actualidad a mas de 212 mil telehogares en los Municipios de Tijuana, sirviendo mayormente a los niveles socioeconómicos más altos y en un 62% a televidentes con el mayor potencial de compra de 19 a 44 años. </p>"+
                "<p>UTV ha logrado su propia imagen independiente, al tiempo que cuenta con el respaldo de Medios Ejemplo, como más de 40 años de ser líder mediático en nuestra región.</p>"+
                "<p>Sorprende que pese a la juventud de UTV, esta cuente y sea la televisora con la tecnología de punta de mayor envergadura en todo Baja California.</p>"+
                "<p>UTV cuenta con un sistema automatizado, el envió de su señal al aire es de última generación, su equipo de Control Room con que realiza sus programas en vivo, cámaras robóticas y software en 3d para la creación de set virtuales, lo anterior nos permite velocidad e inmediatez en la realización de contenido. </p>"+
                "<p>Estamos muy orgullosos de ser el equipo humano más joven de la televisión, promediando nuestros integrantes menos de 40 años de edad. Esto da a UTV su frescura, creatividad y dinamismo."+
                "A tan solo dos años de vida, nos hemos consolidado como un equipo integrado, proactivo, que afronta diariamente, con pasión, el reto de informar y entretener superando los estándares de la industria televisiva. </p>"+
                "<p>UTV es un Canal Independiente Bajacaliforniano Joven con el compromiso de la información veraz, responsable y al momento, investigando mas allá de donde otros van, divirtiendo y entreteniendo a las familias con conocimiento, ética y  pasión. Con la más alta tecnología de punta de la región. Haciendo historia día a día.</p>"+
                "<p>Te invitamos para que conozcas su programación de UTV.</p>"));




    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on creation, so coming back from another screen counts as
        // a new view of "Historia".
        session.sendScreenImageName(mTracker,"Historia");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean b = false;
        // The toolbar up arrow is handled like the back key; any other item goes to the
        // superclass, whose answer is returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            b = true;
        }else {
            b = super.onOptionsItemSelected(item);
        }
        return b;
    }
}
