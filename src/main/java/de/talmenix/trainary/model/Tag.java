/*
 * Room entity of the tags table holding a name and an RGB colour; Room builds rows through the
 * full constructor, and new tags use the one without an id.
 */
package de.talmenix.trainary.model;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * A named tag with its colour as r, g and b values from 0 to 255.
 */
@Entity(tableName = "tags")
public class Tag implements Serializable {

    /**
     * Stays 0 until Room assigns a value on insert.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String name;
    private int r;
    private int g;
    private int b;

    /**
     * Room reads rows through this constructor.
     */
    public Tag(int id, String name, int r, int g, int b) {
        this.id = id;
        this.name = name;
        this.r = r;
        this.g = g;
        this.b = b;
    }

    @Ignore
    public Tag(String name, int r, int g, int b) {
        this.name = name;
        this.r = r;
        this.g = g;
        this.b = b;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getR() {
        return r;
    }

    public int getG() {
        return g;
    }

    public int getB() {
        return b;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setR(int r) {
        this.r = r;
    }

    public void setG(int g) {
        this.g = g;
    }

    public void setB(int b) {
        this.b = b;
    }

    /**
     * Equality and hash use only id, like Training and TrainingTags.
     */
    @Override
    public boolean equals(Object o) {
        // Since only id counts, two tags not yet inserted both hold 0 and compare equal, whatever
        // their names or colours.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Tag tag = (Tag) o;

        return id == tag.id;
    }

    @Override
    public int hashCode() {
        // Returns id, so it agrees with equals.
        return id;
    }
}
