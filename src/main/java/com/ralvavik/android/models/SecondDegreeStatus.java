package com.ralvavik.android.models;

import java.io.Serializable;

/**
 * Serializable status record. There is no no-arg constructor, only the one taking the text.
 */
public class SecondDegreeStatus implements Serializable {

    public String dateCreated;
    public String externalUrl;
    public ExternalUser externalUser;
    public Long externalUserid;
    public String formattedJustDate;
    public String justDate;
    /**
     * These boxed Booleans may be null when absent, and unboxing them directly throws
     * NullPointerException.
     */
    public Boolean notPublic;
    public Boolean notStory1;
    public Boolean notStory2;
    /**
     * Typed Object, so it holds whatever was assigned; readers must check its runtime type before
     * casting.
     */
    public Object originalUser;
    public String prettyDateCreated;
    public String statusId;
    public Long storyUrlId1;
    public Long storyUrlId2;
    public String text;
    public Long type;

    /**
     * Sets only the text; every other field starts null.
     */
    public SecondDegreeStatus(String mText) {
        text = mText;
    }

    /**
     * @return the dateCreated
     */
    public String getDateCreated() {
        return dateCreated;
    }

    /**
     * @return the externalUrl
     */
    public String getExternalUrl() {
        return externalUrl;
    }

    /**
     * @return the externalUser
     */
    public ExternalUser getExternalUser() {
        return externalUser;
    }

    /**
     * @return the externalUserId
     */
    public Long getExternalUserid() {
        return externalUserid;
    }

    /**
     * @return the formattedJustDate
     */
    public String getFormattedJustDate() {
        return formattedJustDate;
    }

    /**
     * @return the justDate
     */
    public String getJustDate() {
        return justDate;
    }

    /**
     * @return the notPublic
     */
    public Boolean getNotPublic() {
        return notPublic;
    }

    /**
     * @return the notStory1
     */
    public Boolean getNotStory1() {
        return notStory1;
    }

    /**
     * @return the notStory2
     */
    public Boolean getNotStory2() {
        return notStory2;
    }

    /**
     * @return the originalUser
     */
    public Object getOriginalUser() {
        return originalUser;
    }

    /**
     * @return the prettyDateCreated
     */
    public String getPrettyDateCreated() {
        return prettyDateCreated;
    }

    /**
     * @return the statusId
     */
    public String getStatusId() {
        return statusId;
    }

    /**
     * @return the storyUrlId1
     */
    public Long getStoryUrlId1() {
        return storyUrlId1;
    }

    /**
     * @return the storyUrlId2
     */
    public Long getStoryUrlId2() {
        return storyUrlId2;
    }

    /**
     * @return the text
     */
    public String getText() {
        return text;
    }

    /**
     * @return the type
     */
    public Long getType() {
        return type;
    }
}
