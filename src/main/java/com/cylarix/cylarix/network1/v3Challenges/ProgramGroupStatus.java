package com.cylarix.cylarix.network1.v3Challenges;

/** The user's place in one group of a group challenge. */
public enum ProgramGroupStatus { Joined, Pending, Declined, Available }
