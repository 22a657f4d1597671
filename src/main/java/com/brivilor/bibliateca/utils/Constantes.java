/*
 * Holds shared constants with no behaviour: display names for languages, Bible versions,
 * dictionaries and commentaries, keys for preferences and saved state, directory names, font
 * labels, and int codes for searching and hymn ordering. Other code reads the fields directly.
 * Stored data is found by a key's string value, so a key field can be renamed freely, but changing
 * its value loses access to data saved under the old one.
 */
package com.brivilor.bibliateca.utils;

public class Constantes {

    /**
     * Language labels as text; Linguas declares the same field names as int codes.
     */
    public static final String PORTUGUES = "Português";
    public static final String NGANGUELA = "Nganguela";
    public static final String COKWE = "Cokwe";

    /**
     * Bible version titles; the field names are short codes and only the values carry the full
     * names.
     */
    public static final String ACF = "Almeida Corrigida Fiel";
    public static final String NVI = "Nova Versão Internacional";
    public static final String KJA = "King James Actualizada";
    public static final String NTLH ="Nova Tradução na Linguagem de Hoje";
    public static final String BOOKERLY = "Bookerly";
    public static final String LIN = "Lingala Bible MNB";

    public static final String DALMEIDA = "Dicionário Almeida";
    public static final String DEVANGELHO = "Dicionário Evangelhos";
    public static final String DWYCLIFFE ="Dicionário Wycliffe";
    public static final String DENCICLOPEDIA ="Enciclopédia Temática da Bíblia";
    public static final String DNOMES ="Dicionário de Nomes";
    public static final String JFA ="JFA Revista e Actualizada";

    /**
     * Full commentary titles; the matching lower-case short ids cwiersbe, cmoody, cbeacon and
     * cshedd are declared in the readers group below.
     */
    public static final String CWIERSBE ="Comentário Bíblico Wiersbe";
    public static final String CMOODY = "Comentário Bíblico Moody";
    public static final String CBEACON =  "Comentário Bíblico BEACON";
    public static final String CSHEDD = "Comentário Bíblico Shedd";

    public static final int REQUEST_CODE = 1;

    //PREFS KEYS and Other keys
    public static final String PREFS_NAME = "HINARIO_EV";
    public static final String LAST_POSITION = "LAST_POSITION";
    public static final String LAST_POSITION_ANTERIOR = "LAST_POSITION_ANTERIOR";
    public static final String VIEWPAGER_POSITION = "VP_POSITION";
    public static final String HINOS_FAVORITOS = "HINOS_FAVORITOS";
    public static final String ID_DO_HINO = "HYMN_ID";
    public static final String HINO_ACTUAL = "CURRENT_HYMN";
    public static final String TAM_LETRA = "letra_tam";
    /**
     * This key and VERSAO_BIBLIA further down have different values ("versao_biblia" and
     * "VERSAO_BIBLIA"), and string keys are case-sensitive, so they name two separate entries.
     */
    public static final String VB_ACF_KJA = "versao_biblia";
    public static final String ORDEM_DOS_HINOS = "ORDEM_HINOS";
    public static final String LINGUA_ACTUAL = "LINGUA_ACTUAL";
    public static final String VERSAO_BIBLIA_MODULO = "VERSAO_BIBLIA_MODULO";
    public static final String VERSAO_COMENTARIO_MODULO = "VERSAO_COMENTARIO_MODULO";
    public static final String DEFAULT_DIR = "default";
    public static final String BIBLIA_DIR = "biblia";
    public static final String LIVRO_DIR = "livro";
    public static final String COMENTARIO_DIR = "comentario";
    public static final String DICIONARIO_DIR = "dicionario";
    public static final String AUDIO_DIR = "audio";
    public static final String CAMINHO_BIBLIA = "caminho";
    public static final String JSON_STRING = "JSONString";
    /**
     * The value matches the name of SQLite's implicit row identifier column.
     */
    public static final String _KEY_ID = "rowid";
    public static final String KEY_TERMO = "termo";
    public static final String KEY_DEFINICAO = "definicao";
    public static final String KEY_TIPO = "tipo";
    public static final String BACKUP_DIR = "backup";
    public static final String OLD_BACKUP_DIR = "BackupDB";
    /**
     * Unlike the directory names above, this value ends with a slash, so a file name can be
     * appended without adding a separator.
     */
    public static final String BIBLIATECA_PRO = "BibliaTeca/";
    public static final String FIRST_LAUNCH = "FIRST_LAUNCH";
    public static final String READING_PLAN = "readingplan";
    public static final String TEXTO_PERQUISA = "textoPesquisa";
    public static final String RESULTADO = "RESULTADO";
    public static final String VISIBILIDADE_LAYOUT_RESULTADO = "VL_RESULTADO";
    public static final String VISIBILIDADE_LAYOUT_PESQUISA = "VL_PESQUISA";
    public static final String BIBLIA_PESQUISA = "BibliaPesquisa";
    public static final String PADRAO = "PADRAO";
    public static final String OPCAO_ESCOLHIDA = "opcaoEscolhida";
    public static final String VERSAO_BIBLIA = "VERSAO_BIBLIA";
    /**
     * TAMANHO_LETRA and TAM_LETRA hold different keys. The size labels that follow are display
     * strings, not numbers, and TAM_LETRA_MUITO_GRANDE is declared after the typeface labels.
     */
    public static final String TAMANHO_LETRA = "tamanho_letra";
    public static final String TAM_LETRA_NORMAL = "Normal";
    public static final String TAM_LETRA_GRANDE  = "Grande";
    public static final String TAM_LETRA_MEDIO =  "Médio";
    public static final String TIPO_LETRA_SEGOE_UI = "Segoe UI";
    public static final String TIPO_LETRA_AVANTGARDE = "AvantGarde";
    public static final String TIPO_LETRA_GBOOK = "Gotham Book";
    public static final String TIPO_LETRA_ROBOTO_LIGHT = "Roboto Light";
    public static final String TIPO_LETRA_PADRAO = "Padrão";
    public static final String TAM_LETRA_MUITO_GRANDE  = "Muito Grande";
    /**
     * Search modes are the ints 0 to 2. The ordering codes at the end reuse the same numbers, so a
     * stored 1 means nothing without knowing which set it came from.
     */
    public static final int SEARCH_METHOD_EXACT_PHRASE = 0;
    public static final int SEARCH_METHOD_ALL_WORDS = 1;
    public static final int SEARCH_METHOD_ANY_WORDS = 2;

    //////////////////////////////////// Leitores ////////////////////////////////////////////////////
    public static final String DICIONARIO = "dicionario";
    /**
     * DICIONARIO and COMENTARIO hold the same strings as DICIONARIO_DIR and COMENTARIO_DIR, so an
     * equality check cannot tell the two members of either pair apart.
     */
    public static final String COMENTARIO = "comentario";
    public static final String enciclopedia = "enciclopedia";
    /**
     * Two-letter codes, named in lower case unlike most fields here.
     */
    public static final String almeida = "DA";
    public static final String evangelho = "DE";
    public static final String wycliffe = "DW";
    public static final String nomes = "DN";
    public static final String cwiersbe = "cwiersbe";
    public static final String cmoody = "cmoody";
    public static final String cbeacon = "cbeacon";
    public static final String cshedd = "cshedd";

    ////////////////////////////////////// SubscriptionPrefs  //////////////////////////////////////////
    public static final String PREF_SUBSCRIPTION_TYPE = "subType";
    /**
     * These keys, like subType just above, share one key space with all the keys above, so a new
     * value must not repeat any of them.
     */
    public static final String PREF_PURCHASE_TOKEN = "purchasedToken";
    public static final String PREF_PURCHASE_PRODUCT_ID = "purchasedProductId";

    /////////////////////////////////////Hinario/////////////////////////////////////////////
    public static final String HINARIO = "hinario";
    /**
     * Hymn ordering codes 0 to 2, one per sort order.
     */
    public static final int ORDEM_NUMERO = 0 ;
    public static final int ORDEM_TITULO = 1 ;
    public static final int ORDEM_LINGUA = 2 ;
}
