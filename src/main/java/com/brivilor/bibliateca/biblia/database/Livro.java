/*
 * Plain holder of a Bible book row: its id, display name and chapter count.
 */
package com.brivilor.bibliateca.biblia.database;

/**
 * A Bible book: id, name and number of chapters.
 */
public class Livro {

    private int idLivro;
    private String nomeLivro;
    private int numCapitulo;

    public int getIdLivro() {
        return idLivro;
    }

    public void setIdLivro(int idLivro) {
        this.idLivro = idLivro;
    }

    public String getNomeLivro() {
        return nomeLivro;
    }

    public void setNomeLivro(String nomeLivro) {
        this.nomeLivro = nomeLivro;
    }

    public int getNumCapitulo() {
        return numCapitulo;
    }

    public void setNumCapitulo(int numCapitulo) {
        this.numCapitulo = numCapitulo;
    }
}
