package de.talmenix.trainary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.talmenix.trainary.activity.MainActivity;
import de.talmenix.trainary.db.AppDatabase;
import de.talmenix.trainary.db.AppDatabaseSingleton;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test helper: runs the app the way Android would, starting the activities it asks for.
 */
public class AppRun {

    /** Starts MainActivity as after the intro was seen once. */
    public static MainActivity startMain() {
        RuntimeEnvironment.getApplication().getSharedPreferences("trainary-prefs", Context.MODE_PRIVATE)
                .edit().putBoolean("first_start", false).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static AppDatabase db() {
        return AppDatabaseSingleton.getInstance();
    }

    /** Starts the activity that the given one asked for last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the result of a finished activity back to the one that started it, then resumes it. */
    public static void returnResult(Activity to, Activity finished) {
        Intent request = shadowOf(to).getNextStartedActivityForResult().intent;
        shadowOf(to).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Lays a recycler view out so that its rows exist. */
    public static RecyclerView layOut(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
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
