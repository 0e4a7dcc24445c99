/*
 * Hosts the screens that edit one button. It reads the button, pack, tutorial flag and reveal
 * origin from the starting intent, shows a BotonMenuFragment, then swaps fragments in one
 * container as each fragment calls back through the listener methods. The chosen category and
 * effect live in the fields cat and e, go into each new fragment's arguments bundle, and survive
 * recreation through the saved state. A desde origin code picks the slide direction of each swap.
 * Alongside this, a BillingProcessor checks a monthly subscription, caches the result in static
 * fields, and offers a subscribe dialog that starts the purchase flow.
 */
package com.apps.buttonic.buttonic.Presentacion.Activities;

import android.animation.Animator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.apps.buttonic.buttonic.Datos.Analytics;
import com.apps.buttonic.buttonic.Datos.CsoundDirectives;
import com.apps.buttonic.buttonic.Datos.StupidFrameLayout;
import com.apps.buttonic.buttonic.Datos.TilingDrawable;
import com.apps.buttonic.buttonic.Logica.Boton;
import com.apps.buttonic.buttonic.Logica.Categoria;
import com.apps.buttonic.buttonic.Logica.Efecto;
import com.apps.buttonic.buttonic.Presentacion.Fragments.BotonMenuFragment;
import com.apps.buttonic.buttonic.Presentacion.Fragments.CategoriasFragment;
import com.apps.buttonic.buttonic.Presentacion.Fragments.EfectosFragment;
import com.apps.buttonic.buttonic.Presentacion.Fragments.FreestyleFragment;
import com.apps.buttonic.buttonic.Presentacion.Fragments.KnobFragment;
import com.apps.buttonic.buttonic.Presentacion.Fragments.ModifyBotonFragment;
import com.apps.buttonic.buttonic.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Implements every fragment's listener, so each navigation request comes back here and only the
 * activity performs fragment transactions.
 */
public class BotonMenuActivity extends AppCompatActivity implements
        BotonMenuFragment.BotonMenuListener,
        ModifyBotonFragment.ModifyBotonListener,
        CategoriasFragment.CategoriaListener,
        EfectosFragment.EfectosListener,
        KnobFragment.KnobListener,
        FreestyleFragment.FreestyleListener {

    private int pack;
    private boolean tutorial;
    /**
     * The button being edited. It is read from the intent on every start and passed unchanged into
     * every fragment's arguments.
     */
    private Boton b;
    /**
     * Category chosen on the categories screen. It is null until cargaEfectosFragment sets it, and
     * it is handed back to CategoriasFragment and the later screens.
     */
    private Categoria cat;
    /**
     * Effect chosen for the knob or freestyle screen. onEfectoBackPressed resets it to null.
     */
    private Efecto e;
    /**
     * Width of the tapped grid cell, used to centre the reveal. It defaults to 1 when the extra is
     * missing.
     */
    private int gridview_width;
    /**
     * Static, so the count outlives this instance. onDestroy reports it only when it is above
     * zero.
     */
    public static int efectoProbado;
    /**
     * Top-left position of the tapped cell, read from the intent only on a fresh start.
     */
    public int x,y;
    private StupidFrameLayout rootLayout;
    public static final int ES_TUTORIAL = 11;
    public static final int BOTON_MODIFICADO = 12;
    public static final int BOTON_BORRADO = 13;
    public static final String NUEVO_SUSCRIPTOR = "NUEVO_SUSCRIPTOR";
    /**
     * Origin codes 1 to 6, passed as desde by the carga methods and back handlers. Each value
     * selects the slide animation a transition uses.
     */
    public static int MODIFY = 1;
    public static int BOTONMENU = 2;
    public static int CATEGORIA = 3;
    public static int EFECTO = 4;
    public static int KNOB = 5;
    public static int FREESTYLE = 6;
    /**
     * Subscription state and price listing are static, so they persist for the process after this
     * activity ends and are shared by all instances.
     */
    public static boolean isSubs;
    public BillingProcessor bp;
    public static final String SUBSCRIPTION_ID = "subs_1_month";
    public static SkuDetails sku;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.do_not_move, R.anim.do_not_move);

        setContentView(R.layout.boton_menu_activity);
        rootLayout = findViewById(R.id.boton_menu_container);

        // The handler's callbacks update isSubs and sku. They arrive only after bp.initialize()
        // below opens the billing connection.
        bp = BillingProcessor.newBillingProcessor(this,
                CsoundDirectives.macedonia(),
                new BillingProcessor.IBillingHandler() {
                    @Override
                    public void onProductPurchased(final String productId, @Nullable TransactionDetails details) {
                        // Only the monthly subscription is handled. Its state is re-checked
                        // through bp rather than assumed, while the NUEVO_SUSCRIPTOR local
                        // broadcast and the analytics event go out whichever way that check falls.
                        if(productId.equals(SUBSCRIPTION_ID)){
                            isSubs = bp.isSubscribed(SUBSCRIPTION_ID);
                            if(isSubs)
                                updateViews();
                            Intent intent = new Intent(NUEVO_SUSCRIPTOR);
                            LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
                            Analytics.eventSubscribeNewSubscription();
                        }
                    }

                    @Override
                    public void onPurchaseHistoryRestored() {
                    }

                    @Override
                    public void onBillingError(final int errorCode, @Nullable Throwable error) {
                        Analytics.eventSubscribeBillingError(errorCode);
                    }

                    @Override
                    public void onBillingInitialized() {
                        // Once connected, both the subscription state and the price listing are
                        // cached. sku can still be null here, and showSubscribeDialog retries the
                        // lookup in that case.
                        isSubs = bp.isSubscribed(SUBSCRIPTION_ID);
                        sku = bp.getSubscriptionListingDetails(SUBSCRIPTION_ID);
                        if(isSubs)
                            updateViews();
                    }
                });

        bp.initialize();

        // Read on every start, unlike x and y, which come only from a fresh intent.
        gridview_width = getIntent().getIntExtra("gridview_width",1);
        // On a fresh start the container is hidden and revealed once its first layout gives it a
        // size, because the reveal radius depends on getWidth and getHeight. On recreation no
        // reveal runs.
        if(savedInstanceState == null){
            x = getIntent().getIntExtra("x",1);
            y = getIntent().getIntExtra("y",1);
            rootLayout.setVisibility(View.INVISIBLE);

            ViewTreeObserver viewTreeObserver = rootLayout.getViewTreeObserver();
            if (viewTreeObserver.isAlive())
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        circularRevealActivity();
                        // Removing the listener makes the reveal run once instead of on every
                        // later layout pass.
                        rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
        }

        // The volume keys then change the music stream while this screen is in front.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // The fields come from the intent on every start, since the next fragments are built from
        // them. Only a fresh start adds the first fragment. On recreation the fragment manager
        // restores the fragment that was showing.
        pack = getIntent().getIntExtra("pack",1);
        b = getIntent().getParcelableExtra("Boton");
        tutorial = getIntent().getBooleanExtra("tutorial",false);
        // In tutorial mode the container is disabled, which also makes onBackPressed ask for
        // confirmation before leaving.
        if(tutorial)
            rootLayout.setDisable(true);
        if(savedInstanceState == null) {
            cat = null;
            e = null;

            Drawable drawable = null;
            // getIdentifier returns 0 when the skin names no drawable, and the name "none" is
            // excluded as well. Either case falls back to a plain colour background. b must be
            // non-null here.
            int id = getResources().getIdentifier(b.getSkin().getSinPulsar(), "drawable", "com.apps.buttonic.buttonic");
            if(id != 0 && !b.getSkin().getSinPulsar().equals("none")) {
                // The resource is cast to VectorDrawable, tinted black and given alpha 50 of 255,
                // about 20 percent opacity, before it is tiled over the button colour.
                drawable = getResources().getDrawable(id,null);
                ((VectorDrawable) drawable).setTint(Color.BLACK);
                drawable.setAlpha(50);
            }

            if(drawable != null)
                rootLayout.setBackground(new TilingDrawable(drawable, b.getColor(),true,true,false));
            else
                rootLayout.setBackground(new ColorDrawable(b.getColor()));

            // The first screen gets pack, button and tutorial flag. cat and e were just reset, so
            // nothing is preselected.
            Bundle bundle = new Bundle();
            bundle.putInt("pack",pack);
            bundle.putParcelable("Boton",b);
            bundle.putBoolean("tutorial",tutorial);

            BotonMenuFragment botonMenuFragment = new BotonMenuFragment();
            botonMenuFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.boton_menu_container, botonMenuFragment).commit();
        } else {
            // Recreation: the chosen category and effect come back from the saved state.
            cat = savedInstanceState.getParcelable("Categoria");
            e = savedInstanceState.getParcelable("Efecto");
        }
    }

    /**
     * cat and e are chosen while navigating and are not in the intent, so they must be saved here
     * for the later screens to be rebuilt after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("Categoria",cat);
        outState.putParcelable("Efecto",e);
    }

    private void circularRevealActivity() {
        // The reveal centre is the middle of the tapped cell. With x = 100 and gridview_width =
        // 200, cx = 100 + 200/2 = 200.
        int cx = x + gridview_width/2;
        int cy = y + gridview_width/2;

        // The larger side becomes the end radius. A 1080 by 1920 container grows to radius 1920
        // over 500 ms.
        float finalRadius = Math.max(rootLayout.getWidth(), rootLayout.getHeight());

        // create the animator for this view (the start radius is zero)
        Animator circularReveal = ViewAnimationUtils.createCircularReveal(rootLayout, cx, cy, 0, finalRadius);
        circularReveal.setDuration(500);

        // make the view visible and start the animation
        rootLayout.setVisibility(View.VISIBLE);
        circularReveal.start();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onDestroy() {
        // The effects-tried count is reported once, when the activity is destroyed.
        if(efectoProbado > 0)
            Analytics.eventCantidadEfectosProbados(efectoProbado);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The purchase result started by bp.subscribe comes back here.
        if (!bp.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    public void updateViews(){

    }

    /**
     * Does nothing for subscribers. It uses the cached sku, or fetches it once more if billing
     * initialisation left it null. If it is still null, an alert is shown instead of the dialog.
     */
    public void showSubscribeDialog(){
        if(!isSubs){
            if(sku != null){
                dialogS();
            }
            else{
                sku = bp.getSubscriptionListingDetails(SUBSCRIPTION_ID);
                if(sku != null){
                    dialogS();
                }
                else {
                    CsoundDirectives.lanzaAlertDialogUnilateral(getString(R.string.alert_bill_null_sku),this);
                }
            }
        }
    }

    public void dialogS(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The message and the positive button both show the price as priceValue followed by
        // currency, so sku must be non-null when this runs. showSubscribeDialog checks that before
        // calling.
        builder.setMessage(getString(R.string.subscribe_dialog_description) + " " + sku.priceValue.toString() + " " + sku.currency)
                .setTitle(R.string.subscribe_dialog_title);

        builder.setPositiveButton(getString(R.string.menu_subscribe) + " (" + sku.priceValue.toString() + " " + sku.currency + ")", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Starts the purchase flow. Its result returns through onActivityResult, where bp
                // handles it and then calls onProductPurchased.
                bp.subscribe(BotonMenuActivity.this,SUBSCRIPTION_ID);
            }
        });

        builder.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Analytics.eventSubscribeDialogDismiss();
            }
        }).show();

        // Create the AlertDialog object
        builder.create();
    }

///////////////////// HOSTING FRAGMENTS TRANSACTIONS ////////////////////////////

    @Override
    public void cargaModifyBotonFragment(boolean tutorial) {
        // Each carga method stores the tutorial flag it is given, so the flag can change between
        // screens and every next fragment gets the latest value.
        this.tutorial = tutorial;

        Bundle bundle = new Bundle();
        bundle.putInt("pack",pack);
        bundle.putParcelable("Boton",b);
        bundle.putBoolean("tutorial",this.tutorial);
        // Of all the fragments, only this one receives gridview_width.
        bundle.putInt("gridview_width",this.gridview_width);

        ModifyBotonFragment modifyBotonFragment = new ModifyBotonFragment();
        modifyBotonFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right)
                .replace(R.id.boton_menu_container, modifyBotonFragment).commit();
    }

    @Override
    public void cargaBotonMenuFragment(boolean tutorial, int desde) {
        this.tutorial = tutorial;

        Bundle bundle = new Bundle();
        bundle.putInt("pack",pack);
        bundle.putParcelable("Boton",b);
        bundle.putBoolean("tutorial",this.tutorial);

        BotonMenuFragment botonMenuFragment = new BotonMenuFragment();
        botonMenuFragment.setArguments(bundle);
        // Only the MODIFY and CATEGORIA origins commit a transaction. Any other desde value builds
        // the fragment but leaves the current one showing. Coming from MODIFY slides the menu in
        // from the right; coming from CATEGORIA slides it in from the left.
        if(desde == MODIFY)
            getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left)
                .replace(R.id.boton_menu_container, botonMenuFragment).commit();
        else if(desde == CATEGORIA)
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right)
                    .replace(R.id.boton_menu_container, botonMenuFragment).commit();
    }

    @Override
    public void cargaCategoriasFragment(boolean tutorial, int desde){
        this.tutorial = tutorial;

        Bundle bundle = new Bundle();
        bundle.putParcelable("Boton",b);
        bundle.putBoolean("tutorial",this.tutorial);
        bundle.putParcelable("Categoria",cat);

        CategoriasFragment categoriasFragment = new CategoriasFragment();
        categoriasFragment.setArguments(bundle);
        // Forward from the menu slides in from the right, and back from the effects screen slides
        // in from the left. Other origins commit nothing.
        if(desde == BOTONMENU)
            getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left)
                .replace(R.id.boton_menu_container, categoriasFragment).commit();
        else if (desde == EFECTO)
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right)
                    .replace(R.id.boton_menu_container, categoriasFragment).commit();
    }

    @Override
    public void cargaEfectosFragment(Categoria categoria, boolean tutorial, int desde) {
        this.tutorial = tutorial;
        // The category is stored first, so this bundle and any later back navigation from Knob or
        // Freestyle reuse it.
        cat = categoria;

        Bundle bundle = new Bundle();
        bundle.putInt("pack",pack);
        bundle.putParcelable("Boton",b);
        bundle.putBoolean("tutorial",this.tutorial);
        bundle.putParcelable("Categoria",cat);
        // e is the last effect chosen, or null after onEfectoBackPressed.
        bundle.putParcelable("Efecto",e);

        EfectosFragment efectosFragment = new EfectosFragment();
        efectosFragment.setArguments(bundle);
        // Back from KNOB enters from the left, while CATEGORIA and FREESTYLE enter from the right.
        // Any other origin still replaces the fragment, just without custom animation.
        if(desde == CATEGORIA)
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left)
                    .replace(R.id.boton_menu_container, efectosFragment).commit();
        else if(desde == KNOB)
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right)
                    .replace(R.id.boton_menu_container, efectosFragment).commit();
        else if(desde == FREESTYLE)
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left)
                    .replace(R.id.boton_menu_container, efectosFragment).commit();
        else
            getSupportFragmentManager().beginTransaction().replace(R.id.boton_menu_container, efectosFragment).commit();
    }

    @Override
    public void cargaKnobFragment(Efecto efecto, boolean tutorial) {
        this.tutorial = tutorial;
        // The chosen effect is kept so that returning to EfectosFragment passes it along again.
        e = efecto;

        Bundle bundle = new Bundle();
        bundle.putInt("pack",pack);
        bundle.putParcelable("Boton",b);
        bundle.putBoolean("tutorial",this.tutorial);
        bundle.putParcelable("Categoria",cat);
        bundle.putParcelable("Efecto",e);

        KnobFragment knobFragment = new KnobFragment();
        knobFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left)
                .replace(R.id.boton_menu_container, knobFragment).commit();
    }

    @Override
    public void cargaFreestyleFragment(Efecto efecto, boolean tutorial) {
        this.tutorial = tutorial;
        // Like the knob screen, but this one slides in from the left.
        e = efecto;

        Bundle bundle = new Bundle();
        bundle.putInt("pack",pack);
        bundle.putParcelable("Boton",b);
        bundle.putBoolean("tutorial",this.tutorial);
        bundle.putParcelable("Categoria",cat);
        bundle.putParcelable("Efecto",e);

        FreestyleFragment freestyleFragment = new FreestyleFragment();
        freestyleFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right)
                .replace(R.id.boton_menu_container, freestyleFragment).commit();
    }


///////////////////// LISTENERS ////////////////////////////

    @Override
    public void onBluetoothSelected(Boton boton) {
        // The extra key here is lowercase "boton", unlike the "Boton" key used in the fragment
        // bundles.
        Intent intent = new Intent(this,BluetoothActivity.class);
        intent.putExtra("boton",boton);
        startActivity(intent,ActivityOptionsCompat.makeSceneTransitionAnimation(this).toBundle());
    }

    @Override
    public void onCategoriaBackPressed() {
        cargaBotonMenuFragment(false,CATEGORIA);
    }

    @Override
    public void onEfectoBackPressed() {
        // Clearing e means the effects screen reached next from the categories screen gets no
        // preselected effect.
        e = null;
        cargaCategoriasFragment(false,EFECTO);
    }

    @Override
    public void onKnobBackPressed() {
        // cat is still set from the earlier cargaEfectosFragment call, so the same category's
        // effects are shown again.
        cargaEfectosFragment(cat, false,KNOB);
    }

    @Override
    public void onFreestyleBackPressed() {
        cargaEfectosFragment(cat, false,FREESTYLE);
    }

    @Override
    public void subscribeCreateDialog() {
        showSubscribeDialog();
    }

    @Override
    public void onBackPressed() {
        // While the tutorial has the container disabled, back first asks for confirmation.
        // Accepting calls the superclass directly, bypassing this override, and cancelling keeps
        // the screen.
        if(rootLayout.isDisable()){
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setMessage(R.string.tut_dialog_back_message)
                    .setTitle(R.string.tut_dialog_back_title);

            builder.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    BotonMenuActivity.super.onBackPressed();
                }
            });

            builder.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            }).show();
        }
        else
            super.onBackPressed();
    }
}
