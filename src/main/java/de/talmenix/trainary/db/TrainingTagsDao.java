/*
 * Room data access for the link rows between trainings and tags, each pairing a training_id with a
 * tag_id. Links can be read or removed from either side, one by one or as a whole table.
 */
package de.talmenix.trainary.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import de.talmenix.trainary.model.TrainingTags;

import java.util.List;

@Dao
public interface TrainingTagsDao {

    @Insert
    void insertTrainingTagsItem(TrainingTags trainingTags);

    @Insert
    void insertTrainingTags(List<TrainingTags> trainingTags);

    /**
     * Room finds the row to delete by the primary key of the entity passed in.
     */
    @Delete
    void deleteTrainingTagsItem(TrainingTags trainingTags);

    @Update
    void updateTrainingTagsItem(TrainingTags trainingTags);

    @Query("DELETE FROM training_tags")
    void clearTable();

    /**
     * Removes every tag link of one training and leaves the tags themselves in place.
     */
    @Query("DELETE FROM training_tags WHERE training_id = :trainingsId")
    void deleteByTrainingsId(int trainingsId);

    @Query("DELETE FROM training_tags WHERE tag_id = :tagId")
    void deleteByTagId(int tagId);

    @Query("SELECT * FROM training_tags")
    List<TrainingTags> loadAllTrainingTagItems();

    @Query("SELECT * FROM training_tags WHERE training_id = :trainingsId")
    List<TrainingTags> loadTrainingTagItemsByTrainingsId(int trainingsId);

    @Query("SELECT * FROM training_tags WHERE tag_id = :tagId")
    List<TrainingTags> loadTrainingTagItemsByTagId(int tagId);
}
