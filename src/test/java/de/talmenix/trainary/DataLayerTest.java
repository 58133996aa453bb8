/*
 * Robolectric tests for the data layer: exporting the database as JSON and importing it back,
 * rejecting malformed JSON, upgrading a version 1 SQLite file, and clearing every table. Each test
 * seeds rows through AppRun, drives the activities by clicks, and checks the outcome through the
 * DAOs returned by db(). The two import tests share openImport, which follows the Info tab's
 * import button to ImportActivity, and pickFile, which answers that activity's file chooser with
 * an in-memory stream. This way the paste path and the file path are checked against the same
 * JSON.
 */
package de.talmenix.trainary;

import static de.talmenix.trainary.AppRun.click;
import static de.talmenix.trainary.AppRun.daysAgo;
import static de.talmenix.trainary.AppRun.db;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.EditText;

import de.talmenix.trainary.activity.ImportActivity;
import de.talmenix.trainary.activity.MainActivity;
import de.talmenix.trainary.db.DBClear;
import de.talmenix.trainary.model.TagAttribute;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    @Test
    public void exportedJsonImportsBackByPasteAndFromFile() {
        AppRun.openDb();
        int bike = AppRun.tag("Bike", 3, 169, 244);
        int distance = AppRun.attribute(bike, "Distance", TagAttribute.TYPE_STRING);
        // One training two days ago, 60 minutes at Gym, tagged Bike, so the export holds a place,
        // tag, link, attribute and attribute value.
        int training = AppRun.training(daysAgo(2), 60, AppRun.place("Gym"), bike);
        AppRun.value(training, distance, "20 km");
        MainActivity main = AppRun.startMain().get();
        AppRun.showTab(main, R.id.action_info);
        click(main, R.id.info_btn_export);
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());
        // The export button puts the JSON on the clipboard, and the first clip item is exactly
        // what a user would paste.
        String json = ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString();
        String exported = ExImportUtil.databaseToJson();
        // The clipboard text must match a direct databaseToJson call, so the export button adds or
        // drops nothing.
        assertEquals(exported, json);

        // The database is made to differ from the export by adding a Park training and deleting
        // the Bike tag. The later equality check then only passes if the import drops the extra
        // training and brings the tag back.
        AppRun.training(daysAgo(1), 30, AppRun.place("Park"));
        db().tagDao().deleteTag(db().tagDao().loadTagById(bike));
        ImportActivity paste = openImport(main);
        ((EditText) paste.findViewById(R.id.import_et)).setText(json);
        click(paste, R.id.import_btn);
        // A successful import finishes the import screen.
        assertTrue(paste.isFinishing());
        assertEquals(exported, ExImportUtil.databaseToJson());
        // The value is looked up by the ids the training and attribute had before export, so the
        // import must keep those ids.
        assertEquals("20 km", db().trainingAttributeDao().load(training, distance).getValue());

        // Starts the file import from empty tables, so its result cannot lean on rows left by the
        // paste import.
        DBClear.clearDatabase();
        ImportActivity file = openImport(main);
        pickFile(file, json);
        assertTrue(file.isFinishing());
        assertEquals(exported, ExImportUtil.databaseToJson());
    }

    @Test
    public void malformedJsonShowsTheToastAndKeepsTheData() {
        AppRun.openDb();
        AppRun.training(daysAgo(2), 60, AppRun.place("Gym"));
        MainActivity main = AppRun.startMain().get();
        AppRun.showTab(main, R.id.action_info);
        ImportActivity paste = openImport(main);
        EditText text = paste.findViewById(R.id.import_et);
        // Truncated JSON whose array is never closed, which the import cannot parse.
        text.setText("{\"orte\": [");
        click(paste, R.id.import_btn);
        // A failed parse shows the import_error toast and keeps the screen open with the text
        // still in place, so the user can correct it.
        assertEquals(paste.getString(R.string.import_error), ShadowToast.getTextOfLatestToast());
        assertFalse(paste.isFinishing());
        assertEquals("{\"orte\": [", text.getText().toString());
        // The same broken content through the file chooser must fail the same way.
        pickFile(paste, "{\"orte\": [");
        assertEquals(paste.getString(R.string.import_error), ShadowToast.getTextOfLatestToast());
        assertFalse(paste.isFinishing());
        // The single seeded training and place are still there, so a failed import leaves the
        // existing data unchanged.
        assertEquals(1, db().trainingDao().loadAllTrainings().size());
        assertEquals(1, db().ortDao().loadAllOrte().size());
    }

    @Test
    public void versionOneDatabaseMigratesAndKeepsItsRows() {
        // Writes a raw SQLite file under the name the app's database helper is then expected to
        // open, so startup finds a schema at version 1.
        File file = RuntimeEnvironment.getApplication().getDatabasePath("testingdatabase");
        file.getParentFile().mkdirs();
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The version 1 schema has only these four tables and no tag attribute tables.
        v1.execSQL("CREATE TABLE `trainings` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` TEXT, `ort_id` INTEGER NOT NULL, `duration` INTEGER NOT NULL)");
        v1.execSQL("CREATE TABLE `training_tags` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `tag_id` INTEGER NOT NULL, `training_id` INTEGER NOT NULL)");
        v1.execSQL("CREATE TABLE `tags` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `r` INTEGER NOT NULL, `g` INTEGER NOT NULL, `b` INTEGER NOT NULL)");
        v1.execSQL("CREATE TABLE `orte` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT)");
        v1.execSQL("INSERT INTO orte VALUES (1, 'Gym')");
        v1.execSQL("INSERT INTO tags VALUES (1, 'Run', 244, 67, 54)");
        v1.execSQL("INSERT INTO trainings VALUES (1, '3/4/25', 1, 45)");
        v1.execSQL("INSERT INTO training_tags VALUES (1, 1, 1)");
        // Sets SQLite's user_version to 1, which marks the file as the old schema that must be
        // upgraded when the app opens it.
        v1.setVersion(1);
        v1.close();

        // Starting the main screen opens the database and so runs the upgrade before the rows are
        // read.
        AppRun.startMain();
        assertEquals("3/4/25", db().trainingDao().getTrainingById(1).getDate());
        assertEquals("Run", db().tagDao().loadTagById(1).getName());
        assertEquals("Gym", db().ortDao().loadOrtById(1).getName());
        assertEquals(1, db().trainingTagsDao().loadTrainingTagItemsByTrainingsId(1).size());
        // Writing and reading an attribute value on the migrated training shows that the tables
        // added by the upgrade exist and work.
        int distance = AppRun.attribute(1, "Distance", TagAttribute.TYPE_STRING);
        AppRun.value(1, distance, "5 km");
        assertEquals("5 km", db().trainingAttributeDao().load(1, distance).getValue());
    }

    @Test
    public void clearDatabaseEmptiesAllSixTables() {
        AppRun.openDb();
        int bike = AppRun.tag("Bike", 3, 169, 244);
        // Fills all six tables: place, tag, training, training-tag link, tag attribute and
        // training attribute value.
        int training = AppRun.training(daysAgo(2), 60, AppRun.place("Gym"), bike);
        AppRun.value(training, AppRun.attribute(bike, "Distance", TagAttribute.TYPE_STRING), "20 km");
        DBClear.clearDatabase();
        assertTrue(db().ortDao().loadAllOrte().isEmpty());
        assertTrue(db().tagDao().loadAllTags().isEmpty());
        assertTrue(db().trainingDao().loadAllTrainings().isEmpty());
        assertTrue(db().trainingTagsDao().loadAllTrainingTagItems().isEmpty());
        assertTrue(db().tagAttributeDao().loadAllTagAttributes().isEmpty());
        assertTrue(db().trainingAttributeDao().loadAllTrainingAttributes().isEmpty());
    }

    /**
     * Needs the Info tab to be showing already. Returns the ImportActivity started from main.
     */
    private static ImportActivity openImport(MainActivity main) {
        click(main, R.id.info_btn_import);
        return AppRun.<ImportActivity>follow(main).get();
    }

    /** Picks a file with the given content in the import screen's file chooser. */
    private static void pickFile(ImportActivity file, String content) {
        click(file, R.id.import_from_file_btn);
        // The file button starts an activity for a result, and its intent must be a GET_CONTENT
        // request.
        Intent picker = shadowOf(file).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // Any content URI works here. The registered stream is served when the import screen opens
        // this URI.
        Uri document = Uri.parse("content://documents/export.json");
        shadowOf(file.getContentResolver()).registerInputStream(document,
                new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)));
        // Delivers RESULT_OK with the URI as data, as a real picker would, which makes the import
        // read the registered content.
        shadowOf(file).receiveResult(picker, ImportActivity.RESULT_OK, new Intent().setData(document));
    }
}
