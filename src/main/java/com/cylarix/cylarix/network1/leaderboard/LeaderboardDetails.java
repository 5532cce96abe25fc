/*
 * Plain holder with public fields; both lists may be null until set, and nothing here keeps Groups
 * tied to HasGroups.
 */
package com.cylarix.cylarix.network1.leaderboard;

import java.util.ArrayList;

/**
 * A challenge's leaderboard for the classic screen: the units, the ranked users and, when the
 * challenge has teams (HasGroups), the ranked teams.
 */
public class LeaderboardDetails {
    public String Units;
    public boolean HasGroups;
    public ArrayList<LeaderboardGroupV2> Groups;
    public ArrayList<LeaderboardUserV2> Users;

    public LeaderboardDetails() {
    }
}
