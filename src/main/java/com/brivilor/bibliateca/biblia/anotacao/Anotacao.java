/*
 * Plain holder of a note with getters and setters: its reference label, note text, date string and
 * book name, plus the version and the book, chapter and verse numbers that locate the verse.
 */
package com.brivilor.bibliateca.biblia.anotacao;

/**
 * A note the user wrote on a verse.
 */
public class Anotacao {

    private String referencia;
    private String texto;
    private String data;
    private String nomeLivro;
    /**
     * The int fields start at 0 and the String fields at null until their setters run.
     */
    private int versao;
    private int livro;
    private int capitulo;
    private int versiculo;

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public String getTexto() {
        return texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getNomeLivro() {
        return nomeLivro;
    }

    public void setNomeLivro(String nomeLivro) {
        this.nomeLivro = nomeLivro;
    }

    public int getVersao() {
        return versao;
    }

    public void setVersao(int versao) {
        this.versao = versao;
    }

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
}
