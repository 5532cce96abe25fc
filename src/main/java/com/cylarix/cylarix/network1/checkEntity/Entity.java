package com.cylarix.cylarix.network1.checkEntity;

import org.parceler.Parcel;

import java.util.ArrayList;

/**
 * The company a registration code belongs to (checkEntity2), with the profile questions a new
 * user answers. The answered entity is sent back as is to register the user (registerUser).
 * Parcelable by Parceler (Entity$$Parcelable).
 */
@Parcel
public class Entity {
    public String id;

    /** Spouses and dependents may register too, so the user first picks a role. */
    public boolean isSpousePlan;
    public boolean isDependentPlan;

    public ArrayList<ProfileItemAnswer> profileItemAnswers = new ArrayList<>();
}
