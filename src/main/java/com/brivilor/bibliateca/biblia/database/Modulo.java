/*
 * Holds the descriptive data of one module: an id, type, abbreviation, names, file name and path,
 * directory, author, language and three boolean flags. It is a plain mutable bean with one getter
 * and one setter per field and no validation, so any value, including null, is stored exactly as
 * given. Implementing Serializable lets whole instances go through Java object serialization.
 */
package com.brivilor.bibliateca.biblia.database;

import java.io.Serializable;

public class Modulo implements Serializable {

    /**
     * Defaults to 0 until setIdVersao is called.
     */
    private int idVersao;
    private String tipo;
    private String abreviacao;
    private String caminhoFicheiro;
    private String nome;
    private String nomeFicheiro;
    private String autor;
    private String linguagem;
    /**
     * The three boolean flags default to false and are set independently; nothing here ties ot and
     * nt together.
     */
    private boolean ot;
    private boolean nt;
    private boolean acessivel;
    /**
     * Stored separately from caminhoFicheiro and nomeFicheiro; no method here combines them.
     */
    private String directorio;

    public int getIdVersao() {
        return idVersao;
    }

    public void setIdVersao(int idVersao) {
        this.idVersao = idVersao;
    }

    public String getDirectorio() {
        return directorio;
    }

    public void setDirectorio(String directorio) {
        this.directorio = directorio;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getAbreviacao() {
        return abreviacao;
    }

    public void setAbreviacao(String abreviacao) {
        this.abreviacao = abreviacao;
    }

    public String getCaminhoFicheiro() {
        return caminhoFicheiro;
    }

    public void setCaminhoFicheiro(String caminhoFicheiro) {
        this.caminhoFicheiro = caminhoFicheiro;
    }


    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getNomeFicheiro() {
        return nomeFicheiro;
    }

    public void setNomeFicheiro(String nomeFicheiro) {
        this.nomeFicheiro = nomeFicheiro;
    }

    public String getAutor() {
        return autor;
    }

    public void setAutor(String autor) {
        this.autor = autor;
    }

    public boolean isNt() {
        return nt;
    }

    public void setNt(boolean nt) {
        this.nt = nt;
    }

    public boolean isOt() {
        return ot;
    }

    public void setOt(boolean ot) {
        this.ot = ot;
    }

    public String getLinguagem() {
        return linguagem;
    }

    public void setLinguagem(String linguagem) {
        this.linguagem = linguagem;
    }

    public boolean isAcessivel() {
        return acessivel;
    }

    public void setAcessivel(boolean acessivel) {
        this.acessivel = acessivel;
    }
}
