/*
 * Plain data object that FileManager converts to and from JSON with Gson. It holds a plan's name,
 * the ids of completed readings, skipped dates and the start date; the fragment stores dates as
 * "YYYY-MM-dd" strings.
 */
package com.brivilor.bibliateca.biblia.readingplan;

import java.util.List;

public class ReadingPlan {
    private String readingPlanName;
    /**
     * Entries have the form day + "00" + item id, so day 12 with item 3 gives "12003". The getter
     * returns this same list, so changes made through it change the plan.
     */
    private List<String> completedItemIds;
    private List<String> skippedDates;
    private String startDate; // Day when Reading Plan was started

    public ReadingPlan(String readingPlanName, List<String> completedItemIds, List<String> skippedDates, String startDate) {
        this.readingPlanName = readingPlanName;
        this.completedItemIds = completedItemIds;
        this.skippedDates = skippedDates;
        this.startDate = startDate;
    }

    public ReadingPlan() {
    }

    public String getReadingPlanName() {
        return readingPlanName;
    }

    public void setReadingPlanName(String readingPlanName) {
        this.readingPlanName = readingPlanName;
    }

    public List<String> getCompletedItemIds() {
        return completedItemIds;
    }

    public void setCompletedItemIds(List<String> completedItemIds) {
        this.completedItemIds = completedItemIds;
    }

    public List<String> getSkippedDates() {
        return skippedDates;
    }

    public void setSkippedDates(List<String> skippedDates) {
        this.skippedDates = skippedDates;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
}
