/*
 * Declares a constructor that takes a date string and a list of read texts.
 */
package com.brivilor.bibliateca.biblia.expand;

import java.util.List;

public class Mes {
    public Mes(String data, List<TextoLido> textoLidoList) {
    }
}
