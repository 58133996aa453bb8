/*
 * Room entity for the trainings table: a date kept as text, a duration and the ort_id it belongs
 * to. The day, month and year getters parse that text in one of two layouts, chosen by a flag. The
 * comparator derives that flag from the system's first locale and uses the getters to sort
 * trainings newest first. Equality and hashing use only id.
 */
package de.talmenix.trainary.model;

import android.content.res.Resources;

import androidx.core.os.ConfigurationCompat;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.util.Comparator;
import java.util.Locale;

@Entity(tableName = "trainings")
public class Training {

    /**
     * Each comparison reads the system locale again and compares year, then month, then day in
     * reverse. Example: years 2021 and 2023 give 2023 - 2021 = 2, so the 2023 training comes
     * first. A date stored in the other locale's layout breaks parsing: "05.03.2023" split on "/"
     * has one element, so index 1 throws.
     */
    public static final Comparator<Training> comparator = new Comparator<Training>() {
        @Override
        public int compare(Training t1, Training t2) {

            Locale current = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
            boolean gerDate = current.getLanguage().equals("de");

            int y1 = t1.getYear(gerDate);
            int y2 = t2.getYear(gerDate);
            if (y1 != y2) {
                return y2 - y1;
            }

            int m1 = t1.getMonth(gerDate);
            int m2 = t2.getMonth(gerDate);
            if (m1 != m2) {
                return m2 - m1;
            }

            int d1 = t1.getDay(gerDate);
            int d2 = t2.getDay(gerDate);
            if (d1 != d2) {
                return d2 - d1;
            }

            return 0;
        }
    };

    @PrimaryKey(autoGenerate = true)
    private int id;

    // date as string e.g.
    // MM/dd/yy (English)
    // dd.mm.yyyy (German)
    private String date;

    @ColumnInfo(name = "ort_id")
    private int ortId;

    private int duration;

    public Training(int id, String date, int duration, int ortId) {
        this.id = id;
        this.date = date;
        this.duration = duration;
        this.ortId = ortId;
    }

    @Ignore
    public Training() {
    }

    @Ignore
    public Training(String date, int duration, int ortId) {
        this.date = date;
        this.duration = duration;
        this.ortId = ortId;
    }

    public int getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public int getDuration() {
        return duration;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDay(boolean gerDate) {
        // German "05.03.2023" takes characters 0–1, "05", giving 5; English "03/05/23" takes the
        // second "/" part, "05", giving 5.
        return gerDate ? Integer.parseInt(date.substring(0,2)) : Integer.parseInt(date.split("/")[1]);
    }

    public int getMonth(boolean gerDate) {
        // German takes characters 3–4 ("03"); English takes the first "/" part, so "03/05/23"
        // gives 3.
        return gerDate ? Integer.parseInt(date.substring(3,5)) : Integer.parseInt(date.split("/")[0]);
    }

    public int getYear(boolean gerDate) {
        // two-digit English years are taken as 20yy
        return gerDate ? Integer.parseInt(date.substring(6,10)) : Integer.parseInt("20" + date.split("/")[2]);
    }

    public int getOrtId() {
        return ortId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Training training = (Training) o;

        // Only id counts, so two unsaved trainings (both id 0) are equal and a HashSet keeps just
        // one of them.
        return id == training.id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
