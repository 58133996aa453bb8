/*
 * Room entity for the training_tags table, one row linking a tag id to a training id. Nothing here
 * stops two rows from holding the same pair. Rows are compared only by their generated id.
 */
package de.talmenix.trainary.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity(tableName = "training_tags")
public class TrainingTags {

    @PrimaryKey(autoGenerate = true)
    private int id;
    @ColumnInfo(name = "tag_id")
    private int tagId;
    @ColumnInfo(name = "training_id")
    private int trainingId;

    public TrainingTags(int id, int tagId, int trainingId) {
        this.id = id;
        this.tagId = tagId;
        this.trainingId = trainingId;
    }

    @Ignore
    public TrainingTags() {
    }

    /**
     * Room skips this constructor; id stays 0 so autoGenerate assigns one on insert.
     */
    @Ignore
    public TrainingTags(int tagId, int trainingId) {
        this.tagId = tagId;
        this.trainingId = trainingId;
    }

    public int getId() {
        return id;
    }

    public int getTagId() {
        return tagId;
    }

    public int getTrainingId() {
        return trainingId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public void setTrainingId(int trainingId) {
        this.trainingId = trainingId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TrainingTags that = (TrainingTags) o;

        // Two rows with the same tag and training but different ids are unequal, while two unsaved
        // rows (id 0) are equal.
        return id == that.id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
