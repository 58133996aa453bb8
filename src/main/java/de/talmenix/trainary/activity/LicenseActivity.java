package de.talmenix.trainary.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import de.talmenix.trainary.R;

/**
 * Shows the licences of the libraries the app ships with.
 */
public class LicenseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license);
    }
}
