/*
 * Shows a preview of one stored training (date, duration in minutes, location name and tags) over
 * a white background and a switchable gradient, and lets the user save that preview into the
 * device's media store as an image. onCreate fixes the preview's size, asks for storage permission
 * if it is missing, and loads the training by the id passed in the intent. It then fills the text
 * views and two tag flow layouts from the database. The next and before arrows move one shared
 * index through four gradient drawables, and the save button draws the preview view into a bitmap.
 */
package de.talmenix.trainary.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import de.talmenix.trainary.R;
import de.talmenix.trainary.db.AppDatabaseSingleton;
import de.talmenix.trainary.model.Ort;
import de.talmenix.trainary.model.Tag;
import de.talmenix.trainary.model.Training;
import de.talmenix.trainary.model.TrainingTags;
import de.talmenix.trainary.view.FlowLayout;
import de.talmenix.trainary.view.SpecialTextView;

import java.util.List;

public class ShareTrainingActivity extends AppCompatActivity {
    /**
     * Intent extra key for the training id; it is read with getInt, which yields 0 if the key is
     * absent from the bundle.
     */
    public static final String EXTRA_TRAINING_ID = "extra_training_id";

    private ImageView ivBackgroundGradient;
    /**
     * Index 0 to 3 of the gradient shown; after either switch runs, index n goes with drawable
     * share_preview_bg_color_(n+1).
     */
    private int currentBackgroundGradient = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_training);

        View preView = findViewById(R.id.share_preview2);
        // A fixed 1000 by 1000 pixel size, so the bitmap taken in the save handler is that size on
        // any screen. INVISIBLE, unlike GONE, keeps the view in layout, so it still has a measured
        // width and height to draw.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(1000, 1000);
        preView.setLayoutParams(params);
        preView.setVisibility(View.INVISIBLE);

        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // requestPermissions returns at once and the answer arrives later, so onCreate carries on
        // without waiting for it.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 34455);
        }

        final ImageView ivBackground = findViewById(R.id.share_preview_iv_background);

        ViewTreeObserver viewTreeObserver = ivBackground.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            // Global layout fires after each layout pass, so the white bitmap is rebuilt at the
            // view's current size each time.
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Width and height are only known after layout; before that they are 0, and
                    // Bitmap.createBitmap throws on a zero size.
                    ivBackground.setImageBitmap(getWhiteBackground(ivBackground.getWidth(), ivBackground.getHeight()));
                }
            });
        }

        ivBackgroundGradient = findViewById(R.id.share_preview_iv_background2);
        setupNextBeforeButtons();

        Bundle extras = getIntent().getExtras();
        int trainingId = extras.getInt(EXTRA_TRAINING_ID);

        // A synchronous query on the UI thread, which works only because the database is built
        // with allowMainThreadQueries.
        Training training = AppDatabaseSingleton.getInstance().trainingDao().getTrainingById(trainingId);
        setDateText(training);
        setDurationText(training);
        setOrtText(training);
        setTags(training);
        setupSaveButton(training);
    }

    private void setupSaveButton(final Training training) {
        final ImageView ivSave = findViewById(R.id.share_iv_save);
        ivSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = findViewById(R.id.share_preview2);
                // The bitmap takes the preview's laid-out size, 1000 by 1000 from onCreate.
                // Calling draw directly renders the view into it even though it is not shown.
                Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(b));

                // Title and description are the same string, "Training" followed directly by the
                // date text and ".jpg", with no separator.
                String title = "Training" + training.getDate() + ".jpg";
                String description = "Training" + training.getDate() + ".jpg";
                MediaStore.Images.Media.insertImage(getContentResolver(), b, title, description);
            }
        });
    }

    /**
     * Loads the training's tag links once, then fetches each Tag by id and inflates one tag view
     * per link. The loop runs a second time for the second flow layout because a view can have
     * only one parent, so each layout needs its own views. An empty link list leaves both layouts
     * empty.
     */
    private void setTags(Training training) {
        List<TrainingTags> trainingTagsList = AppDatabaseSingleton.getInstance().trainingTagsDao().loadTrainingTagItemsByTrainingsId(training.getId());
        FlowLayout tagsFl = findViewById(R.id.share_preview_rl_tags);
        tagsFl.setCentered(true);

        for (TrainingTags trainingTags : trainingTagsList) {
            Tag trainingsTag = AppDatabaseSingleton.getInstance().tagDao().loadTagById(trainingTags.getTagId());
            // With a null parent and attachToRoot false, the inflated view is returned unattached,
            // and layout params from the XML root are not applied.
            SpecialTextView tv = (SpecialTextView) LayoutInflater.from(this).inflate(R.layout.tag_tv, null, false);
            tv.setText(trainingsTag.getName());
            ViewCompat.setBackgroundTintList(tv, ColorStateList.valueOf(Color.argb(255, trainingsTag.getR(), trainingsTag.getG(), trainingsTag.getB())));
            // Text colour is each tag channel times 0.7, truncated to int. For example, a tag
            // colour of (200, 100, 50) gives text (140, 70, 35) on a background tinted (200, 100,
            // 50).
            tv.setTextColor(Color.argb(255, (int) (trainingsTag.getR() * 0.7), (int) (trainingsTag.getG() * 0.7), (int) (trainingsTag.getB() * 0.7)));
            tv.setColor(255, (int) (trainingsTag.getR() * 0.7), (int) (trainingsTag.getG() * 0.7), (int) (trainingsTag.getB() * 0.7));
            tagsFl.addView(tv);
        }

        FlowLayout tagsFl2 = findViewById(R.id.share_preview_rl_tags2);
        tagsFl2.setCentered(true);

        for (TrainingTags trainingTags : trainingTagsList) {
            Tag trainingsTag = AppDatabaseSingleton.getInstance().tagDao().loadTagById(trainingTags.getTagId());
            SpecialTextView tv = (SpecialTextView) LayoutInflater.from(this).inflate(R.layout.tag_tv, null, false);
            tv.setText(trainingsTag.getName());
            ViewCompat.setBackgroundTintList(tv, ColorStateList.valueOf(Color.argb(255, trainingsTag.getR(), trainingsTag.getG(), trainingsTag.getB())));
            tv.setTextColor(Color.argb(255, (int) (trainingsTag.getR() * 0.7), (int) (trainingsTag.getG() * 0.7), (int) (trainingsTag.getB() * 0.7)));
            tv.setColor(255, (int) (trainingsTag.getR() * 0.7), (int) (trainingsTag.getG() * 0.7), (int) (trainingsTag.getB() * 0.7));
            tagsFl2.addView(tv);
        }
    }

    private void setOrtText(Training training) {
        int ortId = training.getOrtId();
        // The training's location row must exist, because loadOrtById returns null when no row has
        // that id.
        Ort sportort = AppDatabaseSingleton.getInstance().ortDao().loadOrtById(ortId);
        String locationName = sportort.getName();
        TextView tvLocation = findViewById(R.id.share_preview_tv_location);
        tvLocation.setText(locationName);
    }

    private void setDurationText(Training training) {
        int duration = training.getDuration();
        TextView tvDuration = findViewById(R.id.share_preview_tv_duration);
        // Shows the number, a space, then the minutes string; a duration of 45 becomes "45 "
        // followed by that string.
        tvDuration.setText(duration + " " + getResources().getString(R.string.minutes));
    }

    private void setDateText(Training training) {
        String date = training.getDate();
        TextView tvDate = findViewById(R.id.share_preview_tv_date);
        tvDate.setText(date);
    }

    private void setupNextBeforeButtons() {
        ImageView ivNext = findViewById(R.id.share_training_iv_next);
        ivNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextBackgroundGradient();
            }
        });
        ImageView ivBefore = findViewById(R.id.share_training_iv_before);
        ivBefore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beforeBackgroundGradient();
            }
        });

    }

    private void nextBackgroundGradient() {
        // Any index outside 0 to 3 matches no case, so neither the index nor the drawable changes.
        switch (currentBackgroundGradient) {
            case 0: //0 -> 1
                currentBackgroundGradient++;
                ivBackgroundGradient.setImageDrawable(getResources().getDrawable(R.drawable.share_preview_bg_color_2));
                break;
            case 1: // 1 -> 2
                currentBackgroundGradient++;
                ivBackgroundGradient.setImageDrawable(getResources().getDrawable(R.drawable.share_preview_bg_color_3));
                break;
            case 2: // 2 -> 3
                currentBackgroundGradient++;
                ivBackgroundGradient.setImageDrawable(getResources().getDrawable(R.drawable.share_preview_bg_color_4));
                break;
            case 3: // 3 -> 0
                currentBackgroundGradient = 0;
                ivBackgroundGradient.setImageDrawable(getResources().getDrawable(R.drawable.share_preview_bg_color_1));
                break;
        }
    }

    private void beforeBackgroundGradient() {
        // Walks the same four drawables in the reverse order of nextBackgroundGradient, so one
        // press of each brings the index back to where it was.
        switch (currentBackgroundGradient) {
            case 0: //0 -> 3
                currentBackgroundGradient = 3;
                ivBackgroundGradient.setImageDrawable(getResources().getDrawable(R.drawable.share_preview_bg_color_4));
                break;
            case 1: // 1 -> 0
                currentBackgroundGradient--;
                ivBackgroundGradient.setImageDrawable(getResources().getDrawable(R.drawable.share_preview_bg_color_1));
                break;
            case 2: // 2 -> 1
                currentBackgroundGradient--;
                ivBackgroundGradient.setImageDrawable(getResources().getDrawable(R.drawable.share_preview_bg_color_2));
                break;
            case 3: // 3 -> 2
                currentBackgroundGradient--;
                ivBackgroundGradient.setImageDrawable(getResources().getDrawable(R.drawable.share_preview_bg_color_3));
                break;
        }
    }

    /**
     * Sets each pixel one by one to opaque white, which is width times height calls, a million for
     * 1000 by 1000. Both sizes must be positive or createBitmap throws.
     */
    private Bitmap getWhiteBackground(int width, int height) {
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int color = Color.argb(255, 255, 255, 255);
        for (int x = 0; x < width; ++x) {
            for (int y = 0; y < height; ++y) {
                bmp.setPixel(x, y, color);
            }
        }
        return bmp;
    }


}
