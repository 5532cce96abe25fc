package com.cylarix.cylarix.network1.v3Challenges;

import org.parceler.Parcel;

import java.util.ArrayList;

/** A program (challenge) as the challenge detail endpoint sends it. */
@Parcel
public class V3Program {

    public enum StatusEnum { Current, Invited, Completed, Available, Error }

    public enum ProgramDateStatusEnum { PriorToStart, Started, Ended, Unknown }

    /** The kind of program, from its type and subtype. */
    public enum TypeEnum {
        Challenge_YesNo, Challenge_Count, Challenge_SelfReport, Challenge_Fitness, Challenge_HealthScreening,
        Challenge_HealthRiskAssessment, Challenge_Tracking, Challenge_WeightLoss, Challenge_Outcomes,
        Challenge_University, Challenge_Personal, Event_Biometric, Event_Multiple, Event_Scheduled,
        Event_Meeting, Undefined
    }

    public String challengeId;
    public String ownerId;
    public String name;
    public String programType;
    public String programSubType;
    public Action action;
    public Float currencyEarned;
    public Float totalPossibleCurrency;
    public String startDate;
    public String endDate;
    public ArrayList<String> trackerIds;
    public boolean isPersonal;
    public v3ChallengeProgress progress;
    public v3ChallengeProgress groupProgress;
    public v3ChallengeBanner banner;
    public ArrayList<String> features;
    public String programDateStatus;
    public StatusEnum status;
    public ArrayList<String> permissions;
    public String bookmarkDate;
    public V3ProgramDetail detail;

    public V3Program() {
    }

    public boolean isGroup() {
        return features != null && features.contains("GroupProgram");
    }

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
}
