/*
 * Holds the detail part of a program and answers three questions from its fields: the unit as an
 * enum, the user's current team, and whether documents of a given type exist. getUnit and the
 * document checks compare text case-insensitively. getCurrentGroup prefers a Joined team from the
 * list over the stored currentGroup. V3ProgramDetail$$Parcelable carries these fields in the order
 * they are declared here, and reads them back in that same order.
 */
package com.cylarix.cylarix.network1.v3Challenges;

import org.parceler.Parcel;

import java.util.ArrayList;

/**
 * The detail of a challenge: for a peer-to-peer challenge, its participants and invitees; the
 * texts, dates, FAQ, videos, awards and documents the detail screens show; an event's time and
 * place; for a group (team) challenge its teams, the user's team and the team size limits; the
 * unit its progress is measured in.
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
    /**
     * Starts as an empty list, but reading a -1 count from a parcel sets it to null, which
     * hasDocuments allows for.
     */
    public ArrayList<V3ProgramDocument> ProgramDocuments = new ArrayList<>();
    public String allDocumentText;
    public ProgramGroup currentGroup;
    public int groupMin;
    public int groupMax;

    public V3ProgramDetail() {
    }

    /**
     * Matches the enum name case-insensitively, so "steps" gives Steps; null or an unlisted unit
     * such as "Hours" falls through to Other.
     */
    public UnitEnum getUnit() {
        for (UnitEnum u : UnitEnum.values()) {
            if (u.name().equalsIgnoreCase(unit)) return u;
        }
        return UnitEnum.Other;
    }

    /** The group the user has joined (as programGroups now say), else currentGroup. */
    public ProgramGroup getCurrentGroup() {
        // The first team whose status is Joined wins. With no such team, or no list at all, the
        // stored currentGroup is returned, and that may be null.
        if (programGroups != null) {
            for (ProgramGroup group : programGroups) {
                if (group.getStatus() == ProgramGroupStatus.Joined) return group;
            }
        }
        return currentGroup;
    }

    private boolean hasDocuments(String documentType) {
        if (ProgramDocuments == null) return false;
        for (V3ProgramDocument document : ProgramDocuments) {
            // The literal type is the receiver of equalsIgnoreCase, so a document with a null
            // documentType simply does not match instead of throwing.
            if (documentType.equalsIgnoreCase(document.documentType)) return true;
        }
        return false;
    }

    /** Documents of the challenge itself (type "program"), for its Downloads row. */
    public boolean hasChallengeDocuments() {
        return hasDocuments("program");
    }

    /** Documents that go with a self-report submission (type "selfreport"). */
    public boolean hasSelfReportSubmissionDocuments() {
        return hasDocuments("selfreport");
    }
}
