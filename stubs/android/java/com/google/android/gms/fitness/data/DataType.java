/*
 * Stand-in for Google Fit's com.google.android.gms.fitness.data.DataType (play-services-fitness is
 * not served here): the types the app reads, each with its fields and the OAuth scope that grants
 * reading it. As in Fit, the AGGREGATE_ names of the delta types are the delta types themselves.
 */
package com.google.android.gms.fitness.data;

import com.google.android.gms.common.api.Scope;

import java.util.Arrays;
import java.util.List;

public final class DataType {
    static final String SCOPE_PREFIX = "https://www.googleapis.com/auth/fitness.";

    public static final DataType TYPE_STEP_COUNT_DELTA =
            new DataType("com.google.step_count.delta", "activity", true, Field.FIELD_STEPS);
    public static final DataType TYPE_CALORIES_EXPENDED =
            new DataType("com.google.calories.expended", "activity", true, Field.FIELD_CALORIES);
    public static final DataType TYPE_MOVE_MINUTES =
            new DataType("com.google.active_minutes", "activity", true, Field.FIELD_DURATION);
    public static final DataType TYPE_DISTANCE_DELTA =
            new DataType("com.google.distance.delta", "location", true, Field.FIELD_DISTANCE);
    public static final DataType TYPE_WEIGHT =
            new DataType("com.google.weight", "body", false, Field.FIELD_WEIGHT);
    /**
     * TYPE_NUTRITION has only the nutrients field here, while Fit's nutrition type also carries
     * meal type and food item fields.
     */
    public static final DataType TYPE_NUTRITION =
            new DataType("com.google.nutrition", "nutrition", false, Field.FIELD_NUTRIENTS);

    public static final DataType AGGREGATE_STEP_COUNT_DELTA = TYPE_STEP_COUNT_DELTA;

    private final String name;
    private final String scopeArea;
    private final boolean summable;
    private final List<Field> fields;

    private DataType(String name, String scopeArea, boolean summable, Field... fields) {
        this.name = name;
        this.scopeArea = scopeArea;
        this.summable = summable;
        this.fields = Arrays.asList(fields);
    }

    public String getName() {
        return name;
    }

    public List<Field> getFields() {
        return fields;
    }

    /** The type an aggregate read of this one gives: a delta type sums into itself; others have none here. */
    public DataType getAggregateType() {
        return summable ? this : null;
    }

    /** The scope that grants reading (or, with write, writing) this type. */
    public Scope getScope(boolean write) {
        return new Scope(SCOPE_PREFIX + scopeArea + (write ? ".write" : ".read"));
    }

    @Override
    public String toString() {
        return "DataType{" + name + "}";
    }
}
