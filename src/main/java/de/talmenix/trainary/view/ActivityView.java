package de.talmenix.trainary.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.os.ConfigurationCompat;

import de.talmenix.trainary.model.Training;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Draws the training activity of the recent weeks: one column per week from Monday to Sunday, the
 * current week last, one cell per day up to today, filled on days that have a training.
 */
public class ActivityView extends View {

    private static final int WEEKS = 16;

    private final Paint emptyPaint = new Paint();
    private final Paint trainedPaint = new Paint();
    /**
     * Days with a training, as year * 10000 + month * 100 + day.
     */
    private final Set<Integer> trainedDays = new HashSet<>();

    public ActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        emptyPaint.setColor(Color.rgb(224, 224, 224));
        trainedPaint.setColor(Color.rgb(56, 142, 60));
    }

    public void setTrainings(List<Training> trainings) {
        // Same rule as TrainingUtil: only "de" reads the dotted date layout.
        boolean germanDateFormat = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration())
                .get(0).getLanguage().equals("de");
        trainedDays.clear();
        for (Training training : trainings) {
            trainedDays.add(training.getYear(germanDateFormat) * 10000
                    + training.getMonth(germanDateFormat) * 100 + training.getDay(germanDateFormat));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = Math.min(getWidth() / (float) WEEKS, getHeight() / 7f);
        int today = dayKey(Calendar.getInstance());

        Calendar day = Calendar.getInstance();
        day.setFirstDayOfWeek(Calendar.MONDAY);
        day.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        day.add(Calendar.WEEK_OF_YEAR, -(WEEKS - 1));
        for (int week = 0; week < WEEKS; week++) {
            for (int weekday = 0; weekday < 7 && dayKey(day) <= today; weekday++) {
                Paint paint = trainedDays.contains(dayKey(day)) ? trainedPaint : emptyPaint;
                canvas.drawRect(week * cell + 1, weekday * cell + 1, (week + 1) * cell - 1, (weekday + 1) * cell - 1, paint);
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
    }

    private static int dayKey(Calendar calendar) {
        return calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100
                + calendar.get(Calendar.DAY_OF_MONTH);
    }
}
