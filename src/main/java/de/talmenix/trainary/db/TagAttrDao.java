/*
 * Room access interface for the tag_attributes table, whose rows belong to a tag through tag_id.
 * Besides single-row lookups, updates and deletes by id or entity, it can list or delete all
 * attributes of one tag and clear the table.
 */
package de.talmenix.trainary.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import de.talmenix.trainary.model.TagAttribute;

import java.util.List;

@Dao
public interface TagAttrDao {

    @Insert
    long insertTagAttribute(TagAttribute tagAttribute);

    @Insert
    void insertTagAttributes(List<TagAttribute> tagAttributesList);

    @Query("SELECT * FROM tag_attributes WHERE id = :tagAttributeId")
    TagAttribute loadTagAttributeById(int tagAttributeId);

    @Query("SELECT * FROM tag_attributes WHERE tag_id = :tagId")
    List<TagAttribute> loadTagAttributesByTagId(int tagId);

    @Query("SELECT * FROM tag_attributes")
    List<TagAttribute> loadAllTagAttributes();

    /**
     * Removes every attribute with this tag_id; a tag with none leaves the table unchanged.
     */
    @Query("DELETE FROM tag_attributes WHERE tag_id = :tagId")
    void deleteByTagId(int tagId);

    @Delete
    void deleteTagAttribute(TagAttribute tagAttribute);

    @Query("SELECT * FROM tag_attributes WHERE name = :name")
    TagAttribute loadTagAttributeByName(String name);

    @Update
    void updateTagAttribute(TagAttribute tagAttribute);

    @Query("DELETE FROM tag_attributes")
    void clearTable();
}
