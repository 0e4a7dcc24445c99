/*
 * Keeps one checked position for an adapter and drives a support ActionMode from it. Row holders
 * pass clicks to toggleItemChecked, which changes checkedPosition through setChecked; setChecked
 * asks the adapter to rebind the row, and bind then draws the row activated or not. The listener
 * hears every change of check and every action-mode callback, and the helper forgets its mode when
 * the mode is destroyed.
 */
package com.apps.buttonic.buttonic.Datos;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

/**
 * Single choice over the rows of a RecyclerView, with a support ActionMode shown while a row is
 * checked. A click on a row checks it (first unchecking the row checked before, if any) and
 * starts the action mode; a click on the checked row unchecks it and ends the action mode.
 * The checked row is drawn activated.
 */
public class SingleChoiceHelper {

    public interface SingleChoiceModeListener extends ActionMode.Callback {
        void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked);
    }

    /**
     * Row holder whose item view checks and unchecks its row on a click.
     */
    public static abstract class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set by bind, which the adapter has to call before the row can be clicked, since the
         * click listener uses it.
         */
        private SingleChoiceHelper helper;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    helper.toggleItemChecked(getAdapterPosition());
                }
            });
        }

        public void bind(SingleChoiceHelper helper, int position) {
            this.helper = helper;
            itemView.setActivated(helper.checkedPosition == position);
        }
    }

    private AppCompatActivity activity;
    private RecyclerView.Adapter adapter;
    private SingleChoiceModeListener listener;
    private ActionMode actionMode;
    // -1: no row checked.
    private int checkedPosition = -1;

    public SingleChoiceHelper(AppCompatActivity activity, RecyclerView.Adapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    public void setSingleChoiceModeListener(SingleChoiceModeListener listener) {
        this.listener = listener;
    }

    /**
     * Unchecks the checked row, without telling the listener.
     */
    public void clearChoices() {
        if (checkedPosition != -1) {
            int anterior = checkedPosition;
            checkedPosition = -1;
            adapter.notifyItemChanged(anterior);
        }
    }

    private void toggleItemChecked(int position) {
        // NO_POSITION comes from a row whose position the adapter does not currently know; such a
        // click changes nothing.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Unchecking comes before finish so the listener still gets the live mode; finish then
        // reaches onDestroyActionMode, which clears actionMode.
        if (position == checkedPosition) {
            setChecked(position, false);
            actionMode.finish();
        } else {
            // When the check moves, the old row is unchecked and reported first, the action mode
            // stays open, and then the new row is checked.
            if (checkedPosition != -1) {
                setChecked(checkedPosition, false);
            }
            // The mode is started before setChecked so that onItemCheckedStateChanged receives it
            // rather than null.
            if (actionMode == null) {
                actionMode = activity.startSupportActionMode(new ActionMode.Callback() {
                    @Override
                    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                        return listener.onCreateActionMode(mode, menu);
                    }

                    @Override
                    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                        return listener.onPrepareActionMode(mode, menu);
                    }

                    @Override
                    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                        return listener.onActionItemClicked(mode, item);
                    }

                    @Override
                    public void onDestroyActionMode(ActionMode mode) {
                        actionMode = null;
                        listener.onDestroyActionMode(mode);
                    }
                });
            }
            setChecked(position, true);
        }
    }

    private void setChecked(int position, boolean checked) {
        // checkedPosition changes before notifyItemChanged, so the rebind already sees the new
        // state; checking row 3 while row 1 is checked rebinds row 1 as plain and row 3 as
        // activated.
        checkedPosition = checked ? position : -1;
        adapter.notifyItemChanged(position);
        listener.onItemCheckedStateChanged(actionMode, position, adapter.getItemId(position), checked);
    }
}
