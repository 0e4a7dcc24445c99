/*
 * Shows the style settings panel: a metronome switch with tempo and measure sliders, and a
 * thumb-helper switch. It reports every change to a listener at once. newInstance packs the
 * current style and helper state into arguments. initComponents positions the panel and loads
 * those values into the widgets before any listener is attached, so building the panel fires no
 * callbacks. The tempo and measure sliders are zero-based, so the class constants convert between
 * slider progress and real values in both directions. generaFondo adds the strip and corner that
 * join the panel to its tapped cell.
 */
package com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Dialogs;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.apps.buttonic.buttonic.Logica.Estilo;
import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.ThumbHelper;
import com.apps.buttonic.buttonic.R;

public class EstiloDialog extends BaseDialog {
    View v;
    CheckBox activaMetro;
    CheckBox activaHelper;
    /**
     * The localized labels are loaded once and reused for the fixed titles and for the value text
     * that each slider move rebuilds.
     */
    String sBpm;
    String sMedidas;
    String sBeats;
    AppCompatTextView t_bpm;
    SeekBar bpm;
    AppCompatTextView text_bpm;
    AppCompatTextView t_medidas;
    SeekBar medidas;
    AppCompatTextView text_medidas;

    SeekBar fuerza;
    EstiloDialogListener edl;

    /**
     * These offsets map slider progress to real values: progress 0 means 24 BPM and 1 measure.
     */
    public static int BPM_OFFSET = 24;
    public static int MEDIDA_OFFSET = 1;

    public EstiloDialog(){}

    /**
     * Only the style's metronome flag, preferred tempo, measure count and id, plus the helper's
     * active flag, are carried into the arguments. The widgets are set from these copies.
     */
    public static EstiloDialog newInstance(Rect dim, Estilo estilo, ThumbHelper helper,
                                           int x, int y, int width, int height, int offset){
        EstiloDialog dialog = new EstiloDialog();
        Bundle args = new Bundle();
        args.putInt("left",dim.left);
        args.putInt("right",dim.right);
        args.putInt("top",dim.top);
        args.putInt("bottom",dim.bottom);
        args.putBoolean("activa",estilo.hasMetronome());
        args.putBoolean("helper",helper.isActivo());
        args.putInt("bpm",estilo.getBpm_preferred());
        args.putInt("medidas",estilo.getN_medidas());
        args.putInt("id",estilo.getIdestilo());
        args.putInt("x",x);
        args.putInt("y",y);
        args.putInt("width",width);
        args.putInt("height",height);
        args.putInt("offset",offset);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View inflateDialog(LayoutInflater inflater, ViewGroup container) {
        //Inflate the layout
        v = getActivity().getLayoutInflater().inflate(R.layout.estilodialog_content,container,false);
        return v;
    }

    @Override
    public void initComponents() {
        //Setear posicion en pantalla
        setScreenPosition();

        //Metronomo
        initMetronomeComponents();

        //Thumb Helper
        initThumbOptions();
    }

    private void initThumbOptions() {
        activaHelper = v.findViewById(R.id.checkbox_activahelper);
        // The checkbox is set before its listener is attached, so the initial state does not call
        // useThumbHelper.
        activaHelper.setChecked(getArguments().getBoolean("helper"));
        activaHelper.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                activaHelper.setChecked(isChecked);
                edl.useThumbHelper(isChecked);
            }
        });
    }

    private void initMetronomeComponents() {
        sBpm = getContext().getResources().getString(R.string.tablero_bpm);
        sMedidas = getContext().getResources().getString(R.string.tablero_medidas);
        sBeats = getContext().getResources().getString(R.string.tablero_beatsperminute);
        activaMetro = v.findViewById(R.id.checkbox_activametro);
        bpm = v.findViewById(R.id.bpm);
        text_bpm = v.findViewById(R.id.text_bpm);
        t_bpm = v.findViewById(R.id.bpm_t);
        medidas = v.findViewById(R.id.medidas);
        t_medidas = v.findViewById(R.id.medida_t);
        text_medidas = v.findViewById(R.id.text_medidas);

        //Valores Iniciales
        text_medidas.setTextSize(20);
        text_bpm.setTextSize(20);
        t_bpm.setTextSize(15);
        t_medidas.setTextSize(15);
        t_bpm.setText(sBpm+ " (" + sBeats + ")");
        t_medidas.setText(sMedidas);
        text_bpm.setText(getArguments().getInt("bpm")+ " " + sBpm);
        text_medidas.setText(getArguments().getInt("medidas")+ " " + sMedidas);
        // Values are stored as progress minus the offset. For example, 120 BPM becomes progress
        // 96, and 4 measures become progress 3.
        bpm.setProgress(getArguments().getInt("bpm")-BPM_OFFSET);
        medidas.setProgress(getArguments().getInt("medidas")-MEDIDA_OFFSET);
        // The enabled state and colours are applied here, before the checkbox listener exists, so
        // opening the panel does not call useMetronome.
        activaMetro.setChecked(getArguments().getBoolean("activa"));
        metronomeEnabled(activaMetro.isChecked());

        //Listeners
        activaMetro.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //enable text
                metronomeEnabled(isChecked);


                //Metronomo
                edl.useMetronome(isChecked);
            }
        });

        // Each slider move, including a drag, updates the label and reports the offset value at
        // once. The listener is called without a null check, so it must be set before the user can
        // touch the panel.
        bpm.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                text_bpm.setText((i+BPM_OFFSET)+ " " + sBpm);
                edl.selectedBPM(i+BPM_OFFSET);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        medidas.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                text_medidas.setText((i+MEDIDA_OFFSET)+ " " + sMedidas);
                edl.selectedMedidas(i+MEDIDA_OFFSET);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Turns the tempo and measure controls and their labels on or off together, following the
     * metronome checkbox.
     */
    private void metronomeEnabled(boolean isChecked) {
        medidas.setEnabled(isChecked);
        t_medidas.setEnabled(isChecked);
        text_medidas.setEnabled(isChecked);

        bpm.setEnabled(isChecked);
        t_bpm.setEnabled(isChecked);
        text_bpm.setEnabled(isChecked);

        // Disabled labels are drawn dark grey. Enabled ones use the fondo_empty colour.
        if(!isChecked){
            t_medidas.setTextColor(Color.DKGRAY);
            text_medidas.setTextColor(Color.DKGRAY);
            t_bpm.setTextColor(Color.DKGRAY);
            text_bpm.setTextColor(Color.DKGRAY);

        } else {
            int color = ContextCompat.getColor(getContext(),R.color.fondo_empty);
            t_medidas.setTextColor(color);
            text_medidas.setTextColor(color);
            t_bpm.setTextColor(color);
            text_bpm.setTextColor(color);
        }
    }
    @Override
    public void generaFondo(){
        FrameLayout frameLayout = new FrameLayout(getContext());
        // A 16 px wide strip as tall as the cell runs down from dim.left at the cell's top,
        // linking it to the panel's top-left corner.
        RelativeLayout.LayoutParams fp = new RelativeLayout.LayoutParams(16,height);
        fp.leftMargin = dim.left;
        fp.topMargin = dim.top+offset;

        FrameLayout fl_fleco = new FrameLayout(getContext());
        RelativeLayout.LayoutParams lp_fleco = new RelativeLayout.LayoutParams(16,16);
        lp_fleco.leftMargin = dim.left;
        // The 16×16 corner piece sits directly below that strip, at dim.top + offset + height.
        lp_fleco.topMargin = dim.top+offset+height;

        GradientDrawable fondo = (GradientDrawable) getContext().getResources().getDrawable(R.drawable.fondo_topleft,null);
        fondo.setColor(ContextCompat.getColor(getContext(),R.color.fondo_dialog_transparente));
        rl.setBackground(fondo);

        frameLayout.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.fondo_dialog_transparente));
        fl_fleco.setBackground((VectorDrawable) getContext().getResources().getDrawable(R.drawable.fondo_fleco_topright));

        window.addView(frameLayout,fp);
        window.addView(fl_fleco,lp_fleco);
    }

    /**
     * Like the add dialog, the panel is inset 32 px in width, but only 16 px in height, and offset
     * is applied with no extra margin. For example, dim (0,100,1080,900) with offset 50 gives
     * width 1048, height 784, left 16 and top 150.
     */
    private void setScreenPosition() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl.getLayoutParams();
        lp.width = dim.right-dim.left-32;
        lp.height = dim.bottom - dim.top-16;
        lp.leftMargin = dim.left+16;
        lp.topMargin = dim.top+offset;
    }
    /**
     * Every value sent through these callbacks is already converted, so the BPM and measure calls
     * receive real values, not slider progress.
     */
    public interface EstiloDialogListener{
        void useMetronome(boolean v);
        void useThumbHelper(boolean v);
        void selectedBPM(int v);
        void selectedMedidas(int v);
    }

    public void setEstiloDialogListener(EstiloDialogListener edl){
        this.edl = edl;
    }

    public boolean hasEstiloDialogListener(){
        return this.edl != null;
    }
}
