/*
 * Describes one time window a user can pick, built either from a compact code such as 24h, 3d or
 * 1w or from a ready-made title. Codes become a display title and a duration string. Equality
 * compares titles only, and both the selected flag and isDefaultScope rely on that.
 */
package com.ralvavik.android.models;

import com.ralvavik.android.R;
import com.ralvavik.android.helpers.UIUtils;
import com.ralvavik.android.helpers.Utils;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.commons.lang3.StringUtils;

import unnamed.MessageBuilder;

/**
 * Model to represent the available "scope" durations that the user can see.
 * For instance, the last 24 hours, 2 days, 3 days, etc.
 */
@Deprecated
public class AvailableScopeDescription {
    public static final String DEFAULT_SCOPE_STRING = "24h";   // default scope: last 24 hours
    public String mDuration;
    /**
     * Stays -1 when the object is built from a scope code, since only the two-argument constructor
     * sets a count.
     */
    public int mFriendCount = -1;
    public boolean mSelected;
    public String mTitle;
    public Utils.SortType sortType;

    public AvailableScopeDescription(String scope, int friendCount) {
        mTitle = scope;
        mFriendCount = friendCount;

        mSelected = this.equals(com.ralvavik.android.app.User.getSelectedScopeDescription()) ||
                mTitle.equals(com.ralvavik.android.app.User.getSelectedScopeTitle());

        // The scope equal to the localized more string gets no sort type; every other titled scope
        // sorts by time.
        sortType = StringUtils.equals(scope, UIUtils.getString(R.string.more)) ? null : Utils.SortType.TIME;
    }

    /**
     * Create the default scope (last 24 hours).
     *
     * @return {@link AvailableScopeDescription} The default.
     */
    public static AvailableScopeDescription createDefaultScope() {
        return new AvailableScopeDescription(DEFAULT_SCOPE_STRING);
    }

    /**
     * The last character is taken as the unit and the rest as the number, so 24h gives the prefix
     * 24. Units are tested with contains, in the order h, d, w.
     */
    public AvailableScopeDescription(String scope) {
        // the format of scope will be 3d, 2h, or 5w
        String prefix = scope.substring(0, scope.length() - 1);

        if (scope.contains("h")) {
            getScopeHours(prefix);
        } else if (scope.contains("d")) {
            getScopeDays(prefix);
        } else if (scope.contains("w")) {
            getScopeWeek();
        }

        mSelected = this.equals(com.ralvavik.android.app.User.getSelectedScopeDescription()) ||
                mTitle.equals(com.ralvavik.android.app.User.getSelectedScopeTitle());
        sortType = Utils.SortType.FRIENDS;
    }

    /**
     * For 3d, days becomes 2 and the calendar steps back two days, so the window starts two days
     * before today; 1d starts today. The title and the duration both name that start day, in the
     * two patterns below.
     */
    private void getScopeDays(String duration) {
        int days = Integer.parseInt(duration);

        // a one-day scope starts today
        days -= 1;

        SimpleDateFormat sdf = new SimpleDateFormat("EE, MM/dd/yy");
        SimpleDateFormat multipleDayPartSdf = new SimpleDateFormat("MMddyyyy");
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -days);

        mTitle = sdf.format(cal.getTime());
        mDuration = multipleDayPartSdf.format(cal.getTime());
    }

    private void getScopeHours(String duration) {
        mDuration = duration;

        // A count of 1 gives the singular title last hour. A count of 24 gives last 24 hours, and
        // the count is kept as the duration.
        if (mDuration.equals("1")) {
            mTitle = "last hour";
        } else {
            mTitle = MessageBuilder.build("last ", mDuration, " hours");
        }
    }

    private void getScopeWeek() {
        mTitle = "last week";
        mDuration = "week";
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof AvailableScopeDescription) {
            AvailableScopeDescription otherScopeDescription = (AvailableScopeDescription) obj;
            return mTitle.equals(otherScopeDescription.mTitle);
        } else {
            return false;
        }
    }

    public String getDuration() {
        return mDuration;
    }

    public int getFriendCount() {
        return mFriendCount;
    }

    /**
     * Maps the title by its second word: last hour gives 1 hr, last 24 hours gives 24 hrs, and
     * last week stays last week. A day title's MM/dd/yy part becomes MM/dd. A first word of All,
     * or one containing a plus, is returned as is.
     */
    public String getPrettyTitle() {
        String[] parts = mTitle.split(" ");
        String prettyTitle = null;

        prettyTitle = parts[0];

        String part2;
                /*
                 * To get the part2, invoke part[1] only if parts.length is more than 1.
                 */
        if (parts.length > 1) {
            part2 = parts[1];
        } else {
            part2 = StringUtils.EMPTY;
        }

        if (part2.equals("hour")) {
            prettyTitle = "1 hr";
        } else if (part2.equals("week")) {
            prettyTitle = "last week";
        } else {
            boolean isMultipleHours = true;

            try {
                // Any non-numeric second word, including the empty one of a single-word title,
                // lands here and is logged at WARN before the other cases run.
                Integer.parseInt(part2);
            } catch (NumberFormatException e) {
                isMultipleHours = false;
                Logger.getInstance().log2(LogLevel.WARN, e.getMessage());
            }

            if (isMultipleHours) {
                prettyTitle = MessageBuilder.build(part2, " hrs");
            } else if (prettyTitle.equals("All")) {
                prettyTitle = "All";
            } else if (!prettyTitle.contains("+")) {
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy");
                SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd");

                try {
                    prettyTitle = sdf2.format(sdf.parse(part2));
                } catch (ParseException e) {
                    Logger.getInstance().logException(e);
                    // A second word that is not an MM/dd/yy date, such as the empty one, makes the
                    // label null.
                    prettyTitle = null;
                }
            }
        }

        return prettyTitle;
    }

    public Utils.SortType getSortType() {
        return sortType;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * @return boolean     boolean to represent whether it a default scope or not.
     */
    public boolean isDefaultScope() {
        // Builds a fresh 24h scope on each call and compares titles, so this is true only when the
        // title is last 24 hours.
        return this.equals(createDefaultScope());
    }

    /**
     * @return boolean   Whether the scope is selected or not.
     */
    public boolean isSelected() {
        return mSelected;
    }

    public void setDuration(String duration) {
        mDuration = duration;
    }

    public void setFriendCount(int numFriends) {
        mFriendCount = numFriends;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public void setTitle(String title) {
        mTitle = title;
    }
}
