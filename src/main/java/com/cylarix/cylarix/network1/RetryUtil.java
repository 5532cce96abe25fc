/*
 * Sends Retrofit calls and resends them after transport failures. The retry counter lives on a
 * CallbackWithRetry, so the count carries across resends. A plain Callback is first wrapped into
 * one.
 */
package com.cylarix.cylarix.network1;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

public final class RetryUtil {

    private RetryUtil() {
    }

    /**
     * Enqueues call; each failure (the request did not get an answer) sends a clone of it again
     * until the callback's retries are used up, then the callback gets onFailure. Every answer,
     * error codes included, goes to onResponse.
     */
    public static <T> void enqueueWithRetry(Call<T> call, final CallbackWithRetry<T> callback) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> c, Response<T> response) {
                callback.onResponse(c, response);
            }

            @Override
            public void onFailure(Call<T> c, Throwable t) {
                // A cancelled call is never resent. The count is compared before it is
                // incremented, so if it starts at 0 and the limit is 2, the request runs three
                // times before onFailure.
                if (!c.isCanceled() && callback.retryCount++ < CallbackWithRetry.TOTAL_RETRIES) {
                    Timber.d("RetryUtil: retry " + callback.retryCount + " of " + c.request().url());
                    // A Retrofit call can run only once, so a clone is enqueued. It reuses this
                    // same listener, so later failures keep counting.
                    c.clone().enqueue(this);
                } else {
                    callback.onFailure(c, t);
                }
            }
        });
    }

    /** The same for a plain callback (given the retries of a CallbackWithRetry). */
    public static <T> void enqueueWithRetry(Call<T> call, final Callback<T> callback) {
        // A new wrapper for each call gives every request its own retry count.
        enqueueWithRetry(call, new CallbackWithRetry<T>(call) {
            @Override
            public void onResponse(Call<T> c, Response<T> response) {
                callback.onResponse(c, response);
            }

            @Override
            public void onFailure(Call<T> c, Throwable t) {
                callback.onFailure(c, t);
            }
        });
    }
}
