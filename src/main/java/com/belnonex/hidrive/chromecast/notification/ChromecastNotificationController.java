/*
 * Shows and hides an ongoing, high-priority notification whose expanded layout holds play and stop
 * buttons, using whether `notification` is null as the on/off state. Showing the notification
 * registers `receiver` for both action strings, and the buttons send package-scoped broadcasts
 * back to it. PLAY only shows a toast. STOP shows a toast and toggles again, which unregisters the
 * receiver and cancels the notification. The id is generated once per instance, so `notify` and
 * `cancel` always refer to the same notification entry.
 */
package com.belnonex.hidrive.chromecast.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.notification.NotificationCompatBuilderExtKt;
import com.belnonex.hidrive.utils.notifications.NotificationIds;

public class ChromecastNotificationController {
    private Context context;

    private int notificationId;
    private Notification notification;

    /**
     * Receives broadcasts only while the notification is shown. On STOP, `notification` is still
     * non-null, so `toogleNotification` takes the hide branch.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case ACTION.PLAY:
                    Toast.makeText(context, "PLAY", Toast.LENGTH_SHORT).show();
                    break;
                case ACTION.STOP:
                    Toast.makeText(context, "STOP", Toast.LENGTH_SHORT).show();
                    toogleNotification();
                    break;
            }
        }
    };

    public ChromecastNotificationController(Context context) {
        this.context = context;
        // Fixed for this instance's lifetime so that every toggle posts and cancels the same
        // entry.
        this.notificationId = NotificationIds.generateNotificationId();
    }

    public void toogleNotification() {
        // A null `notification` means the notification is hidden. The field is set before posting,
        // so the next call hides it even if no manager was available.
        if (notification == null) {
            // One receiver is registered under two filters. The single `unregisterReceiver` call
            // in the hide branch removes both registrations.
            context.registerReceiver(receiver, new IntentFilter(ACTION.PLAY));
            context.registerReceiver(receiver, new IntentFilter(ACTION.STOP));
            this.notification = createNotification();
            final NotificationManager notificationManger =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManger != null) {
                notificationManger.notify(notificationId, notification);
            }
        } else {
            // Must run only after the show branch has registered the receiver, which the null
            // check guarantees.
            context.unregisterReceiver(receiver);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context
                    .NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(notificationId);
            }
            // Clearing the field lets the next call show the notification again.
            this.notification = null;
        }
    }

    private Notification createNotification() {
        // The ongoing flag stops the user from swiping the notification away, so STOP or another
        // toggle is the way to remove it.
        return NotificationCompatBuilderExtKt.createNotificationCompatBuilder(context)
                .setGroup("GROUP")
                .setSmallIcon(R.drawable.ic_notification_small_icon)
                .setPriority(Notification.PRIORITY_HIGH)
                .setOngoing(true)
                .setCustomBigContentView(getExpandedView())
                .build();
    }

    private RemoteViews getExpandedView() {
        RemoteViews bigView = new RemoteViews(context.getPackageName(), R.layout
                .notification_chromecast_player);

        bigView.setImageViewBitmap(R.id.ivImage,
                BitmapFactory.decodeResource(context.getResources(), R.drawable.first_steps1_land));
        // Both PendingIntents use request code 0 but carry different actions, so Android keeps
        // them as separate intents. `setPackage` limits delivery to this app.
        bigView.setOnClickPendingIntent(R.id.btnPlay, PendingIntent.getBroadcast( context, 0,
                new Intent(ACTION.PLAY).setPackage(context.getPackageName()),
                PendingIntent.FLAG_IMMUTABLE));
        bigView.setOnClickPendingIntent(R.id.btnStop, PendingIntent.getBroadcast( context, 0,
                new Intent(ACTION.STOP).setPackage(context.getPackageName()),
                PendingIntent.FLAG_IMMUTABLE));
        bigView.setTextViewText(R.id.tvTitle, "Video title");
        bigView.setTextViewText(R.id.tvAuthor, "Author name");
        bigView.setTextViewText(R.id.tvDevice, "Chromeast device");
        return bigView;
    }

    /**
     * These action strings are shared by the button intents and the receiver's filters, so both
     * sides must use the same values.
     */
    private interface ACTION {
        String STOP = "com.belnonex.hidrive.chromecast.action.stop";
        String PLAY = "com.belnonex.hidrive.chromecast.action.play";
    }
}
