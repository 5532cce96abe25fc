package com.cylarix.cylarix.network1.v3Challenges;

import org.parceler.Parcel;

/** A member of a group. */
@Parcel
public class ProgramGroupDetailUser {
    public String firstName;
    public String lastName;
    public String userId;
    public String groupStatus;
    public Boolean isCoordinator;

    public ProgramGroupDetailUser() {
    }
}
