/*
 * Builds the entry dialog from the base's two setup steps with the field form in between, and
 * keeps Save's state in step with the inputs. Subclasses narrow the dialog through getFields and
 * isWholeNumbers, which are read once while the dialog is created. onPrepareToSubmit copies the
 * form's values into the base's trackerEntryValuesV2.
 */
package com.cylarix.cylarix.view1.trackerv4;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cylarix.cylarix.koin.FakeDaggerNetworking;
import com.cylarix.cylarix.network2.TrackerField;
import com.cylarix.cylarix.repositories.authentication.AuthenticationPresenter;
import com.cylarix.cylarix.view1.ButtonHelper;
import com.ixreria.cylarix.R;

import org.koin.java.KoinJavaComponent;

import java.util.List;

import kotlin.Lazy;

/**
 * The entry dialogs' common part: one input per tracker field (TrackerEntryFieldsForm), filled
 * from the entry being edited. Save is enabled while the values pass the base's field check and
 * there is something to send; the values go out as they were entered.
 */
public abstract class TrackerEntryDetailFieldsDialogV4 extends TrackerEntryDetailBaseDialogV4 {

    public Lazy<AuthenticationPresenter> authenticationPresenter = KoinJavaComponent.inject(AuthenticationPresenter.class);

    protected TrackerEntryFieldsForm form;

    /** The fields this dialog asks for. */
    protected List<TrackerField> getFields() {
        return tracker.getData().getTrackerFields();
    }

    /** Whether the number boxes take whole numbers only. */
    protected boolean isWholeNumbers() {
        return false;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The lines below look views up in mDialog, so this step runs first.
        initCommon1(R.layout.view1_dialog_tracker_entry_detail);
        ((TextView) mDialog.findViewById(R.id.txtTrackerTitle)).setText(tracker.getData().getTrackerName());
        form = new TrackerEntryFieldsForm(mDialog.findViewById(R.id.layoutFields), this::onInputChanged);
        for (TrackerField field : getFields()) {
            // trackerEntry is null for a new entry, which leaves every input empty.
            form.addField(field, trackerEntry, isWholeNumbers());
        }
        initCommon2(authenticationPresenter.getValue().getAuthenticateResult().getValue(), FakeDaggerNetworking.getCylaRixService());
        return mDialog;
    }

    /**
     * Clears each box's error before checking it again. Because &= does not short-circuit, every
     * box is checked and shows its own error even after an earlier one fails.
     */
    void onInputChanged() {
        boolean valid = true;
        for (TrackerEntryFieldsForm.FieldInput input : form.inputs) {
            // Choice lists have nothing to check.
            if (input.editText == null) continue;
            input.wrapper.setError(null);
            valid &= validateField(input.editText, input.wrapper, input.field.getFieldValidations());
        }
        // Save's style follows valid && hasValue, and it is recomputed on every change.
        ButtonHelper.styleButton(btnSave, ButtonHelper.ButtonType.Branding, valid && form.hasValue());
    }

    @Override
    void onPrepareToSubmit() {
        // The values are read at submit time, so edits made after the last change callback are
        // still included.
        trackerEntryValuesV2 = form.getValues();
    }
}
