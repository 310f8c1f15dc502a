// Stand-in for a received push message: reads the sender ("from") and the notification body
// ("gcm.notification.body") from a bundle.
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {

    private final String from;
    private final Notification notification;

    public RemoteMessage(Bundle bundle) {
        this.from = bundle.getString("from");
        String body = bundle.getString("gcm.notification.body");
        this.notification = body == null ? null : new Notification(body);
    }

    public String getFrom() {
        return from;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {

        private final String body;

        private Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
