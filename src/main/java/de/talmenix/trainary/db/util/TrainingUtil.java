/*
 * Computes training statistics by loading every training through the database singleton and
 * filtering the list in Java. The count and duration methods each build a boundary Calendar (start
 * of the current week, month or year, or the current moment one year back) and compare each
 * training's date against it with a strict after; counts add one per match and durations add the
 * training's duration. Each call reads the system's first locale, and a German language selects
 * how the stored date is read both by Training's date getters and by getMostActiveMonth.
 * getMostActiveMonth sums durations per month and year, picks the largest total and names the
 * month through getMonthString.
 */
package de.talmenix.trainary.db.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;

import de.talmenix.trainary.R;
import de.talmenix.trainary.db.AppDatabaseSingleton;
import de.talmenix.trainary.model.Training;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * This class contains methods that are used to extract specific information from the trainings
 * such as the amount of trainings this month etc.
 */
public class TrainingUtil {

    /**
     * Returns the amount of trainings this week.
     * The first day of the week is Monday.
     */
    public static int getTrainingCountThisWeek() {
        // Reads the whole table on the calling thread; with no trainings the loop is skipped and 0
        // is returned.
        List<Training> trainingList =
                AppDatabaseSingleton.getInstance().trainingDao().loadAllTrainings();

        Calendar weekStartCal = Calendar.getInstance();
        // With Monday as first day of the week, setting DAY_OF_WEEK to Monday moves to the Monday
        // of the current week, so on a Sunday the boundary lies six days back rather than on the
        // next day.
        weekStartCal.setFirstDayOfWeek(Calendar.MONDAY);
        weekStartCal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        // HOUR is the 12-hour field, so only the hour is reset; minute, second, millisecond and
        // the AM/PM half keep the values of the current time.
        weekStartCal.set(Calendar.HOUR, 0);

        int trainingsThisWeek = 0;

        Configuration sysConfig = Resources.getSystem().getConfiguration();
        LocaleListCompat locales = ConfigurationCompat.getLocales(sysConfig);
        // Only the first locale of the system configuration decides the date format.
        Locale currentLocale = locales.get(0);

        // True for every German locale variant, because only the language code is compared.
        boolean germanDateFormat = currentLocale.getLanguage().equals("de");

        for (Training training : trainingList) {
            // Each training calendar starts from the current time, so its time fields other than
            // HOUR match the boundary's closely.
            Calendar trainingCal = Calendar.getInstance();

            trainingCal.set(Calendar.YEAR, training.getYear(germanDateFormat));
            // Calendar.MONTH counts from 0, so the month from the getter is reduced by one; a
            // month of 12 becomes 11.
            trainingCal.set(Calendar.MONTH, training.getMonth(germanDateFormat) - 1);
            trainingCal.set(Calendar.DAY_OF_MONTH, training.getDay(germanDateFormat));
            // The training is placed at hour 1 against the boundary's hour 0 in the same half day,
            // so a training on the boundary day itself counts: a training on this week's Monday is
            // one hour after the Monday boundary.
            trainingCal.set(Calendar.HOUR, 1);


            // after is strict and there is no upper limit, so trainings dated later than today are
            // counted too.
            if (trainingCal.after(weekStartCal)) {
                trainingsThisWeek++;
            }
        }


        return trainingsThisWeek;
    }

    /**
     * Counts trainings after hour 0 of the first day of the current month, using the same
     * per-training calendar as the weekly count.
     */
    public static int getTrainingCountThisMonth(){

        List<Training> trainingList =
                AppDatabaseSingleton.getInstance().trainingDao().loadAllTrainings();

        Calendar monthStartCal = Calendar.getInstance();
        monthStartCal.setFirstDayOfWeek(Calendar.MONDAY);
        // Keeps the current year and month and moves only to day 1.
        monthStartCal.set(Calendar.DAY_OF_MONTH, 1);
        monthStartCal.set(Calendar.HOUR, 0);

        int trainingsThisMonth = 0;

        Configuration sysConfig = Resources.getSystem().getConfiguration();
        LocaleListCompat locales = ConfigurationCompat.getLocales(sysConfig);
        Locale currentLocale = locales.get(0);

        boolean germanDateFormat = currentLocale.getLanguage().equals("de");

        for (Training training : trainingList) {
            Calendar trainingCal = Calendar.getInstance();

            trainingCal.set(Calendar.YEAR, training.getYear(germanDateFormat));
            trainingCal.set(Calendar.MONTH, training.getMonth(germanDateFormat) - 1);
            trainingCal.set(Calendar.DAY_OF_MONTH, training.getDay(germanDateFormat));
            trainingCal.set(Calendar.HOUR, 1);


            if (trainingCal.after(monthStartCal)) {
                trainingsThisMonth++;
            }
        }


        return trainingsThisMonth;
    }

    /**
     * Counts trainings in the current calendar year with the same filter as the weekly and monthly
     * counts.
     */
    public static int getTrainingCountThisYear(){
        List<Training> trainingList =
                AppDatabaseSingleton.getInstance().trainingDao().loadAllTrainings();

        Calendar yearStartCal = Calendar.getInstance();
        yearStartCal.setFirstDayOfWeek(Calendar.MONDAY);
        // Day of year 1 moves the boundary to the first of January of the current year.
        yearStartCal.set(Calendar.DAY_OF_YEAR, 1);
        yearStartCal.set(Calendar.HOUR, 0);

        int trainingsThisYear = 0;

        Configuration sysConfig = Resources.getSystem().getConfiguration();
        LocaleListCompat locales = ConfigurationCompat.getLocales(sysConfig);
        Locale currentLocale = locales.get(0);

        boolean germanDateFormat = currentLocale.getLanguage().equals("de");

        for (Training training : trainingList) {
            Calendar trainingCal = Calendar.getInstance();

            trainingCal.set(Calendar.YEAR, training.getYear(germanDateFormat));
            trainingCal.set(Calendar.MONTH, training.getMonth(germanDateFormat) - 1);
            trainingCal.set(Calendar.DAY_OF_MONTH, training.getDay(germanDateFormat));
            trainingCal.set(Calendar.HOUR, 1);


            if (trainingCal.after(yearStartCal)) {
                trainingsThisYear++;
            }
        }


        return trainingsThisYear;
    }

    /**
     * Counts trainings dated after the same moment one year before now.
     */
    public static int getTrainingCountLast365(){
        List<Training> trainingList =
                AppDatabaseSingleton.getInstance().trainingDao().loadAllTrainings();

        Calendar date365BeforeCal = Calendar.getInstance();
        date365BeforeCal.setFirstDayOfWeek(Calendar.MONDAY);
        // Reducing the YEAR field by one spans one calendar year back, which is 366 days when the
        // span crosses a leap day, not a fixed 365.
        date365BeforeCal.set(Calendar.YEAR, date365BeforeCal.get(Calendar.YEAR) - 1);
        date365BeforeCal.set(Calendar.HOUR, 0);

        int trainingsLast365 = 0;

        Configuration sysConfig = Resources.getSystem().getConfiguration();
        LocaleListCompat locales = ConfigurationCompat.getLocales(sysConfig);
        Locale currentLocale = locales.get(0);

        boolean germanDateFormat = currentLocale.getLanguage().equals("de");

        for (Training training : trainingList) {
            Calendar trainingCal = Calendar.getInstance();

            trainingCal.set(Calendar.YEAR, training.getYear(germanDateFormat));
            trainingCal.set(Calendar.MONTH, training.getMonth(germanDateFormat) - 1);
            trainingCal.set(Calendar.DAY_OF_MONTH, training.getDay(germanDateFormat));
            trainingCal.set(Calendar.HOUR, 1);


            if (trainingCal.after(date365BeforeCal)) {
                trainingsLast365++;
            }
        }


        return trainingsLast365;
    }

    /**
     * Returns the training duration this week in minutes.
     * The first day of the week is Monday.
     */
    public static int getTrainingDurationThisWeek() {
        List<Training> trainingList =
                AppDatabaseSingleton.getInstance().trainingDao().loadAllTrainings();

        Calendar weekStartCal = Calendar.getInstance();
        weekStartCal.setFirstDayOfWeek(Calendar.MONDAY);
        weekStartCal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        weekStartCal.set(Calendar.HOUR, 0);

        int trainingDurationThisWeek = 0;

        Configuration sysConfig = Resources.getSystem().getConfiguration();
        LocaleListCompat locales = ConfigurationCompat.getLocales(sysConfig);
        Locale currentLocale = locales.get(0);

        boolean germanDateFormat = currentLocale.getLanguage().equals("de");

        for (Training training : trainingList) {
            Calendar trainingCal = Calendar.getInstance();

            trainingCal.set(Calendar.YEAR, training.getYear(germanDateFormat));
            trainingCal.set(Calendar.MONTH, training.getMonth(germanDateFormat) - 1);
            trainingCal.set(Calendar.DAY_OF_MONTH, training.getDay(germanDateFormat));
            trainingCal.set(Calendar.HOUR, 1);


            if (trainingCal.after(weekStartCal)) {
                // Adds the duration instead of counting, with the same date filter as
                // getTrainingCountThisWeek.
                trainingDurationThisWeek += training.getDuration();
            }
        }


        return trainingDurationThisWeek;
    }

    /**
     * Sums minutes from trainings after the start of the current month, mirroring
     * getTrainingCountThisMonth.
     */
    public static int getTrainingDurationThisMonth(){

        List<Training> trainingList =
                AppDatabaseSingleton.getInstance().trainingDao().loadAllTrainings();

        Calendar monthStartCal = Calendar.getInstance();
        monthStartCal.setFirstDayOfWeek(Calendar.MONDAY);
        monthStartCal.set(Calendar.DAY_OF_MONTH, 1);
        monthStartCal.set(Calendar.HOUR, 0);

        int trainingDurationThisMonth = 0;

        Configuration sysConfig = Resources.getSystem().getConfiguration();
        LocaleListCompat locales = ConfigurationCompat.getLocales(sysConfig);
        Locale currentLocale = locales.get(0);

        boolean germanDateFormat = currentLocale.getLanguage().equals("de");

        for (Training training : trainingList) {
            Calendar trainingCal = Calendar.getInstance();

            trainingCal.set(Calendar.YEAR, training.getYear(germanDateFormat));
            trainingCal.set(Calendar.MONTH, training.getMonth(germanDateFormat) - 1);
            trainingCal.set(Calendar.DAY_OF_MONTH, training.getDay(germanDateFormat));
            trainingCal.set(Calendar.HOUR, 1);


            if (trainingCal.after(monthStartCal)) {
                trainingDurationThisMonth += training.getDuration();
            }
        }


        return trainingDurationThisMonth;
    }

    /**
     * Sums minutes from trainings after the start of the current year, mirroring
     * getTrainingCountThisYear.
     */
    public static int getTrainingDurationThisYear(){
        List<Training> trainingList =
                AppDatabaseSingleton.getInstance().trainingDao().loadAllTrainings();

        Calendar yearStartCal = Calendar.getInstance();
        yearStartCal.setFirstDayOfWeek(Calendar.MONDAY);
        yearStartCal.set(Calendar.DAY_OF_YEAR, 1);
        yearStartCal.set(Calendar.HOUR, 0);

        int trainingDurationThisYear = 0;

        Configuration sysConfig = Resources.getSystem().getConfiguration();
        LocaleListCompat locales = ConfigurationCompat.getLocales(sysConfig);
        Locale currentLocale = locales.get(0);

        boolean germanDateFormat = currentLocale.getLanguage().equals("de");

        for (Training training : trainingList) {
            Calendar trainingCal = Calendar.getInstance();

            trainingCal.set(Calendar.YEAR, training.getYear(germanDateFormat));
            trainingCal.set(Calendar.MONTH, training.getMonth(germanDateFormat) - 1);
            trainingCal.set(Calendar.DAY_OF_MONTH, training.getDay(germanDateFormat));
            trainingCal.set(Calendar.HOUR, 1);


            if (trainingCal.after(yearStartCal)) {
                trainingDurationThisYear += training.getDuration();
            }
        }


        return trainingDurationThisYear;
    }

    /**
     * Sums minutes from trainings after the same moment one year back, mirroring
     * getTrainingCountLast365.
     */
    public static int getTrainingDurationLast365(){
        List<Training> trainingList =
                AppDatabaseSingleton.getInstance().trainingDao().loadAllTrainings();

        Calendar date365BeforeCal = Calendar.getInstance();
        date365BeforeCal.setFirstDayOfWeek(Calendar.MONDAY);
        date365BeforeCal.set(Calendar.YEAR, date365BeforeCal.get(Calendar.YEAR) - 1);
        date365BeforeCal.set(Calendar.HOUR, 0);

        int trainingDurationLast365 = 0;

        Configuration sysConfig = Resources.getSystem().getConfiguration();
        LocaleListCompat locales = ConfigurationCompat.getLocales(sysConfig);
        Locale currentLocale = locales.get(0);

        boolean germanDateFormat = currentLocale.getLanguage().equals("de");

        for (Training training : trainingList) {
            Calendar trainingCal = Calendar.getInstance();

            trainingCal.set(Calendar.YEAR, training.getYear(germanDateFormat));
            trainingCal.set(Calendar.MONTH, training.getMonth(germanDateFormat) - 1);
            trainingCal.set(Calendar.DAY_OF_MONTH, training.getDay(germanDateFormat));
            trainingCal.set(Calendar.HOUR, 1);


            if (trainingCal.after(date365BeforeCal)) {
                trainingDurationLast365 += training.getDuration();
            }
        }


        return trainingDurationLast365;
    }

    /**
     * Returns the most active month regarding the training duration.
     * The summed duration is converted from minutes to full hours.
     */
    public static MostActiveMonth getMostActiveMonth(Context context) {
        Map<String, Integer> trainingPerMonth = new HashMap<>();
        List<Training> trainingList =
                AppDatabaseSingleton.getInstance().trainingDao().loadAllTrainings();

        // An empty table returns null rather than a MostActiveMonth, so callers must check for
        // null before reading it.
        if (trainingList.size() == 0) {
            return null;
        }

        for (Training training : trainingList) {
            String dateStr = training.getDate();

            // The locale is looked up once per training; every lookup gives the same result unless
            // the system configuration changes during the call.
            Configuration sysConfig = Resources.getSystem().getConfiguration();
            LocaleListCompat locales = ConfigurationCompat.getLocales(sysConfig);
            Locale currentLocale = locales.get(0);

            boolean germanDateFormat = currentLocale.getLanguage().equals("de");

            System.out.println("dateStr: " + dateStr);

            String month = null;
            String mapKey = null;
            if (germanDateFormat) {
                // German dates are split on dots, with index 1 taken as the month and index 2 as
                // the year, so d.m.y yields the key m/y; a string with fewer than three parts
                // throws ArrayIndexOutOfBoundsException.
                month = dateStr.split("\\.")[1];
                String year = dateStr.split("\\.")[2];
                mapKey = month + "/" + year;
            }
            else {
                // Other dates are split on slashes with the month first and the year third, so
                // both formats produce the same month/year key.
                month = dateStr.split("/")[0];
                String year = dateStr.split("/")[2];
                mapKey = month + "/" + year;
            }

            // The first occurrence of a key stores the duration and later ones add to it, so
            // trainings of 45 and 90 minutes in one month give 135.
            if (trainingPerMonth.containsKey(mapKey)) {
                int currentSum = trainingPerMonth.get(mapKey);
                int thisDuration = training.getDuration();
                trainingPerMonth.put(mapKey, currentSum + thisDuration);
            } else {
                trainingPerMonth.put(mapKey, training.getDuration());
            }
        }

        // highestKey is null only before the first entry; the map cannot be empty here because the
        // training list was not.
        String highestKey = null;
        Integer highestHours = 0;


        for (Map.Entry<String, Integer> entry : trainingPerMonth.entrySet()) {
            String key = entry.getKey();
            Integer currentHours = entry.getValue();

            if (highestKey == null) {
                highestKey = key;
                highestHours = currentHours;
            } else{
                // With >= a later entry wins a tie, and because HashMap iteration order is
                // unspecified, which of two months with equal totals is returned does not depend
                // on their dates.
                if (currentHours >= highestHours) {
                    highestKey = key;
                    highestHours = currentHours;
                }
            }

        }

        // The month part is parsed as an integer, so a key such as 03/y gives 3; a non-numeric
        // part throws NumberFormatException.
        int highestMonth = Integer.parseInt(highestKey.split("/")[0]);
        String highestYear = highestKey.split("/")[1];

        String monthString = getMonthString(context, highestMonth);

        String month = monthString + " " + highestYear;
        // Integer division drops the remainder: 135 minutes become 2 hours, and a best total below
        // 60 minutes gives 0.
        int hours = highestHours / 60;

        return new MostActiveMonth(month, hours);
    }

    /**
     * Maps a month number from 1 to 12 to its long name from the string resources, which follow
     * the context's locale; any other number returns the literal ERROR instead of throwing.
     */
    private static String getMonthString(Context context, int month){
        switch (month){
            case 1:
                return context.getString(R.string.month_1_long);
            case 2:
                return context.getString(R.string.month_2_long);
            case 3:
                return context.getString(R.string.month_3_long);
            case 4:
                return context.getString(R.string.month_4_long);
            case 5:
                return context.getString(R.string.month_5_long);
            case 6:
                return context.getString(R.string.month_6_long);
            case 7:
                return context.getString(R.string.month_7_long);
            case 8:
                return context.getString(R.string.month_8_long);
            case 9:
                return context.getString(R.string.month_9_long);
            case 10:
                return context.getString(R.string.month_10_long);
            case 11:
                return context.getString(R.string.month_11_long);
            case 12:
                return context.getString(R.string.month_12_long);
            default:
                return "ERROR";
        }
    }


}
