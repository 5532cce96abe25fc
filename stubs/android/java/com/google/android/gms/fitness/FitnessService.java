/*
 * Stand-in for the Google Fit service on the device (Google Play services, which this machine does
 * not have). It holds the fitness data that was recorded (a test puts it in with record()), the
 * data-update listeners the app registered, and answers the Fit clients (HistoryClient,
 * ConfigClient, RecordingClient) from that data. Access follows the Google account's granted
 * scopes, as play-services-auth keeps them. One service per application (a new one with each new
 * Application object, e.g. each Robolectric test).
 */
package com.google.android.gms.fitness;

import android.app.PendingIntent;
import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class FitnessService {
    private static FitnessService current;

    private final Context context;
    private final List<DataPoint> points = new ArrayList<>();
    private final Map<DataType, PendingIntent> listeners = new HashMap<>();

    private FitnessService(Context context) {
        this.context = context;
    }

    /** The service of context's application. */
    public static synchronized FitnessService of(Context context) {
        Context app = context.getApplicationContext();
        if (current == null || current.context != app) current = new FitnessService(app);
        return current;
    }

    /**
     * Records a reading (a wearable or the phone's sensors syncing it), e.g. 4200 steps between two
     * instants, or a weight in kg. Nutrition values are calories. A listener registered for the
     * type is told, as Fit tells it of new data.
     */
    public synchronized DataPoint record(DataType type, long startMillis, long endMillis, Number value) {
        boolean map = type.getFields().get(0).getFormat() == Field.FORMAT_MAP;
        DataPoint point = map
                ? new DataPoint(type, startMillis, endMillis, null, Collections.singletonMap(Field.NUTRIENT_CALORIES, value.floatValue()))
                : new DataPoint(type, startMillis, endMillis, value, null);
        points.add(point);
        PendingIntent listener = listeners.get(type);
        if (listener != null) {
            try {
                // Sent with no fill-in intent, so the receiver finds no DataUpdateNotification in
                // it, unlike the intent that Fit sends.
                listener.send();
            } catch (PendingIntent.CanceledException e) {
                listeners.remove(type);
            }
        }
        return point;
    }

    /** The types that have a data-update listener. */
    public synchronized List<DataType> listenedTypes() {
        return new ArrayList<>(listeners.keySet());
    }

    synchronized Task<Void> register(GoogleSignInAccount account, DataType type, PendingIntent intent) {
        if (!canRead(account, type)) return signInRequired(type);
        listeners.put(type, intent);
        return Tasks.forResult(null);
    }

    synchronized Task<Void> unregister(PendingIntent intent) {
        listeners.values().removeIf(intent::equals);
        return Tasks.forResult(null);
    }

    synchronized Task<Void> disable() {
        listeners.clear();
        return Tasks.forResult(null);
    }

    synchronized Task<DataReadResponse> read(GoogleSignInAccount account, DataReadRequest request) {
        List<DataType> all = new ArrayList<>(request.getDataTypes());
        all.addAll(request.getAggregatedDataTypes());
        for (DataType type : all) {
            if (!canRead(account, type)) return signInRequired(type);
        }
        long start = request.getStartTime(TimeUnit.MILLISECONDS);
        long end = request.getEndTime(TimeUnit.MILLISECONDS);
        List<DataSet> dataSets = new ArrayList<>();
        for (DataType type : request.getDataTypes()) dataSets.add(new DataSet(type, pointsIn(type, start, end)));
        List<Bucket> buckets = new ArrayList<>();
        long size = request.getBucketDuration(TimeUnit.MILLISECONDS);
        if (!request.getAggregatedDataTypes().isEmpty()) {
            for (long from = start; from < end; from += size) {
                long to = Math.min(from + size, end);
                List<DataSet> sums = new ArrayList<>();
                for (DataType type : request.getAggregatedDataTypes()) sums.add(sum(type, from, to));
                buckets.add(new Bucket(from, to, sums));
            }
        }
        return Tasks.forResult(new DataReadResponse(Status.RESULT_SUCCESS, buckets, dataSets));
    }

    private boolean canRead(GoogleSignInAccount account, DataType type) {
        return GoogleSignIn.hasPermissions(account, type.getScope(false));
    }

    private static <T> Task<T> signInRequired(DataType type) {
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED,
                "No permission to read " + type.getName())));
    }

    /** Points that start in [from, to). */
    private List<DataPoint> pointsIn(DataType type, long from, long to) {
        List<DataPoint> result = new ArrayList<>();
        for (DataPoint p : points) {
            long t = p.getStartTime(TimeUnit.MILLISECONDS);
            if (p.getDataType() == type && t >= from && t < to) result.add(p);
        }
        return result;
    }

    /** One point with the sum of the bucket's points (an empty set when there are none). */
    private DataSet sum(DataType type, long from, long to) {
        List<DataPoint> in = pointsIn(type, from, to);
        if (in.isEmpty()) return new DataSet(type, Collections.emptyList());
        Field field = type.getFields().get(0);
        double total = 0;
        for (DataPoint p : in) total += p.getValue(field).asFloat();
        // Every aggregated type is summed here, so weights of 70 and 72 in one bucket give 142,
        // whereas Fit's weight aggregate gives average, max and min.
        Number value = field.getFormat() == Field.FORMAT_INT32 ? (Number) (int) Math.round(total) : (Number) (float) total;
        return new DataSet(type, Collections.singletonList(new DataPoint(type, from, to, value, null)));
    }
}
