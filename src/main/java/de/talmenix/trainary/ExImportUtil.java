/*
 * Moves the whole app database to and from a single JSON string using Gson. Export reads every row
 * of the six tables into one AllData object and serializes it. Import parses the JSON first, then
 * empties each table and refills it from the parsed data. The file also holds a small
 * number-formatting helper.
 */
package de.talmenix.trainary;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import de.talmenix.trainary.db.AppDatabase;
import de.talmenix.trainary.db.AppDatabaseSingleton;
import de.talmenix.trainary.db.OrtDao;
import de.talmenix.trainary.db.TagAttrDao;
import de.talmenix.trainary.db.TagDao;
import de.talmenix.trainary.db.TrainingAttrDao;
import de.talmenix.trainary.db.TrainingDao;
import de.talmenix.trainary.db.TrainingTagsDao;
import de.talmenix.trainary.model.AllData;
import de.talmenix.trainary.model.Ort;
import de.talmenix.trainary.model.Tag;
import de.talmenix.trainary.model.TagAttribute;
import de.talmenix.trainary.model.Training;
import de.talmenix.trainary.model.TrainingAttribute;
import de.talmenix.trainary.model.TrainingTags;

import java.util.List;

public class ExImportUtil {

    /**
     * Each DAO returns all of its rows, and the JSON holds the AllData fields exactly as Gson
     * serializes them by default.
     */
    public static String databaseToJson() {
        AppDatabase db = AppDatabaseSingleton.getInstance();
        List<Ort> orte = db.ortDao().loadAllOrte();
        List<Tag> tags = db.tagDao().loadAllTags();
        List<Training> trainings = db.trainingDao().loadAllTrainings();
        List<TrainingTags> trainingTags = db.trainingTagsDao().loadAllTrainingTagItems();
        List<TagAttribute> tagAttributes = db.tagAttributeDao().loadAllTagAttributes();
        List<TrainingAttribute> trainingAttributes = db.trainingAttributeDao().loadAllTrainingAttributes();
        AllData allData = new AllData(orte, tags, trainings, trainingTags, tagAttributes, trainingAttributes);
        Gson gson = new Gson();
        return gson.toJson(allData);
    }

    public static void jsonToDatabase(String json) throws JsonSyntaxException {
        Gson gson = new Gson();
        // Malformed JSON throws JsonSyntaxException here, before any table is touched. A null
        // parse result returns early and leaves the database unchanged.
        AllData allData = gson.fromJson(json, AllData.class);
        if (allData == null) {
            return;
        }
        AppDatabase db = AppDatabaseSingleton.getInstance();
        OrtDao ortDao = db.ortDao();
        // Each table is cleared before its insert, so an import replaces the existing data instead
        // of merging with it. The tables are handled in this order: orte, tags, trainings,
        // training tags, tag attributes, training attributes.
        ortDao.clearTable();
        ortDao.insertOrte(allData.getOrte());
        TagDao tagDao = db.tagDao();
        tagDao.clearTable();
        tagDao.insertTags(allData.getTags());
        TrainingDao trainingDao = db.trainingDao();
        trainingDao.clearTable();
        trainingDao.insertTrainings(allData.getTrainings());
        TrainingTagsDao trainingTagsDao = db.trainingTagsDao();
        trainingTagsDao.clearTable();
        trainingTagsDao.insertTrainingTags(allData.getTrainingTags());
        TagAttrDao tagAttrDao = db.tagAttributeDao();
        tagAttrDao.clearTable();
        tagAttrDao.insertTagAttributes(allData.getTagAttributes());
        TrainingAttrDao trainingAttrDao = db.trainingAttributeDao();
        trainingAttrDao.clearTable();
        trainingAttrDao.insertTrainingAttributes(allData.getTrainingAttributes());
    }

    /**
     * Pads single-digit values with a leading zero: 7 gives "07", while 12 stays "12". Any value
     * below 10 gets the "0" prefix.
     */
    public static String zweistellig(int value) {
        if (value >= 10) {
            return String.valueOf(value);
        }
        return "0" + String.valueOf(value);
    }

}
