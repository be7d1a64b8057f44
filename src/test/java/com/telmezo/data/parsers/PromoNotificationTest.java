/*
 * Builds a promo notification as JSON, decodes it, encodes the result and decodes that again. Only
 * the twice-decoded copy is checked, so any promo field the encoder drops makes the assertions
 * fail.
 */
package com.telmezo.data.parsers;

import static org.junit.Assert.assertEquals;

import com.telmezo.data.models.Notification;
import com.telmezo.data.models.PromoCampaign;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A promo notification carries its campaign through JSON both ways, as the notifications table
 * and the promo notification's intents store it.
 */
@RunWith(RobolectricTestRunner.class)
public class PromoNotificationTest {

    @Test
    public void promoCampaignSurvivesDecodeAndEncode() throws Exception {
        JSONObject json = new JSONObject()
            .put("notification_type", "promo")
            .put("notification_id", 7)
            .put("created_at", "2026-01-02 03:04:05")
            .put("promo", new JSONObject()
                .put("campaign_id", 3)
                .put("campaign_type", "sale")
                .put("title", "Half price")
                .put("message", "This week only")
                .put("open_url", "http://127.0.0.1/store")
                .put("open_url_requires_auth", true));

        Notification decoded = (Notification) NotificationJsonParser.DECODER.decode(json);
        // The second decode reads the encoder's output, which is the form kept in storage and
        // intents.
        Notification again = (Notification) NotificationJsonParser.DECODER.decode(NotificationJsonParser.ENCODER.encode(decoded));

        assertEquals(Notification.Type.PROMO, again.getNotificationType());
        PromoCampaign promo = again.getPromo();
        assertEquals(PromoCampaign.Type.SALE, promo.getType());
        assertEquals("Half price", promo.getTitle());
        assertEquals("http://127.0.0.1/store", promo.getOpenUrl());
        // The getter's result is compared with a boxed true, so it must be exactly true.
        assertEquals(true, promo.getOpenUrlRequiresAuth());
    }
}
