/*
 * Plain holder with getters and setters: the display reference and text, plus the version, book,
 * chapter and verse numbers that locate the verse.
 */
package com.brivilor.bibliateca.biblia.favorito;

/**
 * A favourite verse (or a search result / cross-reference row): reference, text and where it is.
 */
public class Favorito {

    private String referencia;
    private String texto;
    /**
     * In ReferenciaActivity, versao holds the module index and versiculo the first verse of a
     * range.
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
