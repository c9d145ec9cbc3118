/*
 * Covers the app's Firebase and start-up services under a Finnish locale. It checks that
 * V2MessagingService turns push messages into local notifications, and that start-up sets up
 * analytics and Facebook and runs the region lookup. It also checks that Glide decodes SVG images
 * from the rule's backend. message builds a RemoteMessage from a Bundle in the form the messaging
 * library receives.
 */
package com.normerio.radiosuomi.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.PictureDrawable;
import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.FacebookSdk;
import com.google.firebase.messaging.RemoteMessage;
import com.normerio.radiosuomi.AppController;
import com.normerio.radiosuomi.AppRule;
import com.normerio.radiosuomi.R;
import com.normerio.radiosuomi.activities.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fi-rFI")
public class AppServicesTest {
    @Rule
    public AppRule app = new AppRule();

    private static RemoteMessage message(String body) {
        Bundle data = new Bundle();
        data.putString("from", "sender");
        // Without a body only the sender is set, so the message carries no notification part;
        // otherwise the gcm.n keys supply the title and body.
        if (body != null) {
            data.putString("gcm.n.e", "1");
            data.putString("gcm.n.title", "News");
            data.putString("gcm.n.body", body);
        }
        return new RemoteMessage(data);
    }

    @Test
    public void pushMessageBodyBecomesALocalNotificationThatOpensTheApp() {
        V2MessagingService service = Robolectric.buildService(V2MessagingService.class).create().get();
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        service.onMessageReceived(message(null));
        // A message with no notification part posts nothing.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        service.onMessageReceived(message("New stations added"));
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The posted title is the app name, not the message's own "News" title, while the text is
        // the message body.
        assertEquals(service.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New stations added", notification.extras.getString(Notification.EXTRA_TEXT));
        // The content intent opens MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void startRunsAnalyticsAndTheGeoLookupMarksTheRegion() {
        AppRule.idle(200);
        assertNotNull(AppController.getInstance());
        assertNotNull(AppController.getFirebaseAnalytics());
        assertTrue(FacebookSdk.isInitialized());
        // After start-up the region lookup has marked the device as local and labelled it with
        // Finland.
        assertTrue(AppController.isLocalRegion);
        assertTrue(AppController.locationLabel.endsWith(" - Finland"));
    }

    @Test
    public void svgImagesDecodeThroughTheSvgModule() {
        // A one-slot array lets the anonymous target hand its result back, since a captured local
        // must be effectively final.
        PictureDrawable[] loaded = new PictureDrawable[1];
        Glide.with(RuntimeEnvironment.getApplication()).as(PictureDrawable.class).load(app.backend.baseUrl() + "images/102.svg")
                .into(new CustomTarget<PictureDrawable>() {
                    @Override
                    public void onResourceReady(PictureDrawable resource, Transition<? super PictureDrawable> transition) {
                        loaded[0] = resource;
                    }

                    @Override
                    public void onLoadCleared(android.graphics.drawable.Drawable placeholder) {
                    }
                });
        AppRule.waitFor("svg", () -> loaded[0] != null);
        // The decoded picture keeps the 64-pixel width of the served SVG.
        assertEquals(64, loaded[0].getPicture().getWidth());
        // Tearing Glide down keeps its process-wide instance from reaching the next test.
        Glide.tearDown();
    }
}
