/*
 * Sends app usage events to Firebase Analytics through static helpers. Each public method builds a
 * new Bundle, adds zero or more parameters, and passes it with an event name to logEvent. logEvent
 * forwards both to the shared instance in GlobalApp.mFirebaseAnalytics, and userPropertyWidgetUser
 * sets a user property the same way through userProperty. The class keeps no state of its own.
 * GlobalApp.mFirebaseAnalytics must be assigned before any method here runs, since both private
 * helpers dereference it directly.
 */
package com.apps.buttonic.buttonic.Datos;

import android.os.Bundle;

import com.apps.buttonic.buttonic.Logica.Medidor;
import com.apps.buttonic.buttonic.Presentacion.Activities.Application.GlobalApp;

import java.util.ArrayList;
import java.util.Iterator;

public class Analytics {
    /**
     * These values are the event names sent as they are; eventEffectUsado builds its names at run
     * time and eventSharedFile uses the literal "share", so not every logged event appears in this
     * list.
     */
    public static final String ADS_INTERSTITIAL_CLICKED = "ads_interstitial_clicked";
    public static final String ADS_INTERSTITIAL_DISMISSED = "ads_interstitial_dismissed";
    public static final String BOTONES_CANTIDAD_REPR = "botones_cantidad_repr";
    public static final String BOTON_BORRADO = "boton_borrado";
    public static final String BOTON_CREATED_BLUETOOTH = "boton_created_bluetooth";
    public static final String BOTON_CREATED_FREESTYLE = "boton_created_freestyle";
    public static final String BOTON_CREATED_FREESTYLE_BOTONES = "boton_created_freestyle_botones";
    public static final String BOTON_CREATED_IMPORT = "boton_created_import";
    public static final String BOTON_CREATED_KNOB = "boton_created_knob";
    public static final String BOTON_CREATED_STANDARD = "boton_created_standard";
    public static final String BOTON_MODIFICADO = "boton_modificado";
    public static final String BOTON_RECORDED_INAPP = "boton_recorded_inapp";
    public static final String BOTON_RECORDED_LIM_MEGA = "boton_recorded_lim_mega";
    public static final String BOTON_RECORDED_LIM_TIME = "boton_recorded_lim_time";
    public static final String BOTON_RECORDED_STOPNOTIF = "boton_recorded_stopnotif";
    public static final String BOTON_RECORDED_WIDGET = "boton_recorded_widget";
    public static final String EFECTOS_CANTIDAD_REPR = "efectos_cantidad_repr";
    public static final String PACK_DELETE_ALERT = "pack_delete_alert";
    public static final String PACK_NEW = "pack_new";
    public static final String SUBSCRIBE_BILLING_ERROR = "subscribe_billing_error";
    public static final String SUBSCRIBE_DISMISSED_DIALOG = "subscribe_dismissed_dialog";
    public static final String SUBSCRIBE_NEW_SUBSCRIPTION = "subscribe_new_subscription";
    public static final String WIDGET_CREATION = "widget_creation";
    public static final String WIDGET_USAGE = "widget_usage";
    /**
     * Used as a user property name rather than an event name, and the only constant with
     * upper-case letters.
     */
    public static final String WIDGET_USER = "Widget_User";

    public static void eventWidgetCreation(long megas, long tiempo) {
        Bundle params = new Bundle();
        params.putLong("widget_megas_limit", megas);
        params.putLong("widget_time_limit", tiempo);
        logEvent(WIDGET_CREATION, params);
    }

    public static void eventWidgetUsage(boolean on) {
        Bundle params = new Bundle();
        // The flag is sent as a string rather than a boolean, e.g. true logs usage="on" and false
        // logs usage="off".
        params.putString("usage", on ? "on" : "off");
        logEvent(WIDGET_USAGE, params);
    }

    public static void eventPackNew(int color) {
        Bundle params = new Bundle();
        // The int is widened to long because only putLong is used, e.g. 0xFF0000 is logged as
        // 16711680, and a negative ARGB value such as -1 stays -1.
        params.putLong("color", color);
        logEvent(PACK_NEW, params);
    }

    public static void eventPackDeleteAlert() {
        Bundle params = new Bundle();
        logEvent(PACK_DELETE_ALERT, params);
    }

    public static void eventCantidadReproducciones(int cantidad) {
        Bundle params = new Bundle();
        // Sent under the key "value", which eventCantidadEfectosProbados also uses; the two are
        // told apart only by their event names.
        params.putLong("value", cantidad);
        logEvent(BOTONES_CANTIDAD_REPR, params);
    }

    public static void eventBotonCreatedFreestyle() {
        Bundle params = new Bundle();
        logEvent(BOTON_CREATED_FREESTYLE, params);
    }

    public static void eventBotonCreatedStandard() {
        Bundle params = new Bundle();
        logEvent(BOTON_CREATED_STANDARD, params);
    }

    public static void eventBotonCreatedKnob() {
        Bundle params = new Bundle();
        logEvent(BOTON_CREATED_KNOB, params);
    }

    public static void eventBotonCreatedFreestyleBotones() {
        Bundle params = new Bundle();
        logEvent(BOTON_CREATED_FREESTYLE_BOTONES, params);
    }

    public static void eventBotonCreatedImport() {
        Bundle params = new Bundle();
        logEvent(BOTON_CREATED_IMPORT, params);
    }

    public static void eventBotonCreatedBluetooth() {
        Bundle params = new Bundle();
        logEvent(BOTON_CREATED_BLUETOOTH, params);
    }

    public static void eventBotonRecordedInApp() {
        Bundle params = new Bundle();
        logEvent(BOTON_RECORDED_INAPP, params);
    }

    public static void eventBotonRecordedWidget() {
        Bundle params = new Bundle();
        logEvent(BOTON_RECORDED_WIDGET, params);
    }

    public static void eventBotonRecordedLimitMegas() {
        Bundle params = new Bundle();
        logEvent(BOTON_RECORDED_LIM_MEGA, params);
    }

    public static void eventBotonRecordedLimitTime() {
        Bundle params = new Bundle();
        logEvent(BOTON_RECORDED_LIM_TIME, params);
    }

    public static void eventBotonRecordedStopNotif() {
        Bundle params = new Bundle();
        logEvent(BOTON_RECORDED_STOPNOTIF, params);
    }

    /**
     * The event name and every parameter key come from chain and effect, e.g. chain 2 and effect 5
     * give the event "c2e5" with keys "c2e5m1", "c2e5m2" and so on, one per list entry in
     * iteration order. A null or empty list still logs the event, with an empty bundle.
     */
    public static void eventEffectUsado(int chain, int effect, ArrayList<Medidor> medidores) {
        Bundle params = new Bundle();
        if (medidores != null) {
            int med = 0;
            Iterator<Medidor> it = medidores.iterator();
            while (it.hasNext()) {
                Medidor medi = it.next();
                // Incremented before it is used, so keys are numbered from m1, not m0.
                med++;
                // Each entry reports getActual when isNueva_info is true and getInit otherwise,
                // stored as a double.
                params.putDouble("c" + chain + "e" + effect + "m" + med, medi.isNueva_info() ? medi.getActual() : medi.getInit());
            }
        }
        logEvent("c" + chain + "e" + effect, params);
    }

    public static void eventCantidadEfectosProbados(int cantidad) {
        Bundle params = new Bundle();
        params.putLong("value", cantidad);
        logEvent(EFECTOS_CANTIDAD_REPR, params);
    }

    public static void eventSharedFile() {
        Bundle params = new Bundle();
        // The content type is fixed, so every share is reported as WAV audio whatever file was
        // shared.
        params.putString("content_type", "audio/x-wav");
        logEvent("share", params);
    }

    public static void eventModificaBoton() {
        Bundle params = new Bundle();
        logEvent(BOTON_MODIFICADO, params);
    }

    public static void eventBorraBoton() {
        Bundle params = new Bundle();
        logEvent(BOTON_BORRADO, params);
    }

    public static void eventPubliClick() {
        Bundle params = new Bundle();
        logEvent(ADS_INTERSTITIAL_CLICKED, params);
    }

    public static void eventPubliDismiss() {
        Bundle params = new Bundle();
        logEvent(ADS_INTERSTITIAL_DISMISSED, params);
    }

    public static void eventSubscribeDialogDismiss() {
        Bundle params = new Bundle();
        logEvent(SUBSCRIBE_DISMISSED_DIALOG, params);
    }

    public static void eventSubscribeNewSubscription() {
        Bundle params = new Bundle();
        logEvent(SUBSCRIBE_NEW_SUBSCRIPTION, params);
    }

    public static void eventSubscribeBillingError(int type) {
        Bundle params = new Bundle();
        // The billing error type is widened to long and stored under "motivo", e.g. 3 is logged as
        // 3L.
        params.putLong("motivo", type);
        logEvent(SUBSCRIBE_BILLING_ERROR, params);
    }

    public static void userPropertyWidgetUser() {
        // Only ever sets the property to the string "true"; nothing in this class sets it back or
        // clears it.
        userProperty(WIDGET_USER, "true");
    }

    /**
     * Every event helper ends here, so this method and userProperty are the only places that touch
     * the Firebase instance.
     */
    private static void logEvent(String event, Bundle params) {
        GlobalApp.mFirebaseAnalytics.logEvent(event, params);
    }

    private static void userProperty(String property, String value) {
        GlobalApp.mFirebaseAnalytics.setUserProperty(property, value);
    }
}
