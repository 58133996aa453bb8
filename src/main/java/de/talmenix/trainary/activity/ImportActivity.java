/*
 * Lets the user import data as JSON, either by pasting text into a field or by picking a file
 * through the system content picker. Both paths hand the full text to ExImportUtil.jsonToDatabase
 * and close the activity only when it returns normally. A JsonSyntaxException, or an IOException
 * on the file path, leaves the activity open and shows the import error toast.
 */
package de.talmenix.trainary.activity;

import android.content.ContentResolver;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonSyntaxException;

import de.talmenix.trainary.ExImportUtil;
import de.talmenix.trainary.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ImportActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import);

        final EditText et = findViewById(R.id.import_et);

        Button importButton = findViewById(R.id.import_btn);
        importButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String json = et.getText().toString();

                try
                {
                    // finish() is reached only if jsonToDatabase returns without throwing, so
                    // after a JsonSyntaxException the activity stays open with the pasted text
                    // still in the field for correction.
                    ExImportUtil.jsonToDatabase(json);

                    finish();
                }
                catch(JsonSyntaxException e)
                {
                    Toast.makeText(ImportActivity.this, getString(R.string.import_error), Toast.LENGTH_LONG).show();
                }
            }
        });

        // registers a callback, to be called when the file request returns

        ActivityResultLauncher<String> launcher = registerForActivityResult(new ActivityResultContracts.GetContent(),
            uri -> {
                // no file was picked
                if(uri == null)
                    return;

                // use the returned uri here
                ContentResolver cr = getContentResolver();
                try
                {
                    InputStream is    = cr.openInputStream(uri);
                    InputStreamReader isr = new InputStreamReader(is);
                    BufferedReader br  = new BufferedReader(isr);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    // readLine strips line breaks, so the lines are joined with nothing between
                    // them; JSON accepts this because whitespace between tokens carries no
                    // meaning.
                    while((line = br.readLine()) != null)
                    {
                        sb.append(line);
                    }
                    br.close();

                    ExImportUtil.jsonToDatabase(sb.toString());
                    finish();
                }
                catch(IOException | JsonSyntaxException e)
                {
                    e.printStackTrace();
                    // Read failures and parse failures both end here and show the same toast as
                    // the paste path, leaving the activity open for another try.
                    Toast.makeText(ImportActivity.this, getString(R.string.import_error), Toast.LENGTH_LONG).show();
                }

            });

        Button importFromFileButton = findViewById(R.id.import_from_file_btn);
        importFromFileButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The MIME type limits the picker to JSON documents; the chosen uri comes back
                // through the launcher callback registered above, which returns early when no file
                // was picked.
                launcher.launch("application/json");
            }
        });
    }
}
