/*
 * Holds userId and dbId; PushConfig sets userId to GUEST when none is stored.
 */
package app.user;

public class UserInfo {
    public String userId;
    public String dbId;
}
