/*
 * Makes each home-screen widget a start/stop toggle for RecorderService. onUpdate gives every
 * widget's button a broadcast that carries that widget's id, and onReceive reacts to that
 * broadcast. If a RecorderService is among the running services it is stopped; otherwise it is
 * started with the widget id, which it uses to read that widget's own preferences.
 */
package com.apps.buttonic.buttonic.Datos;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.apps.buttonic.buttonic.R;

import java.util.List;

/**
 * The type Recorder widget provider.
 */
public class RecorderWidgetProvider extends AppWidgetProvider {
    /**
     * Click public string.
     */
    public static String CLICK = "com.apps.buttonic.buttonic.BUTTON_CLICK";


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int i : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_recorder);
            Intent intentWidget = new Intent(CLICK);
            intentWidget.putExtra("widgetID", i);
            // The widget id is also the request code. PendingIntents that differ only in extras
            // are treated as the same one, so with a shared code every widget would send the first
            // widget's id.
            PendingIntent pIntent = PendingIntent.getBroadcast(context, i, intentWidget, 0);
            views.setOnClickPendingIntent(R.id.record_button_widget, pIntent);
            // Tell the AppWidgetManager to perform an update on the current app widget
            appWidgetManager.updateAppWidget(i, views);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class routes the standard widget actions, such as updates, to onUpdate. CLICK
        // is not one of them and is handled below.
        super.onReceive(context, intent);
        if (CLICK.equals(intent.getAction())) {
            // A click without the extra falls back to 99.
            int idWidget = intent.getIntExtra("widgetID", 99);
            if (!isRecorderServiceRunning(RecorderService.class, context)) {
                Intent service = new Intent(context, RecorderService.class);
                service.putExtra("widgetID", idWidget);
                context.startService(service);
                Analytics.eventWidgetUsage(true);
            } else {
                Intent service = new Intent(context, RecorderService.class);
                service.putExtra("widgetID", idWidget);
                // Stopping runs RecorderService.onDestroy, which stops the recorder thread so that
                // it saves the recording as a new button.
                context.stopService(service);
                Analytics.eventBotonRecordedWidget();
                Analytics.eventWidgetUsage(false);
            }
        }
    }

    //Class Service that we wanna check
    private boolean isRecorderServiceRunning(Class<?> serviceClass, Context context) {
        //Get the Activity Manager
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        //Get a list ot running services
        List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(Integer.MAX_VALUE);


        // The first service whose class name matches ends the search with true.
        for (ActivityManager.RunningServiceInfo service : runningServices) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


}
