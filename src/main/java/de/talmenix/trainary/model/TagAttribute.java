/*
 * Room entity for the tag_attributes table: a named, typed attribute tied to one tag through
 * tag_id. Room builds rows with the four-argument constructor. The two-argument constructor builds
 * a new attribute whose id and tagId stay 0 until setTagId links it to a tag.
 */
package de.talmenix.trainary.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity(tableName = "tag_attributes")
public class TagAttribute {

    @PrimaryKey(autoGenerate = true)
    private int id;
    @ColumnInfo(name = "tag_id")
    private int tagId;
    private String name;
    private String type;

    /**
     * The type column holds one of these texts; the value written for TYPE_DOUBLE is the text
     * "int", so a row saved with it reads back as "int".
     */
    public static final String TYPE_STRING = "string";
    public static final String TYPE_DOUBLE = "int";
    public static final String TYPE_BOOL = "bool";

    public TagAttribute(int id, int tagId, String name, String type) {
        this.id = id;
        this.tagId = tagId;
        this.name = name;
        this.type = type;
    }

    /**
     * Room skips this constructor; id stays 0, which autoGenerate treats as unset and replaces on
     * insert.
     */
    @Ignore
    public TagAttribute(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public int getTagId() {
        return tagId;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    @Override
    public String toString() {
        return "TagAttribute{" +
                "id=" + id +
                ", tagId=" + tagId +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
