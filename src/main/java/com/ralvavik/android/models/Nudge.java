package com.ralvavik.android.models;

import com.google.gson.annotations.SerializedName;
import com.ralvavik.android.helpers.Constants;

import org.apache.commons.lang3.StringUtils;

import java.io.Serializable;

/**
 * A prompt the server attaches to a feed's meta (invite friends, curate a newsletter, upgrade to
 * Pro). It travels to the activity inside an Intent, so it is Serializable.
 */
public class Nudge implements Serializable {
    /**
     * For curate_newsletter nudges this is the id of the newsletter to open.
     */
    public long id;
    public String type;
    public String variant;
    public String title;
    @SerializedName("call_to_action")
    public String callToAction;
    @SerializedName("action_button")
    public String actionButton;
    @SerializedName("dismiss_button")
    public String dismissButton;
    @SerializedName("image_url")
    public String imageURL;
    @SerializedName("full_screen")
    public boolean fullScreen;

    public String getActionButton() {
        return actionButton;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getDismissButton() {
        return dismissButton;
    }

    public long getId() {
        return id;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getVariant() {
        return variant;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * A nudge needs a title and a call to action; a curate_newsletter nudge also needs the id of
     * its newsletter.
     */
    public boolean isValid() {
        return StringUtils.isNotEmpty(title) && StringUtils.isNotEmpty(callToAction)
                && (Constants.NudgeType.fromString(type) != Constants.NudgeType.CURATE_NEWSLETTER || id != 0);
    }
}
