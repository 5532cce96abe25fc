/*
 * Request body filled by its constructor; its argument order is user, group, challenge, owner,
 * unlike SelfSelectRemoveRequest, so swapped strings still compile.
 */
package com.cylarix.cylarix.network1.switchGroup;

/** Moves the user into another group of a group challenge. */
public class SwitchGroupRequest {
    public String userId;
    public String groupId;
    public String challengeId;
    public String ownerId;

    public SwitchGroupRequest(String userId, String groupId, String challengeId, String ownerId) {
        this.userId = userId;
        this.groupId = groupId;
        this.challengeId = challengeId;
        this.ownerId = ownerId;
    }
}
