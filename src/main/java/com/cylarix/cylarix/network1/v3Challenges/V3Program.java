package com.cylarix.cylarix.network1.v3Challenges;

import org.parceler.Parcel;

import java.util.ArrayList;

/** A program (challenge) as the challenge detail endpoint sends it. */
@Parcel
public class V3Program {

    public enum StatusEnum { Current, Invited, Completed, Available, Error }

    public enum ProgramDateStatusEnum { PriorToStart, Started, Ended, Unknown }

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
