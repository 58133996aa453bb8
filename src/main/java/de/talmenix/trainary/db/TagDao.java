/*
 * Declares the Room data access for the tags table: inserting, loading all or one by id or name,
 * updating, deleting and clearing, with Room generating the implementation.
 */
package de.talmenix.trainary.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import de.talmenix.trainary.model.Tag;

import java.util.List;

@Dao
public interface TagDao {

    /**
     * Returns the row id of the new tag.
     */
    @Insert
    long insertTag(Tag tag);

    @Insert
    void insertTags(List<Tag> tags);

    @Query("SELECT * FROM tags")
    List<Tag> loadAllTags();

    @Query("SELECT * FROM tags WHERE id = :tagId")
    Tag loadTagById(int tagId);

    /**
     * Gives null when no tag has that name.
     */
    @Query("SELECT * FROM tags WHERE name = :name")
    Tag loadTagByName(String name);

    @Update
    void updateTag(Tag tag);

    @Delete
    void deleteTag(Tag tag);

    @Query("DELETE FROM tags")
    void clearTable();
}
