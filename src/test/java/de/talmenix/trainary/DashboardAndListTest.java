/*
 * Robolectric tests of the MainActivity dashboard, its activity grid and its training list. Each
 * test seeds the database through AppRun with one place, Gym, and trainings dated relative to
 * today. It then starts the main screen and compares texts, drawn pixels, dialogs and table rows.
 * Dates come from daysAgo, so the figures hold whatever day the tests run.
 */
package de.talmenix.trainary;

import static de.talmenix.trainary.AppRun.daysAgo;
import static de.talmenix.trainary.AppRun.db;
import static de.talmenix.trainary.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.talmenix.trainary.activity.MainActivity;
import de.talmenix.trainary.model.TagAttribute;
import de.talmenix.trainary.model.TrainingAttribute;
import de.talmenix.trainary.view.ActivityView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DashboardAndListTest {

    /**
     * Id of the one place that every seeded training uses.
     */
    private int gym;

    @Before
    public void setUp() {
        AppRun.openDb();
        gym = AppRun.place("Gym");
    }

    @Test
    public void dashboardShowsTheFiguresTheLastTrainingAndTheMostActiveMonth() {
        int run = AppRun.tag("Run", 244, 67, 54);
        // Trainings of 90 and 30 minutes today, 60 minutes 40 days ago and 150 minutes 400 days
        // ago.
        AppRun.training(daysAgo(0), 90, gym);
        AppRun.training(daysAgo(0), 30, gym, run);
        AppRun.training(daysAgo(40), 60, gym);
        AppRun.training(daysAgo(400), 150, gym);
        MainActivity main = AppRun.startMain().get();

        Calendar fortyDaysAgo = Calendar.getInstance();
        fortyDaysAgo.add(Calendar.DAY_OF_MONTH, -40);
        // 40 days back falls in the previous year during the first weeks of a year, so the year
        // figures depend on this.
        boolean sameYear = fortyDaysAgo.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
        // Week and month: 2 trainings, 90 + 30 = 120 min = 02:00, since 40 days ago is always in
        // an earlier month. Last 365 days: 3 trainings, 120 + 60 = 180 min = 03:00, while 400 days
        // ago falls outside.
        assertEquals("2", text(main, R.id.training_stats_tv_this_week));
        assertEquals("02:00", text(main, R.id.trainings_stats_tv_duration_this_week));
        assertEquals("2", text(main, R.id.trainings_stats_tv_this_month));
        assertEquals("02:00", text(main, R.id.trainings_stats_tv_duration_this_month));
        assertEquals(sameYear ? "3" : "2", text(main, R.id.trainings_stats_tv_this_year));
        assertEquals(sameYear ? "03:00" : "02:00", text(main, R.id.trainings_stats_tv_duration_this_year));
        assertEquals("3", text(main, R.id.trainings_stats_tv_last_365));
        assertEquals("03:00", text(main, R.id.trainings_stats_tv_duration_last_365));

        Calendar month = Calendar.getInstance();
        month.add(Calendar.DAY_OF_MONTH, -400);
        String monthName = new SimpleDateFormat("MMMM", Locale.ENGLISH).format(month.getTime());
        String year = daysAgo(400).split("/")[2];
        // The month 400 days back has 150 min against 120 this month, so it wins and reads "2
        // hours"; the year is the two-digit one that daysAgo writes.
        assertEquals(monthName + " " + year + ": 2 hours of training", text(main, R.id.most_active_month_tv_month));

        // The last-training card shows the 30-minute training, inserted after the 90-minute one on
        // the same day, with one chip for its tag Run.
        assertEquals(daysAgo(0), text(main, R.id.training_item_tv_date));
        assertEquals("30 minutes", text(main, R.id.training_item_tv_duration));
        assertEquals("Gym", text(main, R.id.training_item_tv_studio));
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.training_item_rl_tags)).getChildCount());
    }

    /**
     * NATIVE graphics mode makes the canvas draw real pixels that getPixel can read.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void activityViewFillsTheDaysWithTrainingsAndNoOthers() {
        AppRun.training(daysAgo(0), 30, gym);
        // Two trainings today fill one cell, and 400 days back lies outside the 16 weeks, so two
        // cells end up filled.
        AppRun.training(daysAgo(0), 20, gym);
        AppRun.training(daysAgo(40), 30, gym);
        AppRun.training(daysAgo(400), 30, gym);
        MainActivity main = AppRun.startMain().get();
        ActivityView view = main.findViewById(R.id.dashboard_activity_view);
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(140, View.MeasureSpec.EXACTLY));
        // At 320 x 140 a cell is min(320 / 16, 140 / 7) = 20 px, so the centre of cell (week, day)
        // sits at week * 20 + 10, day * 20 + 10.
        view.layout(0, 0, 320, 140);
        Bitmap bitmap = Bitmap.createBitmap(320, 140, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));

        // 16 weeks of 20 px cells, Monday on top, the current week last
        int filled = 0;
        for (int week = 0; week < 16; week++) {
            for (int day = 0; day < 7; day++) {
                if (bitmap.getPixel(week * 20 + 10, day * 20 + 10) == Color.rgb(56, 142, 60)) filled++;
            }
        }
        assertEquals(2, filled);
        LocalDate today = LocalDate.now();
        for (LocalDate trained : new LocalDate[]{today, today.minusDays(40)}) {
            // Column 15 is the current week; each whole week between the two Mondays moves one
            // column left, and Monday is row 0.
            int week = 15 - (int) ChronoUnit.WEEKS.between(trained.with(DayOfWeek.MONDAY), today.with(DayOfWeek.MONDAY));
            int day = trained.getDayOfWeek().getValue() - 1;
            assertEquals(Color.rgb(56, 142, 60), bitmap.getPixel(week * 20 + 10, day * 20 + 10));
        }
        // The top-left cell is the Monday 15 weeks back, at least 105 days ago; it is drawn
        // because it lies before today, holds no training and so stays grey.
        assertEquals(Color.rgb(224, 224, 224), bitmap.getPixel(10, 10));
    }

    @Test
    public void listShowsNewestFirstAndALongPressDeletesOnYesOnly() {
        int run = AppRun.tag("Run", 244, 67, 54);
        // Inserted as 5 days ago, today and 400 days ago; an id-descending order would start with
        // the 400-day one, so the expected order 0, 5, 400 follows the dates.
        int older = AppRun.training(daysAgo(5), 30, gym, run);
        int newest = AppRun.training(daysAgo(0), 40, gym, run);
        AppRun.training(daysAgo(400), 50, gym);
        MainActivity main = AppRun.startMain().get();
        RecyclerView rv = AppRun.showTab(main, R.id.action_list);
        for (int i = 0; i < 3; i++) {
            assertEquals(daysAgo(new int[]{0, 5, 400}[i]), rowText(rv, i, R.id.training_item_tv_date));
        }
        assertEquals("40 minutes", rowText(rv, 0, R.id.training_item_tv_duration));

        // A long press on the 5-day row opens a yes/no dialog; No must leave all three trainings.
        rv.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_yes_or_no_btn_no).performClick();
        assertEquals(3, db().trainingDao().loadAllTrainings().size());

        rv.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        // Yes removes the row from the adapter, the training from its table and its tag link,
        // while the newest training keeps its link.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_yes_or_no_btn_yes).performClick();
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals(null, db().trainingDao().getTrainingById(older));
        assertTrue(db().trainingTagsDao().loadTrainingTagItemsByTrainingsId(older).isEmpty());
        assertEquals(1, db().trainingTagsDao().loadTrainingTagItemsByTrainingsId(newest).size());
    }

    @Test
    public void emptyListShowsTheEmptyState() {
        MainActivity main = AppRun.startMain().get();
        // With no trainings the list tab holds a TextView instead of a RecyclerView, and showTab
        // returns it as it is.
        TextView empty = AppRun.showTab(main, R.id.action_list);
        assertEquals(main.getString(R.string.no_training_added), empty.getText().toString());
    }

    @Test
    public void chipOfATagWithAttributesOpensTheStoredValues() {
        int bike = AppRun.tag("Bike", 3, 169, 244);
        int distance = AppRun.attribute(bike, "Distance", TagAttribute.TYPE_STRING);
        int laps = AppRun.attribute(bike, "Laps", TagAttribute.TYPE_DOUBLE);
        int rain = AppRun.attribute(bike, "Rain", TagAttribute.TYPE_BOOL);
        int training = AppRun.training(daysAgo(1), 60, gym, bike);
        AppRun.value(training, distance, "20 km");
        // Laps holds TrainingAttribute.UNDEFINED, which the dialog shows as the
        // undefined_attr_value text.
        AppRun.value(training, laps, TrainingAttribute.UNDEFINED);
        AppRun.value(training, rain, "true");
        MainActivity main = AppRun.startMain().get();
        RecyclerView rv = AppRun.showTab(main, R.id.action_list);

        ViewGroup chips = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.training_item_rl_tags);
        // Tapping the Bike chip opens a dialog titled with the tag, with one row per attribute in
        // the order Distance, Laps, Rain.
        chips.getChildAt(0).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Bike", ((TextView) dialog.findViewById(R.id.dialog_tag_attr_tv_title)).getText().toString());
        ViewGroup values = dialog.findViewById(R.id.dialog_tag_attr_ll);
        assertEquals(3, values.getChildCount());
        assertEquals("Distance\n20 km\n", AppRun.texts(values.getChildAt(0)));
        assertEquals("Laps\n" + main.getString(R.string.undefined_attr_value) + "\n", AppRun.texts(values.getChildAt(1)));
        // The stored "true" of the boolean attribute shows as a checked box.
        assertTrue(((CheckBox) values.getChildAt(2).findViewById(R.id.tag_attr_show_cb_value)).isChecked());
    }

    /**
     * Text of one view inside the list row at the given adapter position; the row must already be
     * laid out.
     */
    private static String rowText(RecyclerView rv, int position, int id) {
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
