package com.belrorio.weekmanager.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class Globals {

	/**
	 * Checks that a value is neither null nor blank
	 *
	 * @param value -> The value
	 * @return boolean
	 */
	public static boolean isValidValue(String value) {
		return value != null && !value.trim().isEmpty();
	}

	/**
	 * Shows a short toast
	 *
	 * @param message -> The message
	 * @param context -> The context
	 */
	public static void showToastMessage(String message, Context context) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Gets a string resource
	 *
	 * @param id -> The string's resource id
	 * @param context -> The context
	 * @return String
	 */
	public static String getStringFromResources(int id, Context context) {
		return context.getString(id);
	}

	/**
	 * Starts an activity
	 *
	 * @param context -> The context that starts it
	 * @param bundle -> The extras
	 * @param flags -> The Intent flags
	 * @param activity -> The activity's class
	 */
	public static void startGenericActivity(Context context, Bundle bundle, int flags, Class<?> activity) {
		Intent intent = new Intent(context, activity);
		intent.putExtras(bundle);
		intent.addFlags(flags);
		context.startActivity(intent);
	}
}
