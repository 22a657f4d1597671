package com.brivilor.bibliateca.utils;

import java.util.Calendar;
import java.util.Locale;

/**
 * Today's date (taken when the object is made), in the forms the app stores and shows.
 * Month names are those of the table mes, so DiaMes() matches the heading of the devotional
 * texts, e.g. "5 de Março".
 */
public class DataActual {

    private static final String[] MESES = {"Janeiro", "Fevereiro", "Março", "Abril", "Maio", "Junho",
            "Julho", "Agosto", "Setembro", "Outubro", "Novembro", "Dezembro"};

    private final Calendar cal = Calendar.getInstance();

    public int getDia() {
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    /** Month 1 to 12. */
    public int getMes() {
        return cal.get(Calendar.MONTH) + 1;
    }

    public int getAno() {
        return cal.get(Calendar.YEAR);
    }

    /** Name of month 1 to 12. */
    public String getMes(int mes) {
        return MESES[mes - 1];
    }

    /** First three letters of the name of month 1 to 12. */
    public String getMesAbreviado(int mes) {
        return MESES[mes - 1].substring(0, 3);
    }

    /** "5 de Março". */
    public String DiaMes() {
        return getDia() + " de " + getMes(getMes());
    }

    /** "05/03/2024". */
    public String DiaMesAno() {
        return String.format(Locale.ROOT, "%02d/%02d/%d", getDia(), getMes(), getAno());
    }

    /** "05/03/2024 14:30". */
    public String DiaMesAnoHora() {
        return String.format(Locale.ROOT, "%s %02d:%02d", DiaMesAno(), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
    }
}
