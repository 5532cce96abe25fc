/*
 * One team member's names, id, coordinator flag and group status string, written to and read from
 * a Parcel field by field in one fixed order.
 */
package com.cylarix.cylarix.network1.v3Challenges;

import android.os.Parcel;
import android.os.Parcelable;

/** A member of a team: the team's coordinator (its captain, who created it) or a member. */
public class ProgramGroupDetailUser implements Parcelable {
    public String firstName;
    public String lastName;
    public String userId;
    /**
     * A boxed Boolean, so it can be null as well as true or false.
     */
    public Boolean isCoordinator;
    public String groupStatus;

    public ProgramGroupDetailUser(String firstName, String lastName, String userId, Boolean isCoordinator, String groupStatus) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.userId = userId;
        this.isCoordinator = isCoordinator;
        this.groupStatus = groupStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(userId);
        // writeValue records the value's type with it, so null, true and false all survive, which
        // a plain int could not carry.
        dest.writeValue(isCoordinator);
        dest.writeString(groupStatus);
    }

    public static final Creator<ProgramGroupDetailUser> CREATOR = new Creator<ProgramGroupDetailUser>() {
        @Override
        public ProgramGroupDetailUser createFromParcel(Parcel in) {
            // The reads run left to right in write order, and readValue's result is cast back to
            // Boolean.
            return new ProgramGroupDetailUser(in.readString(), in.readString(), in.readString(),
                    (Boolean) in.readValue(Boolean.class.getClassLoader()), in.readString());
        }

        @Override
        public ProgramGroupDetailUser[] newArray(int size) {
            return new ProgramGroupDetailUser[size];
        }
    };
}
