/*
 * Stand-in for Google Fit's com.google.android.gms.fitness.HistoryClient (play-services-fitness is
 * not served here): reads and data-update listeners, answered by FitnessService for the account.
 */
package com.google.android.gms.fitness;

import android.app.PendingIntent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.request.DataUpdateListenerRegistrationRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;

public final class HistoryClient {
    private final FitnessService service;
    private final GoogleSignInAccount account;

    HistoryClient(FitnessService service, GoogleSignInAccount account) {
        this.service = service;
        this.account = account;
    }

    public Task<DataReadResponse> readData(DataReadRequest request) {
        return service.read(account, request);
    }

    public Task<Void> registerDataUpdateListener(DataUpdateListenerRegistrationRequest request) {
        return service.register(account, request.getDataType(), request.getIntent());
    }

    public Task<Void> unregisterDataUpdateListener(PendingIntent intent) {
        return service.unregister(intent);
    }
}
