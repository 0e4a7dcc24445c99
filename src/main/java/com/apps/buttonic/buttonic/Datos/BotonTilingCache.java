/*
 * Builds a bitmap cache of textured button backgrounds keyed by tile name, and keeps one cache per
 * process. The first getInstance call constructs the cache and fills it. Filling draws each named
 * vector tile over a shared rounded background sized to one button cell for the device's layout.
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

public class BotonTilingCache {

    private static BotonTilingCache instance;
    private LruCache<String, Bitmap> lru;

    private BotonTilingCache(Context contexto){

        ActivityManager am = (ActivityManager) contexto.getSystemService(Context.ACTIVITY_SERVICE);
        // The memory class is in megabytes, so this value is in kilobytes; a class of 64 gives
        // 65536 and a cache size of 4096.
        int memoriaMaxima = am.getMemoryClass()*1024;
        int memoriaCache = memoriaMaxima/16;

        // LruCache counts each entry as one unless sizeOf is overridden, so the size above caps
        // the number of cached bitmaps.
        lru = new LruCache<String,Bitmap>(memoriaCache);


    }

    public static BotonTilingCache getInstance(Context contexto){
        if(instance == null) {
            instance = new BotonTilingCache(contexto);
            // Filling after assignment lets the getInstance call inside fillCache return this
            // instance rather than construct another.
            instance.fillCache(contexto);
        }
        return instance;
    }

    public LruCache<String, Bitmap> getLru() {
        return lru;
    }

    private void fillCache(Context contexto){
        String tiles[] = contexto.getResources().getStringArray(R.array.lista_tiles_fondo);
        GradientDrawable fondoBase = (GradientDrawable) contexto.getResources().getDrawable(R.drawable.pack_dos,null);
        NinePatchDrawable nineFondo = (NinePatchDrawable) contexto.getResources().getDrawable(R.drawable.shadow_boton,null);

        int tipo = contexto.getResources().getInteger(R.integer.isTablet);

        // densityDpi over 160 converts dp to pixels, so the corner radius is 5dp; at 480 dpi it is
        // 15 pixels.
        float density = contexto.getResources().getDisplayMetrics().densityDpi / 160f;
        float radio = 5 * density;

        // button width depends on the device type; other values keep the full screen width
        int anchopantalla = contexto.getResources().getDisplayMetrics().widthPixels;
        int anchobotoncm;
        // A 1080-pixel-wide screen with type 0 gives 360-pixel square buttons.
        if (tipo == 0) anchobotoncm = anchopantalla / 3;
        else if (tipo == 1) anchobotoncm = anchopantalla / 4;
        else if(tipo == 2) anchobotoncm = anchopantalla / 5;
        else anchobotoncm = anchopantalla;

        nineFondo.setBounds(0,0,anchobotoncm,anchobotoncm);
        fondoBase.setSize(anchobotoncm,anchobotoncm);

        for (String tile : tiles) {
            if (!tile.equals("none")) {
                int id = 0;
                try {
                    // Resolves the drawable id from the tile name by reflection; an unknown name
                    // throws and leaves id 0, so that tile is skipped.
                    id = R.drawable.class.getField(tile).getInt(null);
                } catch (Exception e) {
                    id = 0;
                }
                if (id != 0) {
                    // Each tile is tinted black at alpha 50 of 255 before it is laid over the
                    // background.
                    VectorDrawable dibujo = (VectorDrawable) contexto.getResources().getDrawable(id,null);
                    dibujo.setTint(Color.BLACK);
                    dibujo.setAlpha(50);
                    Rect rect = new Rect();
                    RoundTilingDrawable configuracion = new RoundTilingDrawable(fondoBase, dibujo, rect, radio,anchobotoncm,anchobotoncm,true);
                    BotonTilingCache.getInstance(contexto).getLru().put(tile,configuracion.getBitmap());
                }

            }
        }


    }


}
