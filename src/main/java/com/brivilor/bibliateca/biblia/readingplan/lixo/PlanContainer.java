/*
 * Wraps a list of reading plans in one object, so Gson writes and reads the plans file as a JSON
 * object holding a readingPlans array.
 */
package com.brivilor.bibliateca.biblia.readingplan.lixo;

import com.brivilor.bibliateca.biblia.readingplan.ReadingPlan;

import java.util.List;

public class PlanContainer {
    private List<ReadingPlan> readingPlans;

    public PlanContainer(List<ReadingPlan> readingPlans) {
        this.readingPlans = readingPlans;
    }

    public List<ReadingPlan> getReadingPlans() {
        return readingPlans;
    }

    public void setReadingPlans(List<ReadingPlan> readingPlans) {
        this.readingPlans = readingPlans;
    }
}
