/*
 * Stand-in for the Belnovel SDK's user (com.belnovel.mobile.User; the vendor SDK is not available):
 * the organizer, the Belnovel user id and its access token. DEFAULT_USER stands for "nobody".
 */
package com.belnovel.mobile;

import java.util.Objects;

public final class User {
    public static final User DEFAULT_USER = new User("", "", "");

    private final String organizerId;
    private final String belnovelUserID;
    private final String accessToken;

    public User(String organizerId, String belnovelUserId, String accessToken) {
        this.organizerId = organizerId;
        this.belnovelUserID = belnovelUserId;
        this.accessToken = accessToken;
    }

    public String getOrganizerId() {
        return organizerId;
    }

    public String getBelnovelUserID() {
        return belnovelUserID;
    }

    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof User)) return false;
        User u = (User) o;
        return organizerId.equals(u.organizerId) && belnovelUserID.equals(u.belnovelUserID) && accessToken.equals(u.accessToken);
    }

    @Override
    public int hashCode() {
        return Objects.hash(organizerId, belnovelUserID, accessToken);
    }
}
