package com.cylarix.cylarix.network1.v3Challenges;

import org.parceler.Parcel;

@Parcel
public class InvitedUser {
    public String ChallengeUserStatus;
    public String UserId;
    public String FirstName;
    public String LastName;
    public boolean Coordinator;

    public InvitedUser() {
    }
}
