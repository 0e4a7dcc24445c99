/*
 * Shows a dialog where the user names an audio file made from the board and picks the pack it goes
 * into. newInstance stores the screen rectangle, position and offset as arguments. The inherited
 * fields dim, offset and rl are used here for placement. initComponents sizes the panel, loads the
 * packs into the spinner in the background and fills the name from the generated path. It also
 * wires the submit button, which passes the chosen pack id, the name and the path to the listener
 * and then closes the dialog.
 */
package com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Dialogs;

import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.apps.buttonic.buttonic.Datos.CsoundDirectives;
import com.apps.buttonic.buttonic.Datos.DBAsyncCalls;
import com.apps.buttonic.buttonic.Logica.Pack;
import com.apps.buttonic.buttonic.Presentacion.Adapters.PackDosAdapter;
import com.apps.buttonic.buttonic.R;

import java.util.ArrayList;

public class GeneraAudioDialog extends BaseDialog {
    GeneraAudioDialogListener gadl;
    View v;
    Spinner packSpinner;
    EditText et;
    Button button;
    PackDosAdapter adapter;

    public static GeneraAudioDialog newInstance(Rect dim, int left, int top, int width, int height, int offset) {
        GeneraAudioDialog gad = new GeneraAudioDialog();

        Bundle args = new Bundle();
        args.putInt("left", dim.left);
        args.putInt("right", dim.right);
        args.putInt("top", dim.top);
        args.putInt("bottom", dim.bottom);
        args.putInt("x", left);
        args.putInt("y", top);
        args.putInt("width", width);
        args.putInt("height", height);
        args.putInt("offset", offset);
        gad.setArguments(args);

        return gad;
    }

    @Override
    public View inflateDialog(LayoutInflater inflater, ViewGroup container) {
        v = getActivity().getLayoutInflater().inflate(R.layout.generaaudiodialog_content, container, false);
        return v;
    }

    @Override
    public void initComponents() {
        setScreenPosition();

        // Final because the click listener below captures it, so the path sent on submit is the
        // one the name was taken from.
        final String path =
                CsoundDirectives.generateFileNameFromTablero(getContext());
        String[] array = path.split("/");

        packSpinner = v.findViewById(R.id.pack_spinner);

        // The query runs off the UI thread. The spinner stays empty until onPostExecute fills it,
        // which is why the submit handler checks for a selected item.
        new DBAsyncCalls.GetListaPacksLite() {
            @Override
            protected void onPostExecute(ArrayList<Pack> packs) {
                super.onPostExecute(packs);
                // The dialog may have gone before the packs came.
                if (getActivity() == null) return;

                adapter = new PackDosAdapter(getActivity(), R.layout.pack_each2, R.id.pack, packs);
                adapter.setDropDownViewResource(R.layout.pack_each2);
                packSpinner.setAdapter(adapter);
            }
        }.execute(getContext());

        et = v.findViewById(R.id.nombre_boton);
        // Takes the last path segment and drops its last four characters, so a path ending in
        // "/mix.wav" gives "mix".
        et.setText(array[array.length - 1].substring(0, array[array.length - 1].length() - 4));

        button = v.findViewById(R.id.submit_boton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener must be set before the button is tapped; callers can check with
                // hasGeneraAudioDialogListener. Until the packs come, or with none, there is no pack.
                if (packSpinner.getSelectedItem() == null) return;
                gadl.generaAudio(((Pack) packSpinner.getSelectedItem()).getIdpack(), et.getText().toString(),
                        path);
                dismiss();
            }
        });
    }

    /**
     * Insets the panel by 16 on every side of dim and pushes it down by offset. A rect from 0 to
     * 1080 wide gives width 1048 and left margin 16.
     */
    private void setScreenPosition(){
        RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) rl.getLayoutParams();

        rllp.width = dim.right - dim.left - 32;
        rllp.height = dim.bottom - dim.top - 32;
        rllp.leftMargin = dim.left + 16;
        rllp.topMargin = dim.top + offset + 16;
    }

    @Override
    public void generaFondo(){
        // This is how to get the drawable from a drawable which is background-capable
        GradientDrawable shape =  (GradientDrawable) getContext().getResources().getDrawable(R.drawable.boton_dos, null);
        shape.setColor(ContextCompat.getColor(getContext(), R.color.fondo_dialog_transparente));
        rl.setBackground(shape);
    }

    /**
     * Lets callers avoid setting the listener twice, or check that it was set before the dialog is
     * shown.
     */
    public boolean hasGeneraAudioDialogListener(){
        return gadl != null;
    }

    public void setGeneraAudioDialogListener(GeneraAudioDialogListener gadl){

        this.gadl = gadl;
    }

    /**
     * Receives the pack id, the name the user typed, and the full generated path.
     */
    public interface GeneraAudioDialogListener{
        public void generaAudio(int idpack, String nombre, String path);
    }
}
