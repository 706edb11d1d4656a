/*
 * Models one story as Gson reads it, holding its title variants, image size, many path URLs, dates
 * as unparsed strings, and click and frame flags. Every getter returns its field as is except
 * getTitle, which falls back to titleOrDefault, and only clickDate has a setter. Only amp_url has
 * an explicit JSON key; the other keys follow the Java field names under whatever naming policy
 * the Gson instance uses.
 */
package com.ralvavik.android.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class Story implements Serializable {

    /**
     * Boxed Integer and Boolean fields stay null when the JSON omits them, so callers must tell a
     * missing value from zero or false.
     */
    public Integer imageHeight;
    public String imageUrl;
    public Integer imageWidth;
    public String pathUrl;
    public String title;
    public String titleOrDefault;
    public String shareTitle;
    public String url;
    public String site;
    public String dateAdded;
    public String author;
    /**
     * Declared as Object, like authorTwitterUsername, so Gson fills it with whatever structure the
     * JSON holds and callers must check its runtime type.
     */
    public Object text;
    public String excerpt;
    public String path;
    public String publicationDate;
    public Long storyUrlId;
    public Object authorTwitterUsername;
    public String digestStoryPathUrl;
    public String rssUrl;
    public String domain;
    public String alertStoryPathUrl;
    public String alertMorePathUrl;
    public String sharedStoryPathUrl;
    public String subscriptionStoryPathUrl;
    public String subscriptionMorePathUrl;
    public String digestMorePathUrl;
    public String prettyPublicationDate;
    public String prettyPublicationDateWithYear;
    public String shortenedTitle;
    public String publicationDateOrDateAdded;
    /**
     * SharedLink.getClicked reads this flag when its own is null, so leaving it null there results
     * in false.
     */
    public Boolean clicked;
    public Boolean cannotFrame;
    public Boolean badStory;
    @SerializedName("amp_url")
    public String ampUrl;
    public String clickDate;

    /**
     * getAdditionalProperties returns this map itself rather than a copy, so callers that change
     * it change this story.
     */
    public Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public String getAlertMorePathUrl() {
        return alertMorePathUrl;
    }

    public String getAlertStoryPathUrl() {
        return alertStoryPathUrl;
    }

    public String getAmpUrl() {
        return ampUrl;
    }

    public String getAuthor() {
        return author;
    }

    public Object getAuthorTwitterUsername() {
        return authorTwitterUsername;
    }

    public Boolean getBadStory() {
        return badStory;
    }

    public Boolean getCannotFrame() {
        return cannotFrame;
    }

    public String getClickDate() {
        return clickDate;
    }

    public Boolean getClicked() {
        return clicked;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public String getDigestMorePathUrl() {
        return digestMorePathUrl;
    }

    public String getDigestStoryPathUrl() {
        return digestStoryPathUrl;
    }

    public String getDomain() {
        return domain;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public Integer getImageHeight() {
        return imageHeight;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Integer getImageWidth() {
        return imageWidth;
    }

    public String getPath() {
        return path;
    }

    public String getPathUrl() {
        return pathUrl;
    }

    public String getPrettyPublicationDate() {
        return prettyPublicationDate;
    }

    public String getPrettyPublicationDateWithYear() {
        return prettyPublicationDateWithYear;
    }

    public String getPublicationDate() {
        return publicationDate;
    }

    public String getPublicationDateOrDateAdded() {
        return publicationDateOrDateAdded;
    }

    public String getRssUrl() {
        return rssUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getSharedStoryPathUrl() {
        return sharedStoryPathUrl;
    }

    public String getShortenedTitle() {
        return shortenedTitle;
    }

    public String getSite() {
        return site;
    }

    public Long getStoryUrlId() {
        return storyUrlId;
    }

    public String getSubscriptionMorePathUrl() {
        return subscriptionMorePathUrl;
    }

    public String getSubscriptionStoryPathUrl() {
        return subscriptionStoryPathUrl;
    }

    public Object getText() {
        return text;
    }

    /**
     * Returns title unless it is null, empty or only whitespace, in which case titleOrDefault is
     * returned, which may itself be null; for example title "  " with titleOrDefault "Untitled"
     * gives "Untitled".
     */
    public String getTitle() {
        return StringUtils.isNotBlank(title) ? title : titleOrDefault;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Stores the date text as given, without parsing or checking its format.
     */
    public void setClickDate(String clickDate) {
        this.clickDate = clickDate;
    }

}
