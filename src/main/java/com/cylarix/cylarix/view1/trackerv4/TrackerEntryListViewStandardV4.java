package com.cylarix.cylarix.view1.trackerv4;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import butterknife.BindView;

import com.ixreria.cylarix.R;
import com.cylarix.cylarix.koin.FakeDaggerNetworking;
import com.cylarix.cylarix.network1.CylaRixService;
import com.cylarix.cylarix.network1.getTrackerEntries.TrackerEntry;
import com.cylarix.cylarix.network2.AuthenticateV3Result;
import com.cylarix.cylarix.network2.Tracker;
import com.cylarix.cylarix.repositories.authentication.AuthenticationPresenter;
import com.cylarix.cylarix.view1.BrandHelper;
import com.cylarix.cylarix.view1.trackerv4.adapter.TrackerEntryAdapterAbstractV4;
import com.cylarix.cylarix.view1.trackerv4.adapter.TrackerEntryAdapterStandardV4;
import com.cylarix.cylarix.view3.BasicEvent;
import com.cylarix.cylarix.view3.EventType;

import kotlin.Lazy;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

// This will:
// - fetch the Tracker definition and context
// - instantiate the RecyclerView
// - implement clicking on the floating action button to add a new entry
// - implement clicking list entries in the RecyclerView to edit specific entries
public class TrackerEntryListViewStandardV4 extends TrackerEntryListViewAbstractV4 implements TrackerEntryAdapterAbstractV4.TrackerEntryAdapterListenerV4 {

    @BindView(R.id.layoutHeader)
    LinearLayout layoutHeader;
    @BindView(R.id.txtHeaderRight)
    TextView txtHeaderRight;

    CylaRixService service;

    public Lazy<AuthenticationPresenter> authenticationPresenter = KoinJavaComponent.inject(AuthenticationPresenter.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        service = FakeDaggerNetworking.getCylaRixService();

        // Define extra header items for details
        BrandHelper.setLinearLayoutBackgroundWithAlpha(layoutHeader);

        // Sets the right-hand header text from the stub type before the tracker arrives. YesNo
        // gets the yes/no label, Count is blanked, and other types keep the layout's text until
        // initRecyclerView2.
        if (trackerStub.getType() == TrackerEntry.TrackerEntryTypeEnum.YesNo) {
            txtHeaderRight.setText(getString(R.string.general_yes_no));
        } else if (trackerStub.getType() == TrackerEntry.TrackerEntryTypeEnum.Count) {
            txtHeaderRight.setText("");
        }

        // Get the authentication response
        authenticationPresenter.getValue().getAuthenticateResult().observe(this, new Observer<AuthenticateV3Result>() {
            @Override
            public void onChanged(AuthenticateV3Result authenticateResult) {
                if (authenticateResult == null) {
                    Timber.d("Received Null");
                    return;
                }
                authenticationPresenter.getValue().getAuthenticateResult().removeObserver(this);
                if (trackerEntries == null) {
                    getTrackerEntries(service, authenticateResult);
                } else {
                    getTracker(service, authenticateResult);
                }
            }
        });
    }


    // We need to wait until the initial Tracker response is received before updating the UI elements.
    // Therefore, anything that requires a Tracker must occur in this method.
    @Override
    public void initRecyclerView2(Tracker tracker) {

        // For non-YesNo trackers, this replaces the header text with the first field's units.
        // That is why it must wait for the tracker definition.
        if (trackerStub.getType() != TrackerEntry.TrackerEntryTypeEnum.YesNo) {
            txtHeaderRight.setText(tracker.getData().getTrackerFields().get(0).getFieldUnitsPlural());
        }

        // Building the adapter here ends the first-load path. Later EVENT_UPDATE_TRACKERS reloads
        // update this adapter's items.
        adapter = new TrackerEntryAdapterStandardV4(trackerEntries, this, tracker);
        recyclerView.setAdapter(adapter);
    }

    // Reload the tracker entries when trackers are updated
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BasicEvent event) {
        try {
            if (event.getEventType() == EventType.EVENT_UPDATE_TRACKERS) {
                authenticationPresenter.getValue().getAuthenticateResult().observe(this, new Observer<AuthenticateV3Result>() {
                    @Override
                    public void onChanged(AuthenticateV3Result authenticateResult) {

                        if (authenticateResult == null) {
                            Timber.d("Received Null");
                            return;
                        }
                        authenticationPresenter.getValue().getAuthenticateResult().removeObserver(this);
                        getTrackerEntries(service, authenticateResult);
                    }
                });
            }
        } catch (Exception ex) {
            Timber.d("EventBus error: " + ex.getMessage());
        }
    }
}
