/*
 * Holds one schedule entry as thirteen strings, all passed to the constructor and each with a
 * getter and setter. No parsing or checks are done, so any field may be null. ProgAdapter reads
 * the title, time label, HTML description, photo name and the onair and repeticion flags,
 * comparing the flags with "1".
 */
package com.belrovia.utv;

public class Programa {
    /**
     * Package-private, so classes in com.belrovia.utv can read or write these directly without the
     * accessors.
     */
    String descripcion,dia,foto,hora,hora_final,hora_str,id,portada,
    programa,programID,repeticion,status,onair;


    /**
     * Arguments follow the field order; swapping two still compiles because every parameter is a
     * String.
     */
    public Programa(String descripcion, String dia, String foto, String hora,
                    String hora_final, String hora_str, String id, String portada,
                    String programa, String programID, String repeticion, String status,
                    String onair) {
        this.descripcion = descripcion;
        this.dia = dia;
        this.foto = foto;
        this.hora = hora;
        this.hora_final = hora_final;
        this.hora_str = hora_str;
        this.id = id;
        this.portada = portada;
        this.programa = programa;
        this.programID = programID;
        this.repeticion = repeticion;
        this.status = status;
        this.onair = onair;
    }

    /**
     * ProgAdapter treats exactly "1" as on air and anything else as regular; a null here makes its
     * equals call throw.
     */
    public String getOnair() {
        return onair;
    }

    public void setOnair(String onair) {
        this.onair = onair;
    }

    /**
     * Rendered through Html.fromHtml by the adapter, so markup is interpreted rather than shown as
     * text.
     */
    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getDia() {
        return dia;
    }

    public void setDia(String dia) {
        this.dia = dia;
    }

    /**
     * Not a full URL: ProgAdapter prefixes it with Session.getPath() before loading the image.
     */
    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public String getHora() {
        return hora;
    }

    public void setHora(String hora) {
        this.hora = hora;
    }

    public String getHora_final() {
        return hora_final;
    }

    public void setHora_final(String hora_final) {
        this.hora_final = hora_final;
    }

    public String getHora_str() {
        return hora_str;
    }

    public void setHora_str(String hora_str) {
        this.hora_str = hora_str;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPortada() {
        return portada;
    }

    public void setPortada(String portada) {
        this.portada = portada;
    }

    public String getPrograma() {
        return programa;
    }

    public void setPrograma(String programa) {
        this.programa = programa;
    }

    public String getProgramID() {
        return programID;
    }

    public void setProgramID(String programID) {
        this.programID = programID;
    }

    public String getRepeticion() {
        return repeticion;
    }

    public void setRepeticion(String repeticion) {
        this.repeticion = repeticion;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
