/*
 * Shared constants for the hymn database: a log tag, the key strings for the hymn fields, and the
 * names of the hymn tables.
 */
package com.brivilor.bibliateca.hinario.database;

@SuppressWarnings("unused")
public abstract class Globals {

    public static final String TAG = "HinariU";

    public static final String KEY_ID = "id";
    public static final String KEY_TITULO = "titulo";
    public static final String KEY_LIRICAS = "liricas";
    public static final String KEY_FAVORITO = "favorito";
    public static final String KEY_URL = "url";

    /**
     * The language key maps to the string codigo.
     */
    public static final String KEY_LINGUA = "codigo";

    /**
     * The one non-final entry: it can be reassigned at run time and starts with the same name as
     * KEY_TABELA_PT.
     */
    public static String KEY_TABELA = "hinos_pt";
    public static final String KEY_TABELA_FAV = "hinos_fav";

    public static final String KEY_TABELA_PT = "hinos_pt";
    public static final String KEY_TABELA_NG = "hinos_ng";
    public static final String KEY_TABELA_VA = "hinos_va";
    public static final String KEY_TABELA_CK = "hinos_ck";
    public static final String KEY_TABELA_CC = "cc";
    public static final String KEY_TABELA_ADVC = "advc";
    public static final String KEY_TABELA_ADV = "adv";
    public static final String KEY_TABELA_HC = "hc";
    public static final String KEY_TABELA_HU = "humbundu";
    public static final String KEY_TABELA_HM = "hm";
}
