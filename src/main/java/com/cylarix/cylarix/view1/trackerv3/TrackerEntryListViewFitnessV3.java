/*
 * Fitness variant of the entry list screen. It waits for the first non-null authentication result,
 * then either fetches the entries (when none came in the intent) or only the tracker, and shows
 * them through a fitness adapter. An EVENT_UPDATE_TRACKERS event triggers another one-shot wait
 * for the authentication result and a new entry fetch, which refreshes the existing adapter in
 * place.
 */
package com.cylarix.cylarix.view1.trackerv3;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.cylarix.cylarix.koin.FakeDaggerNetworking;
import com.cylarix.cylarix.network1.CylaRixService;
import com.cylarix.cylarix.network2.AuthenticateV3Result;
import com.cylarix.cylarix.repositories.authentication.AuthenticationPresenter;
import com.cylarix.cylarix.view1.program.trackerv3.TrackerEntryAdapterAbstractV3;
import com.cylarix.cylarix.view1.program.trackerv3.TrackerEntryAdapterFitnessV3;
import com.cylarix.cylarix.view3.BasicEvent;
import com.cylarix.cylarix.view3.EventType;

import kotlin.Lazy;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

public class TrackerEntryListViewFitnessV3 extends TrackerEntryListViewAbstractV3 implements TrackerEntryAdapterAbstractV3.TrackerEntryAdapterListenerV3 {

    CylaRixService service;

    /**
     * Resolved from Koin on the first getValue call and shared by both observers.
     */
    public Lazy<AuthenticationPresenter> authenticationPresenter = KoinJavaComponent.inject(AuthenticationPresenter.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        service = FakeDaggerNetworking.getCylaRixService();

        // The observer removes itself after the first non-null value, so each registration starts
        // at most one load; null values are logged and skipped.
        authenticationPresenter.getValue().getAuthenticateResult().observe(this, new Observer<AuthenticateV3Result>() {
            @Override
            public void onChanged(AuthenticateV3Result authenticateResult) {
                if(authenticateResult == null) {
                    Timber.d("Received Null");
                    return;
                }

                authenticationPresenter.getValue().getAuthenticateResult().removeObserver(this);

                // Entries passed in the intent skip the entry request, and only the tracker is
                // fetched.
                if(trackerEntries == null)
                    getTrackerEntries(service, authenticateResult);
                else
                    getTracker(service, authenticateResult);
            }
        });
    }

    @Override
    public void initRecyclerView2() {
        // Called from OnGetTracker, so both trackerEntries and tracker are already set; this
        // activity is the adapter's listener.
        adapter = new TrackerEntryAdapterFitnessV3(trackerEntries, this, tracker);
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
