package com.ralvavik.android.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import org.junit.Test;

/** The config the server sends (GET /v1.0/config), read by Gson as ConfigHelper does. */
public class ConfigTest {
    private final Gson gson = new Gson();

    @Test
    public void missingOrEmptyValuesFallBackToTheDefaults() {
        Config config = gson.fromJson("{\"invite_max_recommended\":0,\"invite_tracking_id\":\"\"}", Config.class);
        assertEquals(Config.DEFAULT_MAX_RECOMMENDED, config.getInviteMaxRecommended());
        assertEquals(Config.DEFAULT_TRACKING_ID, config.getInviteTrackingId());
        assertNull(config.getLinkedinEnabled());
    }

    @Test
    public void serverValuesAreReadUnderTheirJsonNames() {
        Config config = gson.fromJson("{\"invite_max_recommended\":25,\"invite_tracking_id\":\"t1\","
                + "\"force_newsletter_wait_time\":3,\"linkedin_enabled\":true}", Config.class);
        assertEquals(25, config.getInviteMaxRecommended());
        assertEquals("t1", config.getInviteTrackingId());
        assertEquals(3, config.getFirstNewsletterAnimationWaitTimeInDays());
        assertEquals(Boolean.TRUE, config.getLinkedinEnabled());
    }
}
