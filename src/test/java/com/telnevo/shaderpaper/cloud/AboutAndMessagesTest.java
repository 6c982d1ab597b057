/*
 * Robolectric tests that open ConfigActivity's about fragment and press its buttons, and that feed
 * RemoteMessages straight into CloudMessagingService. openAbout clicks the help view, idles the
 * main looper and returns the view of the fragment tagged "Stuff". handles registers a
 * package-manager match so that a VIEW intent can resolve, and nextStarted returns the data URI of
 * the next VIEW intent the activity started. Every test begins with a store filled from assets.
 */
package com.telnevo.shaderpaper.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.telnevo.shaderpaper.R;
import com.telnevo.shaderpaper.TestStore;
import com.telnevo.shaderpaper.data.ShaderPreset;
import com.telnevo.shaderpaper.data.ShaderStore;
import com.telnevo.shaderpaper.preferences.ConfigActivity;
import com.telnevo.shaderpaper.utils.CloudMessagingService;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The about dialog opened from the main screen's help link, and the cloud messaging service. */
@RunWith(RobolectricTestRunner.class)
public class AboutAndMessagesTest {
    /**
     * Set by openAbout so that nextStarted can read this activity's started intents.
     */
    private ConfigActivity activity;

    @Before
    public void setUp() {
        TestStore.filled();
    }

    private View openAbout() {
        activity = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        // The looper is idled after setup and again after the click, so posted work, the fragment
        // transaction included, has run before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.help).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment about = activity.getSupportFragmentManager().findFragmentByTag("Stuff");
        return about.getView();
    }

    private static void handles(String uri) {
        // The ResolveInfo names package "store", the same name removeResolveInfosForIntent later
        // uses to take it out again.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "store";
        info.activityInfo.name = "store.View";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
    }

    private Uri nextStarted() {
        Intent next;
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (!Intent.ACTION_VIEW.equals(next.getAction()));
        return next.getData();
    }

    @Test
    public void subscribeSubscribesToUpdatesLogsTokenAndReloadsShaders() {
        View about = openAbout();
        // Saving the current preset first guarantees at least one saved preset, so the zero count
        // after subscribing shows that presets were cleared.
        ShaderStore.getInstance().saveCurrentPreset();
        assertTrue(ShaderStore.getInstance().countOf(new ShaderPreset()) > 0);

        about.findViewById(R.id.button_subscribe).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(FirebaseMessaging.getInstance().isSubscribed("updates"));
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        assertTrue(ShadowLog.getLogsForTag("newToken").stream().anyMatch(log -> token.equals(log.msg)));
        // After the subscribe click no saved presets remain, and the store holds six programs
        // reloaded from assets.
        assertEquals(0, ShaderStore.getInstance().countOf(new ShaderPreset()));
        assertEquals(6, ShaderStore.getInstance().getAllPrograms().size());
    }

    @Test
    public void rateOpensMarketThenFallsBackToWebPage() {
        View about = openAbout();
        String pkg = activity.getPackageName();
        // With checkActivities on, starting an activity that nothing resolves throws, so the
        // registered URI decides whether the market or the web intent is sent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        handles("market://details?id=" + pkg);
        about.findViewById(R.id.button_rate_app).performClick();
        assertEquals("market://details?id=" + pkg, nextStarted().toString());

        // Removing the market match and adding a web match sends the second click down the
        // fallback path.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removeResolveInfosForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)), "store");
        handles("http://play.google.com/store/apps/details?id=" + pkg);
        about.findViewById(R.id.button_rate_app).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=" + pkg, nextStarted().toString());
    }

    @Test
    public void messageWithNotificationPostsOneOpeningConfigActivityWithoutNone() {
        CloudMessagingService service = Robolectric.setupService(CloudMessagingService.class);
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        Bundle data = new Bundle();
        data.putString("from", "/topics/updates");
        data.putString("shader", "Braid");
        // A message with data only and no notification keys posts nothing.
        service.onMessageReceived(new RemoteMessage(data));
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        // The copy keeps from and shader and adds a notification title and body, so the
        // notification part is the only difference from the first message.
        Bundle message = new Bundle(data);
        message.putString("gcm.notification.title", "New shaders");
        message.putString("gcm.notification.body", "Braid got better");
        service.onMessageReceived(new RemoteMessage(message));
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        // getSavedIntent exposes the intent inside the PendingIntent, which must target
        // ConfigActivity.
        Intent opens = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(ConfigActivity.class.getName(), opens.getComponent().getClassName());
    }
}
