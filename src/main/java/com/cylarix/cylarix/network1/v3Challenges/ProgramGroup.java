/*
 * Holds one team's name, id, status and member details, and moves them through an Android Parcel
 * by hand. The status arrives as a string and toStatus turns it into a ProgramGroupStatus, both in
 * the constructor and in setGroupStatus. writeToParcel sends the status back out by name, so any
 * of the five values survives the trip.
 */
package com.cylarix.cylarix.network1.v3Challenges;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A team of a group challenge: its name, its status for the user (open, the user's own, full) and
 * its members (details). Parcelable for the team screen's intent; also posted on the EventBus when
 * the user joins it.
 */
public class ProgramGroup implements Parcelable {
    public String name;
    public String id;
    public ProgramGroupStatus status;
    public ProgramGroupDetail details;

    /** status is a ProgramGroupStatus name ("Open", "Joined", "Full", ...); another value gives null. */
    public ProgramGroup(String name, String id, String status, ProgramGroupDetail details) {
        this.name = name;
        this.id = id;
        this.status = toStatus(status);
        this.details = details;
    }

    private static ProgramGroupStatus toStatus(String status) {
        // Exact, case-sensitive match: "Full" gives Full, while "full" or a null string gives
        // null.
        for (ProgramGroupStatus s : ProgramGroupStatus.values()) {
            if (s.name().equals(status)) return s;
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public ProgramGroupStatus getStatus() {
        return status;
    }

    /** Sets the status by its name; another value gives null. */
    public void setGroupStatus(String groupStatus) {
        this.status = toStatus(groupStatus);
    }

    public ProgramGroupDetail getDetails() {
        return details;
    }

    /** A key unique among a challenge's teams (lists key their rows with it). */
    public String getUid() {
        // Falls back to name when id is null; if both are null, the result is null.
        return id != null ? id : name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(id);
        // A null status goes out as a null string, which toStatus turns back into null on read.
        dest.writeString(status == null ? null : status.name());
        dest.writeParcelable(details, flags);
    }

    public static final Creator<ProgramGroup> CREATOR = new Creator<ProgramGroup>() {
        @Override
        public ProgramGroup createFromParcel(Parcel in) {
            // Java evaluates these arguments left to right, so the reads run name, id, status,
            // details, the order writeToParcel used.
            return new ProgramGroup(in.readString(), in.readString(), in.readString(),
                    in.readParcelable(ProgramGroupDetail.class.getClassLoader()));
        }

        @Override
        public ProgramGroup[] newArray(int size) {
            return new ProgramGroup[size];
        }
    };
}
