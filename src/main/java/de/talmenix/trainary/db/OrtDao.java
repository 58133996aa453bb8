/*
 * Room access interface for the orte table. It inserts one or many locations, looks one up by id
 * or name, lists all, updates or deletes by entity, and clears the table.
 */
package de.talmenix.trainary.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import de.talmenix.trainary.model.Ort;

import java.util.List;

@Dao
public interface OrtDao {

    @Insert
    void insertOrt(Ort ort);

    @Insert
    void insertOrte(List<Ort> orte);

    @Query("SELECT * FROM orte WHERE id = :ortId")
    Ort loadOrtById(int ortId);

    /**
     * Returns a single Ort. The implementation takes only the first matching row and returns null
     * when none match.
     */
    @Query("SELECT * FROM orte WHERE name = :name")
    Ort loadOrtByName(String name);

    @Query("SELECT * FROM orte")
    List<Ort> loadAllOrte();

    @Delete
    void deleteOrt(Ort ort);

    @Update
    void updateOrt(Ort ort);

    @Query("DELETE FROM orte")
    void clearTable();
}
