/*
 * Five team states, matched by exact constant name when ProgramGroup parses a status string.
 */
package com.cylarix.cylarix.network1.v3Challenges;

/**
 * A team as the user sees it: open to join, the user's own, or full; Pending while its members'
 * answers are awaited, Declined once the user has left it for another (the program screen's local
 * switch).
 */
public enum ProgramGroupStatus {
    Open,
    Joined,
    Full,
    Pending,
    Declined
}
