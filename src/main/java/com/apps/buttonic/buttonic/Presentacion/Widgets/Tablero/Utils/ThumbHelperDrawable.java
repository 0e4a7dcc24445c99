/*
 * Draws red horizontal guide lines that link a host thumb's column to the columns of the other
 * thumbs in a shared map. The map is read on every draw, so changes its owner makes show up on the
 * next redraw. Coordinates are board content positions shifted by the two scroll views' offsets.
 */
package com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;

import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.Abstracts.Bar;
import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.Tablero;
import com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Widgets.ThumbHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Ayuda para trabajar con varios picks
 */

public class ThumbHelperDrawable extends ShapeDrawable {

    private Bar.Thumb host;
    private Paint paint;
    private Tablero.MyHorizontalScrollView scrollHorizontalD;
    private Tablero.MyScrollView scrollD;
    private int izquierda = -1, derecha = -1;
    /**
     * grosorBar is the host thumb drawable's intrinsic height and serves as the width of one
     * column: a bar position times grosorBar gives the x of that column's left edge.
     */
    private int y = 0, grosorBar;
    HashMap<Bar.Thumb, Integer> hs;
    private boolean up = true;

    public ThumbHelperDrawable(int y,HashMap<Bar.Thumb,Integer> hs, Bar.Thumb host ,
                               Tablero.MyHorizontalScrollView scrollHorizontalD,
                               Tablero.MyScrollView scrollD){
        super();
        this.y = y;
        this.scrollHorizontalD = scrollHorizontalD;
        this.scrollD = scrollD;
        this.host = host;
        this.hs = hs;
        paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStrokeWidth(4);
        izquierda = host.getBar().getPos();
        derecha = host.getBar().getPos();
        grosorBar = host.getThumb().getIntrinsicHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        for(Map.Entry<Bar.Thumb,Integer> e: hs.entrySet()){
            // Widens the span toward this entry's column; both ends start at the host column, so
            // one branch suffices. Example: host at column 2, entry at column 5, grosorBar 40, no
            // scroll: the line runs from x 80 to 5*40+40 = 240.
            if(izquierda>e.getKey().getBar().getPos()){
                izquierda = e.getKey().getBar().getPos();
            }
            else if(derecha<e.getKey().getBar().getPos()){
                derecha = e.getKey().getBar().getPos();
            }
            // TH_LEFT and TH_RIGHT lines sit at y; the _L variants sit lower by the width of the
            // host thumb's bounds. Entries with any other value draw nothing.
            if(e.getValue() == ThumbHelper.TH_LEFT)
                canvas.drawLine(izquierda*grosorBar-scrollHorizontalD.getScrollX(), y-scrollD.getScrollY(),
                        derecha*grosorBar-scrollHorizontalD.getScrollX()+grosorBar, y-scrollD.getScrollY(),paint);
            else if(e.getValue() == ThumbHelper.TH_LEFT_L)
                canvas.drawLine(izquierda*grosorBar-scrollHorizontalD.getScrollX(),
                        y+(host.getThumb().getBounds().right-host.getThumb().getBounds().left)-scrollD.getScrollY(),
                        derecha*grosorBar-scrollHorizontalD.getScrollX()+grosorBar,
                        y+(host.getThumb().getBounds().right-host.getThumb().getBounds().left)-scrollD.getScrollY(),paint);
            else if(e.getValue() == ThumbHelper.TH_RIGHT)
                canvas.drawLine(izquierda*grosorBar-scrollHorizontalD.getScrollX(), y-scrollD.getScrollY(),
                        derecha*grosorBar-scrollHorizontalD.getScrollX()+grosorBar, y-scrollD.getScrollY(),paint);
            else if(e.getValue() == ThumbHelper.TH_RIGHT_L)
                canvas.drawLine(izquierda*grosorBar-scrollHorizontalD.getScrollX(),
                        y+(host.getThumb().getBounds().right-host.getThumb().getBounds().left)-scrollD.getScrollY(),
                        derecha*grosorBar-scrollHorizontalD.getScrollX()+grosorBar,
                        y+(host.getThumb().getBounds().right-host.getThumb().getBounds().left)-scrollD.getScrollY(),paint);
            // Resetting here makes each entry's span start from the host again instead of
            // accumulating across entries.
            izquierda = host.getBar().getPos();
            derecha = host.getBar().getPos();
        }

        canvas.restore();

    }
}
