/*
 * Room entity for the training_attributes table: the value one training holds for one tag
 * attribute, joined through trainings_id and tag_attribute_id. The value is kept as text whatever
 * the attribute's type, and UNDEFINED serves as a value that means "not set". It is Serializable
 * so a whole row can be passed on as one serialized object.
 */
package de.talmenix.trainary.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity(tableName = "training_attributes")
public class TrainingAttribute implements Serializable {

    @PrimaryKey(autoGenerate = true)
    private int id;
    @ColumnInfo(name = "trainings_id")
    private int trainingId;
    @ColumnInfo(name = "tag_attribute_id")
    private int tagAttributeId;
    private String value;

    // marks a value that has not been set
    public static final String UNDEFINED = "tgt847f_undefined_83der44";

    public TrainingAttribute(int id, int trainingId, int tagAttributeId, String value) {
        this.id = id;
        this.trainingId = trainingId;
        this.tagAttributeId = tagAttributeId;
        this.value = value;
    }

    /**
     * Room skips this constructor; id and trainingId stay 0 until setId and setTrainingId, and an
     * id of 0 lets autoGenerate assign one on insert.
     */
    @Ignore
    public TrainingAttribute(int tagAttributeId, String value) {
        this.tagAttributeId = tagAttributeId;
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public int getTagAttributeId() {
        return tagAttributeId;
    }

    public String getValue() {
        return value;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTagAttributeId(int tagAttributeId) {
        this.tagAttributeId = tagAttributeId;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getTrainingId() {
        return trainingId;
    }

    public void setTrainingId(int trainingId) {
        this.trainingId = trainingId;
    }

    @Override
    public String toString() {
        return "TrainingAttribute{" +
                "id=" + id +
                ", trainingId=" + trainingId +
                ", tagAttributeId=" + tagAttributeId +
                ", value='" + value + '\'' +
                '}';
    }
}
