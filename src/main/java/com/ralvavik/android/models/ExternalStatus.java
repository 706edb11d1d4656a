/*
 * Holds one status post from an external social account: its text, dates, visibility flags, two
 * story-link id and flag pairs, and the posting user. getStatusType classifies the post from the
 * attached ExternalUser's type name. Each constructor fills only a few fields, either the text
 * alone or what is needed to show a post, and leaves the rest null.
 */
package com.ralvavik.android.models;

import com.ralvavik.android.helpers.Utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ExternalStatus
implements Serializable
{
    /**
     * Starts as an empty HashMap for each instance, so callers can put extra keys without a null
     * check.
     */
    public Map<String, Object> additionalProperties = new HashMap<>();
    public String dateCreated;
    public String externalUrl;
    public String formattedJustDate;
    public String justDate;
    public Boolean notPublic;
    public Boolean notStory1;
    public Boolean notStory2;
    public OriginalUser originalUser;
    public String prettyDateCreated;
    public Long storyUrlId1;
    public Long storyUrlId2;
    public String text;
    public Integer type;
    public ExternalUser externalUser;
    public Long externalUserid;
    public String statusId;

    public Map<String, Object> getAdditionalProperties()
    {
        return this.additionalProperties;
    }

    public String getDateCreated()
    {
        return this.dateCreated;
    }

    public String getExternalUrl()
    {
        return this.externalUrl;
    }

    public ExternalUser getExternalUser()
    {
        return this.externalUser;
    }

    public Long getExternalUserid()
    {
        return this.externalUserid;
    }

    public String getFormattedJustDate()
    {
        return this.formattedJustDate;
    }

    public String getJustDate()
    {
        return this.justDate;
    }

    public Boolean getNotPublic()
    {
        return this.notPublic;
    }

    public Boolean getNotStory1()
    {
        return this.notStory1;
    }

    public Boolean getNotStory2()
    {
        return this.notStory2;
    }

    public OriginalUser getOriginalUser()
    {
        return this.originalUser;
    }

    public String getPrettyDateCreated()
    {
        return this.prettyDateCreated;
    }

    public String getStatusId() { return this.statusId; }


    /**
     * Compares the attached user's typeName exactly and case-sensitively: "Twitter" gives TWITTER
     * and "Facebook" gives FACEBOOK. Any other name, such as "LinkedIn", or a missing externalUser
     * gives null. Once externalUser is set, its typeName must be non-null.
     */
    public Utils.Platform getStatusType()
    {
        if (this.externalUser != null) {
            if (getExternalUser().getTypeName().equals("Twitter"))
                return Utils.Platform.TWITTER;
            if (getExternalUser().getTypeName().equals("Facebook"))
                return Utils.Platform.FACEBOOK;
        }
        return null;
    }

    public Long getStoryUrlId1()
    {
        return this.storyUrlId1;
    }

    public Long getStoryUrlId2()
    {
        return this.storyUrlId2;
    }

    public String getText()
    {
        return this.text;
    }

    public Integer getType() {
        return this.type;
    }

    /**
     * Sets only text; every other field stays null, so getStatusType returns null for such a
     * status.
     */
    public ExternalStatus(String text) { this.text = text; }

    /**
     * userId is stored as externalUserid. dateCreated and the other date, flag and story fields
     * are left null.
     */
    public ExternalStatus(String statusId, ExternalUser externalUser, Long userId, String prettyDateCreated, String text) {
        this.externalUser = externalUser;
        this.externalUserid = userId;
        this.prettyDateCreated = prettyDateCreated;
        this.text = text;
        this.statusId = statusId;
    }
}
