/*
 * Mutable holder of four int fields and one String, each with a plain getter and setter and no
 * checks. The ints start at 0 and referencia at null until they are set. Nothing here keeps
 * versiculoDe and versiculoAte in any order relative to each other.
 */
package com.brivilor.bibliateca.biblia.livros;

public class Referencia {
    private int livro;
    private int capitulo;
    private  int versiculoDe;
    private int versiculoAte;
    private String referencia;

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

    public int getVersiculoDe() {
        return versiculoDe;
    }

    public void setVersiculoDe(int versiculoDe) {
        this.versiculoDe = versiculoDe;
    }

    public int getVersiculoAte() {
        return versiculoAte;
    }

    public void setVersiculoAte(int versiculoAte) {
        this.versiculoAte = versiculoAte;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }
}
