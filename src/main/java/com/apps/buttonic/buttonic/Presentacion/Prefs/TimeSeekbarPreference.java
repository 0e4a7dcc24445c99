/*
 * A preference row where the user picks a recording time limit in seconds on a logarithmic slider,
 * derived from the free space on external storage and the size of uncompressed audio. onCreateView
 * reads the sample rate setting, computes how many seconds of 16-bit stereo audio fit in the free
 * space, sizes the SeekBar, restores the saved progress and caps a saved limit above that maximum.
 * Each slider move stores the limit as seconds and as bytes, plus the raw progress, in the default
 * SharedPreferences, because the preference itself is not persistent.
 */
package com.apps.buttonic.buttonic.Presentacion.Prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.apps.buttonic.buttonic.Datos.CsoundDirectives;
import com.apps.buttonic.buttonic.R;

public class TimeSeekbarPreference extends Preference {

    private int bits_per_sample = 16;
    private int samples_per_second = 44100;
    private int channels = 2;
    /**
     * Maximum whole seconds that fit in free space; it is static, so instances share it, and the
     * slider listener reads it.
     */
    private static int maxValTime;
    /**
     * Bytes per second of audio, computed in onCreateView from the three format fields.
     */
    long bytes_per_second;
    private static int megas_standard = 5;
    private long timeLimit;
    private static long megabyte = (1024 * 1024);

    SharedPreferences sharedPref;

    private SeekBar time_seekbar;
    private TextView time_disponible;
    private TextView time_max;
    private TextView time_min;
    private TextView time_total;
    private TextView time_disp_title;

    public TimeSeekbarPreference(Context context, AttributeSet atr, int defStyleAttr) {
        super(context, atr, defStyleAttr);
        setPersistent(false);
    }

    public TimeSeekbarPreference(Context context, AttributeSet atr) {
        super(context, atr);
        setPersistent(false);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        super.onCreateView(parent);
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View myView = inflater.inflate(R.layout.preference_time, parent, false);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The sample rate setting is stored as a string; a non-numeric value makes parseInt throw.
        samples_per_second = Integer.parseInt(sharedPref.getString("samples_per_second","44100"));
        time_seekbar = myView.findViewById(R.id.time_seekbar);
        time_disponible = myView.findViewById(R.id.time_disponible);
        time_max = myView.findViewById(R.id.time_max);
        time_min = myView.findViewById(R.id.time_min);
        time_total = myView.findViewById(R.id.time_total);
        time_disp_title = myView.findViewById(R.id.time_disp_title);

        final long megas = CsoundDirectives.getAvailableSpace(Environment.getExternalStorageDirectory());

        // With the defaults this is 16 × 44100 × 2 / 8 = 176400 bytes per second.
        bytes_per_second = bits_per_sample * samples_per_second * channels / 8;
        // Whole seconds that fit: 1073741824 bytes / 176400 = 6087 seconds, shown as 1:41:27.
        final long tiempo = megas / bytes_per_second;
        time_disponible.setText(transformaDuracion(tiempo));
        time_min.setText(transformaDuracion(1));
        time_max.setText(transformaDuracion(tiempo));
        maxValTime = (int) (tiempo);
        time_seekbar.setMax((int) (tiempo - 1));

        // Restored before the listener is attached, so the stored limit is not rewritten here.
        int progress = sharedPref.getInt("limite_time_progress", 1);
        time_seekbar.setProgress(progress);
        // Starts at one second's worth of bytes until the slider moves.
        timeLimit = bytes_per_second;

        // The check uses the stored seconds in limite_time_y; above maxValTime, both the seconds
        // and the byte value are cut to the maximum, while the stored progress stays as it was.
        // The warning appears only when limite_time_switch is on.
        if (sharedPref.getLong("limite_time_y",1) > maxValTime) {
            SharedPreferences.Editor editor_wrong = sharedPref.edit();
            editor_wrong.putLong("limite_time_value", maxValTime * bytes_per_second);
            editor_wrong.putLong("limite_time_y", maxValTime);
            editor_wrong.commit();
            time_total.setText(transformaDuracion(sharedPref.getLong("limite_time_y",1)));
            if (sharedPref.getBoolean("limite_time_switch", false)) {
                CsoundDirectives.lanzaAlertDialogUnilateral(getContext().getResources().getString(R.string.warn_time_greater),getContext());
            }
        } else {
            time_total.setText(transformaDuracion(sharedPref.getLong("limite_time_y",1)));
        }
        time_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Escala logarítmica entre 1 y maxValTime
                long x = progress;
                long minp = 1;
                long maxp = maxValTime;
                double minv = Math.log(1);
                double maxv = Math.log(maxp);
                double exp = Math.exp(minv + (x - minp) * (maxv - minv) / (maxp - minp));
                // Same mapping as the megabyte slider: with maxValTime 6087, progress 0 gives 1
                // second, and progress 6086 gives exp(ln 6087 × 6085/6086), about 6078.3, so 6079
                // seconds.
                long seconds = (long) exp + minp;
                // The limit is kept in bytes as well as seconds, so 10 seconds at 176400 bytes per
                // second is 1764000.
                timeLimit =  bytes_per_second * seconds;
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putLong("limite_time_value", timeLimit);
                editor.putInt("limite_time_progress", progress);
                editor.putLong("limite_time_y", seconds);
                editor.commit();
                time_total.setText(transformaDuracion(seconds));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        return myView;
    }

    /**
     * Formats seconds as h:mm:ss with unpadded hours; 3725 becomes 1:02:05.
     */
    private String transformaDuracion(long duracion) {
        return String.format("%d:%02d:%02d", duracion / 3600, duracion % 3600 / 60, duracion % 60);
    }

}
