/*
 * Shows disclosure text rendered from HTML with one button that records acceptance in the default
 * SharedPreferences. The first acceptance stores "disclosure" as true and opens MainActivity; once
 * that flag is stored, the button only closes the screen.
 */
package com.apps.buttonic.buttonic.Presentacion.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.apps.buttonic.buttonic.R;

public class DisclosureActivity extends AppCompatActivity {

    Button disclosure_button;
    TextView disclosure_text;
    SharedPreferences sharedPref;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.disclosure_activity);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        disclosure_button = findViewById(R.id.disclosure_button);
        disclosure_text = findViewById(R.id.disclosure_text);


        // The fromHtml overload that takes a mode flag exists from API 24 on; older systems use
        // the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            disclosure_text.setText (Html.fromHtml(getString(R.string.disclosure_text), Html.FROM_HTML_MODE_COMPACT));
        } else {
            disclosure_text.setText(Html.fromHtml(getString(R.string.disclosure_text)));
        }

        disclosure_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag reads false until it is first stored, so this branch runs only on the
                // first acceptance.
                if (!sharedPref.getBoolean("disclosure", false)) {

                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putBoolean("disclosure", true);
                    // commit() writes synchronously, so the flag is on disk before MainActivity
                    // starts.
                    editor.commit();

                    Intent intent = new Intent (DisclosureActivity.this, MainActivity.class);
                    startActivity(intent);
                    // Finishing means back from MainActivity does not return to this screen.
                    finish();
                } else {
                    finish();
                }
            }
        });
    }
}
