package com.apps.buttonic.buttonic.Presentacion.Adapters.ItemAnimator;

import android.animation.ValueAnimator;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Added rows rise from one row height below their place while they fade in; removed rows fade
 * out (DefaultItemAnimator's own removal). The rise follows the fade-in that DefaultItemAnimator
 * runs on the row's ViewPropertyAnimator, frame by frame, so both end, or are cut short,
 * together.
 */
public class SlideUpAlphaAnimator extends DefaultItemAnimator {

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        // super leaves the row transparent and queues its fade-in.
        boolean pedido = super.animateAdd(holder);
        holder.itemView.setTranslationY(holder.itemView.getHeight());
        return pedido;
    }

    @Override
    public void onAddStarting(RecyclerView.ViewHolder holder) {
        // Called as the fade-in starts.
        final View view = holder.itemView;
        view.animate().setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setTranslationY(view.getHeight() * (1f - animation.getAnimatedFraction()));
            }
        });
    }

    @Override
    public void onAddFinished(RecyclerView.ViewHolder holder) {
        // Also called when the fade-in is ended early.
        holder.itemView.animate().setUpdateListener(null);
        holder.itemView.setTranslationY(0f);
    }
}
