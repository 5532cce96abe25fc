/*
 * Request body whose capitalized fields are set from the constructor's four arguments in order;
 * nothing is checked, so a null argument stays null.
 */
package com.cylarix.cylarix.network1.selfSelectGroups;

/** Asks to take a user out of a self-selected team (group) of a challenge. */
public class SelfSelectRemoveRequest {
    public String UserId;
    public String ChallengeId;
    public String OwnerId;
    public String GroupId;

    public SelfSelectRemoveRequest(String userId, String challengeId, String ownerId, String groupId) {
        UserId = userId;
        ChallengeId = challengeId;
        OwnerId = ownerId;
        GroupId = groupId;
    }
}
