/*
 * Stand-in for Google Fit's com.google.android.gms.fitness.Fitness (play-services-fitness is not
 * served here): the entry point to the Fit clients, all answered by this device's FitnessService.
 */
package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class Fitness {
    private Fitness() {
    }

    public static HistoryClient getHistoryClient(Context context, GoogleSignInAccount account) {
        return new HistoryClient(FitnessService.of(context), account);
    }

    public static ConfigClient getConfigClient(Context context, GoogleSignInAccount account) {
        return new ConfigClient(FitnessService.of(context));
    }

    /**
     * Ignores both context and account here, and the returned client's unsubscribe succeeds for
     * any type.
     */
    public static RecordingClient getRecordingClient(Context context, GoogleSignInAccount account) {
        return new RecordingClient();
    }
}
