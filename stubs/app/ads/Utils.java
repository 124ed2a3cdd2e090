/*
 * Replacement for the ads module's helpers: the first-launch flag and the use count kept in
 * SharedPreferences, and "rate us" opening the app's store page.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class Utils {

	private SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("app.ads", Context.MODE_PRIVATE);
	}

	public boolean get_ISFIRSTTIME(Context context) {
		return prefs(context).getBoolean("ISFIRSTTIME", true);
	}

	public void set_ISFIRSTTIME(Context context, boolean value) {
		prefs(context).edit().putBoolean("ISFIRSTTIME", value).apply();
	}

	public int get_use_count(Context context) {
		return prefs(context).getInt("use_count", 0);
	}

	public void set_use_count(Context context, int value) {
		prefs(context).edit().putInt("use_count", value).apply();
	}

	public void rateUs(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + context.getPackageName()));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
