/*
 * Room data access for trainings: inserts return the new rowid, reads go by id or over the whole
 * table, and deletes go by entity or clear the table.
 */
package de.talmenix.trainary.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import de.talmenix.trainary.model.Training;

import java.util.List;

@Dao
public interface TrainingDao {

    /**
     * Returns the rowid of the inserted row.
     */
    @Insert
    long insertTraining(Training training);

    @Insert
    void insertTrainings(List<Training> trainings);

    /**
     * The most recently added training comes first.
     */
    @Query("SELECT * FROM trainings ORDER BY id DESC")
    List<Training> loadAllTrainings();

    /**
     * Yields null when no training has this id.
     */
    @Query("SELECT * FROM trainings WHERE id = :trainingId")
    Training getTrainingById(int trainingId);

    @Delete
    void deleteTraining(Training training);

    @Query("DELETE FROM trainings")
    void clearTable();
}
