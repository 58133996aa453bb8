/*
 * Runs the main screen: a bottom navigation bar switches between a dashboard, a training list and
 * an info tab, each inflated fresh into a single FrameLayout by reloadTab. One sorted list of
 * trainings is shared by the dashboard, the ActivityView and the list adapter. onResume refills
 * that list from the database in place and rebuilds the current tab, so changes made in other
 * activities show on return. On first start the intro is launched, and the first-start preference
 * is cleared when it returns.
 */
package de.talmenix.trainary.activity;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.talmenix.trainary.ExImportUtil;
import de.talmenix.trainary.R;
import de.talmenix.trainary.TrainingAdapter;
import de.talmenix.trainary.db.AppDatabaseSingleton;
import de.talmenix.trainary.db.util.MostActiveMonth;
import de.talmenix.trainary.db.util.TrainingUtil;
import de.talmenix.trainary.model.Tag;
import de.talmenix.trainary.model.Training;
import de.talmenix.trainary.model.TrainingTags;
import de.talmenix.trainary.view.ActivityView;
import de.talmenix.trainary.view.FlowLayout;
import de.talmenix.trainary.view.SpecialTextView;
import de.talmenix.trainary.view.dialog.TagAttributeDialog;

import java.util.Collections;
import java.util.List;

public class MainActivity extends AppCompatActivity
{
    private static final String TAG = "MainActivity";

    /**
     * The add-training button is visible on the dashboard and list tabs and hidden on the info
     * tab.
     */
    private FloatingActionButton fab;
    private FrameLayout frame;
    private RecyclerView rv;
    /**
     * Loaded and sorted once in onCreate, then refilled in place by onResume, so the same list
     * object passed to TrainingAdapter and ActivityView is reused.
     */
    private List<Training> trainings;
    private TrainingAdapter adapter;
    private ConstraintLayout layoutDashboard;
    // 0 == dashboard, 1 == list, 2 == info
    private int currentTab = 0;

    private static final String PREFS_NAME = "trainary-prefs";
    private static final String PREF_FIRST_START = "first_start";
    /**
     * Only needs to be unique among this activity's requests; onActivityResult compares against it
     * to recognise the intro's return.
     */
    private static final int REQUEST_CODE_INTRO = 28465;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Only launches the intro; the rest of onCreate still runs. The first-start flag is
        // cleared when the intro returns. After a recreation the intro started before is still
        // open and returns its result here.
        if(savedInstanceState == null)
            handleIntro();

        this.frame = findViewById(R.id.main_frame);

        // Must run before any AppDatabaseSingleton.getInstance() call, starting with the load of
        // trainings below.
        new AppDatabaseSingleton(this);

        fab = findViewById(R.id.main_fab);
        fab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(MainActivity.this, AddTrainingActivity.class);
                startActivity(intent);
            }
        });

        // Builds the dashboard once for the first frame; onResume runs afterwards and rebuilds the
        // current tab through reloadTab.
        int layoutId = R.layout.layout_dashboard;
        View v = LayoutInflater.from(this).inflate(layoutId, null, false);
        layoutDashboard = v.findViewById(R.id.dashboard_cl);
        frame.addView(v);

        trainings = AppDatabaseSingleton.getInstance().trainingDao().loadAllTrainings();
        // loadDashboard treats trainings.get(0) as the last training, so the order set by
        // Training.comparator decides which training that is.
        Collections.sort(trainings, Training.comparator);

        loadDashboard();

        BottomNavigationView nav = findViewById(R.id.main_tab_layout);
        nav.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener()
        {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item)
            {
                // Any item other than dashboard or list selects the info tab.
                if(item.getItemId() == R.id.action_dashboard)
                    currentTab = 0;
                else if(item.getItemId() == R.id.action_list)
                    currentTab = 1;
                else
                    currentTab = 2;
                reloadTab();

                return true;
            }
        });
    }

    private void handleIntro()
    {
        SharedPreferences pref = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // The flag defaults to true when it is absent, so a fresh install launches the intro.
        boolean firstStart = pref.getBoolean(PREF_FIRST_START, true);

        if(firstStart)
        {
            Intent i = new Intent(this, IntroActivity.class);
            // Launched for a result so onActivityResult can clear the first-start flag when the
            // intro closes.
            startActivityForResult(i, REQUEST_CODE_INTRO);
        }
    }

    public void reloadTab()
    {
        // Clears the previous tab's views; each branch inflates its layout again.
        frame.removeAllViews();

        if(currentTab == 0)
        {
            int layoutId = R.layout.layout_dashboard;
            View v = LayoutInflater.from(this).inflate(layoutId, null, false);
            layoutDashboard = v.findViewById(R.id.dashboard_cl);
            frame.addView(v);

            fab.setVisibility(View.VISIBLE);
            loadDashboard();
        }
        else if(currentTab == 1)
        {
            int layoutId;

            // Emptiness is checked against the database rather than the in-memory list, and an
            // empty result shows a placeholder layout instead of the RecyclerView.
            if(AppDatabaseSingleton.getInstance().trainingDao().loadAllTrainings().size() == 0)
            {
                layoutId = R.layout.layout_no_training_added;
                View v = LayoutInflater.from(this).inflate(layoutId, null, false);
                frame.addView(v);
            }
            else
            {
                layoutId = R.layout.main_rv;
                rv = (RecyclerView) LayoutInflater.from(this).inflate(layoutId, null, false);
                rv.setHasFixedSize(true); // RV has fixed size for more performance
                frame.addView(rv);

                LinearLayoutManager llm = new LinearLayoutManager(this);
                rv.setLayoutManager(llm);

                // The adapter gets the shared trainings list, so the removals in
                // displayDeleteDialog and the refills in onResume reach it through
                // notifyDataSetChanged.
                adapter = new TrainingAdapter(this, trainings, new TrainingAdapter.Listener()
                {
                    @Override
                    public void onItemLongClick(int pos)
                    {
                        displayDeleteDialog(pos);
                    }
                });
                rv.setAdapter(adapter);
            }

            fab.setVisibility(View.VISIBLE);
        }
        else if(currentTab == 2)
        {
            int layoutId = R.layout.layout_info;
            View v = LayoutInflater.from(this).inflate(layoutId, null, false);
            frame.addView(v);

            Button btnExport = v.findViewById(R.id.info_btn_export);
            btnExport.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // The whole database is serialised to JSON and placed on the clipboard as
                    // plain text under the label "Export".
                    ClipData cd = ClipData.newPlainText("Export", ExImportUtil.databaseToJson());
                    cm.setPrimaryClip(cd);

                    Toast.makeText(MainActivity.this, "Copied to clipboard", Toast.LENGTH_LONG).show();
                }
            });

            Button btnImport = v.findViewById(R.id.info_btn_import);
            btnImport.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Intent intent = new Intent(MainActivity.this, ImportActivity.class);
                    startActivity(intent);
                }
            });

            Button btnLicense = v.findViewById(R.id.info_btn_license);
            btnLicense.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Intent intent = new Intent(MainActivity.this, LicenseActivity.class);
                    startActivity(intent);
                }
            });

            fab.setVisibility(View.GONE);
        }
    }

    private void loadDashboard()
    {
        // start training stats

        TextView tv = layoutDashboard.findViewById(R.id.training_stats_tv_this_week);
        // The count fields show plain numbers, and the duration fields below pass minutes through
        // formatMinutes.
        tv.setText(String.valueOf(TrainingUtil.getTrainingCountThisWeek()));

        tv = layoutDashboard.findViewById(R.id.trainings_stats_tv_this_month);
        tv.setText(String.valueOf(TrainingUtil.getTrainingCountThisMonth()));

        tv = layoutDashboard.findViewById(R.id.trainings_stats_tv_this_year);
        tv.setText(String.valueOf(TrainingUtil.getTrainingCountThisYear()));

        tv = layoutDashboard.findViewById(R.id.trainings_stats_tv_last_365);
        tv.setText(String.valueOf(TrainingUtil.getTrainingCountLast365()));

        tv = layoutDashboard.findViewById(R.id.trainings_stats_tv_duration_this_week);
        tv.setText(formatMinutes(TrainingUtil.getTrainingDurationThisWeek()));

        tv = layoutDashboard.findViewById(R.id.trainings_stats_tv_duration_this_month);
        tv.setText(formatMinutes(TrainingUtil.getTrainingDurationThisMonth()));

        tv = layoutDashboard.findViewById(R.id.trainings_stats_tv_duration_this_year);
        tv.setText(formatMinutes(TrainingUtil.getTrainingDurationThisYear()));

        tv = layoutDashboard.findViewById(R.id.trainings_stats_tv_duration_last_365);
        tv.setText(formatMinutes(TrainingUtil.getTrainingDurationLast365()));

        // end training stats

        // start ActivityView

        ActivityView activityView = layoutDashboard.findViewById(R.id.dashboard_activity_view);
        // The view receives the whole shared list of trainings.
        activityView.setTrainings(trainings);

        // end ActivityView



        // start last training

        View lastTrainingDashboard = layoutDashboard.findViewById(R.id.dashboard_last_training);
        TextView tvNoTrainingAdded = lastTrainingDashboard.findViewById(R.id.last_training_tv_no_training_added);
        View lastTraining = lastTrainingDashboard.findViewById(R.id.last_training_include);
        // With no trainings, only the "no training added" text is shown, and everything that reads
        // trainings.get(0) is skipped.
        if(trainings.size() == 0)
        {
            tvNoTrainingAdded.setVisibility(View.VISIBLE);
            lastTraining.setVisibility(View.GONE);
        }
        else
        {
            tvNoTrainingAdded.setVisibility(View.GONE);
            lastTraining.setVisibility(View.VISIBLE);

            tv = layoutDashboard.findViewById(R.id.training_item_tv_date);
            tv.setText(trainings.get(0).getDate());

            tv = layoutDashboard.findViewById(R.id.training_item_tv_duration);
            tv.setText(String.valueOf(trainings.get(0).getDuration()) + " " + getString(R.string.minutes));

            tv = layoutDashboard.findViewById(R.id.training_item_tv_studio);
            // The location name comes from looking up the training's ort id.
            tv.setText(AppDatabaseSingleton.getInstance().ortDao().loadOrtById(trainings.get(0).getOrtId()).getName());


            int trainingId = trainings.get(0).getId();
            List<TrainingTags> trainingTagItems = AppDatabaseSingleton.getInstance().trainingTagsDao().loadTrainingTagItemsByTrainingsId(trainingId);

            FlowLayout rl = findViewById(R.id.training_item_rl_tags);
            TextView labelTv = findViewById(R.id.textView11);

            // With no tags on the last training, both the tag row and its label are hidden.
            if(trainingTagItems.isEmpty())
            {
                rl.setVisibility(View.GONE);
                labelTv.setVisibility(View.GONE);
            }
            else
            {
                rl.setVisibility(View.VISIBLE);
                labelTv.setVisibility(View.VISIBLE);

                for(final TrainingTags item: trainingTagItems)
                {
                    final Tag tag = AppDatabaseSingleton.getInstance().tagDao().loadTagById(item.getTagId());
                    SpecialTextView tagTv = (SpecialTextView) LayoutInflater.from(this).inflate(R.layout.tag_tv, null, false);
                    tagTv.setText(tag.getName());
                    // The chip background uses the tag's full RGB, while the text and the
                    // SpecialTextView colour use each channel scaled by 0.7 and truncated; for red
                    // (244, 67, 54) that gives (170, 46, 37).
                    ViewCompat.setBackgroundTintList(tagTv, ColorStateList.valueOf(Color.argb(255, tag.getR(), tag.getG(), tag.getB())));
                    tagTv.setTextColor(Color.argb(255, (int) (tag.getR() * 0.7), (int) (tag.getG() * 0.7), (int) (tag.getB()* 0.7) ));
                    tagTv.setColor(255, (int) (tag.getR() * 0.7), (int) (tag.getG() * 0.7), (int) (tag.getB()* 0.7) );

                    // Only tags that have attributes get a marker and a click handler; the dialog
                    // opens for this tag and the last training's id.
                    if(!AppDatabaseSingleton.getInstance().tagAttributeDao().loadTagAttributesByTagId(tag.getId()).isEmpty())
                    {
                        tagTv.setHasAttributes(true);
                        tagTv.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                Log.d(TAG, "tag " + tag.getName() + " clicked");
                                TagAttributeDialog.get(MainActivity.this, tag, trainings.get(0).getId()).show();
                            }
                        });
                    }

                    rl.addView(tagTv);
                }
            }
        }

        // end last training



        // start most active month

        TextView mostActiveMonthTv = findViewById(R.id.most_active_month_tv_month);
        String mostActiveMonthWithoutValues = getString(R.string.most_active_month_text);
        MostActiveMonth mostActiveMonth = TrainingUtil.getMostActiveMonth(MainActivity.this);
        // A null result shows the fallback text; otherwise the {{MONTH}} and {{HOURS}}
        // placeholders in the string resource are replaced with the values.
        if(mostActiveMonth == null)
            mostActiveMonthTv.setText(getString(R.string.no_most_active_month));
        else
            mostActiveMonthTv.setText(mostActiveMonthWithoutValues.replace("{{MONTH}}", mostActiveMonth.getMonth()).replace("{{HOURS}}", String.valueOf(mostActiveMonth.getHours())));

        // end most active month
    }

    /**
     * Formats a minute count as hours:minutes, for example 45 gives "00:45" and 135 gives "02:15";
     * hours of 100 or more keep every digit, so 6000 gives "100:00".
     */
    private String formatMinutes(int min)
    {
        if(min < 60)
            return "00:" + twoDigit(min);
        else if(min >= 60)
        {
            int hours = min / 60;
            int minutes = min % 60;
            return twoDigit(hours) + ":" + twoDigit(minutes);
        }

        return "FAIL";
    }

    /**
     * Pads single-digit values with a leading zero, so 7 gives "07" and 12 stays "12".
     */
    private String twoDigit(int val)
    {
        if(val < 10)
            return "0" + String.valueOf(val);
        else
            return String.valueOf(val);
    }

    /**
     * pos is the adapter position passed to onItemLongClick and is used to index the shared
     * trainings list.
     */
    private void displayDeleteDialog(final int pos)
    {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        final LayoutInflater inflater = LayoutInflater.from(this);
        final View layout = inflater.inflate(R.layout.dialog_yes_or_no, null);

        TextView tv = layout.findViewById(R.id.dialog_yes_or_no_tv_title);
        tv.setText(getString(R.string.really_delete_training));

        Button yes = layout.findViewById(R.id.dialog_yes_or_no_btn_yes);
        Button no = layout.findViewById(R.id.dialog_yes_or_no_btn_no);

        dialogBuilder.setView(layout);

        // The dialog is created before the buttons' listeners are set so that both of them can
        // cancel it.
        final AlertDialog dialog = dialogBuilder.create();

        yes.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Training training = trainings.get(pos);
                // Deletes the training row, then the tag links that point to its id, then removes
                // it from the shared list so the adapter redraws without it.
                AppDatabaseSingleton.getInstance().trainingDao().deleteTraining(training);
                AppDatabaseSingleton.getInstance().trainingTagsDao().deleteByTrainingsId(training.getId());
                trainings.remove(pos);
                adapter.notifyDataSetChanged();

                dialog.cancel();
            }
        });

        no.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.cancel();
            }
        });

        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // The flag is cleared whatever the result code, so leaving the intro by skip or by the
        // final next press both count as done.
        if(requestCode == REQUEST_CODE_INTRO)
        {
            SharedPreferences pref = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean(PREF_FIRST_START, false);
            editor.apply();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        List<Training> newTrainings = AppDatabaseSingleton.getInstance().trainingDao().loadAllTrainings();
        // Refilled in place rather than replaced, so the adapter and ActivityView that were given
        // this list keep seeing current data after another activity adds, imports or deletes
        // trainings.
        trainings.clear();
        trainings.addAll(newTrainings);
        Collections.sort(trainings, Training.comparator);
        if(adapter != null)
            adapter.notifyDataSetChanged();

        // Rebuilds whichever tab is selected, so the dashboard figures and the list reflect the
        // refreshed data.
        reloadTab();
    }
}
