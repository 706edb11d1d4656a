/*
 * Models an email subscription as Gson reads it, with the owning user, delivery hour, dates kept
 * as unparsed strings, and linked external users under the external_users key.
 */
package com.ralvavik.android.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Subscription {

    /**
     * Primitive fields such as lastClick, userid, id, hour and emailAddressId default to false or
     * 0 when the JSON omits them, so absence cannot be told from a zero value.
     */
    public boolean lastClick;
    public String lastMobileClick;
    public String lastOpenEmail;
    public long userid;
    public String nextEmailDate;
    public String username;
    public String timeZone;
    public String dateAdded;
    public long id;
    public String code;
    /**
     * hour holds the number and hourText a separate display string; nothing here keeps the two in
     * step.
     */
    public String hourText;
    public int hour;
    @SerializedName("external_users")
    public List<ExternalUser> externalUsers;
    public String url;
    @SerializedName("display_path")
    public String displayPath;
    public String dateUnsubscribed;
    public long emailAddressId;
    public String emailAddress;

    public String getCode() {
        return code;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public String getDateUnsubscribed() {
        return dateUnsubscribed;
    }

    public String getDisplayPath() {
        return displayPath;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public long getEmailAddressId() {
        return emailAddressId;
    }

    /**
     * Returns the list as stored, null when the JSON lacks external_users.
     */
    public List<ExternalUser> getExternalUsers() {
        return externalUsers;
    }

    public int getHour() {
        return hour;
    }

    public String getHourText() {
        return hourText;
    }

    public long getId() {
        return id;
    }

    public String getLastMobileClick() {
        return lastMobileClick;
    }

    public String getLastOpenEmail() {
        return lastOpenEmail;
    }

    public String getNextEmailDate() {
        return nextEmailDate;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public String getUrl() {
        return url;
    }

    public long getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public boolean isLastClick() {
        return lastClick;
    }

}
