/*
 * Builds and posts the single connection status notification. A tap opens the app, and a
 * disconnect button fires an action_disconnect broadcast. showNotification posts it under a fixed
 * ID and, given a service, also starts that service in the foreground with it. getNotification
 * assembles it and, on Android O and later, first makes sure a low-importance channel exists.
 */
package melvizo.osc;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class VpnSstpNotificationHelper {

    public static final int NOTIFICATION_ID = 1234; //singleton notificationID
    public static final String CHANNEL_NAME = "Connection status notifications";

    /**
     * These labels start as empty strings; STRING_DISCONNECT is the disconnect button text, so the
     * button stays blank until the field is set.
     */
    public static String STRING_CANNOT_CONNECT_TO_VPN = "";
    public static String STRING_DISCONNECT = "";
    public static String STRING_STATE_CONNECTED = "";
    public static String STRING_STATE_CONNECTED_TO = "";
    public static String STRING_STATE_CONNECTING = "";

    /**
     * Clears every notification posted by this app, including any outside NOTIFICATION_ID.
     */
    public void hideAllNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * startForeground receives a newly built notification under the same ID, so it supersedes the
     * notification posted a moment earlier instead of adding a second one.
     */
    public void showNotification(Context context, String message, Service service) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(NOTIFICATION_ID, getNotification(context, message));

        if (service != null) {
            service.startForeground(NOTIFICATION_ID, new VpnSstpNotificationHelper().getNotification(context, message));
        }
    }

    public Notification getNotification(Context context, String message) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // With FLAG_IMMUTABLE and request code 0, the broadcast can't be altered by the sender,
        // and each build returns an equal PendingIntent for the same action.
        final Intent intent = new Intent("action_disconnect");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        // Only the last setStyle call takes effect, leaving the decorated custom-view style in
        // place of the big-text style.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_NAME)
                .setAutoCancel(true)
                .setContentTitle(context.getString(R.string.notification))
                .setContentIntent(getPendingIntent(context))
                .setCategory(NotificationCompat.CATEGORY_STATUS)
                .setSmallIcon(R.drawable.cylenia_logo_no_margins)
                .setContentText(message)
                .setCategory(NotificationCompat.CATEGORY_STATUS)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .addAction(new NotificationCompat.Action(0, STRING_DISCONNECT, pendingIntent));

        // Notification channels start at API 26. The lookup key is CHANNEL_NAME, while a newly
        // made channel uses the package name as its ID and CHANNEL_NAME as its label. The builder
        // is then pointed at the channel object's own ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = notificationManager.getNotificationChannel(CHANNEL_NAME);

            if (channel == null) {
                channel = new NotificationChannel(context.getPackageName(), CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
                channel.setShowBadge(false);
                channel.setLightColor(Color.BLUE);
                channel.enableVibration(false);

                notificationManager.createNotificationChannel(channel);
            }

            notificationBuilder.setChannelId(channel.getId());
        }

        return notificationBuilder.build();
    }

    /**
     * Resolves this package's launch intent, so a tap on the notification brings up the app's
     * entry activity.
     */
    public final PendingIntent getPendingIntent(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(context.getPackageName());
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

}
