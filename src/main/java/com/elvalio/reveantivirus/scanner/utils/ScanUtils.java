/*
 * Static helpers for the scanner. parseGMT and parseDate read a whitespace-separated date text
 * laid out as weekday, month, day, time, zone, year, the layout of Date.toString. parseGMT also
 * shifts the clock time to UTC and then back into the device's zone. lastScan decides whether two
 * instants lie within about a day, and displayErrorMessage turns the negative ScanConstants update
 * codes into a toast.
 */
package com.elvalio.reveantivirus.scanner.utils;

import android.content.Context;
import android.widget.Toast;

import com.elvalio.reveantivirus.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ScanUtils
{
	 public static String LICENSE="YOUR_LICENSE_KEY";
	
	/**
	 * Expects the zone field as GMT followed by a sign and hh:mm, e.g. GMT+05:30. A zone field
	 * without that offset, or a text of fewer than six words, throws an index or number exception.
	 */
	public static String parseGMT(String gmt)
	{
		String date[] = gmt.split("\\s+"); /* Date details */
		String month = date[1];
		String day = date[2];
		String year = date[5];

		String time = date[3];
		String gmtTime = date[4];

		String timeParts[] = date[3].split(":"); /* Time details */

		String hours = timeParts[0];
		String minutes = timeParts[1];
		String sec = timeParts[2];

		String offset = date[4].substring(3); /* gmt details */
		int offsetSign = date[4].substring(3).charAt(0);
		String offsetTime = date[4].substring(4);

		String offsetParts[] = offsetTime.split(":"); /* time details of gmt */

		String offsetHours = offsetParts[0];
		String offsetMinutes = offsetParts[1];

		// The offset is subtracted from the clock time to give UTC. For example, 10:20:30 with
		// GMT+05:30 gives 04:50:30. h may leave 0..23; the lenient SimpleDateFormat rolls it into the adjacent day.
		int sign = (offsetSign == '-') ? 1 : -1;
		int h = Integer.parseInt(hours) + sign * Integer.parseInt(offsetHours);
		int m = Integer.parseInt(minutes) + sign * Integer.parseInt(offsetMinutes);
		int s = Integer.parseInt(sec);

		// Seconds come straight from the text, so this carry acts only on a value of 60 or more;
		// minutes that pass 59 or drop below 0 after the offset carry into the hour.
		if (s >= 60)
		{
			m = m + 1;
			s = s % 60;
		}
		if (m >= 60)
		{
			h = h + 1;
			m = m % 60;
		}
		if (m < 0)
		{
			h = h - 1;
			m = m + 60;
		}

		// Fields are not zero padded, e.g. 4:50:30, and the HH:mm:ss pattern still parses single
		// digits.
		String utcTime =  h + ":" + m+":"+s;
		String givenSet = month + " " + day + ", " + year + " " + utcTime;

		// The month comes from an English date text, so it is parsed in English whatever the phone's
		// language.
		SimpleDateFormat f2 = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss", Locale.ENGLISH);
		f2.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date d = null;

		try
		{
			d = f2.parse(givenSet);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}

		/* Get the local Timezone */

		f2.setTimeZone(TimeZone.getDefault());
		// Formats the same instant with the same pattern in the device's default zone, so a device
		// at UTC gets 04:50:30 back for the example above.
		return f2.format(d);
	}

	/**
	 * The gap must reach 24 hours and one minute before this returns false. 23h59m gives true,
	 * 24h00m59s still gives true, 24h01m gives false, and two or more whole days give false at
	 * once. A currDate before lastScannedDate makes the gap negative and gives true.
	 */
	public boolean lastScan(Date lastScannedDate, Date currDate)
	{
		long diff = currDate.getTime() - lastScannedDate.getTime();
		long diffSeconds = diff / 1000 % 60;
		long diffMinutes = diff / (60 * 1000) % 60;
		long diffHours = diff / (60 * 60 * 1000);

		long diffInDays = (currDate.getTime() - lastScannedDate.getTime()) / (1000 * 60 * 60 * 24);

		int i = (int) diffInDays;

		if (i > 1)
		{
			System.err.println("Difference in number of days (2) : " + i);
			return false;
		}
		else
		{
			if (diffHours > 24)
			{
				System.err.println(">24");
				return false;
			}
			else if (diffHours == 24 && diffMinutes >= 1)
			{
				System.err.println("minutes");
				return false;
			}
		}

		return true;
	}
	/**
	 * Returns month day, year from the same layout parseGMT uses but with no zone shift, so the
	 * day is the one in the input's own zone.
	 */
	public static String parseDate(String date)
	{
		String date1[] = date.split("\\s+"); /* Date details */
		String month = date1[1];
		String day = date1[2];
		String year = date1[5];

		String presentDate = month + " " + day + ", " + year;

		return presentDate;
	}
	/**
	 * Each known code adds its reason after two spaces; any other code, 0 included, shows only the
	 * update-terminated text.
	 */
	public static void displayErrorMessage(Context context, int errorCode)

	{
		String toastMessage = context.getString(R.string.Update_Terminated);

		switch (errorCode)
		{

			case ScanConstants.INVALID_URL:
				toastMessage += "  " + context.getString(R.string.Invalid_URL);
				break;
			case ScanConstants.INVALID_AUTHENTICATION_CREDS:
				toastMessage += "  " + context.getString(R.string.Invalid_Authentic_Credentials);
				break;
			case ScanConstants.MISSING_PARAMETERS:
				toastMessage += "  " + context.getString(R.string.Missing_Parameters);
				break;
			case ScanConstants.INVALIDTEMPPATH:
				toastMessage += "  " + context.getString(R.string.Invalid_Temp_Path);
				break;
			case ScanConstants.INVALIDCHECKSUM:
				toastMessage += "  " + context.getString(R.string.Invalid_CheckSum);
				break;
			case ScanConstants.STOPPED:
				toastMessage += "  " + context.getString(R.string.Database_update_Stopped);
				break;
			case ScanConstants.INVALID_DATABSE_PATH:
				toastMessage += "  " + context.getString(R.string.Invalid_Database_Path);
				break;
			case ScanConstants.HTTPIOERROR:
				toastMessage += "  " + context.getString(R.string.no_internet_connection);
				break;
			case ScanConstants.PLATFORMERROR:
				toastMessage += "  " + context.getString(R.string.Platform_not_supported);
				break;

		}
		Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show();
	}
	public static void displayToast(Context context,String message)
	{
		Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
	}

}
