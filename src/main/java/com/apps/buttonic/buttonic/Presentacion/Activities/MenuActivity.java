/*
 * Shared base of the drawer screens. It opens a billing connection on create and keeps the
 * subscription state in the static isSubs. It builds the toolbar and drawer toggle when a subclass
 * sets its layout, and sends drawer items to other screens, to the Bluetooth receiving service or
 * to the subscription dialog. Billing answers arrive through the handler built in onCreate,
 * activity results go to the billing processor first and only the rest reach the Bluetooth request
 * and the fragments, and release in onDestroy ends the billing connection.
 */
package com.apps.buttonic.buttonic.Presentacion.Activities;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.apps.buttonic.buttonic.Datos.Analytics;
import com.apps.buttonic.buttonic.Datos.BluetoothService;
import com.apps.buttonic.buttonic.Datos.CsoundDirectives;
import com.apps.buttonic.buttonic.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base de las pantallas con menú lateral (MainActivity, BotonesActivity, BluetoothActivity,
 * EfectosListActivity, TableroActivity): la toolbar como action bar, el drawer con su
 * NavigationView, y la suscripción.
 */
public class MenuActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Static, so every screen reads the last answer of the billing processor. Unpaid until it
     * answers otherwise.
     */
    public static boolean isSubs;
    /**
     * The toolbar of the screen in front: set when the layout is set and again on every resume.
     */
    public static Toolbar toolbar;
    NavigationView navigationView;
    DrawerLayout drawer;
    ActionBarDrawerToggle toggle;
    BillingProcessor bp;
    private SkuDetails sku;
    /**
     * Request code of the enable-Bluetooth prompt, matched again in onActivityResult.
     */
    private static final int REQUEST_ENABLE_BT = 3;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built in onCreate, before subclasses set their layout, so bp exists by the time any
        // drawer item or activity result can use it.
        bp = BillingProcessor.newBillingProcessor(this,
                CsoundDirectives.macedonia(),
                new BillingProcessor.IBillingHandler() {
                    @Override
                    public void onProductPurchased(String productId, @Nullable TransactionDetails details) {
                        if (productId.equals(BotonMenuActivity.SUBSCRIPTION_ID)) {
                            // The state is read back from bp rather than taken from the purchase
                            // itself; the drawer changes only when bp reports a subscription,
                            // though the event is logged either way.
                            isSubs = bp.isSubscribed(BotonMenuActivity.SUBSCRIPTION_ID);
                            if (isSubs)
                                updateViews();
                            Analytics.eventSubscribeNewSubscription();
                        }
                    }

                    @Override
                    public void onPurchaseHistoryRestored() {
                    }

                    @Override
                    public void onBillingError(int errorCode, @Nullable Throwable error) {
                        Analytics.eventSubscribeBillingError(errorCode);
                    }

                    @Override
                    public void onBillingInitialized() {
                        // Both values are filled once billing is ready; sku stays null if the
                        // listing is not available, which showSubscribeDialog checks again.
                        isSubs = bp.isSubscribed(BotonMenuActivity.SUBSCRIPTION_ID);
                        sku = bp.getSubscriptionListingDetails(BotonMenuActivity.SUBSCRIPTION_ID);
                        if (isSubs)
                            updateViews();
                    }
                });

        bp.initialize();
    }

    /**
     * Subclasses set their layout after super.onCreate, so the drawer is built here, once the
     * toolbar, the drawer and the NavigationView exist (and before any fragment makes its view).
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // These lookups run right after the layout is set, so every subclass layout needs these
        // three ids or building the drawer below fails.
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        onCreateDrawer();
    }

    /**
     * Builds the toggle on the toolbar (icon and click), and listens to the drawer. BotonesActivity
     * calls it again to give the toolbar back to the drawer after the recorder mode.
     */
    public void onCreateDrawer() {
        // Each call makes a new toggle and adds it as a drawer listener; syncState then draws the
        // icon for the drawer's current open or closed state.
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Other screens set the same static field, so it is reset to this screen's toolbar
        // whenever this screen comes back to the front.
        toolbar = findViewById(R.id.toolbar);
    }

    // Esto sirve para cargar el tipo de letras custom
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * R.menu.main (settings and help). The fragment of each screen handles its items;
     * BotonesActivity, BluetoothActivity and TableroActivity show their own menu instead.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Refresh for subscribers: the drawer no longer offers the subscription.
     */
    public void updateViews() {
        // Only hides the item; nothing here shows it again, and the callbacks call this only once
        // a subscription is reported.
        navigationView.getMenu().findItem(R.id.nav_subscribe).setVisible(false);
    }

    public void onSettingsClick() {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_efectos) {
            startActivity(new Intent(this, EfectosListActivity.class));
        } else if (id == R.id.nav_tablero) {
            startActivity(new Intent(this, TableroActivity.class));
        } else if (id == R.id.nav_bluetooth) {
            // Recibir por Bluetooth: the service waits for a sender. With Bluetooth off it is asked
            // for first, and onActivityResult starts the service once it is on.
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // With no Bluetooth adapter at all the service is still started, and its
            // onStartCommand then opens no listener.
            if (adapter != null && !adapter.isEnabled())
                startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
            else
                startService(new Intent(this, BluetoothService.class));
        } else if (id == R.id.nav_subscribe) {
            showSubscribeDialog();
        } else if (id == R.id.nav_settings) {
            onSettingsClick();
        }
        // The drawer closes after every item, including ones not matched above, and returning true
        // marks every item as handled.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    public void showSubscribeDialog() {
        // Does nothing for subscribers.
        if (!isSubs) {
            // The listing may still be null if billing had not finished initialising, so it is
            // asked for once more before the user is told it is unavailable.
            if (sku == null)
                sku = bp.getSubscriptionListingDetails(BotonMenuActivity.SUBSCRIPTION_ID);
            // With a listing the price dialog opens; otherwise a one-button alert says the
            // subscription is unavailable.
            if (sku != null) {
                dialogS();
            } else {
                CsoundDirectives.lanzaAlertDialogUnilateral(getString(R.string.alert_bill_null_sku), this);
            }
        }
    }

    /**
     * Needs a non-null sku, since its price and currency are read straight away.
     */
    private void dialogS() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The price appears twice, in the message and on the positive button, e.g. "Subscribe
        // (1.99 EUR)".
        builder.setMessage(getString(R.string.subscribe_dialog_description) + " " + sku.priceValue.toString() + " " + sku.currency)
                .setTitle(R.string.subscribe_dialog_title);

        builder.setPositiveButton(getString(R.string.menu_subscribe) + " (" + sku.priceValue.toString() + " " + sku.currency + ")", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The result comes back through onActivityResult to onProductPurchased or
                // onBillingError.
                bp.subscribe(MenuActivity.this, BotonMenuActivity.SUBSCRIPTION_ID);
            }
        });

        builder.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Only a tap on the negative button is logged as a dismissal; closing the dialog
                // another way logs nothing.
                Analytics.eventSubscribeDialogDismiss();
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The purchase flow's result goes to the billing processor; the drawer's Bluetooth request
        // starts the service; any other goes to the fragments.
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            // If the user refuses to turn Bluetooth on, nothing is started, and the drawer item
            // has to be picked again.
            if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_OK)
                startService(new Intent(this, BluetoothService.class));
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the billing connection opened in onCreate before the activity goes away.
        bp.release();
        super.onDestroy();
    }
}
