/*
 * Plain holder of a read passage: book, chapter and verse numbers, a day number, display reference
 * and date strings, and the plan item's id.
 */
package com.brivilor.bibliateca.biblia.database;

/**
 * A read passage (reading history or a reading-plan item); itemId identifies the plan item.
 */
public class TextoLido {

    private int livro;
    private int capitulo;
    private int versiculo;
    private int dia;
    private String referencia;
    private String data;
    /**
     * itemId is a String, unlike the numeric location fields, and stays null until set.
     */
    private String itemId;

    public int getLivro() {
        return livro;
    }

    public void setLivro(int livro) {
        this.livro = livro;
    }

    public int getCapitulo() {
        return capitulo;
    }

    public void setCapitulo(int capitulo) {
        this.capitulo = capitulo;
    }

    public int getVersiculo() {
        return versiculo;
    }

    public void setVersiculo(int versiculo) {
        this.versiculo = versiculo;
    }

    public int getDia() {
        return dia;
    }

    public void setDia(int dia) {
        this.dia = dia;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
}
