/*
 * Nudge response event with one metric: the key joins "nudge_response:" with the Logger's current
 * referrer, and the value is 1 for a yes and 0 for a no.
 */
package com.ralvavik.android.logging;

import java.util.HashMap;
import java.util.Map;

import unnamed.MessageBuilder;

public class NudgeResponseEvent implements Logger.LogEvent {

    public Map<String, Object> metrics = new HashMap<>();

    /**
     * Needs Logger to be initialized, since getInstance throws otherwise. This is not an
     * InviteEvent, so logEvent2 adds no tracking keys.
     */
    public NudgeResponseEvent withNudgeResponse(boolean response) {
        metrics.put(
                MessageBuilder.build("nudge_response:").append(Logger.getInstance().referrer).toString(),
                (response ? 1 : 0)
        );
        return this;
    }

    @Override
    public Map<String, Object> getMetrics() {
        return metrics;
    }

    @Override
    public LogEventType getType() {
        return LogEventType.NUDGE_RESPONSE;
    }
}
