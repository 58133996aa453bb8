/*
 * Holds a display label for a month and that month's training total in whole hours.
 */
package de.talmenix.trainary.db.util;

public class MostActiveMonth {

    private String month;
    private int hours;

    public MostActiveMonth(String month, int hours) {
        this.month = month;
        this.hours = hours;
    }

    public String getMonth() {
        return month;
    }

    public int getHours() {
        return hours;
    }

}
