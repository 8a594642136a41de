/*
 * Passes every setter to the framework builder, unlike the support library, whose setChannelId and
 * setBadgeIconType only store values; the framework methods exist only from Android 8.0.
 */
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

/**
 * Stand-in for the support library's NotificationCompat (not served here): its Builder with the
 * setters the app calls, handed on to android.app.Notification.Builder.
 */
public class NotificationCompat {

	public static class Builder {
		private final Notification.Builder builder;

		public Builder(Context context, String channelId) {
			builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
					? new Notification.Builder(context, channelId) : new Notification.Builder(context);
		}

		public Builder setContentTitle(CharSequence title) { builder.setContentTitle(title); return this; }
		public Builder setContentText(CharSequence text) { builder.setContentText(text); return this; }
		public Builder setTicker(CharSequence ticker) { builder.setTicker(ticker); return this; }
		public Builder setSmallIcon(int icon) { builder.setSmallIcon(icon); return this; }
		public Builder setLargeIcon(Bitmap icon) { builder.setLargeIcon(icon); return this; }
		public Builder setAutoCancel(boolean autoCancel) { builder.setAutoCancel(autoCancel); return this; }
		public Builder setContentIntent(PendingIntent intent) { builder.setContentIntent(intent); return this; }
		public Builder setPriority(int priority) { builder.setPriority(priority); return this; }
		public Builder setVibrate(long[] pattern) { builder.setVibrate(pattern); return this; }
		public Builder setChannelId(String channelId) { builder.setChannelId(channelId); return this; }
		public Builder setBadgeIconType(int icon) { builder.setBadgeIconType(icon); return this; }

		public Notification build() {
			return builder.build();
		}
	}
}
