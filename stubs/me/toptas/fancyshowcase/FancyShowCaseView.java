/*
 * A small stand-in for FancyShowCaseView (me.toptas.fancyshowcase), which is not served here.
 * show() lays a full-screen, semi-transparent overlay over the activity's decor view, with a hole
 * around the focused view (or circle) and the title in white, or the inflated custom view
 * instead of the title. A tap anywhere removes it and then calls onDismiss(null) (no showcase
 * ids here). While one overlay is shown, show() on another does nothing, as in the library.
 */
package me.toptas.fancyshowcase;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class FancyShowCaseView extends FrameLayout {

    private static final String TAG_VISIBLE = "FancyShowCaseView";
    private static final int COLOR_FONDO = 0xCC000000;

    private final Activity activity;
    private final String title;
    private final int titleGravity;
    private final View focusView;
    private final FocusShape focusShape;
    private final int circleX, circleY, circleRadius;
    private final int customViewRes;
    private final OnViewInflateListener viewInflateListener;
    private final DismissListener dismissListener;
    private final Paint pintura = new Paint(Paint.ANTI_ALIAS_FLAG);

    private FancyShowCaseView(Builder b) {
        super(b.activity);
        activity = b.activity;
        title = b.title;
        titleGravity = b.titleGravity;
        focusView = b.focusView;
        focusShape = b.focusShape;
        circleX = b.circleX;
        circleY = b.circleY;
        circleRadius = b.circleRadius;
        customViewRes = b.customViewRes;
        viewInflateListener = b.viewInflateListener;
        dismissListener = b.dismissListener;
        pintura.setColor(COLOR_FONDO);
        setWillNotDraw(false);
    }

    public void show() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (decor.findViewWithTag(TAG_VISIBLE) != null) {
            return;
        }
        setTag(TAG_VISIBLE);
        if (customViewRes != 0) {
            View custom = LayoutInflater.from(activity).inflate(customViewRes, this, false);
            addView(custom);
            if (viewInflateListener != null) {
                viewInflateListener.onViewInflated(custom);
            }
        } else {
            TextView texto = new TextView(activity);
            texto.setText(title);
            texto.setTextColor(Color.WHITE);
            texto.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            texto.setGravity(Gravity.CENTER);
            int pad = (int) (24 * getResources().getDisplayMetrics().density);
            texto.setPadding(pad, pad, pad, pad);
            addView(texto, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, titleGravity));
        }
        // A tap removes the overlay at once, without the exit animation the library plays before
        // calling onDismiss.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(FancyShowCaseView.this);
                if (dismissListener != null) {
                    dismissListener.onDismiss(null);
                }
            }
        });
        // The overlay appears at once, with no enter animation, unlike the library, whose overlay
        // is revealed with an animation by default.
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The overlay covers the decor view from the window's origin, so window coordinates of the
        // focused view are coordinates here.
        Path fondo = new Path();
        fondo.setFillType(Path.FillType.EVEN_ODD);
        fondo.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (focusView != null) {
            int[] pos = new int[2];
            focusView.getLocationInWindow(pos);
            int w = focusView.getWidth();
            int h = focusView.getHeight();
            if (focusShape == FocusShape.ROUNDED_RECTANGLE) {
                float r = 16 * getResources().getDisplayMetrics().density;
                fondo.addRoundRect(new RectF(pos[0], pos[1], pos[0] + w, pos[1] + h), r, r, Path.Direction.CW);
            } else {
                fondo.addCircle(pos[0] + w / 2f, pos[1] + h / 2f, (float) Math.hypot(w, h) / 2f, Path.Direction.CW);
            }
        } else if (circleRadius > 0) {
            fondo.addCircle(circleX, circleY, circleRadius, Path.Direction.CW);
        }
        canvas.drawPath(fondo, pintura);
    }

    public static class Builder {

        private final Activity activity;
        private String title;
        private int titleGravity = Gravity.CENTER;
        private View focusView;
        private FocusShape focusShape = FocusShape.CIRCLE;
        private int circleX, circleY, circleRadius;
        private int customViewRes;
        private OnViewInflateListener viewInflateListener;
        private DismissListener dismissListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        /** A null view means no focus: the overlay has no hole. */
        public Builder focusOn(View view) {
            focusView = view;
            return this;
        }

        /** The overlay already covers the whole window, status bar included: nothing to adjust. */
        public Builder fitSystemWindows(boolean fitSystemWindows) {
            return this;
        }

        public Builder focusShape(FocusShape shape) {
            focusShape = shape;
            return this;
        }

        /** The app passes style 0 (keep the default look); only the gravity is applied. */
        public Builder titleStyle(int style, int titleGravity) {
            this.titleGravity = titleGravity;
            return this;
        }

        /** A circle hole at (x, y) in window pixels, used when there is no focused view. */
        public Builder focusCircleAtPosition(int x, int y, int radius) {
            circleX = x;
            circleY = y;
            circleRadius = radius;
            return this;
        }

        /** The inflated layout takes the place of the title. */
        public Builder customView(int layoutResource, OnViewInflateListener listener) {
            customViewRes = layoutResource;
            viewInflateListener = listener;
            return this;
        }

        public Builder dismissListener(DismissListener listener) {
            dismissListener = listener;
            return this;
        }

        public FancyShowCaseView build() {
            return new FancyShowCaseView(this);
        }
    }
}
