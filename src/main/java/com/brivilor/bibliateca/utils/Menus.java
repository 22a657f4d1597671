/*
 * Gives readable names to menu item ids from the generated R class. Each value is whatever id the
 * build assigns, not a number fixed in source. Fields here share names with IndiceMenus (MENU_HU,
 * MENU_PRINCIPAL, MENU_SOBRE and others) but not values, so the two sets are not interchangeable.
 */
package com.brivilor.bibliateca.utils;

import com.brivilor.bibliateca.R;

public class Menus {

    /**
     * Each field only copies an R.id value, so removing or renaming the matching id in the
     * resources breaks compilation here.
     */
    public static final int MENU_HINARIOS = R.id.menu_hinarios;
    public static final int MENU_VA_COMP = R.id.va_comp;
    public static final int MENU_SC = R.id.sc;
    public static final int MENU_SET = R.id.set;
    public static final int MENU_MODULES = R.id.modules;
    public static final int MENU_PREMIUM = R.id.premium;
    public static final int MENU_READING_PLAN = R.id.reading_plan;
    public static final int MENU_READING_PROGRESS = R.id.reading_progresso;
    public static final int MENU_PROCURAR = R.id.procurar;
    public static final int MENU_ORDENAR_POR = R.id.ordenar_por;
    public static final int MENU_BACKUP = R.id.backup;
    public static final int MENU_BIBLIA_SAGRADA = R.id.biblia_sagrada;
    public static final int MENU_ANOTACOES = R.id.anotacoes;
    public static final int MENU_DIC_ALMEIDA = R.id.dic_almeida;
    public static final int MENU_DIC_EVANGELHO = R.id.dic_evangelho;
    public static final int MENU_DIC_NOMES = R.id.dic_nomes;
    /**
     * Field names and resource names do not always match: MENU_WYCLIFFE copies R.id.dic_wycliffe
     * and MENU_PRINCIPAL copies R.id.devocional_principal. Find the resource through the field
     * rather than by guessing from its name.
     */
    public static final int MENU_WYCLIFFE = R.id.dic_wycliffe;
    public static final int MENU_BIBLIA_PESQUISAR = R.id.biblia_pesquisar;
    public static final int MENU_BIBLIA_PARABOLAS = R.id.biblia_parabolas;
    public static final int MENU_PROFECIAS = R.id.biblia_cumpridas;
    public static final int MENU_BIBLIA_OQR = R.id.biblia_oqr;
    public static final int MENU_ADV = R.id.devocional_adv;
    public static final int MENU_CC = R.id.devocional_cantor_cristao;
    public static final int MENU_COKWE = R.id.devocionais_cokwe;
    public static final int MENU_MAIS_COMENTARIOS = R.id.mais_comentarios;
    public static final int MENU_CONFIGURACAO = R.id.configuracoes;
    public static final int MENU_DEUS_EXISTE = R.id.deus_existe;
    public static final int MENU_DEVOCIONAL = R.id.devocional;
    public static final int MENU_DICIONARIOS = R.id.dicionarios;
    public static final int MENU_DOUTRINAS = R.id.doutrinas;
    public static final int MENU_DOUTRINAS_REFORMADA = R.id.doutrinas_reformada;
    public static final int MENU_ENCICLOPEDIA = R.id.enciclopedia;
    public static final int MENU_FAVORITOS = R.id.favoritos;
    /**
     * MENU_HC, MENU_HM and MENU_HU hold resource ids here but small fixed ints in IndiceMenus,
     * while Linguas uses HC, HM and HU as hymn codes 9, 7 and 8. Each class's values apply only
     * within that class.
     */
    public static final int MENU_HC = R.id.haripa_crista;
    public static final int MENU_HM = R.id.hinario_metodista;
    public static final int MENU_HU = R.id.hinario_umbundu;
    public static final int MENU_LIVROS = R.id.livros;
    public static final int MENU_MAIS_BIBLIAS = R.id.mais_biblias;
    public static final int MENU_MAIS_DICIONARIOS = R.id.mais_dicionarios;
    public static final int MENU_MAIS_LIVROS = R.id.mais_livros;
    public static final int MENU_NGANGUELA = R.id.devocionais_nganguela;
    public static final int MENU_PEREGRINO = R.id.peregrino;
    public static final int MENU_PELAGRACA = R.id.pellagra;
    public static final int MENU_PRINCIPAL = R.id.devocional_principal;
    public static final int MENU_PORTUGUES = R.id.devocionais_portugues;
    public static final int MENU_SAIR = R.id.sair;
    public static final int MENU_TITULOS_NUMEROS = R.id.hinos_numeros;
    public static final int MENU_SOBRE = R.id.sobre;
}
