/*
 * Empties all six tables through their DAOs, one clearTable call after another.
 * AppDatabaseSingleton must have been constructed first, because getInstance is null before that.
 */
package de.talmenix.trainary.db;

public class DBClear {
    public static void clearDatabase() {
        AppDatabase appDatabase = AppDatabaseSingleton.getInstance();
        TrainingAttrDao trainingAttrDao = appDatabase.trainingAttributeDao();
        trainingAttrDao.clearTable();

        TagAttrDao tagAttrDao = appDatabase.tagAttributeDao();
        tagAttrDao.clearTable();

        OrtDao ortDao = appDatabase.ortDao();
        ortDao.clearTable();

        TagDao tagDao = appDatabase.tagDao();
        tagDao.clearTable();

        TrainingDao trainingDao = appDatabase.trainingDao();
        trainingDao.clearTable();

        TrainingTagsDao trainingTagsDao = appDatabase.trainingTagsDao();
        trainingTagsDao.clearTable();
    }
}
