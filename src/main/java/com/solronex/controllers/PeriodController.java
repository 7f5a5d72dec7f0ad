/*
 * Formats a Period as two "HH:MM" strings for display.
 */
package com.solronex.controllers;

import com.solronex.models.Period;

public class PeriodController {

    private PeriodController() {
    }

    /**
     * Pads each hour and minute below 10 with one zero, e.g. start 7:5 and end 23:30 give
     * {"07:05", "23:30"}; index 0 is the start and index 1 the end.
     */
    public static String[] formatPeriod(Period period) {
        StringBuilder startTimeStr = new StringBuilder();
        if (period.startHour < 10) {
            startTimeStr.append("0");
        }
        startTimeStr.append(period.startHour);
        startTimeStr.append(":");
        if (period.startMin < 10) {
            startTimeStr.append("0");
        }
        startTimeStr.append(period.startMin);

        StringBuilder endTimeStr = new StringBuilder();
        if (period.endHour < 10) {
            endTimeStr.append("0");
        }
        endTimeStr.append(period.endHour);
        endTimeStr.append(":");
        if (period.endMin < 10) {
            endTimeStr.append("0");
        }
        endTimeStr.append(period.endMin);
        String[] times = new String[2];
        times[0] = startTimeStr.toString();
        times[1] = endTimeStr.toString();
        return times;
    }

}
