package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Shows the backend's notifications in the status bar; a tap opens the app.
 */
public class NotificationHelper {

    private static final String CHANNEL_ID = "server_notifications";

    @SuppressWarnings("deprecation")
    public void showNotification(NotificationResponse response, Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "News", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        PendingIntent tap = open == null ? null
                : PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        for (NotificationResponse.Item item : response.getNotifications()) {
            builder.setSmallIcon(android.R.drawable.ic_dialog_info)
                    .setContentTitle(item.title)
                    .setContentText(item.message)
                    .setContentIntent(tap)
                    .setAutoCancel(true);
            manager.notify(CHANNEL_ID, (item.title + item.message).hashCode(), builder.build());
        }
    }
}
