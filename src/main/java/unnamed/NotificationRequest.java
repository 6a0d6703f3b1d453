package unnamed;

/**
 * Body of the notifications request: the date of the newest notification already received and
 * the app's version code.
 */
public class NotificationRequest {
    private String lastNotificationDate;
    private String buildVersion;

    public NotificationRequest(String lastNotificationDate, String buildVersion) {
        this.lastNotificationDate = lastNotificationDate;
        this.buildVersion = buildVersion;
    }
}
