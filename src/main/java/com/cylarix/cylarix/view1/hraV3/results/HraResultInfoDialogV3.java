/*
 * A dialog fragment that fills a title and a text from the public type field, which is chosen
 * before the dialog is shown. A null type shows the age gauge explanation. A calorie line is shown
 * only for the biometrics group. The dialog is built once per showing and kept in mDialog until
 * dismiss clears it; the OK button and a touch outside both close it.
 */
package com.cylarix.cylarix.view1.hraV3.results;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ixreria.cylarix.R;
import com.cylarix.cylarix.network1.v3Hra.result.HraConditionTpe;
import com.cylarix.cylarix.network1.v3Hra.result.UserMetrics;
import com.cylarix.cylarix.view1.BaseCylarixDialogFragment;

import org.parceler.Parcels;

/**
 * Explains a group of HRA results or the age gauge. With the user's metrics passed in
 * EXTRA_CALORIE_RECOMENDATION, the biometrics explanation adds the recommended daily calories.
 */
public class HraResultInfoDialogV3 extends BaseCylarixDialogFragment {

    public static final String EXTRA_CALORIE_RECOMENDATION = "EXTRA_CALORIE_RECOMENDATION";

    /**
     * Not stored in the arguments, so the caller must set it on the instance; null means the age
     * gauge.
     */
    public HraConditionTpe type;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (mDialog == null) {
            mDialog = new Dialog(getActivity(), R.style.CylaRixDialogBase);
            mDialog.setContentView(R.layout.view1_dialog_hra_result_info);
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.getWindow().setGravity(Gravity.CENTER);
            updateWidth();

            TextView title = mDialog.findViewById(R.id.txtInfoTitle);
            TextView text = mDialog.findViewById(R.id.txtInfoText);
            TextView calories = mDialog.findViewById(R.id.txtInfoCalories);
            // Null is mapped before the switch, since switching on a null enum reference throws.
            switch (type == null ? HraConditionTpe.infoAgeGuage : type) {
                case biometrics:
                    title.setText(R.string.hra_results_group_biometrics);
                    text.setText(R.string.hra_info_biometrics);
                    break;
                case habits:
                    title.setText(R.string.hra_results_group_habits);
                    text.setText(R.string.hra_info_habits);
                    break;
                case dimensions:
                    title.setText(R.string.hra_results_group_dimensions);
                    text.setText(R.string.hra_info_dimensions);
                    break;
                case conditions:
                    title.setText(R.string.hra_results_group_conditions);
                    text.setText(R.string.hra_info_conditions);
                    break;
                case infoAgeGuage:
                    title.setText(R.string.hra_info_age_gauge_title);
                    text.setText(R.string.hra_info_age_gauge);
                    break;
            }
            // The arguments are optional: with none, or without the key, there is no calorie line.
            UserMetrics metrics = getArguments() == null || !getArguments().containsKey(EXTRA_CALORIE_RECOMENDATION) ? null
                    : Parcels.unwrap(getArguments().getParcelable(EXTRA_CALORIE_RECOMENDATION));
            // Shown only for biometrics with a positive recommendation. For example, 2000 fills
            // the hra_info_calories format with 2000, while 0 or a negative value hides the line.
            if (type == HraConditionTpe.biometrics && metrics != null && metrics.getCalorieRecommendation() > 0) {
                calories.setText(getString(R.string.hra_info_calories, metrics.getCalorieRecommendation()));
                calories.setVisibility(View.VISIBLE);
            } else {
                // Hidden explicitly so the layout's own visibility never decides it.
                calories.setVisibility(View.GONE);
            }
            mDialog.findViewById(R.id.btnInfoOk).setOnClickListener(v -> dismiss());
        }
        return mDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Dropping the kept dialog makes the next showing rebuild it, so a changed type is picked
        // up.
        mDialog = null;
    }
}
