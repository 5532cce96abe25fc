package com.cylarix.cylarix.network1.v3Challenges;

import org.parceler.Parcel;

import java.util.ArrayList;

/**
 * The detail of a challenge: for a peer-to-peer challenge, its participants and invitees; the
 * texts, FAQ, videos, awards and documents the detail screen shows; an event's time and place;
 * a group challenge's groups; the unit its progress is measured in.
 */
@Parcel
public class V3ProgramDetail {

    public enum UnitEnum { Days, Miles, Kilometers, Minutes, Calories, Steps, Other }

    public ArrayList<InvitedUser> InvitedUsers;
    public String description;
    public String programDateDisplay;
    public String statusTopText;
    public String statusBottomText;
    public String unit;
    public ArrayList<Faq> faqs;
    public ArrayList<Video> videos;
    public ArrayList<Award> awards;
    public V3Event event;
    public ArrayList<ProgramGroup> programGroups;
    public ArrayList<V3ProgramDocument> ProgramDocuments = new ArrayList<>();
    public String allDocumentText;

    public V3ProgramDetail() {
    }

    public UnitEnum getUnit() {
        for (UnitEnum u : UnitEnum.values()) {
            if (u.name().equalsIgnoreCase(unit)) return u;
        }
        return UnitEnum.Other;
    }

    /** The group the user has joined, or null. */
    public ProgramGroup getCurrentGroup() {
        if (programGroups != null) {
            for (ProgramGroup group : programGroups) {
                if (group.getStatus() == ProgramGroupStatus.Joined) return group;
            }
        }
        return null;
    }

    public boolean hasChallengeDocuments() {
        if (ProgramDocuments != null) {
            for (V3ProgramDocument document : ProgramDocuments) {
                if ("program".equalsIgnoreCase(document.getDocumentType())) return true;
            }
        }
        return false;
    }
}
