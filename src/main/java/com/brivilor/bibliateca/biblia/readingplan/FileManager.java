/*
 * Persists one reading plan as JSON at readingplan/<name>.json under the app's external files
 * directory, where <name> is given at construction. saveData serializes a ReadingPlan with Gson
 * and overwrites the file. loadData parses the file back into a ReadingPlan, and readJson returns
 * its raw text. All three build the same path, so folder, name and extension must stay in step.
 */
package com.brivilor.bibliateca.biblia.readingplan;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Scanner;

public class FileManager {
    private final Context context;
    private final String FILE_NAME;
    /**
     * Appended to FILE_NAME in every path, so the name "plan" maps to readingplan/plan.json.
     */
    private final String extension = ".json";

    public FileManager(Context context, String FILE_NAME) {
        this.context = context;
        this.FILE_NAME = FILE_NAME;
    }

    public void saveData(ReadingPlan readingPlan) {
        Gson gson = new Gson();
        String data = gson.toJson(readingPlan);

        String path = context.getExternalFilesDir(null) + "/readingplan";  // Get app-specific directory
        // The "readingplan" folder is created before the file if it is absent.
        File file = new File(path, FILE_NAME + extension);  // Create a File object for the file

        try {
            // Check if file exists, if not, create it
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                boolean isFileCreated = file.createNewFile();  // Create the file
                if (isFileCreated) {
                    Log.d("FileManager", "File created: " + file.getAbsolutePath());
                } else {
                    Log.e("FileManager", "Failed to create the file.");
                }
            }

            // Write data to the file
            try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
                writer.write(data);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lines are joined with no separator; Gson writes compact JSON on one line and escapes
     * newlines inside strings, so nothing is lost. A missing file raises FileNotFoundException,
     * which is an IOException, so callers get null before the first save.
     */
    public ReadingPlan loadData(Context context) {
        String path = context.getExternalFilesDir(null) + "/readingplan/" + FILE_NAME + extension;
        try (Scanner scanner = new Scanner(new File(path))) {
            StringBuilder jsonData = new StringBuilder();
            while (scanner.hasNextLine()) {
                jsonData.append(scanner.nextLine());
            }
            Gson gson = new Gson();
            return gson.fromJson(jsonData.toString(), ReadingPlan.class);
        } catch (IOException e) {
            return null;  // Return null if there's an error reading the file
        }
    }

    /**
     * Reads the same path in the same way as loadData but returns the text unparsed, or null when
     * the file is absent.
     */
    public String readJson() {
        String path = context.getExternalFilesDir(null) + "/readingplan/" + FILE_NAME + extension;
        try (Scanner scanner = new Scanner(new File(path))) {
            StringBuilder jsonData = new StringBuilder();
            while (scanner.hasNextLine()) {
                jsonData.append(scanner.nextLine());
            }
            return jsonData.toString();
        } catch (IOException e) {
            return null;
        }
    }

}
