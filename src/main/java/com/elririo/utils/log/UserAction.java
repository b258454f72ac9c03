/*
 * Enumerates what the user did, each with a fixed integer code that TrackingEntry writes as the
 * second serialized field; Login and Logout make TrackingManager start an upload at once.
 */
package com.elririo.utils.log;

public enum UserAction {
    View(0),
    Click(1),
    Login(2),
    Logout(3),
    Start(4),
    Background(5),
    Resume(6),
    Quit(7),
    ActionURLClick(8),
    Scan(9),
    FBShare(10),
    EmailShare(11),
    SMSShare(12),
    ManualScan(13),
    StartFromNotification(14),
    ResumeFromNotification(15),
    ReceivedRemoteNotification(16),
    EnabledNotificationTypes(17),
    TwitterShare(18),
    ;

    private int code;

    UserAction(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
