/*
 * Maps the server's numeric alert type ids to named delivery channels.
 */
package com.ralvavik.android.models;

public enum FeedAlertType {

    EMAIL_ALERTS(2),
    PUSH_NOTIFICATIONS(3),
    SLACK_NOTIFICATIONS(4);

    public int id;

    FeedAlertType(int id) {
        this.id = id;
    }

    /**
     * Linear scan over values(); any id other than 2, 3 or 4 returns null.
     */
    public static FeedAlertType fromTypeId(int id) {
        for (FeedAlertType feedAlertType : values()) {
            if (feedAlertType.getId() == id) {
                return feedAlertType;
            }
        }

        return null;
    }

    public int getId() {
        return id;
    }
}
