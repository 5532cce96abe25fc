/*
 * Plain public-field row; GroupId ties the row to a team, and UnitTotal is a float.
 */
package com.cylarix.cylarix.network1.leaderboard;

/** A team's row of LeaderboardDetails: place, team id and name, and the members' total. */
public class LeaderboardGroupV2 {
    public int Rank;
    public String GroupId;
    public String Name;
    public float UnitTotal;

    public LeaderboardGroupV2() {
    }
}
