/*
 * Keeps the list of read chapters in reading_progress.json in the app's external files directory.
 * The file holds an object whose "reading_progress" key maps to an array of {bookId, chapterId,
 * date} entries. No state is cached: every public method reads the whole file again through
 * readJson, and every change rewrites the whole file through saveJson. A missing, unreadable or
 * malformed file reads as an empty array, so callers never receive null. New entries are appended,
 * so the array stays in the order chapters were added.
 */
package com.brivilor.bibliateca.biblia.reading_progress;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadingProgressFileManager {
    private final Context context;
    private final String fileName = "reading_progress.json";

    public ReadingProgressFileManager(Context context) {
        this.context = context;
    }


    public JSONArray readJson() {
        File file = new File(context.getExternalFilesDir(null), fileName);
        if (!file.exists()) {
            return new JSONArray();
        }

        StringBuilder jsonBuilder = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            // Lines are joined without their line breaks; JSON treats line breaks only as
            // whitespace, so the parsed result is the same.
            while ((line = reader.readLine()) != null) {
                jsonBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return new JSONArray();
        }

        try {
            JSONObject obj = new JSONObject(jsonBuilder.toString());
            // If the key is missing or is not an array, getJSONArray throws and the catch below
            // turns that into an empty array too.
            return obj.getJSONArray("reading_progress");
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONArray();
        }
    }

    // Método para adicionar um elemento ao array "reading_progress"
    public void addElement(int bookId, int chapterId, String date) {
        JSONArray progressArray = readJson();

        try {
            
            // The duplicate check keeps each (bookId, chapterId) pair unique, so adding the same
            // chapter again keeps its first date and leaves the file untouched.
            boolean exists = false; 
            for (int i = 0; i < progressArray.length(); i++) {
                JSONObject progress = progressArray.getJSONObject(i);
                if (progress.getInt("bookId") == bookId && progress.getInt("chapterId") == chapterId) {
                    exists = true; 
                    break; 
                }
            }

            
            if (!exists) {
                JSONObject newProgress = new JSONObject();
                newProgress.put("bookId", bookId);
                newProgress.put("chapterId", chapterId);
                newProgress.put("date", date);

                progressArray.put(newProgress);
                // The file is only rewritten when a new entry was actually appended.
                saveJson(progressArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void removeElement(int bookId, int chapterId) {
        JSONArray progressArray = readJson();
        JSONArray updatedArray = new JSONArray();

        try {

            for (int i = 0; i < progressArray.length(); i++) {
                JSONObject progress = progressArray.getJSONObject(i);

                // An entry is kept unless both ids match, so only the exact pair is dropped;
                // entries for other chapters of the same book stay.
                if (progress.getInt("bookId") != bookId || progress.getInt("chapterId") != chapterId) {
                    updatedArray.put(progress);
                }
            }

            // The file is written even when nothing matched, giving back the same entries.
            saveJson(updatedArray);
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }


    /**
     * Wraps the array back under the "reading_progress" key and overwrites the whole file. Write
     * errors are only printed, so callers cannot tell whether the save succeeded.
     */
    private void saveJson(JSONArray jsonArray) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("reading_progress", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        File file = new File(context.getExternalFilesDir(null), fileName);
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(obj.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns that book's entries in file order; the adapter uses the array's length as the
     * chapters-read count.
     */
    public JSONArray loadElementsByBookId(int bookId) {
        JSONArray progressArray = readJson();
        JSONArray filteredArray = new JSONArray();

        try {
            for (int i = 0; i < progressArray.length(); i++) {
                JSONObject progress = progressArray.getJSONObject(i);

                if (progress.getInt("bookId") == bookId) {
                    filteredArray.put(progress);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return filteredArray;
    }

    /**
     * Scans the entries linearly and stops at the first match; a read or parse failure counts as
     * not found.
     */
    public boolean elementExists(int bookId, int chapterId) {
        JSONArray progressArray = readJson();

        try {

            for (int i = 0; i < progressArray.length(); i++) {
                JSONObject progress = progressArray.getJSONObject(i);

                if (progress.getInt("bookId") == bookId && progress.getInt("chapterId") == chapterId) {

                    return true;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return false;
    }



    /**
     * Leaves a file holding an empty array rather than deleting it, and readJson treats both cases
     * the same way.
     */
    public void resetFile() {
        saveJson(new JSONArray());
    }

}
