/*
 * Describes one newsletter as Gson fills it from JSON, and bases its identity only on the numeric
 * id. equals, hashCode and compare all read getId, so two instances with the same id but different
 * fields count as equal. getNextIssue combines nextIssue and newsletterHour into display text,
 * while getFeedPath and isListBasedNewsletter branch on externalListId. The setters return this so
 * that calls can be chained.
 */
package com.ralvavik.android.models;

import android.net.Uri;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.gson.annotations.SerializedName;
import com.ralvavik.android.logging.Logger;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class Newsletter implements Serializable {
	public static final int PERSONAL_NEWSLETTER_ID = 0;
	
	@SerializedName("courtesy_copy")
	public Boolean courtesyCopy;
    @SerializedName("marketing_url")
    public String marketingUrl;
	@SerializedName("email_reminder")
	public Boolean emailReminder;
    @SerializedName("max_stories")
    public Integer maxStories;
    public String message;
    @SerializedName("min_stories")
    public Integer minStories;
	@SerializedName("next_issue")
	public String nextIssue;
	@SerializedName("next_newsletter_date")
	public String nextNewsletterDate;
    @SerializedName("newsletter_hour")
    public Integer newsletterHour;
	@SerializedName("preview_url")
	public String previewUrl;
    public String name;
    @SerializedName("public_url")
    public String publicUrl;
    @SerializedName("picker_window_minutes")
    public Integer pickerWindowMinutes;
    @SerializedName("push_reminder")
    public Boolean pushReminder;
    @SerializedName("external_list_id")
    public Long externalListId;
    @SerializedName("settings_url")
	public String settingsUrl;
    public Boolean curated;
    @SerializedName("first_time")
    public Boolean firstTime;

	/**
	 * A primitive long, so a JSON object with no "id" key leaves it at 0, and all such instances
	 * are equal to one another.
	 */
	public long id;
	@SerializedName("stats_url")
	public String statsUrl;
	@SerializedName("subscriber_count")
	public Integer subscriberCount;
	@SerializedName("selected_stories")
	public List<SelectedStory> selectedStories = new ArrayList<SelectedStory>();
	public List<Source> sources = new ArrayList<Source>();
	@SerializedName("feed_url")
	public String feedUrl;
	public String url;
	
	public Newsletter() {
		// This runs after the field initializers. An instance built this way, which is the
		// constructor Gson uses, keeps selectedStories null unless the JSON supplies it, while
		// sources keeps its empty list. The name constructor leaves both lists empty.
		selectedStories = null;
	}
	
	public Newsletter(String name) {
		this.name = name;
	}
	
	public int compare(Newsletter o) {
        // Compares the ids directly instead of subtracting them, so ids that are far apart cannot
        // overflow an int. Ids 3 and 7 give -1, and ids 7 and 3 give 1.
        return (this.getId() == o.getId()) ? 0 : ((this.getId() < o.getId()) ? -1 : 1);
	}
	
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Newsletter))
			return false;
		return ((Newsletter)o).getId() == this.getId();
	}
	
	@Override
	public int hashCode() {
		// Folds the 64-bit id into 32 bits the same way Long.hashCode does, which keeps it
		// consistent with equals, since equals also compares only ids.
		return (int) (getId() ^ (getId() >>> 32));
	}
	
	public long getExternalListId() {
		// Unboxes the Long field, so this throws NullPointerException when the JSON had no
		// external_list_id. The int and boolean getters below unbox their fields in the same way.
		return externalListId;
	}
	
	public String getFeedPath() {
		// Returns the last path segment of publicUrl, so a public URL ending in "/a/b" yields "b".
		// It does this only when publicUrl is set and externalListId is nonzero, and
		// externalListId is unboxed here as well.
		return ( publicUrl != null && externalListId != 0  ? Uri.parse(publicUrl).getLastPathSegment() : null);
	}
	
	public String getFeedUrl() {
		return feedUrl;
	}
	
	public long getId() {
		return id;
	}
	
	public String getMarketingUrl() {
		return marketingUrl;
	}

	public int getMaxStories() {
		return maxStories;
	}

	public String getMessage() {
		return message;
	}

	public int getMinStories() {
		return minStories;
	}

	public String getName() {
		return name;
	}

	public int getNewsletterHour() {
		return newsletterHour;
	}
	
	/**
	 * Returns the friendly display of the 'next_issue' date.
	 */
	public String getNextIssue() {
        String issueDate = nextIssue;
        // newsletterHour is unboxed before the try block, so a null hour throws out of this method
        // and never reaches the catch.
        int timeOfDay = newsletterHour;
        Calendar cal = GregorianCalendar.getInstance();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // The parser accepts only the yyyy-MM-dd pattern. The parsed day supplies the short
            // weekday and month names in the default locale and the day-of-month number, giving
            // text shaped as "weekday, month day at hour".
            cal.setTime(sdf.parse(issueDate));
            issueDate = String.format("%s, %s %s at %s", cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()),
                    cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()), cal.get(Calendar.DAY_OF_MONTH),
                    SafeParcelWriter.formatHour(timeOfDay, true));
        } catch (ParseException | NullPointerException e) {
            // A date that does not match yyyy-MM-dd, or no date at all, is shown raw with the hour
            // appended instead of failing the call.
            Logger.getInstance().logException(e);
            issueDate = String.format("%s at %s", issueDate, SafeParcelWriter.formatHour(timeOfDay, true));
        }
		return issueDate;
	}
	
	public String getNextNewsletterDate() {
		return nextNewsletterDate;
	}

	/**
	 * Returns number of minutes represented by the picker window
	 */
	public int getPickerWindowMinutes() {
		return pickerWindowMinutes;
	}
	
	public String getPreviewUrl() {
		return previewUrl;
	}

	public String getPublicUrl() {
		return publicUrl;
	}
	
	public List<SelectedStory> getSelectedStories() {
		return selectedStories;
	}
	
	public String getSettingsUrl() {
		return settingsUrl;
	}
	
	public List<Source> getSources() {
		return sources;
	}
	
	public String getStatsUrl() {
		return statsUrl;
	}
	
	public int getSubscriberCount() {
		return subscriberCount;
	}
	
	public String getUrl() {
		return url;
	}
	
	public boolean hasCourtesyCopy() {
		return courtesyCopy;
	}
	
	public boolean hasEmailReminder() {
		return emailReminder;
	}
	
	public boolean hasPushReminder() {
		return pushReminder;
	}
	
	public boolean isCurated() {
		return curated;
	}
	
	public boolean isFirstTime() {
		return firstTime;
	}
	
	public boolean isListBasedNewsletter() {
		// True when externalListId is 0, which is the same condition under which getFeedPath
		// returns null.
		return externalListId == 0;
	}
	
	public Newsletter setCourtesyCopy(boolean courtesyCopy) {
		this.courtesyCopy = courtesyCopy;
		return this;
	}
	
	public Newsletter setEmailReminder(boolean emailReminder) {
		this.emailReminder = emailReminder;
		return this;
	}
	
	public Newsletter setFirstTime(boolean firstTime) {
		this.firstTime = firstTime;
		return this;
	}
	
	public Newsletter setId(long id) {
		this.id = id;
		return this;
	}
	
	public Newsletter setNewsletterHour(int hour) {
		this.newsletterHour = hour;
		return this;
	}
	
	public Newsletter setPushReminder(boolean pushReminder) {
		this.pushReminder = pushReminder;
		return this;
	}
	
	@Override
	public String toString() {
		return this.name;
	}
}
