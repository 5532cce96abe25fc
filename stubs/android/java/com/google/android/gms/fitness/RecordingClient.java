/*
 * Stand-in for Google Fit's com.google.android.gms.fitness.RecordingClient (play-services-fitness
 * is not served here): the device records every type here, so unsubscribing always succeeds.
 */
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class RecordingClient {
    RecordingClient() {
    }

    public Task<Void> unsubscribe(DataType dataType) {
        return Tasks.forResult(null);
    }
}
