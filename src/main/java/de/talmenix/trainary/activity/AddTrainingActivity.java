/*
 * Collects a training session's date, duration, place and tags with attribute values, checks them,
 * then stores one Training row plus its tag links and attribute values. onCreate wires the views
 * and listeners, orteLaden fills the place spinner, and onActivityResult takes back the tag choice
 * from ChooseTagsActivity or reloads places after CreateOrtActivity. The tags and attributes
 * fields are shared state: only results set them, and the save button and the tag chooser read
 * them. The device's system language picks the date text format, "dd.MM.yyyy" for "de" and
 * "M/d/yy" otherwise, and the picker, the prefill and the check all use the same one.
 */
package de.talmenix.trainary.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.os.ConfigurationCompat;
import androidx.core.view.ViewCompat;

import de.talmenix.trainary.R;
import de.talmenix.trainary.db.AppDatabaseSingleton;
import de.talmenix.trainary.model.Ort;
import de.talmenix.trainary.model.Tag;
import de.talmenix.trainary.model.TagAttribute;
import de.talmenix.trainary.model.Training;
import de.talmenix.trainary.model.TrainingAttribute;
import de.talmenix.trainary.model.TrainingTags;
import de.talmenix.trainary.view.FlowLayout;
import de.talmenix.trainary.view.SpecialTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class AddTrainingActivity extends AppCompatActivity {

  private static final String TAG = "AddTrainingActivity";
  private TextView tvTags;
  private FlowLayout flTags;
  private ImageView ivDatePicker;
  private EditText etDate;
  private Spinner studio;
  private Button btnAddFirstOrt;
  private ImageView ivAddOrt;
  /**
   * Request codes tell the two kinds of returning result apart; both the first-place button and
   * the add-place icon use REQUEST_CODE_ADD_FIRST_ORT, so either one triggers a reload.
   */
  private int REQUEST_CODE_CHOOSE_TAGS = 1029;
  private int REQUEST_CODE_ADD_FIRST_ORT = 1030;
  /**
   * Stays null until ChooseTagsActivity returns; while null, nothing is passed to the chooser and
   * no tag or attribute rows are written.
   */
  private ArrayList<Tag> tags = null;
  private ArrayList<TrainingAttribute> attributes = null;
  /**
   * Entry i belongs to spinner position i; orteLaden reorders names and places together so the
   * save handler can index this list by spinner position.
   */
  private List<Ort> orte;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_addtraining);

    tvTags = findViewById(R.id.addtraining_tv_tags);
    flTags = findViewById(R.id.addtraining_fl_tags);

    ivDatePicker = findViewById(R.id.addtraining_iv_datepicker);
    final Calendar calendar = Calendar.getInstance();
    // Reads the system locale rather than the app's configuration, so the date format follows the
    // device language.
    final String language = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0).getLanguage();


    ivDatePicker.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The dialog opens on the date captured when onCreate ran, not on whatever is typed in
        // etDate.
        DatePickerDialog datePickerDialog = new DatePickerDialog(AddTrainingActivity.this, new DatePickerDialog.OnDateSetListener() {
          @Override
          public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            // DatePicker months are zero-based, so March arrives as 2 and is shown as 3.
            month++;
            if(language.equals("de")) {
              etDate.setText(twoDigitNumber(dayOfMonth) + "." + twoDigitNumber(month) + "." + year);
            } else {
              // Builds text that matches the prefill format, so the save check accepts it: 5 March
              // 2024 gives "3/5/24" here and "05.03.2024" in the German branch.
              etDate.setText(month + "/" + dayOfMonth + "/" + twoDigitNumber(year));
            }
          }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
      }
    });

    etDate = findViewById(R.id.addtraining_et_date);
    SimpleDateFormat dateFormat;
    if(language.equals("de")) {
      dateFormat = new SimpleDateFormat("dd.MM.yyyy");
    } else {
      dateFormat = new SimpleDateFormat("M/d/yy");
    }
    // Prefills today's date with the same formatter the save handler later uses to check the
    // input.
    String currentDate = dateFormat.format(Calendar.getInstance().getTime());    etDate.setText(currentDate);
    final EditText etDuration = findViewById(R.id.addtraining_et_duration);
    etDuration.requestFocus();

    studio = findViewById(R.id.addtraining_sp_studio);
    btnAddFirstOrt = findViewById(R.id.addtraining_btn_add_first_ort);
    btnAddFirstOrt.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startActivityForResult(new Intent(AddTrainingActivity.this, CreateOrtActivity.class), REQUEST_CODE_ADD_FIRST_ORT);
      }
    });
    ivAddOrt = findViewById(R.id.addtraining_iv_add_ort);
    ivAddOrt.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startActivityForResult(new Intent(AddTrainingActivity.this, CreateOrtActivity.class), REQUEST_CODE_ADD_FIRST_ORT);
      }
    });

    // Must run after studio, btnAddFirstOrt and ivAddOrt are found, because it toggles their
    // visibility.
    orteLaden();

    ImageView ivChooseTags = findViewById(R.id.addtraining_btn_choose_tags);
    ivChooseTags.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(AddTrainingActivity.this, ChooseTagsActivity.class);
        // The earlier selection is sent only after the chooser has returned once, so reopening the
        // chooser shows what was already picked.
        if(tags != null) {
          intent.putExtra("selectedTags", tags);
          intent.putExtra("attributes", attributes);
        }
        startActivityForResult(intent, REQUEST_CODE_CHOOSE_TAGS);
      }
    });

    Button btnAdd = findViewById(R.id.addtraining_btn_add);
    // Effectively final copy so the anonymous listener can use the formatter chosen above.
    final SimpleDateFormat finalDateFormat = dateFormat;
    btnAdd.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        String date = etDate.getText().toString();
        String durationStr = etDuration.getText().toString();
        if(date.isEmpty()) {
          Toast.makeText(getApplicationContext(), getString(R.string.no_date_entered), Toast.LENGTH_LONG).show();
          return;
        } else if(durationStr.isEmpty()) {
          Toast.makeText(getApplicationContext(), getString(R.string.no_duration_entered), Toast.LENGTH_LONG).show();
          return;
        }
        // Non-lenient parsing throws for out-of-range fields such as month 13 instead of rolling
        // them into the next year.
        finalDateFormat.setLenient(false);
        // Parsing alone accepts inputs like "23.100.02015"; formatting the parsed
        // date again and comparing it to the input rejects them
        if(language.equals("de")) {
          // The round trip also rejects unpadded input: "5.3.2024" parses, but formats as
          // "05.03.2024", which differs from the input.
          try {
            Date parsedDate = finalDateFormat.parse(date);
            if(!finalDateFormat.format(parsedDate).equals(date)) {
              Toast.makeText(getApplicationContext(), getString(R.string.date_wrong_format), Toast.LENGTH_LONG).show();
              return;
            }
          } catch (ParseException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getString(R.string.date_wrong_format), Toast.LENGTH_LONG).show();
            return;
          }
        } else {
          try {
            Date parsedDate = finalDateFormat.parse(date);
            if(!finalDateFormat.format(parsedDate).equals(date)) {
              Toast.makeText(getApplicationContext(), getString(R.string.date_wrong_format), Toast.LENGTH_LONG).show();
              return;
            }
          } catch (ParseException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getString(R.string.date_wrong_format), Toast.LENGTH_LONG).show();
            return;
          }
        }
        // An empty adapter gives position -1, which would make orte.get fail below.
        if(studio.getSelectedItemPosition() < 0) {
          Toast.makeText(getApplicationContext(), getString(R.string.no_place_entered), Toast.LENGTH_LONG).show();
          return;
        }
        int duration;
        try {
          // Text, or a value outside the int range, throws NumberFormatException and is reported
          // to the user.
          duration = Integer.parseInt(durationStr);
        } catch(NumberFormatException e) {
          Toast.makeText(getApplicationContext(), getString(R.string.duration_no_number), Toast.LENGTH_LONG).show();
          return;
        }

        // The place id comes from orte at the spinner position, which depends on orteLaden keeping
        // both in the same order.
        Training training = new Training(date, duration, orte.get(studio.getSelectedItemPosition()).getId());
        // The returned row id serves as the new training's id and is narrowed to int for the link
        // rows.
        long rowId = AppDatabaseSingleton.getInstance().trainingDao().insertTraining(training);

        if(tags != null) {
          for(Tag tag : tags) {
            // One link row per selected tag, pairing the tag id with the new training id.
            TrainingTags trainingTag = new TrainingTags(tag.getId(), (int) rowId);
            AppDatabaseSingleton.getInstance().trainingTagsDao().insertTrainingTagsItem(trainingTag);
          }
        }
        if(attributes != null) {
          for (TrainingAttribute attr : attributes) {
            // Values from the chooser carry no training id yet; it is set on the same objects just
            // before each insert.
            attr.setTrainingId((int)rowId);
            AppDatabaseSingleton.getInstance().trainingAttributeDao().insertTrainingAttribute(attr);
          }
        }

        // Closes without setting a result.
        finish();
      }
    });
  }

  /**
   * Loads all places into orte and the spinner, or shows only the add-first-place button when
   * there is no database instance or no place yet.
   */
  public void orteLaden() {
    // Without a database instance, orte is left as it was and the spinner keeps its old adapter.
    if(AppDatabaseSingleton.getInstance() != null) {
      orte = AppDatabaseSingleton.getInstance().ortDao().loadAllOrte();
    } else {
      studio.setVisibility(View.GONE);
      btnAddFirstOrt.setVisibility(View.VISIBLE);
      ivAddOrt.setVisibility(View.GONE);
      return;
    }

    String[] studioNames = new String[orte.size()];
    for(int i = 0; i<orte.size(); i++) {
      studioNames[i] = orte.get(i).getName();
    }

    if(studioNames.length == 0) {
      studio.setVisibility(View.GONE);
      btnAddFirstOrt.setVisibility(View.VISIBLE);
      ivAddOrt.setVisibility(View.GONE);
    } else {
      studio.setVisibility(View.VISIBLE);
      btnAddFirstOrt.setVisibility(View.GONE);
      ivAddOrt.setVisibility(View.VISIBLE);

      // Move the place of the most recent training to the top
      List<Training> trainings = AppDatabaseSingleton.getInstance().trainingDao().loadAllTrainings();
      if(!trainings.isEmpty()) {
        // If the training's place is not found, ortIndex stays 0 and the swap changes nothing;
        // with places [A, B, C] and the training at C, the order becomes [C, B, A].
        Training lastTraining = trainings.get(0);
        int ortIndex = 0;
        for(int i = 0; i<orte.size(); i++) {
          if(orte.get(i).getId()==lastTraining.getOrtId()) {
            ortIndex = i;
            break;
          }
        }
        String tmp = studioNames[ortIndex];
        studioNames[ortIndex] = studioNames[0];
        studioNames[0] = tmp;
        // The same swap on orte keeps list positions in step with the spinner names.
        Collections.swap(orte, 0, ortIndex);
      }
    }
    // The spinner starts at position 0, so the place moved to the top is preselected.
    ArrayAdapter<String> studioAdapter = new ArrayAdapter<>(this,
            R.layout.spinner_item, studioNames);
    studioAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    studio.setAdapter(studioAdapter);
  }

  /**
   * Keeps the last two decimal digits: 7 gives "07", 42 gives "42", and 2024 gives "24".
   */
  public static String twoDigitNumber(int i) {
    if(i<10) {
      return "0" + String.valueOf(i);
    } else if(i<100) {
      return String.valueOf(i);
    } else {
      String iStr = String.valueOf(i);
      return iStr.substring(iStr.length()-2);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Cancelled results are ignored, so an earlier tag choice and the place list stay as they
    // were.
    if(resultCode == RESULT_OK) {
      if(requestCode == REQUEST_CODE_CHOOSE_TAGS) {
        // Replaces both lists with the chooser's result; the chooser rebuilds the attribute values
        // from scratch each time.
        tags = (ArrayList<Tag>) data.getSerializableExtra("tags");
        attributes = (ArrayList<TrainingAttribute>) data.getSerializableExtra("attributes");
        // With no tags the placeholder text is shown instead of the chip area.
        if(tags.isEmpty()) {
          tvTags.setVisibility(View.VISIBLE);
          flTags.setVisibility(View.GONE);
        } else {
          tvTags.setVisibility(View.GONE);
          flTags.setVisibility(View.VISIBLE);
          // Clears the old chips first so reopening the chooser doesn't duplicate them.
          flTags.removeAllViews();
          for (Tag tag : tags) {
            SpecialTextView tv = (SpecialTextView) LayoutInflater.from(this).inflate(R.layout.tag_tv, null, false);
            tv.setText(tag.getName());
            ViewCompat.setBackgroundTintList(tv, ColorStateList.valueOf(Color.argb(255, tag.getR(), tag.getG(), tag.getB())));
            // Text uses 70% of each background channel, e.g. background (200, 100, 50) gives text
            // (140, 70, 35).
            tv.setTextColor(Color.argb(255, (int)(tag.getR()*0.7), (int)(tag.getG()*0.7), (int)(tag.getB()*0.7)));
            tv.setColor(255, (int)(tag.getR()*0.7), (int)(tag.getG()*0.7), (int)(tag.getB()*0.7));
            // A chip is flagged as having attributes when its tag has at least one stored
            // attribute definition.
            List<TagAttribute> tagAttrs = AppDatabaseSingleton.getInstance().tagAttributeDao().loadTagAttributesByTagId(tag.getId());
            if(!tagAttrs.isEmpty()) {
              tv.setHasAttributes(true);
            }
            flTags.addView(tv);
          }
        }
      } else if(requestCode == REQUEST_CODE_ADD_FIRST_ORT) {
        // Reloading makes the new place appear and switches from the first-place button to the
        // spinner.
        orteLaden();
      }
    }
  }

}
