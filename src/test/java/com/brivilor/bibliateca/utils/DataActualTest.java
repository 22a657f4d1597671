package com.brivilor.bibliateca.utils;

import static org.junit.Assert.assertEquals;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.junit.Test;

public class DataActualTest {

    /** Portuguese month name with a capital, as the table mes holds it ("Março"). */
    private static String mes(LocalDate data) {
        String nome = data.format(DateTimeFormatter.ofPattern("MMMM", new Locale("pt", "PT")));
        return nome.substring(0, 1).toUpperCase(new Locale("pt", "PT")) + nome.substring(1);
    }

    /**
     * DevocionalDiaFragment and AlarmReceiver strip the devotional's heading
     * "<p><strong><em>5 de Março</em></strong></p>" by DiaMes(): it must be that exact text.
     */
    @Test
    public void diaMesIsTheDevotionalHeadingOfToday() {
        LocalDate hoje = LocalDate.now();
        String texto = "<p><strong><em>" + hoje.getDayOfMonth() + " de " + mes(hoje) + "</em></strong></p><p>Texto</p>";

        assertEquals("<p>Texto</p>", texto.replace("<p><strong><em>" + new DataActual().DiaMes() + "</em></strong></p>", ""));
        for (int m = 1; m <= 12; m++) {
            assertEquals(mes(LocalDate.of(2024, m, 1)), new DataActual().getMes(m));
        }
    }
}
