/*
 * Turns each incoming Firebase message that carries a notification payload into a local
 * notification that shows its body under the app name. Tapping the notification opens MainActivity
 * through a one-shot pending intent. Data-only messages and empty bodies produce nothing, and new
 * tokens are only handed to the superclass.
 */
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

public class V2MessagingService extends FirebaseMessagingService {
    private void showNotification(String messageBody) {
        try {
            if (TextUtils.isEmpty(messageBody)) {
                return;
            }
            // From Android 12 a pending intent must declare its mutability, so FLAG_IMMUTABLE is
            // added there. FLAG_ONE_SHOT lets the intent fire only once.
            int pendingIntentFlags = AppFunction.isAndroid12OrAbove() ? (PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE) : PendingIntent.FLAG_ONE_SHOT;
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, pendingIntentFlags);
            String packageName = getPackageName();
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // The builder's sound applies on versions before O. From O on, the channel's settings
            // govern sound and importance.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, packageName).setSmallIcon(R.mipmap.ic_launcher).setContentTitle(getString(R.string.app_name)).setContentText(messageBody).setAutoCancel(true).setSound(soundUri).setContentIntent(pendingIntent);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Channel id is the package name, the same id the builder uses. Creating an
                // existing channel again does not duplicate it.
                NotificationChannel notificationChannel = new NotificationChannel(packageName, getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(notificationChannel);
                }
            }
            Notification notification = builder.build();
            if (notificationManager != null) {
                // The fixed id 0 makes each new message replace the previous notification instead
                // of stacking.
                notificationManager.notify(0, notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            // Messages without a notification part, such as data-only ones, are ignored here.
            if (remoteMessage.getNotification() != null) {
                showNotification(remoteMessage.getNotification().getBody());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }
}
