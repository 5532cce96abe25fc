/*
 * Shows a full-screen, transparent dialog listing course pages so the user can pick one.
 * onCreateDialog builds the dialog once and reads the current page and a Parcels-wrapped page list
 * from the fragment arguments, so callers must set both extras before showing it. It passes them
 * to a CoursePageAdapter that reports picks back through displayPage. A pick is forwarded to the
 * listener field and the dialog closes; a tap on the background also dismisses it.
 */
package com.cylarix.cylarix.view1.university;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixreria.cylarix.R;
import com.cylarix.cylarix.network1.university.Page;
import com.cylarix.cylarix.view1.BaseCylarixDialogFragment;

import java.util.ArrayList;

import kotlin.Unit;

import org.parceler.Parcels;

public class CoursePageChooserDialog extends BaseCylarixDialogFragment implements CoursePageAdapter.CoursePageAdapterListener {
    @BindView(R.id.background)
    LinearLayout background;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    CoursePageAdapter hraPagesAdapter;
    public static String EXTRA_CURRENT_PAGE = "EXTRA_CURRENT_PAGE";
    public static String EXTRA_PAGES = "EXTRA_PAGES";
    public String currentPage;
    public ArrayList<Page> pages = new ArrayList<>();

    CoursePageAdapter.CoursePageAdapterListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // An existing mDialog is reused, so a repeated call does not rebuild or rebind the views;
        // onDismiss sets it back to null so the next show builds a fresh dialog.
        if (mDialog == null) {
            mDialog = new Dialog(getActivity(), R.style.CylaRixDialogBaseTransparent);
            mDialog.setContentView(R.layout.view1_dialog_course_page_picker);

            mDialog.setCanceledOnTouchOutside(true);
            mDialog.getWindow().setGravity(Gravity.CENTER);
            // Views are bound against the dialog window's decor view because the layout belongs to
            // the dialog, not to a fragment view.
            ButterKnife.bind(this, mDialog.getWindow().getDecorView());

            currentPage = getArguments().getString(EXTRA_CURRENT_PAGE);
            // The list must have been wrapped with Parcels.wrap under EXTRA_PAGES; it replaces the
            // empty list the field starts with.
            pages = Parcels.unwrap(getArguments().getParcelable(EXTRA_PAGES));

            // Runs after setContentView so the window is set up; MATCH_PARENT in both directions
            // lets the background view cover the screen and catch taps outside the list.
            updateWidthCustom();

            background.setOnClickListener(view -> {
                mDialog.dismiss();
            });

            // Must come after the arguments are read, since the adapter is built from pages and
            // currentPage.
            initRecyclerView();
        }

        return mDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cleared so that the next onCreateDialog builds and binds a new dialog instead of
        // returning the dismissed one.
        mDialog = null;
        System.gc();
    }

    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);

        hraPagesAdapter = new CoursePageAdapter(pages, this, currentPage);
        recyclerView.setAdapter(hraPagesAdapter);
    }

    private void updateWidthCustom() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = mDialog.getWindow();
        // Copying the current attributes first keeps the window's other settings and changes only
        // its size.
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    @Override
    public Unit displayPage(int index) {

        // With no listener set, the pick is ignored and the dialog stays open.
        if(listener != null) {
            listener.displayPage(index);
            dismiss();
        }

        // Returning Unit.INSTANCE meets the Kotlin listener's Unit return type from Java.
        return Unit.INSTANCE;
    }
}
