/*
 * Maps hymn collection codes 0 to 10 to display labels and maps a few labels back to codes. The
 * two forward lookups differ only for VA_COMP. The reverse lookup knows just three labels, so a
 * round trip does not always return the starting code.
 */
package com.brivilor.bibliateca.utils;

public class Linguas {

    public static final int PORTUGUES = 0;
    public static final int NGANGUELA = 1;
    public static final int COKWE = 2;
    public static final int PADRAO = 3;
    public static final int CC = 4;
    public static final int ADV = 5;
    public static final int VA_COMP = 6;
    public static final int  HM = 7;
    public static final int HU = 8;
    public static final int HC = 9;
    public static final int ADVC = 10;

    /**
     * Returns null for PADRAO and for any number outside 0 to 10, so callers must handle null; for
     * example, getLingua(3) and getLingua(11) both give null.
     */
    public static String getLingua(int posicao){

        switch (posicao){
            case PORTUGUES:
                return "HU Português";
            case NGANGUELA:
                return "HU Nganguela";
            case COKWE:
                return "HU Cokwe";
            case PADRAO:
                return null;
            case CC:
                return "Cantor Cristão";
            case ADV:
                return "Hinário Adventista";
            case VA_COMP:
                return "Viver Adorando";
            case HM:
                return "Hinário Metodista";
            case HU:
                return "Hinário Umbundu";
            case HC:
                return "Harpa Cristã";
            case ADVC:
                return "Hinário Adventista Cokwe";
        }
        return null;
    }

    public static String getLinguaConteudo(int posicao){
        switch (posicao){
            case PORTUGUES:
                return "HU Português";
            case NGANGUELA:
                return "HU Nganguela";
            case COKWE:
                return "HU Cokwe";
            case PADRAO:
               return null;
            case CC:
                return "Cantor Cristão";
            case ADV:
                return "Hinário Adventista";
            case VA_COMP:
                // This is the only label that differs from getLingua: VA_COMP gives "VA |
                // Composições" here and "Viver Adorando" there.
                return "VA | Composições";
            case HM:
                return "Hinário Metodista";
            case HU:
                return "Hinário Umbundu";
            case HC:
                return "Harpa Cristã";
            case ADVC:
                return "Hinário Adventista Cokwe";
        }
        return null;
    }

    /**
     * Only three labels map back; any other string falls to PORTUGUES, so
     * getLingua(getLingua(COKWE)) gives 0, not 2. A null argument makes the String switch throw
     * NullPointerException.
     */
    public static int getLingua(String  lingua){

        switch (lingua){
            case "Cantor Cristão":
                return CC;
            case "Hinário Adventista":
                return ADV;
            case  "Harpa Cristã":
                return HC;
            default:
                return PORTUGUES;
        }
    }
}
