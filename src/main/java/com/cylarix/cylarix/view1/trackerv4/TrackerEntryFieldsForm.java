/*
 * Builds input views on the fly inside a given LinearLayout and keeps one FieldInput per field in
 * inputs. addField reads the entry's stored value for the field, then pre-fills a number box or
 * preselects an option. After that, each text edit or selection calls onChange. hasValue and
 * getValues walk inputs again, to decide whether anything can be sent and to collect the values.
 */
package com.cylarix.cylarix.view1.trackerv4;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.cylarix.cylarix.network2.FieldOption;
import com.cylarix.cylarix.network2.GetTrackerEntriesResponseData;
import com.cylarix.cylarix.network2.GetTrackerEntriesResponseDataValue;
import com.cylarix.cylarix.network2.TrackerEntryValueV2;
import com.cylarix.cylarix.network2.TrackerField;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

/**
 * The value inputs of an entry dialog, one per tracker field: a choice list for a field with
 * options (Intensity, Yes/No), else a number box labelled with the field's name and units. Each
 * change is reported to onChange; getValues gives what the dialog sends.
 */
public class TrackerEntryFieldsForm {

    /** One field's input: a number box (wrapper and editText) or a choice list (spinner). */
    public static class FieldInput {
        /**
         * Only one kind is set per input: spinner for a field with options, or wrapper and
         * editText for a number field. The others stay null, and that is how callers tell the two
         * apart.
         */
        public final TrackerField field;
        public TextInputLayout wrapper;
        public TextInputEditText editText;
        public Spinner spinner;

        FieldInput(TrackerField field) {
            this.field = field;
        }
    }

    private final LinearLayout container;
    private final Runnable onChange;
    /**
     * Public so that the dialog can walk it; fields appear in the order addField was called.
     */
    public final ArrayList<FieldInput> inputs = new ArrayList<>();

    public TrackerEntryFieldsForm(LinearLayout container, Runnable onChange) {
        this.container = container;
        this.onChange = onChange;
    }

    /** Adds the field's input, filled with the entry's value for it (entry null: empty). */
    public FieldInput addField(TrackerField field, GetTrackerEntriesResponseData entry, boolean wholeNumber) {
        Context context = container.getContext();
        String initial = null;
        if (entry != null) {
            // If the entry holds the field twice, the last match wins; no match leaves initial
            // null.
            for (GetTrackerEntriesResponseDataValue value : entry.getValues()) {
                if (value.getFieldName().equals(field.getFieldName())) initial = value.getValue();
            }
        }
        FieldInput input = new FieldInput(field);
        if (!field.getFieldOptions().isEmpty()) {
            TextView label = new TextView(context);
            label.setText(field.getFieldNameDisplay());
            container.addView(label);
            ArrayList<String> names = new ArrayList<>();
            int selected = 0;
            for (FieldOption option : field.getFieldOptions()) {
                // Picks the option whose stored value equals the entry's: for options stored as
                // "1" and "2" with initial "2", selected is 1. With no match, or with no entry,
                // the first option is shown.
                if (option.getOptionValue().equals(initial)) selected = names.size();
                names.add(option.getOptionName());
            }
            input.spinner = new Spinner(context);
            // Names are listed in option order, so a spinner position is also an index into
            // getFieldOptions.
            input.spinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, names));
            input.spinner.setSelection(selected);
            input.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    onChange.run();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            container.addView(input.spinner);
        } else {
            input.wrapper = new TextInputLayout(context);
            input.editText = new TextInputEditText(input.wrapper.getContext());
            String units = field.getFieldUnitsPlural();
            // The hint shows the plural units in brackets, as in "Distance (miles)"; with null or
            // empty units it is just the display name.
            input.wrapper.setHint(units == null || units.isEmpty() ? field.getFieldNameDisplay() : field.getFieldNameDisplay() + " (" + units + ")");
            // Whole-number boxes get a digit keyboard without a decimal point; the others allow
            // one.
            input.editText.setInputType(wholeNumber ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            // The text is set before the watcher is added, so pre-filling does not call onChange.
            if (initial != null) input.editText.setText(initial);
            input.editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs after every edit, deletions included.
                    onChange.run();
                }
            });
            input.wrapper.addView(input.editText);
            container.addView(input.wrapper);
        }
        inputs.add(input);
        return input;
    }

    /**
     * Whether there is something to send: a value in some number box, or, for a tracker of
     * choices only (Yes/No), the choice itself.
     */
    public boolean hasValue() {
        boolean numbers = false;
        for (FieldInput input : inputs) {
            if (input.editText == null) continue;
            numbers = true;
            // Text made only of whitespace counts as empty.
            if (input.editText.getText().toString().trim().length() > 0) return true;
        }
        // True only when there are no number boxes at all. A tracker of choices only gives true,
        // while number boxes that are all empty give false.
        return !numbers;
    }

    /** The chosen options (their stored value, with the name shown) and the filled-in numbers. */
    public ArrayList<TrackerEntryValueV2> getValues() {
        ArrayList<TrackerEntryValueV2> values = new ArrayList<>();
        for (FieldInput input : inputs) {
            String fieldName = input.field.getFieldName();
            if (input.spinner != null) {
                // Every choice field gives one value, built from its selected option.
                FieldOption option = input.field.getFieldOptions().get(input.spinner.getSelectedItemPosition());
                values.add(new TrackerEntryValueV2(option.getOptionName(), fieldName, option.getOptionValue()));
            } else {
                String text = input.editText.getText().toString().trim();
                // Empty boxes send nothing. A filled box sends its trimmed text twice, so " 12 "
                // gives ("12", fieldName, "12").
                if (text.length() > 0) values.add(new TrackerEntryValueV2(text, fieldName, text));
            }
        }
        return values;
    }
}
