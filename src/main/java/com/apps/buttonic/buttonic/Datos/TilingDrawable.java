/*
 * Draws a repeated tile over its bounds in one of two ways that give the same picture: tile.draw
 * at each grid cell under a clip, or one cached bitmap repeated by a shader. draw works out the
 * tile size and the grid origin first, then takes whichever way enMapa picks. The cached paint is
 * the only state kept between draws, and setAlpha and setColorFilter drop it so that the next draw
 * rebuilds it with the tile's new settings.
 */
package com.apps.buttonic.buttonic.Datos;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Repeats a drawable at its intrinsic size over the bounds.
 * relleno: the bounds are first painted with color (the screens whose tiles lie "over the
 * empty-state colour", the board, the button and pack colours); without it the tiles lie over
 * whatever is behind the view (BotonesFragment animates the colour of the parent view).
 * patron: the tile is a seamless pattern, laid from the top-left corner as the pattern previews
 * of buttons and packs are (RoundTilingDrawable); without it (the app's background picture) the
 * grid of tiles is centred, so that the cut tiles at both edges are the same.
 * enMapa: the tile is drawn once into a bitmap, and the bitmap repeated by a shader, for views
 * that redraw a large area often (the board while it scrolls and plays); the picture is the same.
 * setColorFilter applies to the tiles only, not to the fill colour.
 */
public class TilingDrawable extends Drawable {
    private Drawable tile;
    private Paint pinturaColor;
    private boolean relleno;
    private boolean patron;
    private boolean enMapa;
    // Only when enMapa; made again after setColorFilter or setAlpha.
    private Paint pinturaMapa;

    public TilingDrawable(Drawable tile, int color, boolean relleno, boolean patron, boolean enMapa) {
        this.tile = tile;
        this.relleno = relleno;
        this.patron = patron;
        this.enMapa = enMapa;
        pinturaColor = new Paint();
        pinturaColor.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Returning here also keeps ancho and alto above zero below, since for a tile with no
        // intrinsic size they come from the bounds.
        if (bounds.isEmpty()) {
            return;
        }
        if (relleno) {
            canvas.drawRect(bounds, pinturaColor);
        }
        // A tile with no size of its own (e.g. a plain colour) covers the bounds once.
        int ancho = tile.getIntrinsicWidth() > 0 ? tile.getIntrinsicWidth() : bounds.width();
        int alto = tile.getIntrinsicHeight() > 0 ? tile.getIntrinsicHeight() : bounds.height();
        int x0 = bounds.left;
        int y0 = bounds.top;
        if (!patron) {
            // Whole number of tiles that cover the bounds; what is left over is split in two.
            int columnas = (bounds.width() + ancho - 1) / ancho;
            int filas = (bounds.height() + alto - 1) / alto;
            x0 -= (columnas * ancho - bounds.width()) / 2;
            y0 -= (filas * alto - bounds.height()) / 2;
        }
        if (enMapa) {
            if (pinturaMapa == null) {
                // The bitmap is made at the tile size found on this draw and kept until
                // pinturaMapa is cleared.
                Bitmap mapa = Bitmap.createBitmap(ancho, alto, Bitmap.Config.ARGB_8888);
                tile.setBounds(0, 0, ancho, alto);
                tile.draw(new Canvas(mapa));
                pinturaMapa = new Paint();
                pinturaMapa.setShader(new BitmapShader(mapa, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            }
            Matrix desplazamiento = new Matrix();
            desplazamiento.setTranslate(x0, y0);
            // Shader coordinates are canvas coordinates, so translating to x0, y0 puts the repeat
            // grid where the loop below would place its tiles.
            pinturaMapa.getShader().setLocalMatrix(desplazamiento);
            canvas.drawRect(bounds, pinturaMapa);
        } else {
            canvas.save();
            // The clip hides the parts of edge tiles outside the bounds, including the overhang of
            // a centred grid.
            canvas.clipRect(bounds);
            for (int x = x0; x < bounds.right; x += ancho) {
                for (int y = y0; y < bounds.bottom; y += alto) {
                    tile.setBounds(x, y, x + ancho, y + alto);
                    tile.draw(canvas);
                }
            }
            canvas.restore();
        }
    }

    @Override
    public void setAlpha(int alpha) {
        tile.setAlpha(alpha);
        pinturaMapa = null;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        tile.setColorFilter(colorFilter);
        pinturaMapa = null;
        invalidateSelf();
    }

    @Override
    public ColorFilter getColorFilter() {
        return tile.getColorFilter();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
