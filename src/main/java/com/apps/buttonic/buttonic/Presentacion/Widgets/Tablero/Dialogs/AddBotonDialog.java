/*
 * Lets the user pick a sound button from a pack and hands it to a listener as a new track, shown
 * as an animated panel over the board. The packs are loaded asynchronously into lista the first
 * time, then shown in a vertical list. A pack click swaps that list for a grid of its buttons. A
 * button long click previews the sound, and a plain click fills in its duration if unknown, passes
 * it on and closes the dialog. BaseDialog drives the calls in this order: initComponents, then
 * generaFondo, then the reveal animation. Every dismissal first stops playback through the
 * listener.
 */
package com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Dialogs;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apps.buttonic.buttonic.Datos.CsoundDirectives;
import com.apps.buttonic.buttonic.Datos.DBAsyncCalls;
import com.apps.buttonic.buttonic.Logica.Boton;
import com.apps.buttonic.buttonic.Logica.Pack;
import com.apps.buttonic.buttonic.Presentacion.Adapters.BotonAdapter;
import com.apps.buttonic.buttonic.Presentacion.Adapters.PackAdapter;
import com.apps.buttonic.buttonic.R;

import java.util.ArrayList;

/**
 * Acts as the click listener for both adapters, so pack and button taps come back into this dialog
 * rather than going to the board directly.
 */
public class AddBotonDialog extends BaseDialog
                            implements PackAdapter.PackAdapterClickListener,
                                       BotonAdapter.BotonAdapterClickListener {
    RecyclerView.LayoutManager mLayoutPack;
    RecyclerView.LayoutManager mLayoutBoton;
    RecyclerView mRecyclerPack;
    RecyclerView mRecyclerBoton;
    View v;
    PackAdapter packAdapter;
    BotonAdapter botonAdapter;
    TextView tPack;
    TextView tBoton;
    /**
     * Holds the packs once loaded. It stays null until the query returns, and montaLista treats
     * both null and empty as "no packs".
     */
    ArrayList<Pack> lista;
    /**
     * Receives the chosen button, preview requests and the stop-playback call. It is called
     * without a null check when a button is clicked or long-clicked, so it must be set before the
     * user can reach the grid.
     */
    AddBotonDialogListener abdl;
    public AddBotonDialog() {}

    /**
     * The keys written here must match those BaseDialog.onCreate reads back into dim, x, y, width,
     * height and offset. "limite" and "scrollPos" are read only by generaFondo in this class.
     */
    public static AddBotonDialog newInstance(Rect dim, int x, int y, int width,
                                             int height, int offset, boolean limite,
                                             int scrollPos){
        AddBotonDialog dialog = new AddBotonDialog();
        Bundle args = new Bundle();

        args.putInt("left",dim.left);
        args.putInt("right",dim.right);
        args.putInt("top",dim.top);
        args.putInt("bottom",dim.bottom);

        args.putInt("x",x);
        args.putInt("y",y);
        args.putInt("width",width);
        args.putInt("height",height);
        args.putInt("offset",offset);
        args.putBoolean("limite",limite);

        args.putInt("scrollPos",scrollPos);

        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View inflateDialog(LayoutInflater inflater, ViewGroup container) {
        //Inflar el layout
        v = getActivity().getLayoutInflater().inflate(R.layout.addbotondialog_content,container,false);
        return v;
    }

    @Override
    public void initComponents() {
        setScreenPosition();
        // The resource value picks the grid column count: 0 gives 3 (phone), 1 gives 4, and any
        // other value gives 5.
        int tipo_tablet = getResources().getInteger(R.integer.isTablet);
        int clm;
        if(tipo_tablet == 0){
            //phone
            clm = 3;
        } else {
            //tablet
            if(tipo_tablet == 1)
                clm = 4;
            else
                clm = 5;
        }


        tPack = v.findViewById(R.id.empty_pack_grid);
        tBoton = v.findViewById(R.id.empty_boton_grid);

        mRecyclerPack = v.findViewById(R.id.listview_pack);
        mLayoutPack = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL, false);
        mRecyclerPack.setLayoutManager(mLayoutPack);

        mRecyclerBoton = v.findViewById(R.id.gridview_buttons);
        mLayoutBoton = new GridLayoutManager(getContext(), clm);
        mRecyclerBoton.setLayoutManager(mLayoutBoton);

        // A list already held is reused without a new query. Otherwise montaLista runs only when
        // the asynchronous query delivers its result.
        if(lista == null){
            new DBAsyncCalls.GetListaPacks(){
                @Override
                protected void onPostExecute(ArrayList<Pack> packs) {
                    super.onPostExecute(packs);
                    // The dialog may have gone before the packs came.
                    if (getActivity() == null) return;
                    AddBotonDialog.this.lista = packs;
                    montaLista();
                }
            }.execute(getContext());
        } else {
            montaLista();
        }
    }

    /**
     * Insets the panel 16 px inside dim on every side and shifts it down by offset. For example,
     * dim (0,100,1080,900) with offset 50 gives width 1048, height 768, left margin 16 and top
     * margin 166.
     */
    private void setScreenPosition() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl.getLayoutParams();
        lp.width = dim.right-dim.left-32;
        lp.height = dim.bottom - dim.top-32;
        lp.leftMargin = dim.left+16;
        lp.topMargin = dim.top+offset+16;
    }

    @Override
    public void generaFondo(){
        // When limite is set, the panel uses the fondo_topright shape. Otherwise it uses
        // boton_dos. Both are tinted with the same translucent colour.
        boolean limite = getArguments().getBoolean("limite");
        int fleco;
        if(limite){
            GradientDrawable fondo = (GradientDrawable) getContext().getResources().getDrawable(R.drawable.fondo_topright, null);
            fondo.setColor(ContextCompat.getColor(getContext(),R.color.fondo_dialog_transparente));
            rl.setBackground(fondo);

        }else {
            GradientDrawable fondo = (GradientDrawable) getContext().getResources().getDrawable(R.drawable.boton_dos, null);
            fondo.setColor(ContextCompat.getColor(getContext(), R.color.fondo_dialog_transparente));
            rl.setBackground(fondo);
        }

        FrameLayout frameLayout = new FrameLayout(getContext());
        // A 16 px high strip as wide as the tapped cell joins the cell to the panel. Its left edge
        // subtracts scrollPos so it follows the scrolled cell. For example, x=300 and
        // scrollPos=100 put it at 200.
        RelativeLayout.LayoutParams fp = new RelativeLayout.LayoutParams(width,16);
        fp.leftMargin = x-getArguments().getInt("scrollPos");
        fp.topMargin = dim.top+offset;
        frameLayout.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.fondo_dialog_transparente));

        FrameLayout mas = new FrameLayout(getContext());
        // The plus icon fills the area above the strip, from offset down through dim.top in
        // height, in line with the cell.
        RelativeLayout.LayoutParams lp_mas = new RelativeLayout.LayoutParams(width,dim.top);
        lp_mas.leftMargin = x-getArguments().getInt("scrollPos");
        lp_mas.topMargin = offset;
        VectorDrawable svg_mas = (VectorDrawable) getContext().getResources().getDrawable(R.drawable.ic_plus, null);
        svg_mas.setTint(Color.WHITE);
        AppCompatImageView icon = new AppCompatImageView(getContext());
        icon.setImageDrawable(svg_mas);
        icon.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.fondo_dialog_transparente));
        mas.addView(icon);

        //ellipse to bottom right
        FrameLayout layoutEllipse = new FrameLayout(getContext());
        // The 16×16 corner piece sits just left of the strip. With the numbers above it starts at
        // 184.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(16,16);
        params.leftMargin = x-getArguments().getInt("scrollPos")-16;
        params.topMargin = dim.top + offset ;
        VectorDrawable fleco_bottom = (VectorDrawable) getContext().getResources().getDrawable(R.drawable.fondo_fleco_bottomright);
        layoutEllipse.setBackground(fleco_bottom);

        // Without limite a second corner is placed right after the strip's end. With width 120 and
        // the numbers above it starts at 320.
        if(!limite) {
            fleco = R.drawable.fondo_fleco_bottomleft;
            FrameLayout layoutEllipseRight = new FrameLayout(getContext());
            RelativeLayout.LayoutParams params_right = new RelativeLayout.LayoutParams(16,16);
            params_right.leftMargin = x-getArguments().getInt("scrollPos")+width;
            params_right.topMargin = dim.top + offset;
            VectorDrawable fleco_right =(VectorDrawable) getContext().getResources().getDrawable(fleco);
            layoutEllipseRight.setBackground(fleco_right);
            window.addView(layoutEllipseRight,params_right);
        }


        window.addView(mas,lp_mas);
        window.addView(frameLayout,fp);
        window.addView(layoutEllipse,params);
    }

    /**
     * With no packs, the list is hidden and the empty-pack text is shown in its place.
     */
    private void montaLista() {
        if(lista != null && lista.size() != 0) {
            packAdapter = new PackAdapter(getContext(), lista,this);
            mRecyclerPack.setAdapter(packAdapter);
        } else {
            mRecyclerPack.setVisibility(View.GONE);
            tPack.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPackClick(Pack p) {
        // A pack with buttons replaces the pack list with its button grid. A pack with null or no
        // buttons hides the list and shows the empty-button text.
        if(p.getBotones() != null &&  p.getBotones().size() != 0) {
            botonAdapter = new BotonAdapter(getContext(),p.getBotones(),this);
            mRecyclerBoton.setAdapter(botonAdapter);
            mRecyclerPack.setVisibility(View.GONE);
            mRecyclerBoton.setVisibility(View.VISIBLE);
        }
        else {
            mRecyclerPack.setVisibility(View.GONE);
            tBoton.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onBotonLongClick(Boton boton, int pos, int[] coordenadas, View v, boolean added) {
            // Long click only previews the sound through the listener and keeps the dialog open.
            abdl.playBoton(boton,v);
    }

    @Override
    public void onPackLongClick(Pack pack, int index) {

    }

    @Override
    public void onBotonClick(Boton boton, View v) {
        // A duration of -1 marks it as not yet known, so it is computed before the button leaves
        // the dialog.
        if(boton.getDuracion()==-1){
            boton.setDuracion(CsoundDirectives.calculaDuracion(boton));
        }

        // The listener gets the button first, and the dialog is then closed, which also stops any
        // preview still playing.
        abdl.addPistaConBoton(boton);
        dismiss();
    }

    @Override
    public void onMultiBotonClick(Boton boton, View v, int pos) {

    }

    @Override
    public void dismiss() {
        // Playback is stopped only when a listener exists, since the dialog can be closed before
        // one is set.
        if(abdl!=null)
            abdl.stopReproduccion();
        super.dismiss();
    }

    public interface AddBotonDialogListener{
        void addPistaConBoton(Boton boton);
        void playBoton(Boton boton, View v);
        void stopReproduccion();
    }

    public void setAddBotonDialogListener(AddBotonDialogListener abdl){
        this.abdl = abdl;
    }
    public boolean hasAddBotonDialogListener(){
        return this.abdl != null;
    }
}
