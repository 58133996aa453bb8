/*
 * Robolectric tests for the first-run intro, the licence screen and the share card. The intro
 * tests start MainActivity on an empty database and follow the activity it launches, which is the
 * intro. AppRun.returnResult hands the intro's result back to main before the stored tags are
 * read. The share test seeds one training, taps it in the list tab, and checks the card's text,
 * background cycling and image save.
 */
package de.talmenix.trainary;

import static de.talmenix.trainary.AppRun.click;
import static de.talmenix.trainary.AppRun.db;
import static de.talmenix.trainary.AppRun.follow;
import static de.talmenix.trainary.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.talmenix.trainary.activity.IntroActivity;
import de.talmenix.trainary.activity.LicenseActivity;
import de.talmenix.trainary.activity.MainActivity;
import de.talmenix.trainary.activity.ShareTrainingActivity;
import de.talmenix.trainary.model.Tag;
import de.talmenix.trainary.view.FlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IntroLicenseShareTest {

    @Test
    public void introStoresTheTickedTagsInColourOrderAndShowsOnce() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        IntroActivity intro = AppRun.<IntroActivity>follow(main.get()).get();
        // Pressing back on the first intro page must not close the intro.
        intro.onBackPressed();
        assertTrue(!intro.isFinishing());
        click(intro, R.id.intro_btn_next);
        // After one Next the page indicator reads 2/3.
        assertEquals("2/3", ((TextView) intro.findViewById(R.id.intro_tv_page)).getText().toString());
        click(intro, R.id.intro_btn_next);
        RecyclerView rv = AppRun.layOut((RecyclerView) intro.findViewById(R.id.intro_rv));
        // The third page lists nine example tags.
        assertEquals(9, rv.getAdapter().getItemCount());
        // Ticks adapter positions 1 and 4, which the checks below expect to be the second and
        // fifth example tags.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        rv.findViewHolderForAdapterPosition(4).itemView.performClick();
        click(intro, R.id.intro_btn_next);
        assertTrue(intro.isFinishing());
        // Tags are read only after the intro's result has reached main.
        AppRun.returnResult(main, intro);

        List<Tag> tags = db().tagDao().loadAllTags();
        assertEquals(2, tags.size());
        // Tags are stored in list order: position 1 becomes ex_tag_2 with 244,67,54, and position
        // 4 becomes ex_tag_5 with 255,193,7.
        assertTag(tags.get(0), intro.getString(R.string.ex_tag_2), 244, 67, 54);
        assertTag(tags.get(1), intro.getString(R.string.ex_tag_5), 255, 193, 7);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A second MainActivity starts nothing, so the intro is not shown again once it has
        // finished.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void skipLeavesTheIntroWithoutTags() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        IntroActivity intro = AppRun.<IntroActivity>follow(main.get()).get();
        click(intro, R.id.intro_tv_skip);
        assertTrue(intro.isFinishing());
        AppRun.returnResult(main, intro);
        // Skipping finishes the intro and stores none of the example tags.
        assertEquals(0, db().tagDao().loadAllTags().size());
    }

    @Test
    public void licenseButtonOpensTheLicenceScreen() {
        MainActivity main = AppRun.startMain().get();
        AppRun.showTab(main, R.id.action_info);
        click(main, R.id.info_btn_license);
        LicenseActivity license = AppRun.<LicenseActivity>follow(main).get();
        // The licence screen's text includes the Gson entry.
        assertTrue(AppRun.texts(license.getWindow().getDecorView()).contains("Gson"));
    }

    @Test
    public void tappingATrainingOpensItsShareCard() {
        AppRun.openDb();
        int gym = AppRun.place("Gym");
        // The date is stored as the plain string "3/4/25", and the card must show it unchanged.
        int training = AppRun.training("3/4/25", 45, gym, AppRun.tag("Run", 244, 67, 54));
        MainActivity main = AppRun.startMain().get();
        RecyclerView rv = AppRun.showTab(main, R.id.action_list);
        // With one training, row 0 of the list tab is that training.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShareTrainingActivity share = AppRun.<ShareTrainingActivity>follow(main).get();
        assertEquals(training, share.getIntent().getIntExtra(ShareTrainingActivity.EXTRA_TRAINING_ID, 0));

        assertEquals("3/4/25", text(share, R.id.share_preview_tv_date));
        // The duration is shown as the number followed by the minutes string.
        assertEquals("45 " + share.getString(R.string.minutes), text(share, R.id.share_preview_tv_duration));
        assertEquals("Gym", text(share, R.id.share_preview_tv_location));
        assertEquals("Run", ((TextView) ((FlowLayout) share.findViewById(R.id.share_preview_rl_tags)).getChildAt(0)).getText().toString());
        // The second tag layout also holds one child for the single tag.
        assertEquals(1, ((FlowLayout) share.findViewById(R.id.share_preview_rl_tags2)).getChildCount());

        ImageView background = share.findViewById(R.id.share_preview_iv_background2);
        click(share, R.id.share_training_iv_next);
        // The background starts at colour 1, and one Next moves it to colour 2.
        assertEquals(R.drawable.share_preview_bg_color_2, shadowOf(background.getDrawable()).getCreatedFromResId());
        for (int i = 0; i < 3; i++) {
            click(share, R.id.share_training_iv_next);
        }
        // Three more Next clicks go 3, 4 and then wrap back to 1, so there are four backgrounds.
        assertEquals(R.drawable.share_preview_bg_color_1, shadowOf(background.getDrawable()).getCreatedFromResId());
        click(share, R.id.share_training_iv_before);
        // Before from colour 1 wraps to colour 4.
        assertEquals(R.drawable.share_preview_bg_color_4, shadowOf(background.getDrawable()).getCreatedFromResId());

        click(share, R.id.share_iv_save);
        // Saving inserts one row into MediaStore's external images collection.
        assertEquals(1, shadowOf(share.getContentResolver()).getInsertStatements().size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(share.getContentResolver()).getInsertStatements().get(0).getUri());
    }

    /**
     * Compares a stored tag's name and its three colour channels.
     */
    private static void assertTag(Tag tag, String name, int r, int g, int b) {
        assertEquals(name, tag.getName());
        assertEquals(r, tag.getR());
        assertEquals(g, tag.getG());
        assertEquals(b, tag.getB());
    }
}
