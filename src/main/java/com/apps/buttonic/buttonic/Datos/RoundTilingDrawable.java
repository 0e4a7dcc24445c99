/*
 * Builds its picture once, when constructed, as an off-screen bitmap. A rounded rectangle, inset
 * by the padding, is filled with the surface drawable tiled across it, and each draw call copies
 * that bitmap to the canvas origin. The wrapped drawable is never drawn. While draw runs,
 * callbackEnabled is false, so invalidate and schedule calls coming through the wrapper are
 * dropped. With a null surface there is no bitmap: draw paints nothing and getBitmap returns null.
 */
package com.apps.buttonic.buttonic.Datos;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.graphics.drawable.DrawableWrapper;

public class RoundTilingDrawable extends DrawableWrapper {
    private Bitmap roundBitmap;
    private boolean callbackEnabled = true;
    private Drawable superficie;
    private Rect padding;
    private float radius;
    private int width;
    private int height;
    private boolean listview;

    public RoundTilingDrawable(Drawable drawable, Drawable superficie, Rect padding, float radius, int width, int height, boolean listview) {
        super(drawable);
        this.superficie = superficie;
        this.padding = padding;
        this.radius = radius;
        this.width = width;
        // The bitmap is taller by the top padding, e.g. height = 100 and top = 10 give 110.
        this.height = height + padding.top;
        this.listview = listview;
        // getRoundedShape reads width, height, padding, radius and listview, so those fields must
        // be assigned before this call.
        if(superficie!=null){
            roundBitmap = getRoundedShape(drawableToBitmap(superficie));
        }

    }

    public void draw(Canvas canvas) {
        callbackEnabled = false;
        if (superficie != null) {
            canvas.drawBitmap(roundBitmap, 0, 0, null);
            callbackEnabled = true;
        } else {
            callbackEnabled = true;
        }

    }

    private Bitmap getRoundedShape(Bitmap scaleBitmapImage) {
        Bitmap targetBitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(targetBitmap);
        Paint paint = new Paint();
        Rect destRect = new Rect(0,0,width,height);

        //fondo de la mitad del botón
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        // List rows extend the shape to the full bitmap height. Grid cells stop higher, e.g.
        // height 110 with top 10 and bottom 5 ends at 95.
        if (listview) {
            /*dibujar los relleno en fila de la lista*/
            canvas.drawRoundRect(padding.left, padding.top, width - padding.right, height, radius, radius, paint);

        } else {

            /*dibujar los relleno en columna de la rejilla*/
            canvas.drawRoundRect(padding.left, padding.top, width - padding.right, height - padding.bottom - padding.top, radius, radius, paint);
        }

        //Mosaico en el fondo
        if (scaleBitmapImage != null) {
            // With SRC_IN, tile pixels survive only where the rounded rectangle already left
            // alpha, so the corners and the padding stay transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            final int widthSkin = scaleBitmapImage.getWidth();
            final int heightSkin = scaleBitmapImage.getHeight();
            // The bound lets a partial tile cover each edge. For width 100 and tile width 30, x
            // takes 0, 30, 60, 90 and 120; the canvas clips whatever lies past 100.
            for (int x = destRect.left; x < destRect.right + widthSkin - 1; x += widthSkin) {
                for (int y = destRect.top; y < destRect.bottom + heightSkin - 1; y += heightSkin) {
                    canvas.drawBitmap(scaleBitmapImage, x, y, paint);
                }
            }
        }
        return targetBitmap;
    }

    private static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap;

        int width = drawable.getIntrinsicWidth();
        // Drawables without a natural size, such as plain colours, report -1. Clamping to 1 keeps
        // createBitmap from rejecting a zero or negative size.
        width = width > 0 ? width : 1;
        int height = drawable.getIntrinsicHeight();
        height = height > 0 ? height : 1;

        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Setting the bounds to the bitmap's size makes the drawable fill it fully.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    public Bitmap getBitmap() {
        return roundBitmap;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        // Skipped while draw is running.
        if (callbackEnabled) {
            super.invalidateDrawable(who);
        }
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        if (callbackEnabled) {
            super.scheduleDrawable(who, what, when);
        }
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        if (callbackEnabled) {
            super.unscheduleDrawable(who, what);
        }
    }
}
