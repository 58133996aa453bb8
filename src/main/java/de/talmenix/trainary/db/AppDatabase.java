/*
 * Declares the Room database over six entity tables at schema version 2, with one abstract DAO
 * accessor per table; Room supplies the implementations.
 */
package de.talmenix.trainary.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import de.talmenix.trainary.model.Ort;
import de.talmenix.trainary.model.Tag;
import de.talmenix.trainary.model.TagAttribute;
import de.talmenix.trainary.model.Training;
import de.talmenix.trainary.model.TrainingAttribute;
import de.talmenix.trainary.model.TrainingTags;

/**
 * Version 2 is the version that AppDatabaseSingleton's MIGRATION_1_2 upgrades to, so a version-1
 * file is migrated on open.
 */
@Database(entities = {Training.class, TrainingTags.class, Tag.class, TrainingAttribute.class, TagAttribute.class, Ort.class}, version = 2)
public abstract class AppDatabase extends RoomDatabase {

    public abstract TrainingDao trainingDao();

    public abstract TrainingTagsDao trainingTagsDao();

    public abstract TagDao tagDao();

    public abstract TrainingAttrDao trainingAttributeDao();

    public abstract TagAttrDao tagAttributeDao();

    public abstract OrtDao ortDao();
}
