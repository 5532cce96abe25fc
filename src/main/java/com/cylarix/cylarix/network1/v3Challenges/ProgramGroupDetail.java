/*
 * A team's size limits, member count and member list, written to a Parcel in the order min,
 * totalUsers, users, max.
 */
package com.cylarix.cylarix.network1.v3Challenges;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/** A team's members (users, totalUsers of them) and its size limits (min, max). */
public class ProgramGroupDetail implements Parcelable {
    public int min;
    public int totalUsers;
    public ArrayList<ProgramGroupDetailUser> users;
    public int max;

    public ProgramGroupDetail(int min, int totalUsers, ArrayList<ProgramGroupDetailUser> users, int max) {
        this.min = min;
        this.totalUsers = totalUsers;
        this.users = users;
        this.max = max;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(min);
        dest.writeInt(totalUsers);
        // writeTypedList keeps a null list apart from an empty one, and createTypedArrayList
        // brings null back for it.
        dest.writeTypedList(users);
        dest.writeInt(max);
    }

    public static final Creator<ProgramGroupDetail> CREATOR = new Creator<ProgramGroupDetail>() {
        @Override
        public ProgramGroupDetail createFromParcel(Parcel in) {
            // The arguments are read left to right, matching the write order. Moving max before
            // users in only one of the two places would mix up the values.
            return new ProgramGroupDetail(in.readInt(), in.readInt(), in.createTypedArrayList(ProgramGroupDetailUser.CREATOR), in.readInt());
        }

        @Override
        public ProgramGroupDetail[] newArray(int size) {
            return new ProgramGroupDetail[size];
        }
    };
}
