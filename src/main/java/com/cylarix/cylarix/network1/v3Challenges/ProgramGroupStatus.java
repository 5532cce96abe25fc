package com.cylarix.cylarix.network1.v3Challenges;

/** A team as the user sees it: open to join, the user's own, or full. */
public enum ProgramGroupStatus {
    Open,
    Joined,
    Full
}
