/*
 * Fitness variant of the tracker list. After the base activity's setup, it waits for the first
 * non-null authentication result, then loads the entries, or only the definition when entries are
 * already held. Its adapter is a fitness adapter with this activity as listener. An
 * update-trackers event makes it wait for an authentication result again and reload the entries.
 */
package com.cylarix.cylarix.view1.trackerv4;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.cylarix.cylarix.koin.FakeDaggerNetworking;
import com.cylarix.cylarix.network1.CylaRixService;
import com.cylarix.cylarix.network2.AuthenticateV3Result;
import com.cylarix.cylarix.network2.Tracker;
import com.cylarix.cylarix.repositories.authentication.AuthenticationPresenter;
import com.cylarix.cylarix.view1.trackerv4.adapter.TrackerEntryAdapterAbstractV4;
import com.cylarix.cylarix.view1.trackerv4.adapter.TrackerEntryAdapterFitnessV4;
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
public class TrackerEntryListViewFitnessV4 extends TrackerEntryListViewAbstractV4 implements TrackerEntryAdapterAbstractV4.TrackerEntryAdapterListenerV4 {

    CylaRixService service;

    public Lazy<AuthenticationPresenter> authenticationPresenter = KoinJavaComponent.inject(AuthenticationPresenter.class);


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The service is taken after super.onCreate and before the observer is registered, since
        // each request the observer starts uses it.
        service = FakeDaggerNetworking.getCylaRixService();

        authenticationPresenter.getValue().getAuthenticateResult().observe(this, new Observer<AuthenticateV3Result>() {
            @Override
            public void onChanged(AuthenticateV3Result authenticateResult) {

                // Null values are skipped while the observer stays registered, so it keeps waiting
                // for a real result.
                if (authenticateResult == null) {
                    Timber.d("Received Null");
                    return;
                }
                // Removing the observer after the first real result makes the load run only once,
                // even if the result changes later.
                authenticationPresenter.getValue().getAuthenticateResult().removeObserver(this);
                // With no entries held, the full load runs, which also fetches the definition;
                // otherwise only the definition is fetched.
                if (trackerEntries == null) {
                    getTrackerEntries(service, authenticateResult);
                } else {
                    getTracker(service, authenticateResult);
                }
            }
        });
    }


    @Override
    public void initRecyclerView2(Tracker tracker) {
        // The adapter starts with the activity's current trackerEntries list; a reload assigns the
        // new list to adapter.items.
        adapter = new TrackerEntryAdapterFitnessV4(trackerEntries, this, tracker);
        recyclerView.setAdapter(adapter);
    }

    // Reload the tracker entries when trackers are updated
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BasicEvent event) {
        // Events other than EVENT_UPDATE_TRACKERS are ignored; for that one, a fresh one-shot
        // observer reloads the entries, which replace the adapter's items if it exists. Exceptions
        // are logged, not rethrown.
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
