package com.brivilor.bibliateca.biblia.dicionario;

/**
 * Entry of a dictionary, word list or book module: its position in the list, the term and its (HTML) description.
 */
public class TermoDicionario {

    private int posicao;
    private String termo;
    private String descricao;
    private boolean acessivel;

    public int getPosicao() {
        return posicao;
    }

    public void setPosicao(int posicao) {
        this.posicao = posicao;
    }

    public String getTermo() {
        return termo;
    }

    public void setTermo(String termo) {
        this.termo = termo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public boolean isAcessivel() {
        return acessivel;
    }

    public void setAcessivel(boolean acessivel) {
        this.acessivel = acessivel;
    }
}
