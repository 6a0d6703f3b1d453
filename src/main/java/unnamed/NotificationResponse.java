package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The backend's reply to the notifications request: the notifications newer than the date asked
 * for, and the date to ask from next time.
 */
public class NotificationResponse {
    private List<Item> notifications = new ArrayList<>();
    private String lastNotificationDate;

    public List<Item> getNotifications() {
        return notifications;
    }

    public String getLastNotificationDate() {
        return lastNotificationDate;
    }

    public static class Item {
        String title;
        String message;
    }
}
