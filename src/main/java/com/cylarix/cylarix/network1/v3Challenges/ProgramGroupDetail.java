package com.cylarix.cylarix.network1.v3Challenges;

import org.parceler.Parcel;

import java.util.ArrayList;

/** A group's size limits and members. */
@Parcel
public class ProgramGroupDetail {
    public int min;
    public int max;
    public int totalUsers;
    public ArrayList<ProgramGroupDetailUser> users = new ArrayList<>();

    public ProgramGroupDetail() {
    }
}
