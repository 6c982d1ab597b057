package com.telnevo.shaderpaper.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.telnevo.shaderpaper.R;
import com.telnevo.shaderpaper.preferences.ConfigActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Handles incoming cloud messages. When a message carries notification content, it posts a
 * notification that opens ConfigActivity.
 */
public class CloudMessagingService extends FirebaseMessagingService {
		/**
		 * Called when message is received.
		 *
		 * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
		 */
		@Override
		public void onMessageReceived(RemoteMessage remoteMessage) {
				Log.d("ShaderPaperMsging", "From: " + remoteMessage.getFrom());

				// Check if message contains a data payload.
				Log.d("ShaderPaperMsging", String.format("Message Size: %d", remoteMessage.getData().size()));
				if (remoteMessage.getData().size() > 0) {
						Log.d("ShaderPaperMsging", "Message data payload: " + remoteMessage.getData());

						handleShortLivedTask();

				}

				// Check if message contains a notification payload.
				if (remoteMessage.getNotification() != null) {
						Log.d("ShaderPaperMsging", "Message Notification Body: " + remoteMessage.getNotification().getBody());
						// sendNotification reads getNotification() again, so it depends on the null check
						// just above.
						sendNotification(remoteMessage);
				}
	}

		/**
		 * Receives a newly issued registration token.
		 */
		@Override
		public void onNewToken(String token) {
				super.onNewToken(token);
				Log.e("NEW_TOKEN", "Received a new registration token");
		}


		/**
		 * Logs completion of the short data-message handling.
		 */
		private void handleShortLivedTask() {
				Log.d("ShaderPaperMsging", "Short lived task is done.");
		}

		/**
		 * Create and show a simple notification containing the received FCM message.
		 *
		 * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
		 */
		private void sendNotification(RemoteMessage remoteMessage) {
				Intent intent = new Intent(this, ConfigActivity.class);
				// CLEAR_TOP brings an existing ConfigActivity in the task to the front instead of
				// stacking another copy.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// FLAG_ONE_SHOT lets the PendingIntent fire once. With request code 0, every
				// notification shares the same PendingIntent identity.
				PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
						PendingIntent.FLAG_ONE_SHOT);

				// The builder and the channel must use this same id, or the notification is not
				// shown on Oreo and later.
				String channelId = getString(R.string.default_notification_channel_id);
				Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				NotificationCompat.Builder notificationBuilder =
						new NotificationCompat.Builder(this, channelId)
										.setSmallIcon(R.drawable.icon_main)
										.setContentTitle(remoteMessage.getNotification().getTitle())
										.setContentText(remoteMessage.getNotification().getBody())
										.setAutoCancel(true)

										.setSound(defaultSoundUri)
										.setContentIntent(pendingIntent);

				NotificationManager notificationManager =
						(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

				// Since android Oreo notification channel is needed.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						// Re-creating an existing channel does not change its importance, so
						// calling this for every message keeps the first settings.
						NotificationChannel channel =
								new NotificationChannel(channelId, "Channel human readable title",
										NotificationManager.IMPORTANCE_DEFAULT);
						notificationManager.createNotificationChannel(channel);
				}

				// Fixed id 0 means each new message replaces the previous notification rather than
				// adding another.
				notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
		}
}
