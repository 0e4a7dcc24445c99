/*
 * Gives tests a way to drive and inspect an activity running under Robolectric. espera pumps the
 * main looper in a loop with real sleeps, so results posted from background threads get run. ayuda
 * and sigueAyuda find and tap away the tagged showcase overlay. textos gathers visible texts by a
 * depth-first walk, and foto renders the decor view into a PNG file. Medios answers every provider
 * call with an empty, null or zero result, so a test can register it under an authority the app
 * talks to.
 */
package com.apps.buttonic.buttonic;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers: what a screen shows, as texts and as a PNG. */
public final class Pantalla {

    /**
     * Never instantiated; only the static helpers and the nested provider are used.
     */
    private Pantalla() {
    }

    /** Lets the main looper and the background tasks settle. */
    public static void espera() {
        // Fifty rounds of idle plus a 20 ms real sleep give other threads about one second to
        // post. Each idle runs whatever has been posted so far.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait at once, skipping the final idle.
                return;
            }
        }
        // A last idle runs anything posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The help step on screen (the showcase overlay), or null. */
    public static View ayuda(Activity a) {
        // Searches the whole decor view for the view tagged with that string. The result is null
        // when no overlay is attached.
        return a.getWindow().getDecorView().findViewWithTag("FancyShowCaseView");
    }

    /** Taps the help step on screen away; the screen then shows the step that follows, if any. */
    public static void sigueAyuda(Activity a) {
        // Throws NullPointerException when no overlay is shown, so callers must know that one is
        // up.
        ayuda(a).performClick();
        // Settling here lets the next step's overlay be attached before the caller looks for it.
        espera();
    }

    /** The texts of the visible TextViews under v, in layout order. */
    public static List<String> textos(View v) {
        List<String> out = new ArrayList<String>();
        junta(v, out);
        return out;
    }

    private static void junta(View v, List<String> out) {
        // A hidden or gone view is skipped together with its whole subtree, so texts under an
        // invisible layout never appear.
        if (v.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out, so an unlabelled TextView adds nothing to the list.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Children are visited in index order, parent before children, which gives the layout
            // order the list promises.
            for (int i = 0; i < g.getChildCount(); i++) junta(g.getChildAt(i), out);
        }
    }

    /** Draws the activity's window into a PNG. */
    public static void foto(Activity a, String path) throws IOException {
        View root = a.getWindow().getDecorView();
        // Uses the decor view's laid-out size; a window not yet laid out has width or height 0,
        // and createBitmap throws on that.
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        FileOutputStream o = new FileOutputStream(path);
        b.compress(Bitmap.CompressFormat.PNG, 100, o);
        o.close();
    }

    /** The device's media store, as far as the media scanner asks it. */
    public static class Medios extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded, so calls routed to it reach these
            // methods.
            return true;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Answers any call with an empty Bundle rather than null.
            return new Bundle();
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Every query gets no cursor.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
