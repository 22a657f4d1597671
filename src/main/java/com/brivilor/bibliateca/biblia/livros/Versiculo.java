/*
 * Mutable record for one row of verse data, with plain getters and setters and no validation;
 * ComentarioAdapter reads only getTexto to render each row.
 */
package com.brivilor.bibliateca.biblia.livros;

public class Versiculo {
    private int versao;
    private int favorito;
    private String abreviacaoLivro;
    /**
     * Parsed as HTML by ComentarioAdapter, whose click handler expects link targets in the
     * dot-separated book.chapter.verse form, with an optional dash range.
     */
    private String texto;
    private int anotacao;
    private String cabecalho;

    public String getCabecalho() {
        return cabecalho;
    }

    public void setCabecalho(String cabecalho) {
        this.cabecalho = cabecalho;
    }

    public int getVersao() {
        return versao;
    }

    public void setVersao(int versao) {
        this.versao = versao;
    }

    public int getFavorito() {
        return favorito;
    }

    public void setFavorito(int favorito) {
        this.favorito = favorito;
    }

    public String getTexto() {
        return texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }

    public int getAnotacao() {
        return anotacao;
    }

    public void setAnotacao(int anotacao) {
        this.anotacao = anotacao;
    }

    public String getAbreviacaoLivro() {
        return abreviacaoLivro;
    }

    public void setAbreviacaoLivro(String abreviacaoLivro) {
        this.abreviacaoLivro = abreviacaoLivro;
    }
}
