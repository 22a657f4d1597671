package com.brivilor.bibliateca.biblia.readingplan.lixo;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brivilor.bibliateca.biblia.readingplan.ReadingPlan;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes all reading plans as one JSON file named plans.json under readingplan in the
 * external files directory.
 */
public class GsonFileHandler {
    private static final String FILE_NAME = "plans.json";
    private static final Gson gson = new GsonBuilder().setPrettyPrinting().create();

    private final Context context;

    public GsonFileHandler(Context context) {
        this.context = context;
    }

    // Save the list of plans to the app's external files directory
    public void savePlans(List<ReadingPlan> readingPlans) {
        PlanContainer planContainer = new PlanContainer(readingPlans);
        String json = gson.toJson(planContainer);

        // getExternalFilesDir can return null, which this concatenation turns into the text
        // "null".
        String rootDirectory = context.getExternalFilesDir(null) + "/readingplan";
        File file = new File(rootDirectory, FILE_NAME);

        try {
            // If the file does not exist, create it
            if (!file.exists()) {
                // createNewFile does not create the readingplan folder, so create it first.
                file.getParentFile().mkdirs();
                boolean isCreated = file.createNewFile();
                if (isCreated) {
                    Log.d("GsonFileHandler", "File created: " + file.getAbsolutePath());
                } else {
                    Log.e("GsonFileHandler", "Failed to create the file.");
                }
            }

            // Write the JSON content to the file
            try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
                writer.write(json);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Save the list of plans to the app's external files directory
    public void savePlan(List<ReadingPlan> readingPlans) {
        PlanContainer planContainer = new PlanContainer(readingPlans);
        String json = gson.toJson(planContainer);

        String rootDirectory = context.getExternalFilesDir(null) + "/readingplan";
        File file = new File(rootDirectory, FILE_NAME);

        try {
            // If the file does not exist, create it
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                boolean isCreated = file.createNewFile();
                if (isCreated) {
                    Log.d("GsonFileHandler", "File created: " + file.getAbsolutePath());
                } else {
                    Log.e("GsonFileHandler", "Failed to create the file.");
                }
            }

            // Write the JSON content to the file
            try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
                writer.write(json);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Load the list of plans from the app's external files directory
    public List<ReadingPlan> loadPlans() {
        String rootDirectory = context.getExternalFilesDir(null) + "/readingplan";
        File file = new File(rootDirectory, FILE_NAME);

        // A missing file gives an empty list, so the first addPlan starts from nothing.
        if (!file.exists()) {
            // Return an empty list if the file doesn't exist
            return new ArrayList<>();
        }

        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            // Read the JSON content from the file
            StringBuilder jsonBuilder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Line breaks are dropped while reading; the pretty-printed JSON stays valid
                // without them.
                jsonBuilder.append(line);
            }

            // Parse the JSON back into a PlanContainer object
            String json = jsonBuilder.toString();
            // Gson returns null for an empty file, so container.getReadingPlans() then throws; a
            // parse error is not an IOException and is not caught.
            PlanContainer container = gson.fromJson(json, PlanContainer.class);

            // Return the list of ReadingPlans
            return container.getReadingPlans();
        } catch (IOException e) {
            e.printStackTrace();
            // Return an empty list in case of an error
            return new ArrayList<>();
        }
    }

    // Add a new plan and save it
    public void addPlan(ReadingPlan newPlan) {
        // Load, append, rewrite: adding the same plan twice stores it twice.
        List<ReadingPlan> existingPlans = loadPlans();
        existingPlans.add(newPlan);
        savePlans(existingPlans);
    }

    /**
     * The context parameter is unused; the instance context is used. The first plan with an equal
     * name wins, and null is returned when none match.
     */
    public ReadingPlan getPlanByName(Context context, String plan1) {
        List<ReadingPlan> planos = loadPlans();

        for (ReadingPlan readingPlan : planos) {
            // A stored plan with a null name throws here.
            if (readingPlan.getReadingPlanName().equals(plan1)) {
                return readingPlan;
            }
        }

        return null;
    }

    /**
     * Parses the file but keeps nothing; a missing file ends in the catch.
     */
    public void readJsonFile() {
        String rootDirectory = context.getExternalFilesDir(null) + "/readingplan";
        File file = new File(rootDirectory, FILE_NAME);

        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            // Read the JSON content from the file
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }

            String json = stringBuilder.toString();

            // Use Gson to parse the JSON into the PlanContainer object
            Gson gson = new Gson();
            PlanContainer planContainer = gson.fromJson(json, PlanContainer.class);

            // Access the list of ReadingPlan objects
            List<ReadingPlan> readingPlans = planContainer.getReadingPlans();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void writeJsonFile(List<ReadingPlan> readingPlans) {
        String rootDirectory = context.getExternalFilesDir(null) + "/readingplan";
        File file = new File(rootDirectory, FILE_NAME);

        // A failure to create the file is rethrown unchecked here, unlike the write below, whose
        // errors are only printed.
        if (!file.exists()) {
            try {
                file.getParentFile().mkdirs();
                boolean isCreated = file.createNewFile();
                if (isCreated) {
                    Log.d("GsonFileHandler", "File created: " + file.getAbsolutePath());
                } else {
                    Log.e("GsonFileHandler", "Failed to create the file.");
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        // Create a PlanContainer object to hold the list of ReadingPlan objects
        PlanContainer planContainer = new PlanContainer(readingPlans);

        // Use Gson to convert the PlanContainer object to a JSON string
        Gson gson = new Gson();
        String json = gson.toJson(planContainer);

        // Write the JSON string to the file
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
            writer.write(json);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
