/*
 * Receives Firebase push messages and shows them as a single notification, and hands new push
 * tokens to a background registration. onMessageReceived copies the message's data payload into an
 * Intent's extras, and showNotification reads the "msg" value back from them as the notification
 * text. Nothing is shown when the "prefs_push" preference is false. Tapping the notification opens
 * SettingsActivity. On Android O and later, the "default" channel is created if missing before the
 * notification is built and posted. onNewToken starts a thread running TokenRefreshTask, which
 * sends the token to the server.
 */
package de.solnoTia.gcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import de.solnoTia.android.R;
import de.solnoTia.android.SettingsActivity;

import java.util.Map;

public class GCMIntentService extends FirebaseMessagingService {
	protected void showNotification(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		// A message with an empty data payload gives the intent no extras.
		if (extras == null) {
			extras = new Bundle();
		}
		final String _sMessage;

		Log.i("GCMIntentService", "Received message: " + extras.toString());

		getString(R.string.gcm_message_received);
		// A payload without a "msg" key yields null here, so the notification then shows only the
		// title.
		_sMessage = extras.getString("msg");

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// A missing preference counts as enabled, so pushes are shown until the user turns them
		// off.
		if (prefs.getBoolean("prefs_push", true)) {
			Intent _notificationIntent;
			_notificationIntent = new Intent(context, SettingsActivity.class);
			// CLEAR_TOP together with SINGLE_TOP reuses a SettingsActivity already on top of the
			// task instead of stacking another one.
			_notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

			final String _sTitle = context.getString(R.string.app_name);
			// FLAG_CANCEL_CURRENT cancels an earlier PendingIntent with request code 0 for this
			// intent and creates a fresh one.
			PendingIntent _contentIntent = PendingIntent.getActivity(context, 0, _notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

			NotificationCompat.Builder nb = new NotificationCompat.Builder(context, "default")
					.setContentTitle(_sTitle)
					.setSmallIcon(R.drawable.ic_launcher)
					.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
					.setAutoCancel(true)
					.setTicker(_sTitle)
					.setContentText(_sMessage)
          .setContentIntent(_contentIntent)
					.setPriority(Notification.PRIORITY_MAX)
					.setVibrate(new long[] { 1000, 1000 });

			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // From Android O on, a notification is only shown on an existing channel, so the channel
        // must exist before notify is called.
        createNotificationChannel();
		    nb.setChannelId("default");
          nb.setBadgeIconType(Notification.BADGE_ICON_SMALL);
      }
      Notification n = nb.build();
      n.ledARGB = ContextCompat.getColor(context, R.color.header);
      // Assigning the flags replaces whatever the builder set, so auto-cancel is listed again next
      // to the light flag. The LED then blinks 500 ms on and 2000 ms off.
      n.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
			n.ledOnMS = 500;
			n.ledOffMS = 2000;
			// The tag and id are fixed, so each new message replaces the previous notification
			// instead of adding another.
			nm.notify("Notification", 0, n);
		}
	}

  /**
   * Creates the "default" notification channel if it does not exist yet.
   */
  public void createNotificationChannel() {
    Context appContext = getApplicationContext();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationManager notificationManager = (NotificationManager)appContext.getSystemService(Context.NOTIFICATION_SERVICE);
      boolean hasCategory = false;
      // The try sits inside the loop so that one failing channel does not stop the scan of the
      // rest.
      for (NotificationChannel channel : notificationManager.getNotificationChannels()) {
        try {
          if (channel.getId().equals("default")) {
            hasCategory = true;
            break;
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (!hasCategory) {
        String name = "Notification";
        String description = "Notification";
        String notificationName = name + ": " + description;
        // Creation is skipped when a "default" channel already exists, so changes to these
        // settings do not reach devices that already have the channel.
        NotificationChannel channel = new NotificationChannel("default", notificationName, NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription(description);
        channel.enableLights(true);
        channel.setLightColor(ContextCompat.getColor(appContext, R.color.header));
        channel.enableVibration(true);
        channel.setVibrationPattern(new long[] { 1000, 1000 });
        AudioAttributes attrs = new AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build();
        String path = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + appContext.getPackageName() + "/" + R.raw.dingdong;
        channel.setSound(Uri.parse(path), attrs);
        channel.setShowBadge(true);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        notificationManager.createNotificationChannel(channel);
      }
    }
  }

  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {

    // Check if message contains a data payload
    Intent intent = new Intent();
    Map<String, String> data = remoteMessage.getData();
    // Each payload entry becomes a String extra under its own key.
    if (data != null) {
      for (String key : data.keySet()) {
        String value = data.get(key);
        intent.putExtra(key, value);
      }
    }
    Log.i("Firebase", "IntercomFirebaseMessagingService: push onMessageReceived");
    showNotification(getApplicationContext(), intent);

  }

  @Override
  public void onNewToken(String pushKey) {

    // Launch a background Thread to post push key to the server
    Thread thread = new Thread(new TokenRefreshTask(this, pushKey));
    thread.start();

    return;
  }
}
