/*
 * Creates a named place (Ort): empty names and names already found by loadOrtByName are refused
 * with a toast, otherwise the place is inserted and RESULT_OK is returned, which makes
 * AddTrainingActivity reload its place spinner.
 */
package de.talmenix.trainary.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import de.talmenix.trainary.R;
import de.talmenix.trainary.db.AppDatabaseSingleton;
import de.talmenix.trainary.model.Ort;

public class CreateOrtActivity extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_createort);

    final EditText etName = findViewById(R.id.createort_et_name);


    Button btn = findViewById(R.id.createort_btn_create);
    btn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        String name = etName.getText().toString();
        if(name.isEmpty()) {
          Toast.makeText(getApplicationContext(), getString(R.string.no_name_entered), Toast.LENGTH_LONG).show();
        } else {
          // The name is checked as typed, with no trimming, so names differing only in spaces
          // count as distinct.
          Ort ort = AppDatabaseSingleton.getInstance().ortDao().loadOrtByName(name);
          if (ort != null) {
            Toast.makeText(getApplicationContext(), getString(R.string.tag_with_same_name_exists), Toast.LENGTH_LONG).show();
          } else {
            ort = new Ort(name);
            AppDatabaseSingleton.getInstance().ortDao().insertOrt(ort);
            // Only a successful insert sets RESULT_OK; leaving by the back button gives the caller
            // a cancelled result and no reload.
            setResult(RESULT_OK);
            finish();
          }
        }
      }
    });
  }

}
