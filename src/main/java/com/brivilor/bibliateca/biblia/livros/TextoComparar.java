/*
 * A plain data holder: five private fields, each read and written through its own getter and
 * setter, with no checks and no logic between them.
 */
package com.brivilor.bibliateca.biblia.livros;

/**
 * One verse in one Bible version, for comparing versions.
 */
public class TextoComparar {

    private String nome;
    /**
     * Chapter and verse stay 0 until set, and the setters accept any int, so callers must supply
     * valid numbers.
     */
    private int capitulo;
    private int versiculo;
    private String texto;
    private String versao;

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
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

    public String getTexto() {
        return texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }

    public String getVersao() {
        return versao;
    }

    public void setVersao(String versao) {
        this.versao = versao;
    }
}
