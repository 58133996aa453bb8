/*
 * Robolectric tests drive the add-training flow as a user would: the MainActivity button opens Add
 * training, which starts Create place and Choose tags, and AppRun hands their results back. Each
 * test gets a fresh database in setUp, seeds it through AppRun, and then checks toasts, visible
 * views and the trainings, links and attribute values that end up in the tables. Tests that return
 * to the main screen need openAddTraining to run first, because it stores the main controller they
 * pause and resume.
 */
package de.talmenix.trainary;

import static de.talmenix.trainary.AppRun.click;
import static de.talmenix.trainary.AppRun.daysAgo;
import static de.talmenix.trainary.AppRun.db;
import static de.talmenix.trainary.AppRun.follow;
import static de.talmenix.trainary.AppRun.row;
import static de.talmenix.trainary.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.talmenix.trainary.activity.AddTrainingActivity;
import de.talmenix.trainary.activity.ChooseTagsActivity;
import de.talmenix.trainary.activity.CreateOrtActivity;
import de.talmenix.trainary.activity.MainActivity;
import de.talmenix.trainary.model.TagAttribute;
import de.talmenix.trainary.model.Training;
import de.talmenix.trainary.model.TrainingTags;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddTrainingTest {

    /**
     * Set by openAddTraining; pausing and resuming it makes the main screen show the newly saved
     * data.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        // Must come before any seeding, so each test starts from its own empty database.
        AppRun.openDb();
    }

    @Test
    public void trainingWithNewPlaceTagsAndValuesLandsInAllTables() {
        int run = AppRun.tag("Run", 244, 67, 54);
        int bike = AppRun.tag("Bike", 3, 169, 244);
        // The three attributes cover the text, number and checkbox inputs; their ids are kept so
        // the stored values can be looked up at the end.
        int distance = AppRun.attribute(bike, "Distance", TagAttribute.TYPE_STRING);
        int laps = AppRun.attribute(bike, "Laps", TagAttribute.TYPE_DOUBLE);
        int rain = AppRun.attribute(bike, "Rain", TagAttribute.TYPE_BOOL);
        ActivityController<AddTrainingActivity> add = openAddTraining();
        AddTrainingActivity activity = add.get();
        // The date field starts filled with today in the M/d/yy layout of the English locale.
        assertEquals(daysAgo(0), text(activity, R.id.addtraining_et_date));
        // With no place stored, the place spinner is hidden and only the first-place button is
        // offered.
        assertEquals(View.GONE, activity.findViewById(R.id.addtraining_sp_studio).getVisibility());
        View content = activity.findViewById(android.R.id.content);
        // seen also requires that no later shown sibling in a FrameLayout covers the text.
        assertTrue(AppRun.seen(content, "Add first place"));
        assertFalse(AppRun.seen(content, "New place"));
        ((EditText) activity.findViewById(R.id.addtraining_et_duration)).setText("30");
        // A duration alone is not enough: without a place the save is refused with a toast and the
        // screen stays open.
        click(activity, R.id.addtraining_btn_add);
        assertEquals(activity.getString(R.string.no_place_entered), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        click(activity, R.id.addtraining_btn_add_first_ort);
        // follow starts whichever activity Add training asked for last, here Create place.
        CreateOrtActivity createOrt = AppRun.<CreateOrtActivity>follow(activity).get();
        ((EditText) createOrt.findViewById(R.id.createort_et_name)).setText("Gym");
        click(createOrt, R.id.createort_btn_create);
        // Pauses Add training, delivers the result and resumes it; after that the new place is in
        // the spinner and selected.
        AppRun.returnResult(add, createOrt);
        Spinner places = activity.findViewById(R.id.addtraining_sp_studio);
        assertEquals(View.VISIBLE, places.getVisibility());
        assertEquals("Gym", places.getSelectedItem());
        assertTrue(activity.findViewById(R.id.addtraining_iv_add_ort).isShown());
        assertTrue(AppRun.seen(content, "New place"));

        ChooseTagsActivity choose = AppRun.openChooseTags(activity).get();
        RecyclerView rv = AppRun.layOut((RecyclerView) choose.findViewById(R.id.choosetags_rv));
        // Rows 0 and 1 are Run and Bike; row 2 is the extra create-tag row, which has no options.
        assertTrue(AppRun.seen(row(rv, 0), "Options"));
        assertTrue(AppRun.seen(row(rv, 2), "Create new tag"));
        assertFalse(AppRun.seen(row(rv, 2), "Options"));
        row(rv, 0).findViewById(R.id.choosetag_cb).performClick();
        row(rv, 1).findViewById(R.id.choosetag_cb).performClick();
        ViewGroup inputs = row(rv, 1).findViewById(R.id.choosetag_ll_attributes);
        // Checking Bike shows one input per attribute, in the order Distance, Laps, Rain.
        assertEquals(View.VISIBLE, inputs.getVisibility());
        ((EditText) inputs.getChildAt(0).findViewById(R.id.set_attr_et)).setText("20 km");
        EditText lapsInput = inputs.getChildAt(1).findViewById(R.id.set_attr_et);
        // Laps is a double attribute, so its field carries the number hint.
        assertEquals(choose.getString(R.string.set_attr_number_hint), lapsInput.getHint().toString());
        lapsInput.setText("12");
        ((CheckBox) inputs.getChildAt(2).findViewById(R.id.set_attr_cb)).setChecked(true);
        click(choose, R.id.choosetags_fab);
        AppRun.returnResult(add, choose);
        // Both chosen tags now appear in the tag area in row order; texts puts each visible text
        // on its own line.
        assertEquals("Run\nBike \n", AppRun.texts(activity.findViewById(R.id.addtraining_fl_tags)));

        ((EditText) activity.findViewById(R.id.addtraining_et_duration)).setText("45");
        // The saved row must hold 45, the value at this click, not the 30 of the refused first
        // try.
        click(activity, R.id.addtraining_btn_add);
        assertTrue(activity.isFinishing());
        // loadAllTrainings sorts by id descending, so index 0 is the training just saved.
        Training training = db().trainingDao().loadAllTrainings().get(0);
        assertEquals(daysAgo(0), training.getDate());
        assertEquals(45, training.getDuration());
        assertEquals(db().ortDao().loadOrtByName("Gym").getId(), training.getOrtId());
        List<TrainingTags> links = db().trainingTagsDao().loadTrainingTagItemsByTrainingsId(training.getId());
        assertEquals(2, links.size());
        // Links come back with Run first, then Bike.
        assertEquals(run, links.get(0).getTagId());
        assertEquals(bike, links.get(1).getTagId());
        assertEquals("20 km", db().trainingAttributeDao().load(training.getId(), distance).getValue());
        assertEquals("12", db().trainingAttributeDao().load(training.getId(), laps).getValue());
        // Each value is stored as text, so the checked box becomes "true" and the number stays
        // "12".
        assertEquals("true", db().trainingAttributeDao().load(training.getId(), rain).getValue());

        // Resuming main refreshes it, so the list tab shows the saved duration written out in
        // minutes.
        main.pause().resume();
        RecyclerView list = AppRun.showTab(main.get(), R.id.action_list);
        assertEquals("45 minutes", ((TextView) row(list, 0).findViewById(R.id.training_item_tv_duration)).getText().toString());
    }

    @Test
    public void eachWrongInputGivesItsToastAndInsertsNothing() {
        // One place exists, so the spinner is shown and only the date and duration can be wrong.
        AppRun.place("Gym");
        AddTrainingActivity activity = openAddTraining().get();
        EditText date = activity.findViewById(R.id.addtraining_et_date);
        EditText duration = activity.findViewById(R.id.addtraining_et_duration);
        // Each row holds a date, a duration and the expected toast: an empty date, an empty
        // duration, 30 February, a zero-padded month and day that the app refuses, and a valid
        // date with a non-numeric duration.
        String[][] cases = {
                {"", "30", activity.getString(R.string.no_date_entered)},
                {daysAgo(0), "", activity.getString(R.string.no_duration_entered)},
                {"2/30/24", "30", activity.getString(R.string.date_wrong_format)},
                {"02/03/24", "30", activity.getString(R.string.date_wrong_format)},
                {"3/2/24", "half an hour", activity.getString(R.string.duration_no_number)},
        };
        for (String[] input : cases) {
            date.setText(input[0]);
            duration.setText(input[1]);
            click(activity, R.id.addtraining_btn_add);
            // The message names the inputs, so a failure shows which case broke.
            assertEquals(input[0] + " / " + input[1], input[2], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(activity.isFinishing());
        // None of the five clicks may leave a training behind.
        assertTrue(db().trainingDao().loadAllTrainings().isEmpty());

        // With a place stored, the small add icon opens Create place instead of the first-place
        // button.
        click(activity, R.id.addtraining_iv_add_ort);
        CreateOrtActivity createOrt = AppRun.<CreateOrtActivity>follow(activity).get();
        // An empty name is refused first; then "Gym", already stored, is refused with the
        // same-name toast and no second place is added.
        click(createOrt, R.id.createort_btn_create);
        assertEquals(activity.getString(R.string.no_name_entered), ShadowToast.getTextOfLatestToast());
        ((EditText) createOrt.findViewById(R.id.createort_et_name)).setText("Gym");
        click(createOrt, R.id.createort_btn_create);
        assertEquals(activity.getString(R.string.tag_with_same_name_exists), ShadowToast.getTextOfLatestToast());
        assertFalse(createOrt.isFinishing());
        assertEquals(1, db().ortDao().loadAllOrte().size());
    }

    @Test
    public void placeOfTheLastTrainingComesFirst() {
        // Neither place has a training yet, and Gym comes first.
        AppRun.place("Gym");
        AppRun.place("Park");
        AddTrainingActivity activity = openAddTraining().get();
        Spinner places = activity.findViewById(R.id.addtraining_sp_studio);
        assertEquals("Gym", places.getItemAtPosition(0));
        // Saving with Park makes it the place of the latest training.
        places.setSelection(1);
        ((EditText) activity.findViewById(R.id.addtraining_et_duration)).setText("30");
        click(activity, R.id.addtraining_btn_add);

        main.pause().resume();
        click(main.get(), R.id.main_fab);
        // On the next opening, Park has moved to the top of the spinner.
        AddTrainingActivity again = AppRun.<AddTrainingActivity>follow(main.get()).get();
        assertEquals("Park", ((Spinner) again.findViewById(R.id.addtraining_sp_studio)).getItemAtPosition(0));
    }

    @Test
    public void reopenedChooseTagsKeepsTheChoiceAndValues() {
        // Bike has a single attribute, so row 0 holds the only set_attr_et field.
        int bike = AppRun.tag("Bike", 3, 169, 244);
        AppRun.attribute(bike, "Distance", TagAttribute.TYPE_STRING);
        ActivityController<AddTrainingActivity> add = openAddTraining();
        ChooseTagsActivity choose = AppRun.openChooseTags(add.get()).get();
        RecyclerView rv = AppRun.layOut((RecyclerView) choose.findViewById(R.id.choosetags_rv));
        row(rv, 0).findViewById(R.id.choosetag_cb).performClick();
        ((EditText) row(rv, 0).findViewById(R.id.set_attr_et)).setText("20 km");
        click(choose, R.id.choosetags_fab);
        AppRun.returnResult(add, choose);

        // A second opening from the same Add training must restore the check, the shown inputs and
        // the typed value.
        ChooseTagsActivity again = AppRun.openChooseTags(add.get()).get();
        rv = AppRun.layOut((RecyclerView) again.findViewById(R.id.choosetags_rv));
        assertTrue(((CheckBox) row(rv, 0).findViewById(R.id.choosetag_cb)).isChecked());
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.choosetag_ll_attributes).getVisibility());
        assertEquals("20 km", ((EditText) row(rv, 0).findViewById(R.id.set_attr_et)).getText().toString());
    }

    @Test
    public void aTagScrolledAwayTakesNoValueOfTheTagNowInItsRow() {
        int run = AppRun.tag("Run", 244, 67, 54);
        AppRun.attribute(run, "Distance", TagAttribute.TYPE_STRING);
        // Eleven more tags, twelve in all, each with an attribute, make the list longer than the
        // 400 px it is laid out to below.
        for (int i = 1; i < 12; i++) {
            AppRun.attribute(AppRun.tag("Tag " + i, 3, 169, 244), "Rain", TagAttribute.TYPE_BOOL);
        }
        // This overload starts its own main screen, so the main field is not used here.
        ChooseTagsActivity choose = AppRun.openChooseTags().get();
        RecyclerView rv = AppRun.layOut((RecyclerView) choose.findViewById(R.id.choosetags_rv), 400);
        row(rv, 0).findViewById(R.id.choosetag_cb).performClick();
        ((EditText) row(rv, 0).findViewById(R.id.set_attr_et)).setText("5 km");
        // Scrolling this far recycles row 0, whose holder then no longer exists.
        rv.scrollBy(0, 10000);
        assertNull(rv.findViewHolderForAdapterPosition(0));
        click(choose, R.id.choosetags_fab);
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        // The result extra "attributes" must hold no value at all, so the typed 5 km is not given
        // to whichever tag now fills the recycled row.
        List<?> values = (List<?>) shadowOf(choose).getResultIntent().getSerializableExtra("attributes");
        assertTrue(values.toString(), values.isEmpty());
    }

    /**
     * The "de" qualifier switches dates to the dotted day-month-year layout.
     */
    @Test
    @Config(qualifiers = "de")
    public void germanLocaleWritesAndReadsDottedDates() {
        AppRun.place("Halle");
        AddTrainingActivity activity = openAddTraining().get();
        String today = new SimpleDateFormat("dd.MM.yyyy").format(new Date());
        assertEquals(today, text(activity, R.id.addtraining_et_date));
        ((EditText) activity.findViewById(R.id.addtraining_et_duration)).setText("30");
        ((EditText) activity.findViewById(R.id.addtraining_et_date)).setText("31.02.2024");
        // 31 February is refused in the dotted layout too.
        click(activity, R.id.addtraining_btn_add);
        assertEquals(activity.getString(R.string.date_wrong_format), ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.addtraining_et_date)).setText(today);
        click(activity, R.id.addtraining_btn_add);
        assertTrue(activity.isFinishing());

        main.pause().resume();
        // The saved 30-minute training is counted on the dashboard for this week and this month.
        assertEquals("1", ((TextView) main.get().findViewById(R.id.training_stats_tv_this_week)).getText().toString());
        assertEquals("00:30", ((TextView) main.get().findViewById(R.id.trainings_stats_tv_duration_this_month)).getText().toString());
    }

    /**
     * Starts main, keeps its controller in the field, clicks the add button and follows it to Add
     * training.
     */
    private ActivityController<AddTrainingActivity> openAddTraining() {
        main = AppRun.startMain();
        click(main.get(), R.id.main_fab);
        return follow(main.get());
    }
}
