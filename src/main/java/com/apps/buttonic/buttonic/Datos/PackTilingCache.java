/*
 * Keeps one shared LRU cache of bitmaps, keyed by tile name, for the tiled backgrounds of the
 * built-in packs. The first getInstance call creates the instance, sized from the device memory
 * class, and then fills it. For each tile name in a resource array, the fill resolves the drawable
 * by reflection, tints it and renders it over a screen-wide button background into a bitmap. Later
 * calls return the same filled instance and ignore their Context.
 */
package com.apps.buttonic.buttonic.Datos;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.VectorDrawable;
import android.support.v4.util.LruCache;

import com.apps.buttonic.buttonic.R;

import java.lang.reflect.Field;

/*
    Guarda caché con las imágenes a usar en los packs enlatados.
 */
public class PackTilingCache {

    /**
     * Keys are tile names from lista_tiles_fondo. "none" and names without a drawable get no
     * entry, so a lookup for them returns null.
     */
    private LruCache<String, Bitmap> lru;
    private static PackTilingCache instance;

    private PackTilingCache(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        //Cogemos la memoria disponible de un modo conservador.
        int cacheSize = (manager.getMemoryClass()*1024) / 16;
        // getMemoryClass is in megabytes, so a memory class of 128 gives 128*1024/16 = 8192 as the
        // cache's maxSize.
        lru = new LruCache<>(cacheSize);
    }

    public static PackTilingCache getInstance(Context context) {
        // The first call both creates and fills the cache, so its Context decides the sizes used
        // for every later caller.
        if (instance == null) {
            instance = new PackTilingCache(context);
            instance.fillCache(context);
        }
        return instance;
    }

    public LruCache<String,Bitmap> getLru() {
        return lru;
    }

    /*
        Rellena el caché.
     */
    private void fillCache(Context context) {
        final String[] listaTiles = context.getResources().getStringArray(R.array.lista_tiles_fondo);

        //Añado el fondo de los botones.
        GradientDrawable fondoBase = (GradientDrawable) context.getResources().getDrawable(R.drawable.pack_dos, null);
        NinePatchDrawable npd = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.shadow_boton, null);
        int option = context.getResources().getInteger(R.integer.isTablet);
        float radio;
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        // Corner radius of 5 px per 160 dpi, for example 15 at 480 dpi.
        radio = densityDpi / 160f * 5f;
        int ancho = context.getResources().getDisplayMetrics().widthPixels;
        int alto = -1;
        // alto is the button height, chosen by the isTablet integer. On a 1080 px wide screen, 0
        // gives 180, 1 gives 154 and 2 gives 135; any other value leaves -1.
        switch (option) {
            case 0:
                alto = ancho / 6;
                break;
            case 1:
                alto = ancho / 7;
                break;
            case 2:
                alto = ancho / 8;
                break;
        }
        npd.setBounds(0, 0, ancho, alto);
        fondoBase.setSize(ancho, alto);

        for (String name : listaTiles) {
            //El de sin tile no guarda bitmap.
            if (!name.equals("none")) {
                int resId = 0;
                // getField looks up the public static field named after the tile in R.drawable.
                // Any failure leaves resId at 0, and the tile is skipped.
                try {
                    Field f = R.drawable.class.getField(name);
                    resId = f.getInt(null);
                } catch (Exception e) {
                    //No encontrado
                }
                if (resId != 0) {
                    VectorDrawable logoTile = (VectorDrawable) context.getResources().getDrawable(resId, null);
                    // Black at alpha 50 out of 255 makes the logo a faint overlay on the
                    // background.
                    logoTile.setTint(Color.BLACK);
                    logoTile.setAlpha(50);
                    Rect logoBounds = new Rect();
                    // Every tile is drawn over the same fondoBase, sized once above to ancho by
                    // alto.
                    RoundTilingDrawable rtd = new RoundTilingDrawable(fondoBase, logoTile, logoBounds, radio, ancho, alto, true);
                    Bitmap bitmap = rtd.getBitmap();
                    // This works because instance was assigned before fillCache ran, so
                    // getInstance returns this object instead of building a new one.
                    PackTilingCache.getInstance(context).getLru().put(name, bitmap);
                }
            }
        }
    }

}
