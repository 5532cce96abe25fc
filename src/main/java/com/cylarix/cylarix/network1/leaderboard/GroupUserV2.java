/*
 * Plain public-field row; UnitTotal is a float, so a total may hold fractions.
 */
package com.cylarix.cylarix.network1.leaderboard;

/** A member of a team as the team's leaderboard lists them: place in the team, name and total. */
public class GroupUserV2 {
    public int Rank;
    public String Name;
    public float UnitTotal;

    public GroupUserV2() {
    }
}
