/*
 * Room data access for the values that trainings store per tag attribute. Rows go in one by one or
 * in bulk, are read all at once or for one training and attribute pair, and are removed for one
 * attribute or all together.
 */
package de.talmenix.trainary.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import de.talmenix.trainary.model.TrainingAttribute;

import java.util.List;

@Dao
public interface TrainingAttrDao {

    @Insert
    void insertTrainingAttribute(TrainingAttribute trainingAttribute);

    @Insert
    void insertTrainingAttributes(List<TrainingAttribute> trainingAttributes);

    @Query("SELECT * FROM training_attributes")
    List<TrainingAttribute> loadAllTrainingAttributes();

    /**
     * Returns the value one training has for one tag attribute, or null when none is stored.
     */
    @Query("SELECT * FROM training_attributes WHERE trainings_id = :trainingsId AND tag_attribute_id = :tagAttributeId")
    TrainingAttribute load(int trainingsId, int tagAttributeId);

    /**
     * Drops the stored value of every training for this one attribute.
     */
    @Query("DELETE FROM training_attributes WHERE tag_attribute_id = :tagAttributeId")
    void deleteByTagAttrId(int tagAttributeId);

    @Query("DELETE FROM training_attributes")
    void clearTable();
}
