/*
 * A dialog fragment that lists the HRA outline passed in its arguments through HraPageAdapterV3
 * and acts as that adapter's listener. Each pick closes the dialog first and then forwards the
 * same call to the public listener field, which the caller sets before showing it. With no
 * listener, a pick only closes the dialog. The built Dialog is kept in mDialog and cleared on
 * dismiss, so each showing builds a fresh list.
 */
package com.cylarix.cylarix.view1.hraV3.pagePicker;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixreria.cylarix.R;
import com.cylarix.cylarix.network1.v3Hra.hra.GetUserHraResponse;
import com.cylarix.cylarix.view1.BaseCylarixDialogFragment;

import org.parceler.Parcels;

/**
 * Table of contents of the HRA: picks a page, the final step or the results and hands the pick
 * to the listener (the HRA screen), then closes.
 */
public class HraPageChooserDialogV3 extends BaseCylarixDialogFragment implements HraPageAdapterV3.HraPageAdapterListener {

    public static final String EXTRA_ASSESSMENT = "EXTRA_ASSESSMENT";
    public static final String EXTRA_CURRENT_PAGE = "EXTRA_CURRENT_PAGE";
    public static final String EXTRA_CURRENT_DISPLAY_PAGE_ID = "EXTRA_CURRENT_DISPLAY_PAGE_ID";
    public static final String EXTRA_CURRENT_HRA_PAGE_ID = "EXTRA_CURRENT_HRA_PAGE_ID";

    /**
     * Set by the caller; every forwarding method checks it for null.
     */
    public HraPageAdapterV3.HraPageAdapterListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds only when no dialog is kept, so a repeated onCreateDialog during the same showing
        // returns the existing dialog with its list.
        if (mDialog == null) {
            mDialog = new Dialog(getActivity(), R.style.CylaRixDialogBase);
            mDialog.setContentView(R.layout.view1_dialog_hra_page_chooser);
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.getWindow().setGravity(Gravity.CENTER);
            updateWidth();

            // The arguments must hold EXTRA_ASSESSMENT, a Parcels-wrapped GetUserHraResponse. If
            // the display or furthest page id is absent, no row matches it, so pages are reached
            // only by submission.
            GetUserHraResponse outline = Parcels.unwrap(getArguments().getParcelable(EXTRA_ASSESSMENT));
            RecyclerView recyclerView = mDialog.findViewById(R.id.recyclerViewHraPages);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(new HraPageAdapterV3(outline.getData(),
                    getArguments().getString(EXTRA_CURRENT_DISPLAY_PAGE_ID),
                    getArguments().getString(EXTRA_CURRENT_HRA_PAGE_ID),
                    getString(R.string.hra_title_final_step), getString(R.string.general_results), this));
        }
        return mDialog;
    }

    @Override
    public void openHRAPage(String pageId) {
        // Dismissed before forwarding, so the dialog is already closing when the listener reacts.
        dismiss();
        if (listener != null) listener.openHRAPage(pageId);
    }

    @Override
    public void showHRALastPage() {
        dismiss();
        if (listener != null) listener.showHRALastPage();
    }

    @Override
    public void showHRAResultsTab() {
        dismiss();
        if (listener != null) listener.showHRAResultsTab();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Dropping the kept dialog makes the next onCreateDialog build it again from the current
        // arguments.
        mDialog = null;
    }
}
