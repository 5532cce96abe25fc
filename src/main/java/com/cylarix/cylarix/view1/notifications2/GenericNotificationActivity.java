package com.cylarix.cylarix.view1.notifications2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.compose.ui.platform.ComposeView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.ixreria.cylarix.R;
import com.cylarix.cylarix.koin.FakeDaggerNetworking;
import com.cylarix.cylarix.network1.CallbackWithRetry;
import com.cylarix.cylarix.network1.RetryUtil;
import com.cylarix.cylarix.network1.CylaRixService;
import com.cylarix.cylarix.network1.wellnessNotification.AcceptWellnessNotificationRequest2;
import com.cylarix.cylarix.view1.ButtonHelper;
import com.cylarix.cylarix.view1.multilingual.MultiLingualHelper;
import com.cylarix.cylarix.view4.CommonComponentsHelper;
import com.cylarix.cylarix.view4.bottomNav.BottomNavActivity;

import java.util.ArrayList;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Response;

public class GenericNotificationActivity extends AppCompatActivity {
    public static final String EXTRA_NOTIFICATIONS = "EXTRA_NOTIFICATIONS";
    public static final String EXTRA_LANGUAGE_CODE = "EXTRA_LANGUAGE_CODE";
    @BindView(R.id.composeNotificationToolbar) ComposeView composeNotificationToolbar;
    @BindView(R.id.webView) WebView webView;
    @BindView(R.id.btnDecline) Button btnDecline;
    @BindView(R.id.btnNext) Button btnNext;

    CylaRixService service;
    ArrayList<GenericNotification> notifications; // the passed in upcoming notifications

    MultiLingualHelper.Language language = MultiLingualHelper.Language.English; // switched to Spanish by EXTRA_LANGUAGE_CODE

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        service = FakeDaggerNetworking.getCylaRixService();
        setContentView(R.layout.view1_activity_wellness_program_notification);
        ButterKnife.bind(this);

        // The list must be non-empty. get(0) below throws when it is empty, and a missing extra
        // leaves notifications null.
        notifications = Parcels.unwrap(getIntent().getParcelableExtra(EXTRA_NOTIFICATIONS));

        // hasExtra is checked first, so equals is never called on a missing extra. Only the exact
        // code "es-419" selects Spanish, and every other value keeps English.
        if (getIntent().hasExtra(EXTRA_LANGUAGE_CODE) && getIntent().getStringExtra(EXTRA_LANGUAGE_CODE).equals("es-419")) {
            language = MultiLingualHelper.Language.Spanish;
        }

        ButtonHelper.styleButton(btnNext, ButtonHelper.ButtonType.Branding, true);

        // The type of the first notification decides what this screen shows.
        switch (notifications.get(0).getType()) {
            case WellnessOld:
                break;
            case WellnessNew:
                displayWellnessNotificationNew();
                break;
            case Eula:
                displayEula();
                break;
            case Privacy:
                displayPrivacy();
                break;
            case Unexpected:
                break;
        }
    }

    private void displayEula() {
        btnDecline.setVisibility(View.GONE);

        CommonComponentsHelper.INSTANCE.initGenericHeaderHelper(
                composeNotificationToolbar,
                getString( R.string.general_terms_of_use )
        );

        btnNext.setText(getString(R.string.general_ok));

        btnNext.setOnClickListener(v -> finish());

        getEula(notifications.get(0).entityID);
    }

    private void displayPrivacy() {
        btnDecline.setVisibility(View.GONE);


        CommonComponentsHelper.INSTANCE.initGenericHeaderHelper(
                composeNotificationToolbar,
                getString( R.string.general_privacy_policy )
        );

        btnNext.setText(getString(R.string.general_ok));

        btnNext.setOnClickListener(v -> finish());

        getPrivacy(notifications.get(0).entityID);
    }

    private void displayWellnessNotificationNew() {
        // This method runs again for every remaining notification, so the button text, listeners
        // and decline visibility are all reset on each call.
        ButtonHelper.styleButton(btnNext, ButtonHelper.ButtonType.Branding, true);

        GenericNotification notification = notifications.get(0);
        btnNext.setText(getString(R.string.wellness_notification_screen_agree_to_notice));
        btnNext.setOnClickListener(v -> acceptDeclineWellnessNotification(true));
        displayHTML(notification.html);

        // A required notice can only be agreed to. The decline listener is set only in the
        // optional branch.
        if (notification.required) {
            btnDecline.setVisibility(View.GONE);
            ButtonHelper.styleButton(btnDecline, ButtonHelper.ButtonType.Branding, false);
        } else {
            btnDecline.setVisibility(View.VISIBLE);
            ButtonHelper.styleButton(btnDecline, ButtonHelper.ButtonType.Branding, true);
            btnDecline.setOnClickListener( v -> acceptDeclineWellnessNotification(false));
        }
    }


    private void acceptDeclineWellnessNotification(boolean accept) {

        // The head is removed before the request is sent. The callback relies on this: the
        // remaining size decides whether the next notice is shown or the screen is left.
        GenericNotification notificationToDelete = notifications.remove(0);

        ButtonHelper.styleButton(btnNext, ButtonHelper.ButtonType.Branding, false);

        AcceptWellnessNotificationRequest2 accept_ = new AcceptWellnessNotificationRequest2(notificationToDelete.notificationID, accept);

        Call<Object> call = service.acceptWellnesNotification2(accept_);
        RetryUtil.enqueueWithRetry(call, new CallbackWithRetry<Object>(call) {
            @Override
            public void onResponse(Call call, Response response) {
                // A null response or null body is treated like a failure. The snackbar is shown
                // and nothing else changes.
                if (response == null || response.body() == null) {
                    Snackbar.make(btnNext, getString(R.string.general_error), BaseTransientBottomBar.LENGTH_LONG).show();
                } else if (notifications.size() > 0) {
                    displayWellnessNotificationNew();
                } else {
                    // The last notice has been answered, so the app continues to BottomNavActivity
                    // and this screen is closed.
                    final Intent intent = new Intent(GenericNotificationActivity.this, BottomNavActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                Snackbar.make(btnNext, getString(R.string.general_error), BaseTransientBottomBar.LENGTH_LONG).show();

            }


        });
    }

    private void getEula(String entityId) {
        // The same mapping as in onCreate: Spanish sends "es-419", anything else sends "en".
        String languageCode = language == MultiLingualHelper.Language.Spanish ? "es-419" : "en";

        Call<String> call = service.getEula(entityId, languageCode);
        RetryUtil.enqueueWithRetry(call, new CallbackWithRetry<String>(call) {
            @Override
            public void onResponse (Call < String > call, Response < String > response){
                // if an error just show an empty page in webView
                if ( null != response.body() ) {
                    displayHTML( response.body() );
                }
            }

            @Override
            public void onFailure (Call < String > call, Throwable t){
                Snackbar.make(webView, getString(R.string.general_error), BaseTransientBottomBar.LENGTH_LONG).show();
            }
        });

    }

    private void getPrivacy(String entityId) {
        String languageCode = language == MultiLingualHelper.Language.Spanish ? "es-419" : "en";

        Call<String> call = service.getPrivacyPolicy(entityId, languageCode);
        RetryUtil.enqueueWithRetry(call, new CallbackWithRetry<String>(call) {
            @Override
            public void onResponse (Call < String > call, Response < String > response){
                // if an error just show an empty page in webView
                if ( null != response.body() ) {
                    displayHTML( response.body() );
                }
            }

            @Override
            public void onFailure (Call < String > call, Throwable t){
                Snackbar.make(webView, getString(R.string.general_error), BaseTransientBottomBar.LENGTH_LONG).show();
            }
        });

    }

    private void displayHTML(String html) {
        // The fragment is wrapped in a body with a white background. A null html is concatenated
        // as the text "null".
        webView.loadDataWithBaseURL("x-data://base", "<html><body style='background-color: #FFFFFF;'>" + html + "</body></html>", "text/html", "UTF-8", null);
    }}
