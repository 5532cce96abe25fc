/*
 * Standard entry list screen with a header row whose right-hand text depends on the tracker type.
 * It follows the same load sequence as the fitness screen: the first non-null authentication
 * result triggers an entry or tracker fetch, and tracker update events trigger a new entry fetch
 * that refreshes the existing adapter. Header text is set in two stages: from the stub type in
 * onCreate, and from the loaded tracker's units in initRecyclerView2.
 */
package com.cylarix.cylarix.view1.trackerv3;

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
import com.cylarix.cylarix.repositories.authentication.AuthenticationPresenter;
import com.cylarix.cylarix.view1.BrandHelper;
import com.cylarix.cylarix.view1.program.trackerv3.TrackerEntryAdapterAbstractV3;
import com.cylarix.cylarix.view1.program.trackerv3.TrackerEntryAdapterStandardV3;
import com.cylarix.cylarix.view3.BasicEvent;
import com.cylarix.cylarix.view3.EventType;

import kotlin.Lazy;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

public class TrackerEntryListViewStandardV3 extends TrackerEntryListViewAbstractV3 implements TrackerEntryAdapterAbstractV3.TrackerEntryAdapterListenerV3 {

    /**
     * Bound by TrackerEntryListViewStandardV3_ViewBinding in addition to the parent's fields.
     */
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

        // Runs after the parent onCreate, so layoutHeader is already bound.
        BrandHelper.setLinearLayoutBackgroundWithAlpha(layoutHeader);

        // YesNo shows the yes/no label for good, and Count starts blank; other types keep the
        // layout's text until the tracker loads.
        if (trackerStub.getType() == TrackerEntry.TrackerEntryTypeEnum.YesNo) {
            txtHeaderRight.setText(getString(R.string.general_yes_no));
        } else if (trackerStub.getType() == TrackerEntry.TrackerEntryTypeEnum.Count) {
            txtHeaderRight.setText("");
        }

        // One-shot observer: it ignores null values, removes itself on the first real result, and
        // then fetches entries if none were passed in, or only the tracker otherwise.
        authenticationPresenter.getValue().getAuthenticateResult().observe(this, new Observer<AuthenticateV3Result>() {
            @Override
            public void onChanged(AuthenticateV3Result authenticateResult) {
                if(authenticateResult == null) {
                    Timber.d("Received Null");
                    return;
                }

                authenticationPresenter.getValue().getAuthenticateResult().removeObserver(this);

                if(trackerEntries == null)
                    getTrackerEntries(service, authenticateResult);
                else
                    getTracker(service, authenticateResult);
            }
        });
    }

    @Override
    public void initRecyclerView2() {
        // Every type except YesNo, including Count, replaces the header with the plural units of
        // the tracker's first entry type, so TrackerEntryTypes must have at least one element
        // here.
        if (trackerStub.getType() != TrackerEntry.TrackerEntryTypeEnum.YesNo) {
            txtHeaderRight.setText(tracker.TrackerEntryTypes.get(0).EntryPluralUnits);
        }
        // Runs from OnGetTracker, so tracker and trackerEntries are both available; this activity
        // serves as the adapter's listener.
        adapter = new TrackerEntryAdapterStandardV3(trackerEntries, this, tracker);
        recyclerView.setAdapter(adapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BasicEvent basicEvent) {
        try {
            if (basicEvent.getEventType() == EventType.EVENT_UPDATE_TRACKERS) {
                authenticationPresenter.getValue().getAuthenticateResult().observe(this, new Observer<AuthenticateV3Result>() {
                    @Override
                    public void onChanged(AuthenticateV3Result authenticateResult) {
                        if(authenticateResult == null) {
                            Timber.d("Received Null");
                            return;
                        }

                        authenticationPresenter.getValue().getAuthenticateResult().removeObserver(this);
                        getTrackerEntries(service, authenticateResult);
                    }
                });
            }
        } catch (Exception e) {
            Timber.d("EventBus error: " + e.getMessage());
        }
    }
}
