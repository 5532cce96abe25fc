/*
 * Builds the course-complete dialog once per showing and routes both buttons through close. The
 * next-course button appears only when nextCourseId is non-empty. nextCourseId and listener are
 * read from public fields and should be set before the dialog is shown. onDismiss drops the cached
 * dialog, so the next showing rebuilds it with the current values.
 */
package com.cylarix.cylarix.view1.university.courseQuestion;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixreria.cylarix.R;
import com.cylarix.cylarix.view1.BaseCylarixDialogFragment;

/**
 * Shown when a course is completed. With a next course (nextCourseId) it offers to go on to it;
 * either way the listener closes the course, told whether to show the next one.
 */
public class CourseCompleteDialog extends BaseCylarixDialogFragment {

    public interface CourseCompleteDialogListener {
        void closeCourse(boolean showNextCourse);
    }

    public String nextCourseId;
    public CourseCompleteDialogListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (mDialog == null) {
            mDialog = new Dialog(getActivity(), R.style.CylaRixDialogBase);
            mDialog.setContentView(R.layout.view1_dialog_course_complete);
            updateWidth();

            Button btnNextCourse = mDialog.findViewById(R.id.btnNextCourse);
            Button btnClose = mDialog.findViewById(R.id.btnClose);
            // Null and empty ids both hide the button, which leaves only the close path.
            boolean hasNext = nextCourseId != null && nextCourseId.length() > 0;
            btnNextCourse.setVisibility(hasNext ? View.VISIBLE : View.GONE);
            btnNextCourse.setOnClickListener(v -> close(true));
            btnClose.setOnClickListener(v -> close(false));
        }
        return mDialog;
    }

    private void close(boolean showNextCourse) {
        // Dismissing before the callback means the listener sees the dialog already closing.
        dismiss();
        if (listener != null) {
            listener.closeCourse(showNextCourse);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        mDialog = null;
    }
}
