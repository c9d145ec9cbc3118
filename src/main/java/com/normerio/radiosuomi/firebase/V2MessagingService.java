package com.normerio.radiosuomi.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.normerio.radiosuomi.R;
import com.normerio.radiosuomi.activities.MainActivity;
import com.normerio.radiosuomi.utils.AppFunction;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Turns the notification body of an incoming message into a local notification that opens
 * MainActivity.
 */
public class V2MessagingService extends FirebaseMessagingService {
    private void showNotification(String str) {
        try {
            // Nothing is posted for null or empty text.
            if (TextUtils.isEmpty(str)) {
                return;
            }
            // On Android 12 and above, the flags add the mutability flag the platform requires
            // there.
            int i = AppFunction.isAndroid12OrAbove() ? 1140850688 : 1073741824;
            Intent intent = new Intent(this, MainActivity.class);
            // 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP.
            intent.addFlags(67108864);
            PendingIntent activity = PendingIntent.getActivity(this, 0, intent, i);
            String packageName = getPackageName();
            // 2 is RingtoneManager.TYPE_NOTIFICATION.
            Uri defaultUri = RingtoneManager.getDefaultUri(2);
            NotificationCompat.Builder contentIntent = new NotificationCompat.Builder(this, packageName).setSmallIcon(R.mipmap.ic_launcher).setContentTitle(getString(R.string.app_name)).setContentText(str).setAutoCancel(true).setSound(defaultUri).setContentIntent(activity);
            NotificationManager notificationManager = (NotificationManager) getSystemService("notification");
            if (Build.VERSION.SDK_INT >= 26) {
                // Channel id is the package name, the same id the builder uses. Importance 4 is
                // IMPORTANCE_HIGH. Creating an existing channel again does not duplicate it.
                NotificationChannel notificationChannel = new NotificationChannel(packageName, getResources().getString(R.string.app_name), 4);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(notificationChannel);
                }
            }
            Notification build = contentIntent.build();
            if (notificationManager != null) {
                // Fixed id 0, so each message replaces the previous notification.
                notificationManager.notify(0, build);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // com.google.firebase.messaging.FirebaseMessagingService
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            new StringBuilder().append("From: ").append(remoteMessage.getFrom());
            // Messages without a notification part show nothing.
            if (remoteMessage.getNotification() != null) {
                new StringBuilder().append("Message Notification Body: ").append(remoteMessage.getNotification().getBody());
                showNotification(remoteMessage.getNotification().getBody());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override 
    public void onNewToken(String str) {
        super.onNewToken(str);
    }
}
