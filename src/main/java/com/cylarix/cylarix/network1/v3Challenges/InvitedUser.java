/*
 * A challenge user's names, id, coordinator flag and status string. The user is exposed through
 * userSearchItemInterface as a display value and a key.
 */
package com.cylarix.cylarix.network1.v3Challenges;

import com.cylarix.cylarix.network2.userSearchItemInterface;

import org.parceler.Parcel;

@Parcel
public class InvitedUser implements userSearchItemInterface {
    /** A user's place in a peer-to-peer challenge (ChallengeUserStatus). */
    public enum Status { Invited, Enrolled, Joined }

    public String ChallengeUserStatus;
    public String UserId;
    public String FirstName;
    public String LastName;
    public boolean Coordinator;

    public InvitedUser() {
    }

    /** The status named by ChallengeUserStatus; null for any other value. */
    public Status getStatus() {
        // The match is exact and case-sensitive, so a null or unknown status string gives null,
        // not a default.
        for (Status s : Status.values()) {
            if (s.name().equals(ChallengeUserStatus)) return s;
        }
        return null;
    }

    @Override
    public String displayValue() {
        return FirstName + " " + LastName;
    }

    @Override
    public String getUserKey() {
        return UserId;
    }
}
