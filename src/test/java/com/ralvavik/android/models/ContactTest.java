package com.ralvavik.android.models;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import com.google.gson.Gson;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A contact the server sent, passed through a Parcel as screens and services pass it. */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {

    @Test
    public void aContactComesBackFromAParcelWithEverythingTheServerSent() {
        Contact sent = new Gson().fromJson("{\"composite_name\": \"Ada Reader\", \"user_record_ref\": 12, \"emails\": [\"ada@example.com\"],"
                + " \"phones\": [], \"instant_messengers\": [], \"social_profiles\": [{\"type\": 1, \"username\": \"ada\", \"external_userid\": \"50\"}],"
                + " \"image_url\": \"https://img.example/ada.png\", \"date_imported\": \"2026-12-01\", \"date_invited\": \"2026-12-02\","
                + " \"date_updated\": \"2026-12-03\", \"matched_userid\": 7}", Contact.class);
        sent.setFollowState(Contact.FollowState.PENDING);
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Contact got = new Contact(parcel);
        assertEquals("https://img.example/ada.png", got.getImageUrl());
        assertEquals("2026-12-02", got.getDateInvited());
        assertEquals("2026-12-01", got.dateImported);
        assertEquals("2026-12-03", got.dateUpdated);
        assertEquals(Contact.FollowState.PENDING, got.getFollowState());
        assertEquals("ada", got.socialProfiles.get(0).username);
        assertEquals(Long.valueOf(7), got.getMatchedUserid());
        assertEquals(sent.getRecommendationScore(), got.getRecommendationScore());
    }
}
