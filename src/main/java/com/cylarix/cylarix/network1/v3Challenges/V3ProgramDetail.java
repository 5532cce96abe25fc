package com.cylarix.cylarix.network1.v3Challenges;

import org.parceler.Parcel;

import java.util.ArrayList;

/** The detail of a challenge: for a peer-to-peer challenge, its participants and invitees. */
@Parcel
public class V3ProgramDetail {
    public ArrayList<InvitedUser> InvitedUsers;

    public V3ProgramDetail() {
    }
}
