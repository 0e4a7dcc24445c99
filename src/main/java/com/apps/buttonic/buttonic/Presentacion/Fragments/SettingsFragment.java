/*
 * Shows the preference screen from R.xml.preferences, keeps the time-limit and size-limit switches
 * from both being on, and refreshes the sample-rate list summaries when their values change. It
 * listens to the screen's shared preferences only between onResume and onPause.
 */
package com.apps.buttonic.buttonic.Presentacion.Fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apps.buttonic.buttonic.Presentacion.Prefs.TimeSeekbarPreference;
import com.apps.buttonic.buttonic.R;

public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    SwitchPreference mega;
    SwitchPreference time;
    ListPreference imported_sr;
    ListPreference recorder_sr;
    TextView time_total;
    TimeSeekbarPreference tsp;

    /**
     * Re-entry guard for the switch exclusion; it is false only while this listener's own
     * setChecked call fires the change event for the other switch.
     */
    boolean first_time = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mega = (SwitchPreference) findPreference("limite_megas_switch");
        time = (SwitchPreference) findPreference("limite_time_switch");
        imported_sr = (ListPreference) findPreference("import_samples_per_second");
        recorder_sr = (ListPreference) findPreference("samples_per_second");
        tsp = (TimeSeekbarPreference) findPreference("limite_time");

        View v = inflater.inflate(R.layout.preference_time, container, false);
        time_total = v.findViewById(R.id.time_total);

        // ListPreference fills the %s in its summary with the current entry, so the summary shows
        // the label followed by the selected rate.
        imported_sr.setSummary(getString(R.string.pref_summary_import_samples_per_second) + " %s");
        recorder_sr.setSummary(getString(R.string.pref_summary_samples_per_second)+ " %s");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Turning time on while mega is on: first_time is true, so it becomes false and mega is
        // unchecked; that write calls this method again for limite_megas_switch, which sees false
        // and only resets first_time to true, leaving time on and mega off.
        if (key.equals("limite_time_switch")) {
            if (first_time) {
                boolean data = sharedPreferences.getBoolean("limite_megas_switch", false);
                if (data) {
                    first_time = false;
                    mega.setChecked(false);
                }
            } else {
                first_time = true;
            }
        } else if (key.equals("limite_megas_switch")) {
            if (first_time) {
                boolean data = sharedPreferences.getBoolean("limite_time_switch", false);
                if (data) {
                    first_time = false;
                    time.setChecked(false);
                }
            } else {
                first_time = true;
            }
        }else if(key.equals("samples_per_second")) {
            recorder_sr.setSummary(getString(R.string.pref_summary_samples_per_second) + " %s");
        }else if(key.equals("import_samples_per_second")) {
            imported_sr.setSummary(getString(R.string.pref_summary_import_samples_per_second)+ " %s");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means changes made while the screen is
        // hidden are not handled.
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }


}
