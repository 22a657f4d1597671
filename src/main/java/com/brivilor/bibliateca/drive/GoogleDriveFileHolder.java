package com.brivilor.bibliateca.drive;

/**
 * A backup file on Google Drive as the backup list shows it: its Drive id, its name and the date
 * it was made (data).
 */
public class GoogleDriveFileHolder {

    private String id;
    private String name;
    private String data;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
