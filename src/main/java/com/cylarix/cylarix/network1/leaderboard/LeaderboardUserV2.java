/*
 * Plain public-field row; TotalDays counts whole days as an int, while UnitTotal is a float total.
 */
package com.cylarix.cylarix.network1.leaderboard;

/** A user's row of LeaderboardDetails: place, name, days with progress and total. */
public class LeaderboardUserV2 {
    public int Rank;
    public String UserId;
    public String Name;
    public int TotalDays;
    public float UnitTotal;

    public LeaderboardUserV2() {
    }
}
