/*
 * Holds one hymn record (id, title, liricas text, favorito value, language, URL and file path) and
 * lets it pass between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the fields in the same order. The static CREATOR rebuilds instances from
 * a Parcel. Three static comparators sort hymn lists by title, id or language.
 */
package com.brivilor.bibliateca.hinario.database;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.Comparator;

public class Hymn implements Parcelable{
    private long id;
    private String title, liricas, lingua, url;
    private String filePath;
    private int favorito;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Hymn(){

    }

    /**
     * id is unboxed into the long field, so a null id throws NullPointerException; url and
     * filePath stay null here.
     */
    public Hymn(Long id, String title, String liricas, int favorito, String lingua) {
        this.id = id;
        this.title = title;
        this.liricas = liricas;
        this.favorito = favorito;
        this.lingua = lingua;
    }

    /**
     * Same as above with url also set; filePath is only set through setFilePath or a parcel.
     */
    public Hymn(Long id, String title, String liricas, int favorito, String lingua, String url) {
        this.id = id;
        this.title = title;
        this.liricas = liricas;
        this.favorito = favorito;
        this.lingua = lingua;
        this.url = url;
    }

    public Hymn(Parcel in) {
        Log.v(Globals.TAG, "ParcelData(Parcel source): time to put back parcel data");
        // Read in the same order as writeToParcel
        id = in.readLong();
        title = in.readString();
        liricas = in.readString();
        favorito = in.readInt();
        lingua = in.readString();
        url = in.readString();
        // filePath is read last, matching its place in writeToParcel; a new field has to go in the
        // same position in both methods.
        filePath = in.readString();
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Log.v(Globals.TAG, "writeToParcel..."+ flags);
        parcel.writeLong(id);
        parcel.writeString(title);
        parcel.writeString(liricas);
        parcel.writeInt(favorito);
        parcel.writeString(lingua);
        parcel.writeString(url);
        parcel.writeString(filePath);
    }

    public class MyCreator implements Parcelable.Creator<Hymn> {

        @Override
        public Hymn createFromParcel(Parcel source) {
            return new Hymn(source); // call high level custom constructor
        }

        @Override
        public Hymn[] newArray(int size) {
            return new Hymn[size];
        }

    }

    /**
     * Android looks up this public static CREATOR field to rebuild Hymn objects from a Parcel;
     * newArray supplies typed arrays.
     */
    public static final Parcelable.Creator<Hymn> CREATOR = new Parcelable.Creator<Hymn>(){

        @Override
        public Hymn createFromParcel(Parcel parcel) {
            return new Hymn(parcel);
        }

        @Override
        public Hymn[] newArray(int size) {
            return new Hymn[size];
        }
    };


    public long getId(){
        return id;
    }
    public String getTitle() {
        return title;
    }
    public String getLiricas() {
        return liricas;
    }

    public String getLingua() {
        return lingua;
    }

    public int getFavorito() {
        return favorito;
    }

    public void setId(long id){
        this.id = id;
    }
    public void setTitle(String title){
        this.title = title;
    }
    public void setLiricas(String content){
        this.liricas = content;
    }
    public void setLingua(String lingua){
        this.lingua = lingua;
    }
    public void setFavorito(int favorito){
        this.favorito = favorito;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public static Comparator<Hymn> HymnTitleComparator = new Comparator<Hymn>() {

        @Override
        public int compare(Hymn fid1, Hymn fruit2) {
            // Case-sensitive lexicographic order of titles, so uppercase letters sort before
            // lowercase ones; a null title on the first hymn throws NullPointerException.
            return fid1.getTitle().compareTo(fruit2.getTitle());
        }
    };

    public static Comparator<Hymn> HymnIdComparator = new Comparator<Hymn>() {

        @Override
        public int compare(Hymn fid1, Hymn fid2) {
            // Ascending by id: the difference of the ids is cast to int, so ids 3 and 10 give -7.
            return (int) (fid1.getId() - fid2.getId());
        }
    };

    public static Comparator<Hymn> HymnLinguaComparator = new Comparator<Hymn>() {

        @Override
        public int compare(Hymn fid1, Hymn fid2) {
            // Orders by language string under the same String.compareTo rules as titles.
            return fid1.getLingua().compareTo(fid2.getLingua());
        }
    };
}
