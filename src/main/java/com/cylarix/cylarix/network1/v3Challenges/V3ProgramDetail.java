package com.cylarix.cylarix.network1.v3Challenges;

import org.parceler.Parcel;

import java.util.ArrayList;

/**
 * The detail of a challenge: its text, dates, awards, FAQ, videos and documents; for a peer-to-peer
 * challenge its participants and invitees; for a group (team) challenge its teams, the user's team
 * and the team size limits.
 */
@Parcel
public class V3ProgramDetail {
    public ArrayList<InvitedUser> InvitedUsers;
    public String programDateDisplay;
    public String description;
    public ArrayList<Award> awards;
    public ArrayList<Faq> faqs;
    public ArrayList<Video> videos;
    public String statusTopText;
    public String statusBottomText;
    public ArrayList<V3ProgramDocument> ProgramDocuments;
    public String allDocumentText;
    public ArrayList<ProgramGroup> programGroups;
    public ProgramGroup currentGroup;
    public int groupMin;
    public int groupMax;

    public V3ProgramDetail() {
    }

    public ProgramGroup getCurrentGroup() {
        return currentGroup;
    }

    private boolean hasDocuments(String documentType) {
        if (ProgramDocuments == null) return false;
        for (V3ProgramDocument document : ProgramDocuments) {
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
