package com.cylarix.cylarix.network1.v3Challenges;

import org.parceler.Parcel;

/** One group (team) of a group challenge and the user's status in it (groupStatus). */
@Parcel
public class ProgramGroup {
    public String id;
    public String name;
    public String groupStatus;
    public ProgramGroupDetail details;

    public ProgramGroup() {
    }

    public String getId() {
        return id;
    }

    /** The status named by groupStatus; null for any other value. */
    public ProgramGroupStatus getStatus() {
        for (ProgramGroupStatus s : ProgramGroupStatus.values()) {
            if (s.name().equals(groupStatus)) return s;
        }
        return null;
    }

    public void setGroupStatus(String groupStatus) {
        this.groupStatus = groupStatus;
    }
}
