/*
 * Keeps, for each request, the Call to send again and the count of retries used so far, starting
 * at zero, against the shared limit TOTAL_RETRIES.
 */
package com.cylarix.cylarix.network1;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * A Retrofit callback for RetryUtil.enqueueWithRetry: a call that fails (no answer from the
 * server) is sent again up to TOTAL_RETRIES times before onFailure is called.
 */
public abstract class CallbackWithRetry<T> implements Callback<T> {
    public static final int TOTAL_RETRIES = 3;

    final Call<T> call;
    int retryCount = 0;

    public CallbackWithRetry(Call<T> call) {
        this.call = call;
    }
}
