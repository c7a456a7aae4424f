// Stand-in for Firebase's RemoteMessage, written for this project: a sender and, optionally, a notification body.
package com.google.firebase.messaging;

public class RemoteMessage {

    private final String from;
    private final Notification notification;

    /** {@code body} null means the message carries no notification. */
    public RemoteMessage(String from, String body) {
        // Firebase builds a RemoteMessage from a Bundle or its Builder, not from a sender and
        // body.
        this.from = from;
        this.notification = body == null ? null : new Notification(body);
    }

    public String getFrom() {
        return from;
    }

    /** The notification part, or null when the message has none. */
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
