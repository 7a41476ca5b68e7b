package com.valmeza.android.storepulse.model.pulse;

/**
 * A calendar feed reply: the same shape as a feed list reply ({status, pulseFeedData}), read by
 * CalendarFeedDeserializer only when the status is OK.
 */
public class RSPCalendarFeedResponse extends RSPPulseFeedResponse {
}
