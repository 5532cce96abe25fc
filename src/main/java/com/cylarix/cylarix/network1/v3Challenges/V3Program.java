/*
 * Holds one program (a challenge or an event) as the detail endpoint returns it, and turns its raw
 * strings into the answers the screens ask for. Most checks read one of two string lists. features
 * says how the program works: group, no goal, all fitness, peer to peer and message board.
 * permissions says what the user may do or is held to. Each check returns false when its list is
 * null. programSubType and programDateStatus map to enums, with a fallback for null or unknown
 * text, and hasStarted and hasEnded build on the date status. The nested detail supplies the teams
 * that the group checks inspect.
 */
package com.cylarix.cylarix.network1.v3Challenges;

import org.parceler.Parcel;

import com.cylarix.cylarix.util2.DateUtil2;

import java.time.LocalDate;
import java.util.ArrayList;

/** A program (challenge) as the challenge detail endpoint sends it. */
@Parcel
public class V3Program {

    /**
     * Unlike programDateStatus, which stays a string and is mapped on each call, this already
     * arrives as an enum, so getStatus may return null.
     */
    public enum StatusEnum { Current, Invited, Completed, Available, Error }

    public enum ProgramDateStatusEnum { PriorToStart, Started, Ended, Unknown }

    /** The kind of program, from programSubType (getTypeEnum). */
    public enum TypeEnum {
        Challenge_YesNo, Challenge_Count, Challenge_Fitness, Challenge_Tracking, Challenge_WeightLoss,
        Challenge_SelfReport, Challenge_HealthScreening, Challenge_HealthRiskAssessment, Challenge_Outcomes,
        Challenge_University, Challenge_Personal, Event_Biometric, Event_Multiple, Event_Scheduled,
        Event_Meeting, Undefined
    }

    public String challengeId;
    public String ownerId;
    public String name;
    /**
     * isEvent compares this exactly with "Event", so any other text, null included, makes the
     * program a challenge.
     */
    public String programType;
    /**
     * getTypeEnum matches this case-sensitively, so a differently cased subtype yields Undefined.
     */
    public String programSubType;
    public Action action;
    public Float currencyEarned;
    public Float totalPossibleCurrency;
    /**
     * Kept as received text; getStartDate parses it again on every call through
     * DateUtil2.toDateNonHRA.
     */
    public String startDate;
    public String endDate;
    /**
     * A non-empty list is what makes a challenge graphable; for an event the list is ignored.
     */
    public ArrayList<String> trackerIds;
    public boolean isPersonal;
    public SelfReportStats selfReportStats;
    public v3ChallengeProgress progress;
    public v3ChallengeProgress groupProgress;
    public v3ChallengeBanner banner;
    /**
     * Matched by exact, case-sensitive string, for example "GroupProgram" or "NoGoal"; a null list
     * means no features.
     */
    public ArrayList<String> features;
    /**
     * Raw text read only through getProgramDateStatus, which maps null or unknown values to
     * Unknown.
     */
    public String programDateStatus;
    public StatusEnum status;
    /**
     * Matched by exact string, for example "WebOnly" or "CoachOnly"; a null list grants nothing
     * and restricts nothing.
     */
    public ArrayList<String> permissions;
    /**
     * isBookmarked checks only null against non-null; the text itself is not read here.
     */
    public String bookmarkDate;
    /**
     * May be null; isGroupChallengeAndNoGroupsCreated treats a missing detail as having no teams.
     */
    public V3ProgramDetail detail;
    public String sectionId;
    /** For a health screening: the event whose sessions it books. */
    public String associatedEventId;
    public String pointsDisplayText;
    public String dateDisplayText;
    public boolean isCoachingScheduledEnabled;
    public boolean isBookmarkable;
    public boolean showGracePeriodMessage;

    public V3Program() {
    }

    public boolean isGroup() {
        return features != null && features.contains("GroupProgram");
    }

    public StatusEnum getStatus() {
        return status;
    }

    public boolean isEvent() {
        return "Event".equals(programType);
    }

    /**
     * Defined as the negation of isEvent, so a null or unexpected programType counts as a
     * challenge.
     */
    public boolean isChallenge() {
        return !isEvent();
    }

    /** Progress counts every fitness tracker of the user, not a fixed list. */
    public boolean isAllFitness() {
        return features != null && features.contains("AllFitness");
    }

    /** Progress comes from tracker entries, which can be charted. */
    public boolean isGraphable() {
        // For example, a one-item tracker list on a program typed "Challenge" gives true, while
        // the same list on an "Event" gives false.
        return trackerIds != null && !trackerIds.isEmpty() && !isEvent();
    }

    /** A program without a goal: only its entries are shown, no progress. */
    public boolean isNoGoal() {
        return features != null && features.contains("NoGoal");
    }

    public boolean isPeerToPeer() {
        return features != null && features.contains("PeerToPeer");
    }

    public boolean isMessageBoardEnabled() {
        return features != null && features.contains("MessageBoard");
    }

    /** Whether the server lets the user bookmark it (isBookmarkable). */
    public boolean isBookmarkable() {
        return isBookmarkable;
    }

    public boolean isBookmarked() {
        return bookmarkDate != null;
    }

    /** Only on the website: the app shows it but cannot act on it. */
    public boolean isWebOnly() {
        return permissions != null && permissions.contains("WebOnly");
    }

    public boolean isPreventUserQuit() {
        return permissions != null && permissions.contains("PreventUserQuit");
    }

    /** The user may invite and remove members (a captain). */
    public boolean canManageParticipants() {
        return permissions != null && permissions.contains("ManageParticipants");
    }

    public LocalDate getStartDate() {
        // A null date gives null without calling the parser; any other text is left to
        // DateUtil2.toDateNonHRA.
        return startDate == null ? null : DateUtil2.toDateNonHRA(startDate);
    }

    public LocalDate getEndDate() {
        return endDate == null ? null : DateUtil2.toDateNonHRA(endDate);
    }

    /**
     * The Challenge_ or Event_ prefix comes from this table alone, not from programType, so a
     * "Meeting" subtype gives Event_Meeting even when isEvent is false. Null and unlisted texts
     * both give Undefined.
     */
    public TypeEnum getTypeEnum() {
        if (programSubType == null) {
            return TypeEnum.Undefined;
        }
        switch (programSubType) {
            case "YesNo": return TypeEnum.Challenge_YesNo;
            case "Count": return TypeEnum.Challenge_Count;
            case "HealthScreening": return TypeEnum.Challenge_HealthScreening;
            case "Biometric": return TypeEnum.Event_Biometric;
            case "HealthRiskAssessment": return TypeEnum.Challenge_HealthRiskAssessment;
            case "Tracking": return TypeEnum.Challenge_Tracking;
            case "WeightLoss": return TypeEnum.Challenge_WeightLoss;
            case "Outcomes": return TypeEnum.Challenge_Outcomes;
            case "Multiple": return TypeEnum.Event_Multiple;
            case "Scheduled": return TypeEnum.Event_Scheduled;
            case "Meeting": return TypeEnum.Event_Meeting;
            case "SelfReport": return TypeEnum.Challenge_SelfReport;
            case "University": return TypeEnum.Challenge_University;
            case "Personal": return TypeEnum.Challenge_Personal;
            case "Fitness": return TypeEnum.Challenge_Fitness;
            default: return TypeEnum.Undefined;
        }
    }

    /**
     * Only the three exact texts are recognized; null and everything else become Unknown.
     */
    public ProgramDateStatusEnum getProgramDateStatus() {
        if (programDateStatus == null) {
            return ProgramDateStatusEnum.Unknown;
        }
        switch (programDateStatus) {
            case "PriorToStart": return ProgramDateStatusEnum.PriorToStart;
            case "Started": return ProgramDateStatusEnum.Started;
            case "Ended": return ProgramDateStatusEnum.Ended;
            default: return ProgramDateStatusEnum.Unknown;
        }
    }

    /** Only a coach enters this program's entries. */
    public boolean isCoachOnly() {
        return permissions != null && permissions.contains("CoachOnly");
    }

    /** This program's entries come from the user's devices only. */
    public boolean isDeviceOnly() {
        return permissions != null && permissions.contains("DeviceOnly");
    }

    /** Tracking is turned off for this program. */
    public boolean isDisableTracking() {
        return permissions != null && permissions.contains("DisableTracking");
    }

    /** The program's start date has come (its date status is past PriorToStart). */
    public boolean hasStarted() {
        // Because only PriorToStart gives false, an Unknown status counts as started; for example,
        // a null programDateStatus returns true.
        return getProgramDateStatus() != ProgramDateStatusEnum.PriorToStart;
    }

    public boolean hasEnded() {
        // Needs an exact "Ended"; Unknown gives false, so with an unknown status hasStarted is
        // true and hasEnded is false.
        return getProgramDateStatus() == ProgramDateStatusEnum.Ended;
    }

    /**
     * Performs the same null-safe lookup that the public feature checks write out inline.
     */
    private boolean hasFeature(String feature) {
        return features != null && features.contains(feature);
    }

    /** Only an administrator puts users into the teams of this group program. */
    public boolean isGroupAdminOnlyInvite() {
        // Both flags are required: GroupAdminOnlyInvite without GroupProgram gives false.
        return isGroup() && hasFeature("GroupAdminOnlyInvite");
    }

    /** Users may start teams of their own in this group program. */
    public boolean canCreateGroup() {
        return isGroup() && hasFeature("UserCreatedGroups");
    }

    public boolean isGroupChallengeAndNoGroupsCreated() {
        // True for a group program whose detail is missing, has no team list, or has an empty one;
        // always false for a program that is not a group.
        return isGroup() && (detail == null || detail.programGroups == null || detail.programGroups.isEmpty());
    }
}
