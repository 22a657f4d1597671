/*
 * Fixed int ids for in-app menus and for fragment or activity screens, held as plain numbers
 * rather than resource ids. The two groups share one number space: every value from 0 to 45 is
 * used exactly once, plus 100 and 101, and no two fields share a value.
 */
package com.brivilor.bibliateca.utils;

public class IndiceMenus {

    //Menus Internos
    public static final int MENU_PRINCIPAL = 0;
    /**
     * Values are not in declaration order and skip numbers taken by the screen group. A new
     * constant must take an unused number, 46 or above, not the next number in this list.
     */
    public static final int MENU_PORTUGUES = 1;
    public static final int MENU_NGANGUELA = 2;
    public static final int MENU_COKWE = 3;
    public static final int MENU_CONFIGURACAO = 4;
    public static final int MENU_SOBRE = 5;
    public static final int MENU_ANOTACOES = 7;
    public static final int MENU_FAVORITOS = 8;
    public static final int MENU_HM = 11;
    public static final int MENU_CC= 12;
    public static final int MENU_ADV= 13;
    public static final int MENU_VA_COMP = 17;
    public static final int MENU_PROFECIAS = 25;
    public static final int MENU_HU = 27;
    public static final int MENU_WYCLIFFE = 28;
    public static final int MENU_PELAGRACA = 29;
    public static final int MENU_HC = 30;
    public static final int MENU_ADVC = 31;
    public static final int MENU_DEVOCIONAL = 32;
    public static final int MENU_MAIS_BIBLIAS = 33;
    public static final int MENU_MAIS_COMENTARIOS = 34;
    public static final int MENU_MAIS_LIVROS = 35;
    public static final int MENU_MAIS_DICIONARIOS = 36;
    /**
     * 39 is declared before 38 and 37; only the value counts, not the order of declaration.
     */
    public static final int MENU_BIBLIA_FAVORITO = 39;
    public static final int MENU_BIBLIA_SAGRADA = 38;
    public static final int MENU_DEVOCIONAL_MOODY = 37;
    public static final int MENU_BIBLIA_DICIONARIOS = 40;
    public static final int MENU_BIBLIA_LIVROS = 41;
    public static final int MENU_BIBLIA_HINARIOS =42;

    //Fragmentos/Activities
    public static final int ACTIVITY_COMENTARIO = 100;
    public static final int FRAGMENT_BOOK_LIVRO = 101;
    public static final int FRAGMENT_BIBLIA_PESQUISAR = 10;
    public static final int FRAGMENT_HINOS = 6;
    public static final int FRAGMENT_HINOS_FAVORITOS = 9;
    public static final int FRAGMENT_DIC_ALMEIDA = 14;
    public static final int FRAGMENT_DIC_EVANGELHO = 15;
    public static final int FRAGMENT_PARABOLAS = 16;
    public static final int FRAGMENT_PALAVRA = 18;
    public static final int FRAGMENT_DIC_NOMES = 19;
    /**
     * These MENU_ names sit in the screen group and fill its gaps at 21 to 24 and 26, so the
     * prefix does not tell which group a value belongs to.
     */
    public static final int MENU_DOUTRINAS = 21;
    public static final int MENU_DOUTRINAS_REFORMADA = 22;
    public static final int MENU_ENCICLOPEDIA = 23;
    public static final int MENU_DEUS_EXISTE = 24;
    public static final int MENU_PEREGRINO= 26;
    public static final int FRAGMENT_OQR = 20;
    public static final int FRAGMENT_READINGPLAN = 43;
    public static final int FRAGMENT_READINGPLAN_DETAIL = 44;
    public static final int FRAGMENT_READING_PROGRESS = 45;

}
