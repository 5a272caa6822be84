package com.belrorio.weekmanager.util;

import android.content.Context;

import com.belrorio.weekmanager.model.Template;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateHelper {

	// Weekday names in Calendar.DAY_OF_WEEK order, Sunday=1 ... Saturday=7
	private static final List<String> DAYS = Arrays.asList("sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday");

	/**
	 * Today's weekday, Sunday=1 ... Saturday=7
	 *
	 * @return int
	 */
	public static int getDayOfWeek() {
		return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * Checks if a Template is set for a weekday
	 *
	 * @param template -> The Template
	 * @param day -> Weekday number, Sunday=1 ... Saturday=7
	 * @return boolean
	 */
	public static boolean isDayOfWeek(Template template, int day) {
		int[] flags = {template.getSunday(), template.getMonday(), template.getTuesday(), template.getWednesday(), template.getThursday(), template.getFriday(), template.getSaturday()};
		return day >= 1 && day <= 7 && flags[day - 1] == 1;
	}

	/**
	 * Formats the time of day of an instant
	 *
	 * @param time -> The instant in milliseconds
	 * @param style -> DateFormat's time style, such as DateFormat.SHORT
	 * @return String
	 */
	public static String getTime(long time, int style) {
		return DateFormat.getTimeInstance(style).format(new Date(time));
	}

	/**
	 * Gets the default locale's name of a weekday
	 *
	 * @param day -> "monday" ... "sunday"
	 * @param style -> 0 for the short name, any other value for the full name
	 * @param name -> The name returned when day is no weekday
	 * @return String
	 */
	public static String getDayOfWeekName(String day, int style, String name) {
		int index = DAYS.indexOf(day);
		if (index == -1)
			return name;
		DateFormatSymbols symbols = DateFormatSymbols.getInstance();
		return (style == 0 ? symbols.getShortWeekdays() : symbols.getWeekdays())[index + 1];
	}

	/**
	 * Checks if the current time of day lies from start's to end's, both included
	 *
	 * @param context -> The context
	 * @param start -> Start instant in milliseconds
	 * @param end -> End instant in milliseconds
	 * @return boolean
	 */
	public static boolean validRange(Context context, long start, long end) {
		int now = getMinuteOfDay(System.currentTimeMillis());
		return getMinuteOfDay(start) <= now && now <= getMinuteOfDay(end);
	}

	/**
	 * Checks if the current time of day is still before a time's
	 *
	 * @param context -> The context
	 * @param time -> The instant in milliseconds
	 * @return boolean
	 */
	public static boolean timeNotReached(Context context, long time) {
		return getMinuteOfDay(System.currentTimeMillis()) < getMinuteOfDay(time);
	}

	// Hours and minutes of an instant, as minutes since midnight
	private static int getMinuteOfDay(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
	}
}
