/*
 * A preference row where the user picks a storage limit in whole megabytes on a logarithmic
 * slider, running from 1 MB up to about the free space on external storage. onCreateView reads the
 * free space, sizes the SeekBar, restores the saved progress and limit, and caps a saved limit
 * that exceeds the current free space. Each slider move converts the progress to megabytes and
 * commits both the byte limit and the raw progress to the default SharedPreferences, since the
 * preference itself is not persistent.
 */
package com.apps.buttonic.buttonic.Presentacion.Prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.apps.buttonic.buttonic.Datos.CsoundDirectives;
import com.apps.buttonic.buttonic.R;

public class MegaSeekbarPreference extends Preference {

    /**
     * Free space in whole megabytes, set in onCreateView and read by the slider listener; it is
     * static, so every instance shares it.
     */
    private static int maxValMega;

    /**
     * Current limit in bytes; it starts at megas_standard megabytes (5 MB) until onCreateView
     * loads the saved value.
     */
    private long megaLimit;

    private static long megabyte = (1024 * 1024);

    private static int megas_standard = 5;

    SharedPreferences sharedPref;

    private SeekBar megas_seekbar;
    private TextView megas_disponibles;
    private TextView megas_max;
    private TextView megas_min;
    private TextView megas_total;
    private TextView megas_disp_title;
    private LinearLayout megas_seekbar_layout;

    public MegaSeekbarPreference(Context context, AttributeSet atr, int defStyleAttr) {
        super(context, atr, defStyleAttr);
        this.megaLimit = megabyte * megas_standard;
        setPersistent(false);
    }

    public MegaSeekbarPreference(Context context, AttributeSet atr) {
        super(context, atr);
        this.megaLimit = megabyte * megas_standard;
        setPersistent(false);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View myView = inflater.inflate(R.layout.preference_mega, parent, false);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        megas_seekbar = myView.findViewById(R.id.mega_seekbar);
        megas_disponibles = myView.findViewById(R.id.megas_disponibles);
        megas_max = myView.findViewById(R.id.mega_max);
        megas_min = myView.findViewById(R.id.mega_min);
        megas_total = myView.findViewById(R.id.mega_total);
        megas_disp_title = myView.findViewById(R.id.mega_disp_title);
        megas_seekbar_layout = myView.findViewById(R.id.megas_seekbar_layout);

        // Treated as a byte count: it is formatted with formatFileSize and divided by megabyte.
        final long megas = CsoundDirectives.getAvailableSpace(Environment.getExternalStorageDirectory());
        megas_disponibles.setText(Formatter.formatFileSize(getContext(), megas));
        megas_min.setText(Formatter.formatFileSize(getContext(), megabyte));
        megas_max.setText(Formatter.formatFileSize(getContext(), megas));
        // With 800.5 MB free, maxValMega is 800 and the slider runs from 0 to 799.
        maxValMega = (int) (megas / megabyte);
        megas_seekbar.setMax((int) (megas / megabyte - 1));

        megaLimit = sharedPref.getLong("limite_megas_value", megas_standard * megabyte);
        int progress = sharedPref.getInt("limite_megas_progress", 290);
        // Progress is restored before the listener is attached, so restoring it does not rewrite
        // the stored values.
        megas_seekbar.setProgress(progress);

        // A saved limit above the free space plus 1 MB is cut to that ceiling, and the progress is
        // set to the slider's maximum; with 800 MB free the ceiling is 801 MB. The warning appears
        // only when limite_megas_switch is on.
        if (megaLimit > maxValMega * megabyte + megabyte) {
            SharedPreferences.Editor editor_wrong = sharedPref.edit();
            editor_wrong.putLong("limite_megas_value", maxValMega * megabyte + megabyte);
            editor_wrong.putInt("limite_megas_progress", maxValMega - 1);
            editor_wrong.commit();
            megas_total.setText(Formatter.formatFileSize(getContext(), maxValMega * megabyte + megabyte));
            if (sharedPref.getBoolean("limite_megas_switch", false)) {
                CsoundDirectives.lanzaAlertDialogUnilateral(getContext().getResources().getString(R.string.warn_mega_greater),getContext());
            }
        } else {
            megas_total.setText(Formatter.formatFileSize(getContext(), megaLimit));
        }
        megas_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Escala logarítmica entre 1 y maxValMega
                long x = progress;
                long minp = 1;
                long maxp = maxValMega;
                double minv = Math.log(1);
                double maxv = Math.log(maxp);
                double exp = Math.exp(minv + (x - minp) * (maxv - minv) / (maxp - minp));
                // With maxValMega 1000: progress 0 gives exp(-0.0069), about 0.99, so 1 MB;
                // progress 500 gives about 31.5, so 32 MB; progress 999 gives about 993.1, so 994
                // MB.
                long mega = (long) exp + minp;
                megaLimit = megabyte * mega;
                // Every progress step commits synchronously, so dragging writes the preferences on
                // each change.
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putLong("limite_megas_value", megaLimit);
                editor.putInt("limite_megas_progress", progress);
                editor.commit();
                megas_total.setText(Formatter.formatFileSize(getContext(),megaLimit));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        super.onCreateView(parent);
        return myView;
    }

}
