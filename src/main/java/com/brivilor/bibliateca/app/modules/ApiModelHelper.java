/*
 * Static wrappers around two Android calls that exist only from a given API level: building a
 * notification channel (Android O) and registering a broadcast receiver with flags (Android 13).
 * Each method only forwards its arguments, so callers must check the SDK level first, as the
 * @RequiresApi annotations declare.
 */
package com.brivilor.bibliateca.app.modules;

import android.app.NotificationChannel;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;

final class ApiModelHelper {
	private ApiModelHelper() {
	}

	@RequiresApi(api = Build.VERSION_CODES.O)
	public static NotificationChannel createNotificationChannel(String id, CharSequence name, int importance) {
		return new NotificationChannel(id, name, importance);
	}

	@RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
	public static Intent registerReceiver(FragmentActivity context, BroadcastReceiver receiver, IntentFilter filter, int flags) {
		return context.registerReceiver(receiver, filter, flags);
	}
}
