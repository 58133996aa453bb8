package de.talmenix.trainary.model;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * A place where trainings happen.
 */
@Entity(tableName = "orte")
public class Ort {

    @PrimaryKey(autoGenerate = true)
    private int id;
    private String name;

    public Ort(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Used for new places: id stays 0, so Room assigns one on insert.
     */
    @Ignore
    public Ort(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
