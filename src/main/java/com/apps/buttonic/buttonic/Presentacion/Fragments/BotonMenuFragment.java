/*
 * Shows a radial menu for one Boton, received as a Parcelable argument, with four CircleLayout
 * items for modify, effects, share and delete, all tinted to contrast with the Boton's color.
 * Selecting an item through onItemSelected redraws an enlarged copy in the centre ImageView via
 * creaFondoCircleLayout and records it in sel. Tapping that centre or clicking an item runs the
 * item's action. Modify, effects and Bluetooth sending go to the host activity, which must
 * implement BotonMenuListener; delete runs an async database call and finishes the activity with a
 * result; file sharing sends the audio through a FileProvider URI. A three-step FancyShowCaseView
 * tour runs on creation when the tutorial argument is set, or from the help button, chained
 * through dismiss listeners and the shared Handler.
 */
package com.apps.buttonic.buttonic.Presentacion.Fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.VectorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apps.buttonic.buttonic.Datos.Analytics;
import com.apps.buttonic.buttonic.Datos.CsoundDirectives;
import com.apps.buttonic.buttonic.Datos.DBAsyncCalls;
import com.apps.buttonic.buttonic.Logica.Boton;
import com.apps.buttonic.buttonic.Presentacion.Activities.BotonMenuActivity;
import com.apps.buttonic.buttonic.Presentacion.Activities.BotonesActivity;
import com.apps.buttonic.buttonic.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.szugyi.circlemenu.view.CircleImageView;
import com.szugyi.circlemenu.view.CircleLayout;

import java.io.File;

import me.toptas.fancyshowcase.DismissListener;
import me.toptas.fancyshowcase.FancyShowCaseView;

/**
 * Implements both CircleLayout callbacks so that one instance, registered on cl in onCreateView,
 * reacts to item clicks and to selection changes.
 */
public class BotonMenuFragment extends Fragment implements CircleLayout.OnItemClickListener, CircleLayout.OnItemSelectedListener {

    /**
     * Pack id from the "pack" argument; stays 0 when there are no arguments.
     */
    public int idpack;

    public CircleLayout cl;
    public CircleImageView civModificar, civEfectos, civBorrar, civCompartir;
    public ImageButton helpButton;
    /**
     * The Boton every action works on; colors, sharing, Bluetooth and the deletion result all read
     * it, so it must arrive in the arguments.
     */
    public Boton boton;
    public ConstraintLayout boton_menu_fondo;

    public TextView tv;
    public TextView bt_name;

    /**
     * Item currently drawn in the centre. Only a successful creaFondoCircleLayout sets it, and the
     * centre click listener reads it, so it must be non-null before that listener fires.
     */
    private View sel;
    private ImageView fondoCircleLayout;
    private AdView mAdView;
    /**
     * Resource integer that enlarges the items: 0 adds nothing, 1 adds 10 px, and any other value
     * adds 20 px to the circle's intrinsic size.
     */
    private int isTablet;
    public boolean tutorial;

    /**
     * Guards so that each tour step's dismiss advances the tour only once per run; resetFancy
     * clears them before a new run.
     */
    boolean tut9Shown = false;
    boolean tut10Shown = false;
    boolean tut11Shown = false;

    /**
     * Queues the delayed tour steps; onDestroy clears it so no step runs after the fragment is
     * gone.
     */
    final Handler handler = new Handler();

    /**
     * True once the help button has started the tour; steps 10 and 11 then show help texts, and
     * step 11 skips its simulated click. Only onCreate clears it, so it stays true for the rest of
     * this instance.
     */
    private boolean help;

    public BotonMenuFragment() {
    }

    /**
     * Callbacks the host activity must implement. Every call site casts getActivity() to this
     * type, so any other host throws ClassCastException.
     */
    public interface BotonMenuListener {
        public void cargaModifyBotonFragment(boolean tutorial);
        public void cargaCategoriasFragment(boolean tutorial, int origen);
        public void onBluetoothSelected(Boton boton);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        help = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Argument keys are "pack", "Boton" and "tutorial". A Boton is required: without arguments
        // boton stays null and the first boton.getNombre() below throws.
        Bundle args = getArguments();
        if (args != null) {
            idpack = args.getInt("pack");
            boton = args.getParcelable("Boton");
            tutorial = args.getBoolean("tutorial", false);
        }

        // Read here because both the item sizing below and the radius in the layout listener
        // switch on it.
        isTablet = getContext().getResources().getInteger(R.integer.isTablet);

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.botones_menu, container, false);

        boton_menu_fondo = view.findViewById(R.id.boton_menu_fondo);
        cl = view.findViewById(R.id.botones_menu_layout);
        helpButton = view.findViewById(R.id.helpButton);
        civModificar = view.findViewById(R.id.botones_menu_modificar);
        civEfectos = view.findViewById(R.id.botones_menu_efectos);
        civCompartir = view.findViewById(R.id.botones_menu_compartir);
        civBorrar =view.findViewById(R.id.botones_menu_borrar);
        tv = view.findViewById(R.id.selected_textView);
        bt_name = view.findViewById(R.id.bt_name);
        mAdView = view.findViewById(R.id.menu_adView);
        fondoCircleLayout = view.findViewById(R.id.medidas_circlelayout);

        // Ads load only for non-subscribers. Subscribers get the banner hidden with INVISIBLE,
        // which still keeps its layout space. The ad lifecycle calls in onPause, onResume and
        // onDestroy run in both cases.
        if (BotonesActivity.isSubs == false) {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("70649E4CD14B8AE46E55B35841246DC7")
                    .addTestDevice("5BA7BA4C429F75AA0B6C21E4EA6D24AF")
                    .addTestDevice("9082897D275D6BCBEE65B3EB8A8EAB95")
                    .addTestDevice("F4C7EE4011B77DA5F5E736944F435239")
                    .addTestDevice("F0A9DA7D53C9766192920C1A40B75735")
                    .build();
            mAdView.loadAd(adRequest);
        }
        else {
            mAdView.setVisibility(View.INVISIBLE);
        }

        //nombre del boton
        bt_name.setText(boton.getNombre());
        // The name, help icon, menu icons and tv all use the same contrast color computed from
        // boton.getColor().
        bt_name.setTextColor(CsoundDirectives.getContrastColorForText(boton.getColor()));
        helpButton.setColorFilter(CsoundDirectives.getContrastColorForText(boton.getColor()));

        //colores de color de boton con menu
        VectorDrawable btModif = (VectorDrawable) getResources().getDrawable(R.drawable.ic_modify, null);
        btModif.setTint(CsoundDirectives.getContrastColorForText(boton.getColor()));
        civModificar.setImageDrawable(btModif);

        VectorDrawable btEfects = (VectorDrawable) getResources().getDrawable(R.drawable.ic_aplicar, null);
        btEfects.setTint(CsoundDirectives.getContrastColorForText(boton.getColor()));
        civEfectos.setImageDrawable(btEfects);

        VectorDrawable btShare = (VectorDrawable) getResources().getDrawable(R.drawable.ic_share, null);
        btShare.setTint(CsoundDirectives.getContrastColorForText(boton.getColor()));
        civCompartir.setImageDrawable(btShare);

        VectorDrawable btBorrar = (VectorDrawable) getResources().getDrawable(R.drawable.ic_delete_menu, null);
        btBorrar.setTint(CsoundDirectives.getContrastColorForText(boton.getColor()));
        civBorrar.setImageDrawable(btBorrar);

        // The intrinsic size of the circle drawable sets the item size. mutate keeps this
        // instance's state from being shared with other loads of the same resource.
        GradientDrawable dotGrande = (GradientDrawable) getResources().getDrawable(R.drawable.circle, null).mutate();

        int altoY = dotGrande.getIntrinsicHeight();
        int anchoX = dotGrande.getIntrinsicWidth();

        ViewGroup.LayoutParams p = civModificar.getLayoutParams();
        int px = 0;
        // With a 100x100 circle and isTablet 1, for example, px is 10, so each item becomes
        // 110x110.
        switch (isTablet) {
            case 0:
                px = 0;

                break;
            case 1:
                px = 10;
                break;
            default:
                px = 20;
                break;
        }

        // The params are edited in place before the first layout pass, which then picks up the new
        // sizes.
        p.width = anchoX + px;
        p.height = altoY + px;

        p = civEfectos.getLayoutParams();
        p.width = anchoX + px;
        p.height = altoY + px;

        p = civCompartir.getLayoutParams();
        p.width = anchoX + px;
        p.height = altoY + px;

        p = civBorrar.getLayoutParams();
        p.width = anchoX + px;
        p.height = altoY + px;

        // Set Listener to the items.
        cl.setOnItemClickListener(this);
        cl.setOnItemSelectedListener(this);

        //Una vez medido el circlelayout se ajusta su radio al tamaño de los items
        //y se crea el fondoCircleLayout de la opcion inicial
        cl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                cl.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int px = 0;
                switch (isTablet) {
                    case 0:
                        px = 0;
                        break;
                    case 1:
                        px = 10;
                        break;
                    default:
                        px = 20;
                        break;
                }

                GradientDrawable dotGrande = (GradientDrawable) getResources().getDrawable(R.drawable.circle, null).mutate();
                int diam = 0;
                // diam is the smaller side, so the ring of items fits in both directions.
                if (cl.getWidth() > cl.getHeight()) {
                    diam = cl.getHeight();
                } else {
                    diam = cl.getWidth();
                }
                // Radius is half of diam, minus half an item, minus a 30 px margin. For example,
                // with cl at 1000x1200, a 100 px circle and px 10, diam is 1000 and the radius is
                // 500 - 55 - 30 = 415, since (100+10)/2 = 55 in integer division.
                cl.setRadius((diam / 2) - ((dotGrande.getIntrinsicWidth() + px) / 2) - 30);
                // Seeds the centre with the modify item and sets sel, matching the modify label
                // given to tv below.
                creaFondoCircleLayout(civModificar);
            }
        });

        //al seleccionar una de las opciones se crea el fondoCircleLayout a partir
        // de la llamada a creaFondoCircleLayout() en el onItemSelected()

        civModificar.setName(getString(R.string.botones_menu_modificar));
        civEfectos.setName(getString(R.string.botones_menu_efectos));
        civCompartir.setName(getString(R.string.botones_menu_compartir));
        civBorrar.setName(getString(R.string.botones_menu_borrar));
        tv.setTextColor(CsoundDirectives.getContrastColorForText(boton.getColor()));
        tv.setText(R.string.botones_menu_modificar);

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                help();
            }
        });

        // Tapping the centre repeats the action of the selected item, using sel from the last
        // successful creaFondoCircleLayout. creaFondoCircleLayout removes this listener when the
        // centre is too small to draw.
        fondoCircleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                BotonMenuListener listener = (BotonMenuListener) getActivity();
                // Same dispatch as onItemClick, but keyed on sel instead of the tapped view; ids
                // outside the four cases do nothing.
                switch (sel.getId()) {
                    case R.id.botones_menu_efectos:
                        listener.cargaCategoriasFragment(tutorial, BotonMenuActivity.BOTONMENU);
                        break;
                    case R.id.botones_menu_modificar:
                        listener.cargaModifyBotonFragment(tutorial);
                        break;
                    case R.id.botones_menu_compartir:
                        showShareOptionsOne();
                        break;
                    case R.id.botones_menu_borrar:
                        // Deletion asks for confirmation first; only the positive button starts
                        // the database call.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        //Asignamos mensaje a través de un recurso de tipo string
                        builder.setMessage(R.string.message_dialog_borrar_boton)
                                //Asignamos titulo a traves de un recurso de tipo string
                                .setTitle(R.string.title_dialog_borrar_boton);

                        // Add the buttons
                        // Si pulsamos en el boton BORRAR
                        builder.setPositiveButton(R.string.borrar, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // User clicked OK button //BORRAR BOTON
                                new DBAsyncCalls.DeleteBoton(boton) {
                                    @Override
                                    protected void onPostExecute(Boolean result) {

                                        super.onPostExecute(result);

                                        // A true result shows the not-deleted alert and leaves the
                                        // menu open. Any other result logs the deletion, hands the
                                        // Boton back to the caller as extra "boton" with result
                                        // code BOTON_BORRADO, and finishes the activity.
                                        if (result) {
                                            CsoundDirectives.lanzaAlertDialogUnilateral(getString(R.string.alert_boton_no_se_borra), getContext());

                                        } else {
                                            //Analytics
                                            Analytics.eventBorraBoton();
                                            //Si se ha borrado correctamente devolvemos
                                            //el boton borrado y cerramos la activity
                                            Intent intent = new Intent();
                                            intent.putExtra("boton", BotonMenuFragment.this.boton);
                                            getActivity().setResult(BotonMenuActivity.BOTON_BORRADO, intent);
                                            getActivity().finish();
                                        }
                                    }
                                }.execute(getContext());
                            }
                        });

                        // Si pulsamos en el boton cancelar
                        builder.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                            // Cancel adds nothing, since AlertDialog closes itself on any button.
                            public void onClick(DialogInterface dialog, int id) {
                                // User cancelled the dialog
                            }
                        }).show();

                        builder.create();
                        break;
                }
            }
        });

        // The tour starts only after all views and listeners are set; tutorial() delays its first
        // step.
        if (tutorial) {
            tutorial();
        }

        return view;
    }

    @Override
    public void onItemClick(View view) {
        if (view instanceof CircleImageView) {
            CircleImageView c = (CircleImageView) view;
            String s = c.getName();
        }

        BotonMenuListener listener = (BotonMenuListener) getActivity();
        switch (view.getId()) {
            case R.id.botones_menu_efectos:
                listener.cargaCategoriasFragment(tutorial, BotonMenuActivity.BOTONMENU);
                break;
            case R.id.botones_menu_modificar:
                listener.cargaModifyBotonFragment(tutorial);
                break;
            case R.id.botones_menu_compartir:
                showShareOptionsOne();
                break;
            // Same confirmation and result handling as the centre-tap path.
            case R.id.botones_menu_borrar:
                //Declaramos dialog
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                //Asignamos mensaje a través de un recurso de tipo string
                builder.setMessage(R.string.message_dialog_borrar_boton)
                        //Asignamos titulo a traves de un recurso de tipo string
                        .setTitle(R.string.title_dialog_borrar_boton);

                // Add the buttons
                // Si pulsamos en el boton BORRAR
                builder.setPositiveButton(R.string.borrar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User clicked OK button //BORRAR BOTON
                        new DBAsyncCalls.DeleteBoton(boton) {
                            @Override
                            protected void onPostExecute(Boolean result) {

                                super.onPostExecute(result);

                                // A true result keeps the menu open with an alert; otherwise the
                                // Boton is returned with BOTON_BORRADO and the activity finishes.
                                if (result) {
                                    CsoundDirectives.lanzaAlertDialogUnilateral(getString(R.string.alert_boton_no_se_borra), getContext());

                                } else {
                                    //Analytics
                                    Analytics.eventBorraBoton();
                                    //Si se ha borrado correctamente devolvemos
                                    //el boton borrado y cerramos la activity
                                    Intent intent = new Intent();
                                    intent.putExtra("boton", BotonMenuFragment.this.boton);
                                    getActivity().setResult(BotonMenuActivity.BOTON_BORRADO, intent);
                                    getActivity().finish();
                                }
                            }
                        }.execute(getContext());
                    }
                });

                // Si pulsamos en el boton cancelar
                builder.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                    }
                }).show();

                //Creamos el dialog con las asignaciones realizadas
                builder.create();

                break;
        }
    }

    /**
     * Builds the centre image for item: an orange circle with the item's icon on top, sized to fit
     * inside the ring of items. When the space is smaller than one circle, it returns false, drops
     * the centre click listener and leaves sel unchanged.
     */
    private boolean creaFondoCircleLayout(CircleImageView item) {
        VectorDrawable itemDrawable = null;
        // The default branch covers the delete item and any other id.
        switch (item.getId()) {
            case R.id.botones_menu_compartir:
                itemDrawable = (VectorDrawable) getResources().getDrawable(R.drawable.ic_share, null).mutate();
                break;
            case R.id.botones_menu_efectos:
                itemDrawable = (VectorDrawable) getResources().getDrawable(R.drawable.ic_aplicar, null).mutate();
                break;
            case R.id.botones_menu_modificar:
                itemDrawable = (VectorDrawable) getResources().getDrawable(R.drawable.ic_modify, null).mutate();
                break;
            default:
                itemDrawable = (VectorDrawable) getResources().getDrawable(R.drawable.ic_delete_menu, null).mutate();
                break;
        }
        GradientDrawable circleBackground = (GradientDrawable) getResources().getDrawable(R.drawable.circle, null).mutate();
        circleBackground.setColor(ContextCompat.getColor(getContext(), R.color.naranja_oscuro));
        float radiusCircleLayout = cl.getRadius();
        // Half-side of the square inscribed in the free inner circle: the radius, minus half a
        // circle, minus 30, times sin 45°. With radius 415 and a 100 px circle this is (415 - 50 -
        // 30) * 0.7071 = 236.88, truncated to 236.
        int sidefondoCircleLayout = (int) ((radiusCircleLayout - (circleBackground.getIntrinsicWidth() / 2) - 30.0F) * Math.sin(Math.toRadians(45)));

        // With radius 215 and a 100 px circle, the value is 95, below 100, so nothing is drawn.
        if (sidefondoCircleLayout < circleBackground.getIntrinsicWidth()) {
            fondoCircleLayout.setOnClickListener(null);
            return false;
        }

        //settamos layoutParams del imageView fondoCircleLayout basado en el tamaño del circlelayout
        ConstraintLayout.LayoutParams p = (ConstraintLayout.LayoutParams) fondoCircleLayout.getLayoutParams();
        // Doubling the half-side gives the full square, 472x472 in the example above.
        p.width = p.height = sidefondoCircleLayout * 2;

        Drawable[] layers = new Drawable[2];
        layers[0] = circleBackground;
        layers[1] = itemDrawable;
        // Layers draw in index order, so the icon sits over the circle.
        LayerDrawable layerDrawable = new LayerDrawable(layers);

        fondoCircleLayout.setBackground(layerDrawable);

        // sel changes only after the new image is set, so a centre tap runs the action whose icon
        // is shown.
        sel = item;

        return true;
    }

    /**
     * First share dialog: one option sends the audio file, the other opens showShareOptionsTwo to
     * send the Boton itself.
     */
    private void showShareOptionsOne() {
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.share_screen_one);

        ImageView iv_share_file_drawable = dialog.findViewById(R.id.share_file_drawable);
        ImageView iv_share_boton_drawable = dialog.findViewById(R.id.share_boton_drawable);
        BitmapDrawable planeFile = (BitmapDrawable) getContext().getResources().getDrawable(R.mipmap.plane_file, null);
        VectorDrawable waveLabelFront = (VectorDrawable) getContext().getResources().getDrawable(R.drawable.ic_file_label_front_wav, null);
        VectorDrawable waveLabelRear = (VectorDrawable) getContext().getResources().getDrawable(R.drawable.ic_file_label_rear, null);
        // Both labels take the bitmap's bounds so all three layers line up. The rear label is
        // layer 0 and the front label is drawn last.
        waveLabelFront.setBounds(0, 0, planeFile.getIntrinsicWidth(), planeFile.getIntrinsicHeight());
        waveLabelRear.setBounds(0, 0, planeFile.getIntrinsicWidth(), planeFile.getIntrinsicHeight());

        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{waveLabelRear, planeFile, waveLabelFront});
        layerDrawable.setLayerInset(0, 0, 0, 0, 0);
        layerDrawable.setLayerInset(1, 0, 0, 0, 0);
        layerDrawable.setLayerInset(2, 0, 0, 0, 0);

        iv_share_file_drawable.setImageDrawable(layerDrawable);
        iv_share_boton_drawable.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.ic_launcher, null));

        LinearLayout share_file_ly = dialog.findViewById(R.id.share_file_ly);
        LinearLayout share_boton_ly= dialog.findViewById(R.id.share_boton_ly);

        share_file_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //enviamos fichero por opciones
                String path = boton.getAudio().getNombre();

                File myFile = new File(path);
                Uri uriForFile = FileProvider.getUriForFile(getActivity(), "com.apps.buttonic.buttonic.provider", myFile);

                Intent sendBtFile = new Intent();
                sendBtFile.setAction(Intent.ACTION_SEND);
                sendBtFile.putExtra(Intent.EXTRA_STREAM, uriForFile);
                // A plain ACTION_SEND with a wav MIME type lets the system offer any app that
                // accepts that type.
                sendBtFile.setType("audio/x-wav");
                startActivity(sendBtFile);

                dialog.dismiss();

                //Analytics
                Analytics.eventSharedFile();
            }
        });

        share_boton_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //mostramos las opciones para enviar el boton
                showShareOptionsTwo();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * The only option is Bluetooth, which goes to the host through onBluetoothSelected with this
     * fragment's Boton.
     */
    private void showShareOptionsTwo() {
        final Dialog dialog2 = new Dialog(getContext());
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.share_screen_two);

        ImageView iv_share_bt_drawable = dialog2.findViewById(R.id.share_bt_drawable);

        iv_share_bt_drawable.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_bluetooth, null));

        LinearLayout share_boton_bt = dialog2.findViewById(R.id.share_bt_ly);

        share_boton_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //EnviarBoton por Bluetooth
                BotonMenuListener listener = (BotonMenuListener) getActivity();
                listener.onBluetoothSelected(boton);
                dialog2.dismiss();
            }
        });

        dialog2.show();
    }

    @Override
    public void onItemSelected(View view) {
        // Children that are not CircleImageView leave name null, which empties tv, and skip the
        // centre redraw.
        String name = null;
        if (view instanceof CircleImageView) {
            CircleImageView c = (CircleImageView) view;
            name = c.getName();
            creaFondoCircleLayout(c);
        }
        tv.setText(name);
    }

    @Override
    public void onDestroy() {
        // Ad lifecycle calls run even when no ad was loaded, since mAdView is always inflated.
        mAdView.destroy();
        // Tour steps still due must not run on a fragment that is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        mAdView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mAdView.resume();
    }

    /**
     * Lets a new tour run through all three steps; without it, flags left from an earlier run
     * would stop the chain after its first step.
     */
    private void resetFancy() {
        tut9Shown = false;
        tut10Shown = false;
        tut11Shown = false;
    }

    /**
     * The help tour shows its first step at once and uses the help texts for steps 10 and 11.
     */
    private void help() {
        resetFancy();
        help = true;
        tutExplicacionMenuBotones9().show();
    }

    /**
     * The first step is posted 1000 ms later on the shared handler, so onDestroy can cancel it if
     * the fragment goes away first.
     */
    private void tutorial() {
        resetFancy();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tutExplicacionMenuBotones9().show();
            }
        }, 1000);
    }

    /**
     * Step 9 has no focus target. Its dismiss shows step 10 once; onSkipped is empty, so a skipped
     * step does not advance the tour.
     */
    private FancyShowCaseView tutExplicacionMenuBotones9() {
        return new FancyShowCaseView.Builder(getActivity())
                .title(getString(R.string.tut_9_explicacion_menu_botones))
                .dismissListener(new DismissListener() {
                    @Override
                    public void onDismiss(String id) {
                        if (!tut9Shown) {
                            tut9Shown = true;
                            tutCircleLayoutUsage10().show();
                        }
                    }

                    @Override
                    public void onSkipped(String id) {
                    }
                })
                .build();
    }

    /**
     * Step 10 focuses the effects item, found through the activity's view tree. Its dismiss
     * rotates child 1 of cl to the centre, calls onItemSelected on it to update tv and the centre
     * image, then shows step 11 after 350 ms on the shared handler.
     */
    private FancyShowCaseView tutCircleLayoutUsage10() {
        return new FancyShowCaseView.Builder(getActivity())
                .focusOn(getActivity().findViewById(R.id.botones_menu_efectos))
                .title(getString(help ? R.string.help3 : R.string.tut_10_circlelayout_usage))
                .titleStyle(0, Gravity.TOP | Gravity.CENTER_HORIZONTAL)
                .dismissListener(new DismissListener() {
                    @Override
                    public void onDismiss(String id) {
                        if (!tut10Shown) {
                            tut10Shown = true;
                            cl.rotateViewToCenter(cl.getChildAt(1));
                            onItemSelected(cl.getChildAt(1));
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    tutClickEffects11().show();
                                }
                            }, 350);

                        }
                    }

                    @Override
                    public void onSkipped(String id) {
                    }
                })
                .build();
    }

    /**
     * Step 11 ends the tour. Outside help mode, its dismiss passes child 1 of cl to onItemClick,
     * which runs the action for that child's id; in help mode nothing follows.
     */
    private FancyShowCaseView tutClickEffects11() {
        return new FancyShowCaseView.Builder(getActivity())
                .focusOn(getActivity().findViewById(R.id.botones_menu_efectos))
                .title(getString(help ? R.string.help4 : R.string.tut_11_click_effects))
                .titleStyle(0, Gravity.TOP | Gravity.CENTER_HORIZONTAL)
                .dismissListener(new DismissListener() {
                    @Override
                    public void onDismiss(String id) {
                        if (!tut11Shown) {
                            tut11Shown = true;
                            if (!help) {
                                onItemClick(cl.getChildAt(1));
                            }
                        }
                    }

                    @Override
                    public void onSkipped(String id) {
                    }
                })
                .build();
    }
}
