/*
 * Shows the categories as a ring of round buttons around a centre disc, tinted to contrast with
 * the button passed in the arguments, and hands the chosen category to the host activity.
 * onCreateView reads the arguments and loads the category list in the background. It then adds one
 * ring item per category through addCategoriaToGrid and draws the disc for the current category
 * with creaFondoCircleLayout. Selecting a ring item redraws the disc and the label, while clicking
 * an item or the disc calls the host's CategoriaListener. The callbacks share sel, cat and
 * categorias, and a shared Handler runs the delayed tutorial steps that onDestroy cancels.
 */
package com.apps.buttonic.buttonic.Presentacion.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.apps.buttonic.buttonic.Datos.CsoundDirectives;
import com.apps.buttonic.buttonic.Datos.DBAsyncCalls;
import com.apps.buttonic.buttonic.Datos.DBHelper;
import com.apps.buttonic.buttonic.Logica.Boton;
import com.apps.buttonic.buttonic.Logica.Categoria;
import com.apps.buttonic.buttonic.Presentacion.Activities.BotonMenuActivity;
import com.apps.buttonic.buttonic.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.szugyi.circlemenu.view.CircleImageView;
import com.szugyi.circlemenu.view.CircleLayout;

import java.util.ArrayList;
import java.util.List;

import me.toptas.fancyshowcase.DismissListener;
import me.toptas.fancyshowcase.FancyShowCaseView;

public class CategoriasFragment extends Fragment implements CircleLayout.OnItemClickListener, CircleLayout.OnItemSelectedListener{

    public DBHelper db;
    public ArrayList<Categoria> categorias;
    public CircleLayout cl;
    public ImageButton backbutton;
    public ImageButton helpButton;
    public TextView titulo;
    public TextView tv;
    public Button boton_central;
    public TextView tc;
    /**
     * The button whose colour sets the text and icon tint; it comes only from the arguments, so
     * the "Boton" argument is required.
     */
    public Boton b;
    public boolean tutorial;
    /**
     * Makes the tutorial's dismiss action run only once per showing; resetFancy clears it before
     * each new showing.
     */
    boolean p12=false;
    private AdView mAdView;
    /**
     * Holds the delayed tutorial steps so that onDestroy can cancel them all at once.
     */
    final Handler handler = new Handler();
    public Categoria cat;
    public ConstraintLayout categorias_menu_root;
    private ImageView fondoCircleLayout;
    /**
     * The category shown on the centre disc, which is the one a tap on the disc opens.
     */
    private Categoria sel;
    private int isTablet;
    private boolean help;
    private SharedPreferences sharedPref;
    private boolean muestraNuevo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Preference read once per creation; when false, no "new" label is drawn on the ring items
        // or on the disc.
        muestraNuevo = sharedPref.getBoolean("pref_key_etiqueta_nuevo_efecto", true);
        help=false;
    }

    /**
     * The host activity must implement this, because every click handler casts getActivity() to
     * it.
     */
    public static interface CategoriaListener {
        void cargaEfectosFragment(Categoria categoriaActual, boolean tutorial, int frombackpressed);
        public void onCategoriaBackPressed();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            b = args.getParcelable("Boton");
            tutorial = args.getBoolean("tutorial", false);
            cat = args.getParcelable("Categoria");
        }
        // A resource integer picked per screen class: 0 keeps the circle's own size, 1 adds 10 and
        // any other value adds 20 to each side.
        isTablet = getContext().getResources().getInteger(R.integer.isTablet);
        View v = inflater.inflate(R.layout.categorias_menu2, container, false);
        cl=v.findViewById(R.id.categorias_menu_layout);
        backbutton=v.findViewById(R.id.backbutton);
        helpButton=v.findViewById(R.id.helpButton);
        titulo = v.findViewById(R.id.titulo);
        tv=v.findViewById(R.id.selected_textView);
        boton_central = v.findViewById(R.id.boton);
        tc=v.findViewById(R.id.titulo_boton);
        mAdView = (AdView) v.findViewById(R.id.categoria_adView);
        fondoCircleLayout = v.findViewById(R.id.medidas_circlelayout);
        categorias_menu_root = v.findViewById(R.id.categorias_menu_root);

        // Ads are requested only for non-subscribers; INVISIBLE hides the banner but keeps its
        // space in the layout.
        if (!BotonMenuActivity.isSubs){
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("70649E4CD14B8AE46E55B35841246DC7")
                    .addTestDevice("5BA7BA4C429F75AA0B6C21E4EA6D24AF")
                    .addTestDevice("9082897D275D6BCBEE65B3EB8A8EAB95")
                    .addTestDevice("F4C7EE4011B77DA5F5E736944F435239")
                    .addTestDevice("F0A9DA7D53C9766192920C1A40B75735")
                    .build();
            mAdView.loadAd(adRequest);
        }else{
            mAdView.setVisibility(View.INVISIBLE);
        }


        // The categories arrive on the main thread after the query, so every use of categorias and
        // cat below waits for this callback.
        new DBAsyncCalls.GetListaCategorias()
        {
            @Override
            protected void onPostExecute(ArrayList<Categoria> c) {
                super.onPostExecute(c);
                // The screen may have been left while the list was loading.
                if (!isAdded())
                    return;
                categorias=c;

                if (cat!=null){
                    tv.setText(cat.getNombre(getContext()));
                    // getOrden() is taken as 1-based, so with 5 categories and order 3 this adds
                    // indices 2 to 4 and then 0 to 1, starting the ring at cat; an order outside 1
                    // to size+1 makes subList throw.
                    List<Categoria> primeras=categorias.subList(cat.getOrden()-1, categorias.size());
                    for (Categoria cate : primeras)
                        addCategoriaToGrid(cate);
                    List<Categoria> segundas=categorias.subList(0,cat.getOrden()-1);
                    for (Categoria cate : segundas)
                        addCategoriaToGrid(cate);

                }else{
                    for (Categoria cate: categorias) {

                        // True only on the first pass, so when no category was passed in, the
                        // first one in the list becomes the current one.
                        if (cat==null) {
                            cat = cate;
                            tv.setText(cat.getNombre(getContext()));
                        }
                        addCategoriaToGrid(cate);
                    }

                }
                sel=cat;
                // Passing null makes the disc use cat; the same call also sets sel to it when the
                // disc fits.
                creaFondoCircleLayout(cl.getRadius(), null);


            }
        }.execute(getContext());



        titulo.setText(getString(R.string.botones_menu_efectos));

        cl.setOnItemClickListener(this);
        cl.setOnItemSelectedListener(this);

        cl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first call so that the radius is computed once, after the layout
                // has a real size.
                cl.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // here you can get the size!

                Drawable circulo = getResources().getDrawable(R.drawable.circle, null).mutate();
                GradientDrawable gd = (GradientDrawable) circulo;
                if (isTablet==0)
                    gd.setSize(circulo.getIntrinsicWidth(), circulo.getIntrinsicHeight());
                else if (isTablet==1)
                    gd.setSize(circulo.getIntrinsicWidth()+10, circulo.getIntrinsicHeight()+10);

                else
                    gd.setSize(circulo.getIntrinsicWidth()+20, circulo.getIntrinsicHeight()+20);

                // Fits the ring inside the smaller side, leaving half an item plus 30 px: for 600
                // by 800 px with a 100 px item, the radius is 300 - 50 - 30 = 220.
                cl.setRadius((cl.getWidth() > cl.getHeight()?cl.getHeight():cl.getWidth() )/2 - gd.getIntrinsicWidth()/2-30);

            }
        });

        // Opening from the disc uses sel, so it follows whatever item was last selected on the
        // ring.
        fondoCircleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    ((CategoriaListener)getActivity()).cargaEfectosFragment(sel, tutorial, BotonMenuActivity.CATEGORIA);
            }
        });

        // Text and icons take a colour picked to contrast with the button's colour, so they stay
        // readable on it.
        titulo.setTextColor(CsoundDirectives.getContrastColorForText(b.getColor()));
        tv.setTextColor(CsoundDirectives.getContrastColorForText(b.getColor()));
        backbutton.setColorFilter(CsoundDirectives.getContrastColorForText(b.getColor()));
        helpButton.setColorFilter(CsoundDirectives.getContrastColorForText(b.getColor()));
        cl.invalidate();

        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CategoriaListener)getActivity()).onCategoriaBackPressed();
            }
        });

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                help();
            }
        });

        if (tutorial)
            tutorial();
        return v;
    }

    /**
     * Draws the centre disc for sc, or for cat when sc is null, and records it as sel. It returns
     * false and removes the disc's click listener when the disc would be smaller than one ring
     * item; in that case sel keeps its old value.
     */
    private boolean creaFondoCircleLayout(float radio, Categoria sc){

        Categoria c;
        if (sc==null)
            c = cat;
        else
            c = sc;
        GradientDrawable cfondo = (GradientDrawable)getResources().getDrawable(R.drawable.circle, null).mutate();
        VectorDrawable nuevo = (VectorDrawable) getResources().getDrawable(R.drawable.ic_new_label, null).mutate();
        int idskin =  getResources().getIdentifier(
                c.getSkin().getSinPulsar(), "drawable",
                "com.apps.buttonic.buttonic");
        // The skin drawable is looked up by the name the category's skin gives, inside the app's
        // own package.
        VectorDrawable skin = (VectorDrawable)getResources().getDrawable(idskin, null).mutate();


        cfondo.setColor(c.getColor());
        if (isTablet==0)
            cfondo.setSize(cfondo.getIntrinsicWidth(), cfondo.getIntrinsicHeight());
        else if (isTablet==1)
            cfondo.setSize(cfondo.getIntrinsicWidth()+10, cfondo.getIntrinsicHeight()+10);

        else
            cfondo.setSize(cfondo.getIntrinsicWidth()+20, cfondo.getIntrinsicHeight()+20);


        // Half the side of the square that fits inside the ring's inner circle: with a radius of
        // 300 and a 100 px circle, (300 - 50 - 30) × sin 45° ≈ 155, giving a 310 px disc.
        int centroCoordXY=(int)((radio-cfondo.getIntrinsicWidth()/2-30)*Math.sin(Math.toRadians(45)));

        if (centroCoordXY<cfondo.getIntrinsicWidth()){
            fondoCircleLayout.setOnClickListener(null);
            return false;
        }

        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams)fondoCircleLayout.getLayoutParams();
        // The view and the circle drawable both get the same square size, so the disc fills its
        // view.
        lp.width= centroCoordXY*2;
        lp.height= centroCoordXY*2;
        cfondo.setSize(centroCoordXY*2, centroCoordXY*2);
        LayerDrawable ld;
        // codeinit is set to 1 by addCategoriaToGrid when the category has new effects.
        if (c.getCodeinit()==1 && muestraNuevo) {
            Drawable[] layers = new Drawable[]{cfondo, skin, nuevo};
            ld = new LayerDrawable(layers);
            // Insets the label on the right and bottom by the disc size minus a third of its
            // width, so on a 300 px disc it covers the top-left 100 px.
            ld.setLayerInset(2, 0, 0, layers[0].getIntrinsicWidth()-layers[0].getIntrinsicWidth()/3, layers[0].getIntrinsicHeight()-layers[0].getIntrinsicWidth()/3);
        } else {
            Drawable[] layers = new Drawable[]{cfondo, skin};
            ld = new LayerDrawable(layers);
        }
        fondoCircleLayout.setBackground(ld);
        sel=c;
        return true;
    }

    /**
     * Builds one ring item for c, then asks in the background whether c has new effects. The item
     * is added to the ring only in that callback, after its background, name and id are set.
     */
    private void addCategoriaToGrid(Categoria c)
    {
        CircleImageView iv=new CircleImageView(getActivity());

        GradientDrawable sd = (GradientDrawable)getResources().getDrawable(R.drawable.circle, null).mutate();
        VectorDrawable nuevo = (VectorDrawable) getResources().getDrawable(R.drawable.ic_new_label, null).mutate();

        if (isTablet==0)
            sd.setSize(sd.getIntrinsicWidth(), sd.getIntrinsicHeight());
        else if (isTablet==1)
            sd.setSize(sd.getIntrinsicWidth()+10, sd.getIntrinsicHeight()+10);

        else
            sd.setSize(sd.getIntrinsicWidth()+20, sd.getIntrinsicHeight()+20);


        int id =  getResources().getIdentifier(
                c.getSkin().getSinPulsar(), "drawable",
                "com.apps.buttonic.buttonic");
        VectorDrawable skin = (VectorDrawable)getResources().getDrawable(id, null);

        skin.setAlpha(255);
        sd.setColor(c.getColor());


        new DBAsyncCalls.HasEfectosNuevos(c)
        {
            @Override
            protected void onPostExecute(Boolean nuevos) {
                super.onPostExecute(nuevos);
                if (!isAdded())
                    return;
                LayerDrawable ld;
                if (nuevos && muestraNuevo) {
                    Drawable[] layers = new Drawable[]{sd, skin, nuevo};
                    ld = new LayerDrawable(layers);
                    ld.setLayerInset(2, 0, 0, layers[0].getIntrinsicWidth()-layers[0].getIntrinsicWidth()/3, layers[0].getIntrinsicHeight()-layers[0].getIntrinsicWidth()/3);
                    // Records the result on the category so that creaFondoCircleLayout can show
                    // the same label on the disc.
                    c.setCodeinit(1);
                } else {
                    Drawable[] layers = new Drawable[]{sd, skin};
                    ld = new LayerDrawable(layers);
                    c.setCodeinit(0);
                }
                iv.setBackground(ld);
                String name = c.getNombre(getContext());
                iv.setName(name);
                // The generated id is stored on the category, which is how onItemClick and
                // onItemSelected map a ring view back to its category.
                int idcif=View.generateViewId();
                iv.setElevation(2);
                iv.setId(idcif);
                c.setCircleviewid(idcif);

                cl.addView(iv);
                // The centre disc may have been drawn before this check: it takes the label too.
                if (sel != null && sel.getIdcategoria() == c.getIdcategoria())
                    creaFondoCircleLayout(cl.getRadius(), c);
            }
        }.execute(getContext());
    }

    @Override
    public void onItemClick(View view) {

        // Matches by the stored view id, so a category whose item has not yet been added cannot
        // match.
        for (Categoria cate: categorias){
            if (view.getId()==cate.getCircleviewid())
                ((CategoriaListener)getActivity()).cargaEfectosFragment(cate, tutorial, BotonMenuActivity.CATEGORIA);
        }
    }

    @Override
    public void onItemSelected(View view) {
        String name=null;
        // Only ring items carry a name; any other view leaves the label set to null.
        if (view instanceof CircleImageView)
            name= ((CircleImageView) view).getName();
        // Redraws the disc for the matching category, which also moves sel to it when the disc
        // fits.
        for (Categoria cate: categorias){
            if (view.getId()==cate.getCircleviewid())
                creaFondoCircleLayout(cl.getRadius(), cate);
        }
        tv.setText(name);

    }

    @Override
    public void onDestroy() {
        mAdView.destroy();
        // Tour steps still due must not run on a fragment that is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The ad is paused and resumed along with the fragment.
        mAdView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mAdView.resume();
    }

    private void resetFancy(){
        p12=false;
    }

    /**
     * Shows the explanation right away with the help title; because help is true, dismissing it
     * does not move through the menu.
     */
    private void help(){
        resetFancy();
        help = true;
        tutExplicacionCategorias12().show();
    }

    private void tutorial(){
        resetFancy();
        // Waits one second before showing the first tutorial step.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tutExplicacionCategorias12().show();
            }
        }, 1000);
    }

    private FancyShowCaseView tutExplicacionCategorias12() {

        return new FancyShowCaseView.Builder(getActivity())
                .title(getString(help?R.string.help5:R.string.tut_12_explicacion_categorias))
                .dismissListener(new DismissListener() {
                    @Override
                    public void onDismiss(String id) {
                        // When the tutorial, not help, is dismissed, it brings the fourth ring
                        // item to the centre, selects it and opens it 350 ms later; p12 stops a
                        // second dismiss from repeating this.
                        if (p12==false) {
                            p12 = true;
                            if (!help) {
                                cl.rotateViewToCenter(cl.getChildAt(3));
                                onItemSelected(cl.getChildAt(3));
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        onItemClick(cl.getChildAt(3));
                                    }
                                }, 350);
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
