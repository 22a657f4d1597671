/*
 * Holds one read passage as strings: book, chapter, verse, reference text, and the day, month and
 * year. It can travel inside a Parcel. writeToParcel writes the seven fields as one string array
 * in a fixed order, and the Parcel constructor reads them back by index in that same order, so the
 * two must change together. CREATOR lets Android rebuild single instances and arrays from a
 * Parcel.
 */
package com.brivilor.bibliateca.biblia.expand;

import android.os.Parcel;
import android.os.Parcelable;

public class TextoLido implements Parcelable {
    private String livro;
    private String capitulo;
    private String versiculo;
    private String referencia;
    private String dia;
    private String mes;
    private String ano;


    public TextoLido(String livro, String capitulo, String versiculo, String referencia,
                     String dia, String mes, String ano) {
        this.livro = livro;
        this.capitulo = capitulo;
        this.versiculo = versiculo;
        this.referencia = referencia;
        this.dia = dia;
        this.mes = mes;
        this.ano = ano;
    }

    public TextoLido(Parcel parcel) {
        // The array needs exactly seven slots to match what writeToParcel writes. readStringArray
        // fills a presized array and throws if the stored length differs.
        String[] data = new String[7];
        parcel.readStringArray(data);
        this.livro = data[0];
        this.capitulo = data[1];
        this.versiculo = data[2];
        this.referencia = data[3];
        this.dia = data[4];
        this.mes = data[5];
        this.ano = data[6];
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Index order here, 0 for book through 6 for year, is the order the Parcel constructor
        // reads back. Adding a field means extending both sides and the array size.
        parcel.writeStringArray(new String[] {
                this.livro,
                this.capitulo,
                this.versiculo,
                this.referencia,
                this.dia,
                this.mes,
                this.ano
        });
    }

    public static final Parcelable.Creator<TextoLido> CREATOR = new Parcelable.Creator<TextoLido>() {
        @Override
        public TextoLido createFromParcel(Parcel parcel) {
            return new TextoLido(parcel);
        }

        @Override
        public TextoLido[] newArray(int i) {
            // Returns an array of nulls of the requested size, which the Parcelable.Creator
            // contract requires.
            return new TextoLido[i];
        }
    };

    public String getLivro() {
        return livro;
    }

    public void setLivro(String livro) {
        this.livro = livro;
    }

    public String getCapitulo() {
        return capitulo;
    }

    public void setCapitulo(String capitulo) {
        this.capitulo = capitulo;
    }

    public String getVersiculo() {
        return versiculo;
    }

    public void setVersiculo(String versiculo) {
        this.versiculo = versiculo;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public String getDia() {
        return this.dia;
    }

    public void setDia(String dia) {
        this.dia = dia;
    }

    public String getMes() {
        return mes;
    }

    public void setMes(String mes) {
        this.mes = mes;
    }

    public String getAno() { return ano; }

    public void setAno(String ano) {
        this.ano = ano;
    }
}
