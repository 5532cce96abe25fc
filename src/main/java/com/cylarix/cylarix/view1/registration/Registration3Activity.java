/*
 * Runs the registration question screen. It reads the entity, the language code and the role from
 * the launching intent, and uses the role to trim or pre-fill the profile answers. The answers go
 * to a RecyclerView adapter whose validation sets the button style and the error text.
 * Value-change events from EventBus re-run that check. Submitting sends the same entity to the
 * service. On success it stores a trust token and shows the check-email dialog; on failure it
 * shows a Snackbar.
 */
package com.cylarix.cylarix.view1.registration;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.ixreria.cylarix.R;
import com.cylarix.cylarix.koin.FakeDaggerNetworking;
import com.cylarix.cylarix.network1.CylaRixService;
import com.cylarix.cylarix.network1.checkEntity.Entity;
import com.cylarix.cylarix.network1.checkEntity.ProfileItemAnswer;
import com.cylarix.cylarix.network1.checkEntity.ValidationResult;
import com.cylarix.cylarix.network2.RegistrationResult;
import com.cylarix.cylarix.util2.SecurePreferencesKotlin;
import com.cylarix.cylarix.view1.BaseCylarixActivity;
import com.cylarix.cylarix.view1.ButtonHelper;
import com.cylarix.cylarix.view1.multilingual.MultiLingualHelper;
import com.cylarix.cylarix.view1.registration.registrationQuestions.RegistrationQuestionAdapter;
import com.cylarix.cylarix.view3.BasicEvent;
import com.cylarix.cylarix.view3.EventType;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class Registration3Activity extends BaseCylarixActivity {
    /**
     * Key of the intent extra holding the role. "Employee", "Spouse" and "Dependent" change the
     * question list, and any other value leaves it as received.
     */
    public static final String EXTRA_ROLE = "EXTRA_ROLE";
    CylaRixService service;
    RegistrationQuestionAdapter adapter;
    Entity entity;
    /**
     * Replaced in onCreate by the intent extra. Only "es-419" later selects Spanish; every other
     * code means English.
     */
    String languageCode = "en";
    /**
     * Set to true only on the Employee path, and passed to the adapter.
     */
    boolean isEmployee = false;
    @BindView(R.id.btnNext) Button btnNext;
    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    @BindView(R.id.txtError) TextView txtError;

    //region BaseCylarix methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        service = FakeDaggerNetworking.getCylaRixService();
        setContentView(R.layout.view1_activity_registration);
        // Binding must follow setContentView so that the annotated views exist in the inflated
        // layout.
        ButterKnife.bind(this);
        initBase();
        initBaseAppBar(getString(R.string.registration_screen_title), AppBarStyle.showBackButton_LeftJustifyTitle);
        toolbar.setBackgroundColor(Color.parseColor("#5e86c4"));
        // The role handling below edits this entity's profileItemAnswers list in place. That same
        // list is later given to the adapter and sent by submitRegistration.
        entity = (Entity) Parcels.unwrap(getIntent().getParcelableExtra("EXTRA_ENTITY"));
        languageCode = getIntent().getStringExtra("EXTRA_LANGUAGE_CODE");
        String role = getIntent().getStringExtra(EXTRA_ROLE);
        switch (role) {
            case "Employee":
                // Registering primary member so remove the relationship and primary member email questions
                isEmployee = true;
                ProfileItemAnswer relationshipQuestion = null;
                // The loop only records the match, and the removal happens after it finishes,
                // because removing from the list during a for-each loop would throw
                // ConcurrentModificationException on standard lists. If several answers share the
                // field name, only the last one is removed.
                for (ProfileItemAnswer answer : entity.profileItemAnswers) {
                    if (answer.fieldName.equals("RelationshipWithPrimaryMember")) {
                        relationshipQuestion = answer;
                    }
                }
                if (relationshipQuestion != null) {
                    entity.profileItemAnswers.remove(relationshipQuestion);
                }
                ProfileItemAnswer primaryEmail = null;
                for (ProfileItemAnswer answer : entity.profileItemAnswers) {
                    if (answer.fieldName.equals("PrimaryMemberEmail")) {
                        primaryEmail = answer;
                    }
                }
                if (primaryEmail != null) {
                    entity.profileItemAnswers.remove(primaryEmail);
                }
                break;
            // Both roles share this path, and the role string itself becomes the answer, so a
            // spouse's relationship answer reads "Spouse".
            case "Spouse":
            case "Dependent":
                // Registering dependent so set relationship
                for (ProfileItemAnswer answer : entity.profileItemAnswers) {
                    if (answer.fieldName.equals("RelationshipWithPrimaryMember")) {
                        answer.userAnswer = role;
                    }
                }
                break;
            default:
                break;
        }
        // Must run after the role handling, because the adapter takes the trimmed list and the
        // isEmployee flag.
        initRecyclerView();
        btnNext.setOnClickListener((n) -> {
            submitRegistration();
        });
    }
    //endregion

    //region Instance methods
    private void initRecyclerView() {
        LinearLayoutManager llm = new LinearLayoutManager(getBaseContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.setHasFixedSize(false);
        // The match is exact, so a code such as "es" falls back to English.
        MultiLingualHelper.Language l = languageCode.equals("es-419") ? MultiLingualHelper.Language.Spanish : MultiLingualHelper.Language.English;
        adapter = new RegistrationQuestionAdapter(RegistrationQuestionAdapter.Display.Registration, isEmployee, entity.profileItemAnswers, null, this, entity.id, l);
        recyclerView.setAdapter(adapter);
        // Sets the first button state and error text before the user has changed any answer.
        updateSubmitButton();
    }

    /**
     * Asks the adapter to validate all answers. A valid result gives the active blue style and
     * clears the error text; an invalid one gives the inactive style and shows the validation
     * message. It runs once at setup and again on each value-change event.
     */
    private void updateSubmitButton() {
        ValidationResult result = adapter.validate();
        if (result.valid) {
            ButtonHelper.styleButton(btnNext, ButtonHelper.ButtonType.BlueBackground, true);
            txtError.setText("");
        } else {
            ButtonHelper.styleButton(btnNext, ButtonHelper.ButtonType.BlueBackground, false);
            txtError.setText(result.validationMessage);

        }
    }

    private void submitRegistration() {
        // Styled as inactive while the request is in flight; both callbacks restore the active
        // style.
        ButtonHelper.styleButton(btnNext, ButtonHelper.ButtonType.BlueBackground, false);
        service.registerUser(entity, languageCode).enqueue(new Callback<RegistrationResult>() {
            @Override
            public void onResponse(Call<RegistrationResult> call, Response<RegistrationResult> response) {
                ButtonHelper.styleButton(btnNext, ButtonHelper.ButtonType.BlueBackground, true);
                // Holds the error detail for the Snackbar, and stays empty if a 500 error body
                // cannot be parsed at all.
                String result = "";
                // Any non-null body counts as success. The trust token is saved only when both ids
                // are present, but the dialog is shown either way.
                if (response != null && response.body() != null) {
                    if (response.body() != null && response.body().getTrustDeviceId() != null && response.body().getUserIdHash() != null) {
                        // May be null when the entity has no "Email" answer.
                        String email = getEmail();
                        String userIdHash = response.body().getUserIdHash();
                        String trustDeviceId = response.body().getTrustDeviceId();
                        SecurePreferencesKotlin.INSTANCE.setTrustToken(email, userIdHash, trustDeviceId);
                    }
                    Registration4CheckEmailDialog d = new Registration4CheckEmailDialog();
                    d.languageCode = languageCode;
                    // commitAllowingStateLoss is used because the response can arrive after the
                    // activity has saved its state, when a plain commit would throw
                    // IllegalStateException.
                    getSupportFragmentManager().beginTransaction().add(d, "").commitAllowingStateLoss();
                } else {
                    // A 500 body is read as JSON, and its message is joined with the first entry
                    // of "errors". For example, message "Invalid" and errors ["Email taken"] give
                    // "Invalid Email taken". If the errors lookup fails, result keeps just the
                    // message.
                    if (response.code() == 500) {
                        try {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            result = jObjError.getString("message");
                            result = result + " " + jObjError.getJSONArray("errors").get(0).toString();
                        } catch (Exception e) {
                            Timber.d("Error: " + e.getMessage());
                        }
                    } else {
                        result = "Unexpected error";
                    }
                    // The detail is inserted into the general error string resource.
                    Snackbar.make(btnNext, getString(R.string.general_error_with_detail, result), Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<RegistrationResult> call, Throwable t) {
                ButtonHelper.styleButton(btnNext, ButtonHelper.ButtonType.BlueBackground, true);
                Snackbar.make(btnNext, getString(R.string.general_error), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Returns the userAnswer of the first answer whose fieldName is "Email", or null if there is
     * none.
     */
    private String getEmail() {
        for (ProfileItemAnswer answer : entity.profileItemAnswers) {
            if (answer.fieldName.equals("Email")) {
                return answer.userAnswer;
            }
        }
        return null;
    }
    //endregion

    //region EventBus
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BasicEvent event) {
        // Only EVENT_REGISTRATION_VALUE_CHANGED triggers re-validation. Exceptions are logged
        // instead of propagating into the EventBus delivery.
        try {
            if (event.getEventType() == EventType.EVENT_REGISTRATION_VALUE_CHANGED) {
                updateSubmitButton();
            }
        } catch (Exception e) {
            Timber.d("EventBus error: " + e.getMessage());
        }
    }
    //endregion
}
