/*
 * Shows a scrolling vertical list of help videos for the board in a panel inset within the given
 * screen rectangle. newInstance stores the rectangle, position and offset as arguments, which the
 * inherited fields dim, offset and rl then reflect. initComponents places the panel and sets up
 * the RecyclerView with dividers and a vertical linear layout. It then builds the video list and
 * attaches a VideoAdapter over it.
 */
package com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Dialogs;

import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.apps.buttonic.buttonic.Logica.VideoItem;
import com.apps.buttonic.buttonic.Presentacion.Adapters.VideoAdapter;
import com.apps.buttonic.buttonic.R;

import java.util.ArrayList;

public class HelpTableroDialog extends BaseDialog {
    View v;
    RecyclerView mVideos;
    RecyclerView.LayoutManager mLayoutVideos;
    ArrayList<VideoItem> lista;
    VideoAdapter videoAdapter;

    public static HelpTableroDialog newInstance(Rect dim, int left, int top, int width, int height, int offset) {
        HelpTableroDialog htd = new HelpTableroDialog();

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
        htd.setArguments(args);

        return htd;
    }

    @Override
    public View inflateDialog(LayoutInflater inflater, ViewGroup container) {
        v = getActivity().getLayoutInflater().inflate(R.layout.helptablerodialog_content, container, false);
        return v;
    }

    @Override
    public void initComponents() {
        setScreenPosition();

        mVideos = v.findViewById(R.id.recyclerview_video);

        // Draws a divider line between consecutive video rows.
        mVideos.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        mLayoutVideos = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mVideos.setLayoutManager(mLayoutVideos);

        // The list and its adapter are built only while lista is still null, so the list is
        // generated at most once per dialog instance.
        if (lista == null) {
            lista = VideoItem.generaListaVideoTablero(getContext());
            montaLista();
        }
    }

    private void setScreenPosition() {
        RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) rl.getLayoutParams();

        // Same placement as the other board dialogs: 16 inside each edge of dim, with offset added
        // to the top. For dim 0..1080 by 0..1920 and offset 0, the result is 1048 by 1888 at (16,
        // 16).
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
     * Needs both mVideos and lista to be set first.
     */
    private void montaLista(){
        videoAdapter = new VideoAdapter(getContext(), lista);
        mVideos.setAdapter(videoAdapter);
    }
}
