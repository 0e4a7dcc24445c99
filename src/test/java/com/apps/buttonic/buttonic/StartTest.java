/*
 * Runs the app from its launch intent through each activity it starts, building them one at a
 * time. abre builds an activity from the intent the previous one recorded, lets the looper settle
 * and prints the visible texts. The test checks the order launcher, then disclosure, then
 * MainActivity, tapping the disclosure button to move on. It then saves a screenshot and compares
 * the packs list's item count with the database's pack count.
 */
package com.apps.buttonic.buttonic;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.apps.buttonic.buttonic.Datos.DBHelper;
import com.apps.buttonic.buttonic.Presentacion.Activities.DisclosureActivity;
import com.apps.buttonic.buttonic.Presentacion.Activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches the manifest's launcher activity, follows the screens it opens (the
 * disclosure on a fresh install, then the packs list), prints what each shows and writes a PNG
 * of the home screen to target/start.png.
 */
@RunWith(CsoundTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class StartTest {

    @SuppressWarnings("unchecked")
    private static Activity abre(Intent intent) throws Exception {
        // The class is loaded by the name in the intent's component, so any activity the app
        // starts can be built without knowing its type in advance. The unchecked cast holds only
        // when the named class is an Activity.
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup drives the activity through create, start, resume and visible, so its window is
        // laid out before its texts are read.
        Activity a = Robolectric.buildActivity(c, intent).setup().get();
        // Settling first lets texts that are filled in by posted or background work show up in the
        // printout.
        Pantalla.espera();
        List<String> textos = Pantalla.textos(a.getWindow().getDecorView());
        System.out.println("SCREEN " + c.getSimpleName() + " " + textos);
        return a;
    }

    @Test
    public void startShowsDisclosureThenThePacksList() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity launcher = abre(launch);

        // The shadow records the intent the launcher started instead of starting it. A null here
        // means nothing was started, and the next line would throw.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(DisclosureActivity.class.getName(), next.getComponent().getClassName());
        Activity disclosure = abre(next);
        // Tapping the button is what makes the disclosure start MainActivity; without it the next
        // recorded intent would be missing.
        disclosure.findViewById(R.id.disclosure_button).performClick();

        next = shadowOf(disclosure).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Activity main = abre(next);
        Pantalla.foto(main, "target/start.png");
        System.out.println("SHOT target/start.png");

        // A separate helper on the same database gives the pack count the list should show. It is
        // closed right after reading.
        DBHelper db = new DBHelper(main);
        int packs = db.getListadoPacks().size();
        db.close();
        RecyclerView lista = main.findViewById(R.id.listview_pack);
        // Equal counts mean every stored pack got a row in the RecyclerView's adapter.
        assertEquals(packs, lista.getAdapter().getItemCount());
        assertTrue(Pantalla.textos(main.getWindow().getDecorView()).size() > 0);
    }
}
