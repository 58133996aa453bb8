/*
 * Keeps one process-wide AppDatabase in a static field. Constructing this class with a Context
 * builds the database and stores it, and getInstance reads it back. getInstance returns null until
 * the constructor has run, and each new construction replaces the stored database.
 */
package de.talmenix.trainary.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class AppDatabaseSingleton {
    private static AppDatabase appDatabase;

    /**
     * Creates the two attribute tables added in version 2; the columns must match the TagAttribute
     * and TrainingAttribute entities for Room to accept the migrated schema.
     */
    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE `tag_attributes` (`id` INTEGER NOT NULL, " +
                    "`tag_id` INTEGER NOT NULL, `name` TEXT, `type` TEXT, PRIMARY KEY(`id`))");
            database.execSQL("CREATE TABLE `training_attributes` (`id` INTEGER NOT NULL, " +
                    "`trainings_id` INTEGER NOT NULL, `tag_attribute_id` INTEGER NOT NULL, " +
                    "`value` TEXT, PRIMARY KEY(`id`))");
        }
    };

    public AppDatabaseSingleton(Context context) {
        appDatabase = Room.databaseBuilder(context, AppDatabase.class, "testingdatabase")
                .addMigrations(MIGRATION_1_2)
                .allowMainThreadQueries()
                .build();
    }

    public static AppDatabase getInstance() {
        return appDatabase;
    }
}
