/*
 * Robolectric tests for creating, validating, editing and deleting tags from the tag chooser.
 * setUp opens the database before each test. Each test then seeds tags, attributes and trainings
 * through AppRun, opens ChooseTagsActivity, and drives its rows and dialogs. The private helpers
 * fill the colour and attribute dialogs and pick entries from a row's options menu. Results are
 * checked both in the DAOs and in the chooser's list after it lays out or resumes again.
 */
package de.talmenix.trainary;

import static de.talmenix.trainary.AppRun.click;
import static de.talmenix.trainary.AppRun.daysAgo;
import static de.talmenix.trainary.AppRun.db;
import static de.talmenix.trainary.AppRun.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.talmenix.trainary.activity.ChooseTagsActivity;
import de.talmenix.trainary.activity.CreateTagActivity;
import de.talmenix.trainary.activity.EditTagActivity;
import de.talmenix.trainary.model.Tag;
import de.talmenix.trainary.model.TagAttribute;
import de.talmenix.trainary.model.TrainingAttribute;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TagsTest {

    @Before
    public void setUp() {
        // The AppRun seeding calls in each test need an open database.
        AppRun.openDb();
    }

    @Test
    public void createdTagKeepsTheChosenColourAndItsAttributes() {
        ActivityController<ChooseTagsActivity> choose = AppRun.openChooseTags();
        RecyclerView rv = AppRun.layOut((RecyclerView) choose.get().findViewById(R.id.choosetags_rv));
        // With no tags, the create-tag view is in row 0. With one tag it moves to row 1, so it
        // comes after the tag rows.
        row(rv, 0).findViewById(R.id.choosetag_create_tag_view).performClick();
        CreateTagActivity create = AppRun.<CreateTagActivity>follow(choose.get()).get();
        ((EditText) create.findViewById(R.id.createtag_et_name)).setText("Swim");
        TextView preview = create.findViewById(R.id.createtag_tv_preview);
        // The preview repeats the typed name as it changes.
        assertEquals("Swim", preview.getText().toString());

        AlertDialog colours = openColourDialog(create, 10, 20, 30);
        // The dialog's background shows the colour mixed from the three seek bars while they move,
        // here rgb(10, 20, 30).
        assertEquals(Color.rgb(10, 20, 30),
                ((ColorDrawable) colours.findViewById(R.id.dialog_choose_color_cl).getBackground()).getColor());
        colours.findViewById(R.id.dialog_choose_color_btn_back).performClick();
        // Back closes the dialog without applying the colour, so the preview keeps no tint.
        assertNull(ViewCompat.getBackgroundTintList(preview));
        colours = openColourDialog(create, 10, 20, 30);
        colours.findViewById(R.id.dialog_choose_color_btn_choose_color).performClick();
        // Choose applies the mixed colour as the preview's background tint.
        assertEquals(Color.rgb(10, 20, 30), ViewCompat.getBackgroundTintList(preview).getDefaultColor());

        // Spinner position 1 shows the double label and is stored with type "int". Position 2
        // shows the bool label and is stored as "bool".
        addAttribute(create, "Weight", 1);
        addAttribute(create, "Done", 2);
        RecyclerView attributes = AppRun.layOut((RecyclerView) create.findViewById(R.id.createtag_rv_attr));
        assertEquals(create.getString(R.string.tag_attr_type_double), typeLabel(attributes, 0));
        assertEquals(create.getString(R.string.tag_attr_type_bool), typeLabel(attributes, 1));
        click(create, R.id.createtag_btn_create);
        assertTrue(create.isFinishing());

        Tag tag = db().tagDao().loadTagByName("Swim");
        assertEquals(10, tag.getR());
        assertEquals(20, tag.getG());
        assertEquals(30, tag.getB());
        List<TagAttribute> stored = db().tagAttributeDao().loadTagAttributesByTagId(tag.getId());
        assertEquals(2, stored.size());
        // Attributes are stored in the order they were added.
        assertEquals("Weight/int", stored.get(0).getName() + "/" + stored.get(0).getType());
        assertEquals("Done/bool", stored.get(1).getName() + "/" + stored.get(1).getType());
        // Pausing and resuming reloads the chooser. It then holds the new tag row plus the create
        // row, which makes 2 items.
        choose.pause().resume();
        assertEquals(2, rv.getAdapter().getItemCount());
    }

    @Test
    public void emptyAndDuplicateNamesAreRefused() {
        AppRun.tag("Run", 244, 67, 54);
        ActivityController<ChooseTagsActivity> choose = AppRun.openChooseTags();
        RecyclerView rv = AppRun.layOut((RecyclerView) choose.get().findViewById(R.id.choosetags_rv));
        row(rv, 1).findViewById(R.id.choosetag_create_tag_view).performClick();
        CreateTagActivity create = AppRun.<CreateTagActivity>follow(choose.get()).get();

        // An empty name is refused first with no_name_entered.
        click(create, R.id.createtag_btn_create);
        assertEquals(create.getString(R.string.no_name_entered), ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.createtag_et_name)).setText("Run");
        click(create, R.id.createtag_btn_create);
        assertEquals(create.getString(R.string.tag_with_same_name_exists), ShadowToast.getTextOfLatestToast());

        // Attributes are checked too: an empty name gives tag_attr_no_name_error.
        addAttribute(create, "", 0);
        assertEquals(create.getString(R.string.tag_attr_no_name_error), ShadowToast.getTextOfLatestToast());
        addAttribute(create, "Weight", 0);
        // A second "Weight" is refused even with a different type, so the list keeps one
        // attribute.
        addAttribute(create, "Weight", 1);
        assertEquals(create.getString(R.string.tag_attr_same_name_error), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((RecyclerView) create.findViewById(R.id.createtag_rv_attr)).getAdapter().getItemCount());
        // After the refusals the screen stays open, only the seeded tag exists, and no attribute
        // was written.
        assertFalse(create.isFinishing());
        assertEquals(1, db().tagDao().loadAllTags().size());
        assertTrue(db().tagAttributeDao().loadAllTagAttributes().isEmpty());
    }

    @Test
    public void editRenamesRemovesAndAddsAttributes() {
        int bike = AppRun.tag("Bike", 3, 169, 244);
        int distance = AppRun.attribute(bike, "Distance", TagAttribute.TYPE_STRING);
        int rain = AppRun.attribute(bike, "Rain", TagAttribute.TYPE_BOOL);
        int training = AppRun.training(daysAgo(1), 60, AppRun.place("Gym"), bike);
        AppRun.value(training, distance, "20 km");
        AppRun.value(training, rain, "true");
        ActivityController<ChooseTagsActivity> choose = AppRun.openChooseTags();
        RecyclerView rv = AppRun.layOut((RecyclerView) choose.get().findViewById(R.id.choosetags_rv));
        // Ticks Bike before editing so the chooser's result at the end carries the edited tag.
        row(rv, 0).findViewById(R.id.choosetag_cb).performClick();

        // Option 0 on row 0 opens EditTagActivity for Bike.
        chooseOption(rv, 0, 0);
        EditTagActivity edit = AppRun.<EditTagActivity>follow(choose.get()).get();
        EditText name = edit.findViewById(R.id.createtag_et_name);
        assertEquals("Bike", name.getText().toString());
        // The edit screen reuses the create layout but labels its button save_edited_tag.
        assertEquals(edit.getString(R.string.save_edited_tag), ((TextView) edit.findViewById(R.id.createtag_btn_create)).getText().toString());
        name.setText("Road bike");
        RecyclerView attributes = AppRun.layOut((RecyclerView) edit.findViewById(R.id.createtag_rv_attr));
        // Attribute rows follow creation order, so row 1 is Rain.
        row(attributes, 1).findViewById(R.id.tag_attr_iv_delete).performClick();
        addAttribute(edit, "Laps", 1);
        click(edit, R.id.createtag_btn_create);
        // Hands the edit screen's result back to the chooser.
        AppRun.returnResult(choose, edit);

        assertEquals("Road bike", db().tagDao().loadTagById(bike).getName());
        List<TagAttribute> stored = db().tagAttributeDao().loadTagAttributesByTagId(bike);
        assertEquals(2, stored.size());
        assertEquals("Distance", stored.get(0).getName());
        assertEquals("Laps", stored.get(1).getName());
        // Saving keeps the Distance value and removes the Rain value. The newly added Laps
        // attribute gets an UNDEFINED value for the existing training.
        assertEquals("20 km", db().trainingAttributeDao().load(training, distance).getValue());
        assertNull(db().trainingAttributeDao().load(training, rain));
        assertEquals(TrainingAttribute.UNDEFINED, db().trainingAttributeDao().load(training, stored.get(1).getId()).getValue());

        // Lays the list out again so row 0 shows the renamed tag.
        AppRun.layOut(rv);
        assertEquals("Road bike", ((TextView) row(rv, 0).findViewById(R.id.choosetag_cb)).getText().toString());
        click(choose.get(), R.id.choosetags_fab);
        // The FAB returns the ticked tags in the "tags" extra with the new name.
        Intent result = shadowOf(choose.get()).getResultIntent();
        assertEquals("Road bike", ((ArrayList<Tag>) result.getSerializableExtra("tags")).get(0).getName());
    }

    @Test
    public void deleteRemovesTheTagWithItsLinksAndValuesOnYesOnly() {
        int run = AppRun.tag("Run", 244, 67, 54);
        int bike = AppRun.tag("Bike", 3, 169, 244);
        int distance = AppRun.attribute(bike, "Distance", TagAttribute.TYPE_STRING);
        int training = AppRun.training(daysAgo(1), 60, AppRun.place("Gym"), bike, run);
        AppRun.value(training, distance, "20 km");
        ActivityController<ChooseTagsActivity> choose = AppRun.openChooseTags();
        RecyclerView rv = AppRun.layOut((RecyclerView) choose.get().findViewById(R.id.choosetags_rv));

        // Option 1 on row 1 opens the delete confirmation for Bike.
        chooseOption(rv, 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs queued main-thread work so the dialog's handling is done before the database is
        // read.
        ShadowLooper.idleMainLooper();
        // No keeps everything: 2 tags, 2 training links, 1 attribute and 1 value.
        assertEquals(2, db().tagDao().loadAllTags().size());
        assertEquals(2, db().trainingTagsDao().loadAllTrainingTagItems().size());
        assertEquals(1, db().tagAttributeDao().loadAllTagAttributes().size());
        assertEquals(1, db().trainingAttributeDao().loadAllTrainingAttributes().size());

        chooseOption(rv, 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Yes removes Bike together with its training link, its attribute and that attribute's
        // value, while Run's link stays.
        assertNull(db().tagDao().loadTagById(bike));
        assertEquals(1, db().trainingTagsDao().loadAllTrainingTagItems().size());
        assertEquals(run, db().trainingTagsDao().loadAllTrainingTagItems().get(0).getTagId());
        assertTrue(db().tagAttributeDao().loadAllTagAttributes().isEmpty());
        assertTrue(db().trainingAttributeDao().loadAllTrainingAttributes().isEmpty());
        // The list refreshes to Run plus the create row, which makes 2 items.
        assertEquals(2, rv.getAdapter().getItemCount());
    }

    /** Opens the options of a tag row and picks Edit (0) or Delete (1). */
    private static void chooseOption(RecyclerView rv, int position, int option) {
        // Lays out first so the row's view holder exists before its options button is clicked.
        row(AppRun.layOut(rv), position).findViewById(R.id.choosetag_iv_options).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
    }

    /**
     * Leaves the colour dialog open with the three channels set. The caller then picks Choose or
     * Back.
     */
    private static AlertDialog openColourDialog(CreateTagActivity create, int r, int g, int b) {
        click(create, R.id.createtag_btn_choose_tag_color);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((SeekBar) dialog.findViewById(R.id.dialog_choose_color_sb_r)).setProgress(r);
        ((SeekBar) dialog.findViewById(R.id.dialog_choose_color_sb_g)).setProgress(g);
        ((SeekBar) dialog.findViewById(R.id.dialog_choose_color_sb_b)).setProgress(b);
        return dialog;
    }

    /**
     * type is the spinner position. The add click may be refused with a toast, so callers check
     * the list or the toast.
     */
    private static void addAttribute(android.app.Activity activity, String name, int type) {
        click(activity, R.id.createtag_btn_add_attr);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.dialog_add_attr_et_name)).setText(name);
        ((Spinner) dialog.findViewById(R.id.dialog_add_attr_spinner_type)).setSelection(type);
        dialog.findViewById(R.id.dialog_add_attr_btn_add).performClick();
    }

    private static String typeLabel(RecyclerView attributes, int position) {
        // Reads the type label shown in the given attribute row.
        return ((TextView) row(attributes, position).findViewById(R.id.tag_attr_tv_type)).getText().toString();
    }
}
