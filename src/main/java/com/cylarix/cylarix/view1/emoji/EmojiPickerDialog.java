/*
 * A dialog anchored at the bottom of the screen that shows the emoji in a six-column grid. The
 * adapter's pick callback forwards the emoji to listener and then dismisses. Following the base
 * class's contract, the Dialog is built once in onCreateDialog and cleared in onDismiss.
 */
package com.cylarix.cylarix.view1.emoji;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixreria.cylarix.R;
import com.cylarix.cylarix.view1.BaseCylarixDialogFragment;

/**
 * The emoji picker of the message box: a grid of the emoji EmojiAdapter offers. A tap passes the
 * emoji to listener (set by the caller right after show) and closes the picker.
 */
public class EmojiPickerDialog extends BaseCylarixDialogFragment {

    private static final int COLUMNS = 6;

    public EmojiAdapter.EmojiPickerListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A dialog already built is returned as it is, so its grid and adapter are not built a
        // second time.
        if (mDialog == null) {
            mDialog = new Dialog(getActivity(), R.style.CylaRixDialogBase);
            mDialog.setContentView(R.layout.view1_dialog_emoji_picker);
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.getWindow().setGravity(Gravity.BOTTOM);

            RecyclerView recyclerView = mDialog.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), COLUMNS));
            recyclerView.setAdapter(new EmojiAdapter(emoji -> {
                // A pick with no listener set still closes the picker.
                if (listener != null) {
                    listener.emojiPicked(emoji);
                }
                dismiss();
            }));

            // Called after setContentView, so the full width applies to the window that now holds
            // the layout.
            updateWidth();
        }
        return mDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cleared after super finishes dismissing, so the next show builds a new dialog and a new
        // adapter.
        mDialog = null;
    }
}
