package de.talmenix.trainary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import de.talmenix.trainary.activity.AddTrainingActivity;
import de.talmenix.trainary.activity.ChooseTagsActivity;
import de.talmenix.trainary.activity.MainActivity;
import de.talmenix.trainary.db.AppDatabase;
import de.talmenix.trainary.db.AppDatabaseSingleton;
import de.talmenix.trainary.model.Ort;
import de.talmenix.trainary.model.Tag;
import de.talmenix.trainary.model.TagAttribute;
import de.talmenix.trainary.model.Training;
import de.talmenix.trainary.model.TrainingAttribute;
import de.talmenix.trainary.model.TrainingTags;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Test helper: runs the app the way Android would, starting the activities it asks for.
 */
public class AppRun {

    /** Opens the database as the app does; tests call it first, so that each gets its own. */
    public static void openDb() {
        new AppDatabaseSingleton(RuntimeEnvironment.getApplication());
    }

    /** Starts MainActivity as after the intro was seen once. */
    public static ActivityController<MainActivity> startMain() {
        RuntimeEnvironment.getApplication().getSharedPreferences("trainary-prefs", Context.MODE_PRIVATE)
                .edit().putBoolean("first_start", false).commit();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Starts the activity that the given one asked for last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> follow(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the result of a finished activity back to the one that started it, which resumes. */
    public static void returnResult(ActivityController<?> to, Activity finished) {
        to.pause();
        shadowOf(to.get()).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        to.resume();
        ShadowLooper.idleMainLooper();
    }

    /** The date the given number of days ago, as the app writes it under an English locale. */
    public static String daysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return new SimpleDateFormat("M/d/yy").format(calendar.getTime());
    }

    public static int place(String name) {
        db().ortDao().insertOrt(new Ort(name));
        return db().ortDao().loadOrtByName(name).getId();
    }

    public static int tag(String name, int r, int g, int b) {
        return (int) db().tagDao().insertTag(new Tag(name, r, g, b));
    }

    public static int attribute(int tagId, String name, String type) {
        TagAttribute attribute = new TagAttribute(name, type);
        attribute.setTagId(tagId);
        return (int) db().tagAttributeDao().insertTagAttribute(attribute);
    }

    public static int training(String date, int duration, int placeId, int... tagIds) {
        int id = (int) db().trainingDao().insertTraining(new Training(date, duration, placeId));
        for (int tagId : tagIds) {
            db().trainingTagsDao().insertTrainingTagsItem(new TrainingTags(tagId, id));
        }
        return id;
    }

    public static void value(int trainingId, int attributeId, String value) {
        TrainingAttribute trainingAttribute = new TrainingAttribute(attributeId, value);
        trainingAttribute.setTrainingId(trainingId);
        db().trainingAttributeDao().insertTrainingAttribute(trainingAttribute);
    }

    public static AppDatabase db() {
        return AppDatabaseSingleton.getInstance();
    }

    /** Selects a tab of MainActivity and returns what the tab shows, a list laid out. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T showTab(MainActivity main, int itemId) {
        ((BottomNavigationView) main.findViewById(R.id.main_tab_layout)).setSelectedItemId(itemId);
        View content = ((ViewGroup) main.findViewById(R.id.main_frame)).getChildAt(0);
        return (T) (content instanceof RecyclerView ? layOut((RecyclerView) content) : content);
    }

    /** Opens Choose tags the way the app does: FAB, then the tags icon of Add training. */
    public static ActivityController<ChooseTagsActivity> openChooseTags() {
        MainActivity main = startMain().get();
        click(main, R.id.main_fab);
        return openChooseTags(AppRun.<AddTrainingActivity>follow(main).get());
    }

    /** Opens Choose tags from the tags icon of the given Add training. */
    public static ActivityController<ChooseTagsActivity> openChooseTags(AddTrainingActivity add) {
        click(add, R.id.addtraining_btn_choose_tags);
        return follow(add);
    }

    public static View row(RecyclerView rv, int position) {
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lays a recycler view out so that its rows exist. */
    public static RecyclerView layOut(RecyclerView rv) {
        return layOut(rv, 4000);
    }

    /** Lays a recycler view out the given pixels high, so that the rows that fit exist. */
    public static RecyclerView layOut(RecyclerView rv, int height) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, height);
        return rv;
    }

    /** Whether the text under the view is seen: shown, and under no shown view laid over it. */
    public static boolean seen(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        Rect word = bounds(found.get(0));
        if (!found.get(0).isShown() || word.isEmpty()) return false;
        for (View child = found.get(0); child.getParent() instanceof ViewGroup; child = (View) child.getParent()) {
            ViewGroup parent = (ViewGroup) child.getParent();
            for (int i = parent.indexOfChild(child) + 1; parent instanceof FrameLayout && i < parent.getChildCount(); i++) {
                if (parent.getChildAt(i).isShown() && bounds(parent.getChildAt(i)).contains(word)) return false;
            }
        }
        return true;
    }

    private static Rect bounds(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** Every visible text under the view, one a line. */
    public static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
