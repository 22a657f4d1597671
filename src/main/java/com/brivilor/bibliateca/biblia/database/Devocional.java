/*
 * Plain holder with getters and setters for one devotional entry; dia is a number, while mes is
 * kept as a name string.
 */
package com.brivilor.bibliateca.biblia.database;

/**
 * One devotional of the day: day, month name, title and (HTML) text.
 */
public class Devocional {

    private int dia;
    private String mes;
    private String titulo;
    private String texto;

    public int getDia() {
        return dia;
    }

    public void setDia(int dia) {
        this.dia = dia;
    }

    public String getMes() {
        return mes;
    }

    public void setMes(String mes) {
        this.mes = mes;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getTexto() {
        return texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }
}
