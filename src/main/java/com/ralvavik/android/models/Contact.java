/*
 * Holds one address-book contact: names, company, emails, phones, messengers and social profiles,
 * plus follow, privacy, selection and referral state. It is filled either by the string
 * constructor with the add and set methods, or by reading a Parcel. writeToParcel and the Parcel
 * constructor must keep exactly the same field order. getRecommendationScore measures how much
 * data the contact carries and drives SCORE_COMPARATOR, while COMPOSITE_NAME_COMPARATOR sorts by
 * name. FollowState gives the follow status a display label taken from string resources.
 */
package com.ralvavik.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ralvavik.android.R;
import com.ralvavik.android.helpers.UIUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class Contact implements Parcelable {
    @SerializedName("composite_name")
    public String compositeName;
    @SerializedName("first_name")
    public String firstName;
    @SerializedName("middle_name")
    public String middleName;
    @SerializedName("last_name")
    public String lastName;
    public String company;

    public List<String> emails;
    public List<PhoneProfile> phones;
    @SerializedName("instant_messengers")
    public List<InstantMessenger> instantMessengers;
    @SerializedName("social_profiles")
    public List<SocialProfile> socialProfiles;

    @SerializedName("user_record_ref")
    public long userRecordRef;

    @SerializedName("is_private")
    public boolean isPrivate;

    public boolean selected;

    @SerializedName("date_imported")
    public String dateImported;

    @SerializedName("date_invited")
    public String dateInvited;

    @SerializedName("matched_userid")
    public Long matchedUserid;

    @SerializedName("image_url")
    public String imageUrl;

    /**
     * Null means the follow status is unknown; writeToParcel keeps null apart from false with a
     * presence byte.
     */
    public Boolean following;

    /**
     * Each constant resolves its label from a string resource once, when the enum is first
     * initialized. toString returns that label, so a constant can be shown directly in the UI.
     */
    public enum FollowState {
        PENDING(R.string.action_pending),
        FOLLOWING(R.string.action_following);

        public String prettyName;

        FollowState(int resId) {
            prettyName = UIUtils.getString(resId);
        }

        @Override public String toString() {
            return prettyName;
        }
    }

    public FollowState followState;

    public boolean recommended;

    public String referrer;

    @SerializedName("date_updated")
    public String dateUpdated;

    @SerializedName("user_modified_date")
    public String userModifiedDate;

    /**
     * userRecordRef must be a decimal number, because Long.valueOf throws NumberFormatException
     * otherwise. Names and company start as empty strings and all four lists as empty lists, so
     * the score and toString can read them without null checks on a contact built this way.
     */
    public Contact(String userRecordRef, String canonicalName, String method, String criteria) {
        super();

        this.userRecordRef = Long.valueOf(userRecordRef);
        this.compositeName = canonicalName;

        firstName = StringUtils.EMPTY;
        middleName = StringUtils.EMPTY;
        lastName = StringUtils.EMPTY;
        company = StringUtils.EMPTY;

        emails = new ArrayList<String>();
        phones = new ArrayList<PhoneProfile>();
        socialProfiles = new ArrayList<SocialProfile>();
        instantMessengers = new ArrayList<InstantMessenger>();

        recommended = false;

        setReferrerInfo(method, criteria);
    }

    public void addEmail(String email) {
        emails.add(email);
    }

    public void addInstantMessenger(String service, String username) {
        instantMessengers.add(new InstantMessenger(service, username));
    }

    public void addPhoneNumber(String number, int type, String rawType) {
        phones.add(new PhoneProfile(number, type, rawType));
    }

    /**
     * Maps both null and the empty string to the empty string, so the name comparator never
     * receives null.
     */
    public String getCompositeName() {
        return StringUtils.isEmpty(compositeName) ? StringUtils.EMPTY : compositeName;
    }

    public String getContactId() {
        return String.valueOf(userRecordRef);
    }

    public String getDateInvited() {
        return dateInvited;
    }

    /**
     * Returns the empty string rather than failing when no email has been added.
     */
    public String getFirstEmail() {
        return emails.isEmpty() ? StringUtils.EMPTY : emails.get(0);
    }

    public FollowState getFollowState() {
        return followState;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Long getMatchedUserid() {
        return matchedUserid;
    }

    /**
     * Adds one point for each of first, middle and last name and company that holds non-whitespace
     * text, then one per entry in each of the four lists. Example: first name "Ann", blank middle
     * name, last name "Lee", no company, two emails and one phone give 2 + 2 + 1 = 5.
     */
    public int getRecommendationScore() {
        int total = 0;

        if (StringUtils.isNotBlank(firstName)) ++total;
        if (StringUtils.isNotBlank(middleName)) ++total;
        if (StringUtils.isNotBlank(lastName)) ++total;
        if (StringUtils.isNotBlank(company)) ++total;

        total += instantMessengers.size();
        total += emails.size();
        total += phones.size();
        total += socialProfiles.size();

        return total;
    }

    public long getUserRecordRef() {
        return userRecordRef;
    }

    /**
     * Note: 'following' must first be set using setFollowing()
     */
    public Boolean isFollowedByUser() {
        return following;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setFollowState(FollowState followState) {
        this.followState = followState;
    }

    public void setFollowing(Boolean following) {
        this.following = following;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMatchedUserid(Long matchedUserid) {
        this.matchedUserid = matchedUserid;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    /**
     * The referrer is the method, followed by a space and the criteria only when criteria is
     * non-empty. Method "m" with criteria "c" gives "m c", and with empty criteria just "m".
     */
    public void setReferrerInfo(String method, String criteria) {
        this.referrer = method;

        if (StringUtils.isNotEmpty(criteria)) {
            referrer += " " + criteria;
        }
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Builds a one-line summary in this order: id, score and referrer, then the modification
        // date with no separator, the non-empty name parts, and the composite name in angle
        // brackets. Company comes next, then only the first phone and the first messenger, but
        // every email.
        String result = "";

        result += "[" + userRecordRef + "] " + " (score: " + getRecommendationScore() + ", referrer: " + referrer + ")";
        result += (StringUtils.isNotEmpty(userModifiedDate) ? userModifiedDate : "");
        result += (StringUtils.isNotEmpty(firstName) ? (" " + firstName) : "");
        result += (StringUtils.isNotEmpty(middleName) ? (" " + middleName) : "");
        result += (StringUtils.isNotEmpty(lastName) ? (" " + lastName) : "");
        result += " <" + compositeName + ">";
        result += (StringUtils.isNotEmpty(company) ? (" | COMPANY " + company) : "");

        if (phones.size() > 0) {
            PhoneProfile phone = phones.get(0);

            result += " | PHONE (" + phone.getPhoneNumber() + " - " + phone.getType() + ")";
        }

        if (emails.size() > 0) {
            for (String email : emails) {
                result += " | EMAIL [" + email + "]";
            }
        }

        if (instantMessengers.size() > 0) {
            InstantMessenger im = instantMessengers.get(0);

            result += " | IM (" + im.getUsername() + " - " + im.getService() + ")";
        }

        return result;
    }

    /**
     * The field order here is the wire format. The Parcel constructor reads the same sequence, so
     * any field added, removed or moved must change in both places at once.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // basic fields
        dest.writeString(compositeName);
        dest.writeString(firstName);
        dest.writeString(middleName);
        dest.writeString(lastName);
        dest.writeString(company);

        // more elaborate fields
        dest.writeList(emails);
        dest.writeList(phones);
        dest.writeList(instantMessengers);
        dest.writeLong(userRecordRef);

        dest.writeByte((byte) (selected ? 1 : 0));

        // Nullable values are preceded by a presence byte. On read, a 1 means a value follows, so
        // a missing Long or Boolean comes back as null instead of 0 or false.
        dest.writeByte((byte) (matchedUserid != null ? 1 : 0)); // whether 'matchedUserid' is set
        if (matchedUserid != null) {
            dest.writeLong(matchedUserid);
        }

        // Three states travel here: a lone 0 for null, or a 1 followed by a second byte holding
        // true or false.
        dest.writeByte((byte) (following == null ? 0 : 1));     // whether 'following' is set
        if (following != null) {
            dest.writeByte((byte) (following ? 1 : 0));
        }

        dest.writeByte((byte) (recommended ? 1 : 0));
        dest.writeString(referrer);

        dest.writeByte((byte) (isPrivate ? 1 : 0));

        dest.writeList(socialProfiles);
        dest.writeString(imageUrl);
        dest.writeString(dateImported);
        dest.writeString(dateInvited);
        dest.writeString(dateUpdated);
        dest.writeString(userModifiedDate);
        // The enum is written as a Serializable object and cast back to FollowState on read.
        dest.writeSerializable(followState);
    }

    /**
     * Lets Android rebuild a Contact from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator<Contact>() {

        @Override
        public Contact createFromParcel(Parcel in) {
            return new Contact(in);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel wrote them. socialProfiles is created early
     * but filled only after isPrivate, matching its late position in the written stream.
     */
    public Contact(Parcel source) {
        // basic fields
        compositeName = source.readString();
        firstName = source.readString();
        middleName = source.readString();
        lastName = source.readString();
        company = source.readString();

        // lists
        emails = new ArrayList<String>();
        source.readList(emails, null);

        phones = new ArrayList<PhoneProfile>();
        source.readList(phones, PhoneProfile.class.getClassLoader());

        instantMessengers = new ArrayList<InstantMessenger>();
        source.readList(instantMessengers, InstantMessenger.class.getClassLoader());

        socialProfiles = new ArrayList<SocialProfile>();

        userRecordRef = source.readLong();
        selected = source.readByte() != 0;

        if (source.readByte() == 1) {
            matchedUserid = source.readLong();
        }

        if (source.readByte() == 1) {
            following = source.readByte() != 0;
        }

        recommended = source.readByte() != 0;
        referrer = source.readString();

        isPrivate = source.readByte() != 0;

        source.readList(socialProfiles, SocialProfile.class.getClassLoader());
        imageUrl = source.readString();
        dateImported = source.readString();
        dateInvited = source.readString();
        dateUpdated = source.readString();
        userModifiedDate = source.readString();
        followState = (FollowState) source.readSerializable();
    }

    public static final Comparator<Contact> COMPOSITE_NAME_COMPARATOR = new CompositeNameComparator();
    public static final Comparator<Contact> SCORE_COMPARATOR = new ScoreComparator();

    /**
     * Compares composite names ignoring case. Because getCompositeName turns null into the empty
     * string, unnamed contacts sort before named ones.
     */
    private static class CompositeNameComparator implements Comparator<Contact> {

        @Override
        public int compare(Contact lhs, Contact rhs) {
            return lhs.getCompositeName().compareToIgnoreCase(rhs.getCompositeName());
        }
    }

    /**
     * Orders by descending score, so the contact with more data comes first, and equal scores
     * compare as 0. The score is recomputed on every call, up to four times per comparison.
     */
    private static class ScoreComparator implements Comparator<Contact> {

        @Override
        public int compare(Contact lhs, Contact rhs) {
            if (lhs.getRecommendationScore() == rhs.getRecommendationScore()) {
                return 0;
            } else {
                return lhs.getRecommendationScore() > rhs.getRecommendationScore() ? -1 : 1;
            }
        }

    }

}
