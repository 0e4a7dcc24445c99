/*
 * Provides a full-screen dialog whose content panel opens and closes with a circular reveal
 * centred on the tapped cell. The cell's rectangle and the panel bounds arrive as fragment
 * arguments, read in onCreate. onCreateView inflates the subclass layout, wires the touch
 * handling, then calls initComponents and generaFondo. Both hooks can use rl and window because
 * they are found first. The reveal waits for the first layout pass so the view has real sizes.
 * Every close, including the back key, goes through the animated dismiss.
 */
package com.apps.buttonic.buttonic.Presentacion.Widgets.Tablero.Dialogs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.apps.buttonic.buttonic.R;

public abstract class BaseDialog extends DialogFragment{
    /**
     * rl is the content panel and window is the full-screen parent. Subclasses position rl and add
     * decoration views to window.
     */
    ConstraintLayout rl;
    RelativeLayout window;
    Rect dim;
    int x;
    int y;
    int width;
    int height;
    int offset;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing keys fall back to 0 for the rectangle and offset and to 1 for the cell position
        // and size.
        Bundle args = getArguments();
        int left = args.getInt("left",0);
        int top = args.getInt("top",0);
        int right = args.getInt("right",0);
        int bottom = args.getInt("bottom",0);
        dim = new Rect(left,top,right,bottom);
        x = args.getInt("x",1);
        y = args.getInt("y",1);
        width = args.getInt("width",1);
        height = args.getInt("height",1);
        offset = args.getInt("offset",0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //Inflar el layout
        final View v = inflateDialog(inflater,container);

        //Inicializar el dialog de dimensiones completas
        window = v.findViewById(R.id.dialogg);
        window.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.transparent));
        // A touch anywhere on the full-screen layer closes the dialog. Returning false leaves the
        // event unconsumed.
        window.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                dismiss();
                return false;
            }
        });

        //Inicializar el layout del dialog (el hijo)
        rl = v.findViewById(R.id.dialog_layout);
        // Consuming every touch on the panel stops it from reaching the outer layer, so taps
        // inside do not close the dialog.
        rl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });

        // The root stays hidden until the reveal starts, so the content never flashes fully drawn
        // before animating. The subclass hooks run after this, in the order initComponents then
        // generaFondo.
        v.setVisibility(View.INVISIBLE);

        //Componentes
        initComponents();

        //fondos
        generaFondo();

        //Animacion
        ViewTreeObserver vto = rl.getViewTreeObserver();
        // The reveal starts at the centre of the tapped cell. For x=200, y=40, width=120,
        // height=80 that is (260,80). The radius is the larger side of the root view, and the
        // listener removes itself so the animation plays only once.
        if(vto.isAlive()){
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    //get the center of the clicked view
                    int cx = x+width/2;
                    int cy = y+height/2;

                    //get the final radius for the clipping circle
                    float finalRadius = Math.max(v.getWidth(),v.getHeight());
                    //Create clipping anim
                    Animator anim = ViewAnimationUtils.createCircularReveal(v,cx,cy,0,finalRadius);
                    //set duration
                    anim.setDuration(350);
                    //make the view visible and launch the animation
                    v.setVisibility(View.VISIBLE);
                    anim.start();
                    //Deregister the listener
                    rl.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
        return v;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The back key is routed to the animated dismiss instead of closing the dialog at once.
        return new Dialog(getActivity(), R.style.tableroDialogTheme) {
            @Override
            public void onBackPressed() {
                BaseDialog.this.dismiss();
            }
        };
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void setStyle(int style, int theme) {
        super.setStyle(style, theme);

    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);

    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        return super.show(transaction, tag);
    }

    @Override
    public void dismiss() {
        // Runs the reveal in reverse on the full-screen layer, shrinking from its larger side to 0
        // around the same cell centre as the opening.
        int cx = x+width/2;
        int cy = y+height/2;

        float finalRadius = Math.max(window.getWidth(),window.getHeight());

        Animator anim = ViewAnimationUtils.createCircularReveal(window,cx,cy,finalRadius,0);
        anim.setDuration(350);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The fragment is actually dismissed only when the closing animation ends, which
                // bypasses this override to avoid looping back into it.
                BaseDialog.super.dismiss();
            }
        });
        anim.start();

    }

    /**
     * Must return the root that contains the dialogg and dialog_layout ids, because onCreateView
     * looks both up on it.
     */
    public abstract View inflateDialog(LayoutInflater inflater, ViewGroup container);

    public abstract void initComponents();

    public abstract void generaFondo();
}
