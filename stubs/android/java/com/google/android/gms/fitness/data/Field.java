/*
 * Stand-in for Google Fit's com.google.android.gms.fitness.data.Field (play-services-fitness is not
 * served here): the named value slots of the data types that the app reads.
 */
package com.google.android.gms.fitness.data;

public final class Field {
    public static final int FORMAT_INT32 = 1;
    public static final int FORMAT_FLOAT = 2;
    public static final int FORMAT_MAP = 4;

    public static final Field FIELD_STEPS = new Field("steps", FORMAT_INT32);
    public static final Field FIELD_CALORIES = new Field("calories", FORMAT_FLOAT);
    /** Move minutes: the minutes of the interval. */
    public static final Field FIELD_DURATION = new Field("duration", FORMAT_INT32);
    /** Metres. */
    public static final Field FIELD_DISTANCE = new Field("distance", FORMAT_FLOAT);
    /** Kilograms. */
    public static final Field FIELD_WEIGHT = new Field("weight", FORMAT_FLOAT);
    /** Nutrient name → amount. */
    public static final Field FIELD_NUTRIENTS = new Field("nutrients", FORMAT_MAP);
    public static final String NUTRIENT_CALORIES = "calories";

    private final String name;
    private final int format;

    private Field(String name, int format) {
        this.name = name;
        this.format = format;
    }

    public String getName() {
        return name;
    }

    public int getFormat() {
        return format;
    }

    @Override
    public String toString() {
        return name;
    }
}
