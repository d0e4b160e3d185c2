package main.utils;

import android.content.Context;
import android.text.format.DateUtils;

import com.tesco.callingcard.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.joda.time.Days;
import org.joda.time.LocalDate;

public class TimeUtil {

	public static String getFormattedHumanReadableTime(Context context, long timestamp, long nowtimestampMillis) {
	
		
		
		// Counts calendar days in the default zone rather than elapsed 24-hour periods, so 23:59
		// yesterday is 1 day before 00:01 today.
		int newTimeDays = (Days.daysBetween(new LocalDate(timestamp), new LocalDate(nowtimestampMillis) ).getDays());
		
		String time = "";
		
		//time is this morning, afternoon or night (today)
		if (newTimeDays < 1)
		{
			time = DateUtils.getRelativeTimeSpanString(context,
					timestamp).toString();
		}
		
		//time is yesterday
		else if (newTimeDays == 1)
		{
			time = context.getString(R.string.yesterday);
		}
		
		//time was 7 days ago or less, return the name of the day
		else if ((newTimeDays <= 7))
		{
			time = new SimpleDateFormat("EEEE").format(timestamp);
		}
		
		//time was more than 7 days ago, return the data based on the devices region format
		else
		{
			DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
			// Rebuilds a java.text formatter from the device's short date pattern; the cast
			// assumes the platform returns a SimpleDateFormat.
			time = new SimpleDateFormat(((SimpleDateFormat) dateFormat).toLocalizedPattern()).format(timestamp);
		}
		
		return time;
		
	}
	
	public static String getFormattedHumanReadableTimeForMessages(Context context, long timestamp, long nowTimestampMillis) {
		
		int newTimeDays = (Days.daysBetween(new LocalDate(timestamp), new LocalDate(nowTimestampMillis) ).getDays());
		
		String time = "";
		
		//time is this morning, afternoon or night (today)
		if (newTimeDays < 1)
		{
			time = context.getString(R.string.today) + " " + new SimpleDateFormat("h:mm a").format(timestamp);
		}
		
		//time is yesterday
		else if (newTimeDays == 1)
		{
			time = context.getString(R.string.yesterday) + " " + new SimpleDateFormat("h:mm a").format(timestamp);  
		}
		
		//time was less than a week but over a day ago, return name of the day
		else if ((newTimeDays > 1) && (newTimeDays < 7))
		{
			time = new SimpleDateFormat("EEEE h:mm a").format(timestamp);
		}
		
		//time was a week or more ago, return the data based on the devices region format
		else
		{
			time = new SimpleDateFormat(((SimpleDateFormat) android.text.format.DateFormat.getLongDateFormat(context)).toLocalizedPattern()).format(timestamp)  + " " + new SimpleDateFormat("h:mm a").format(timestamp);  
		}
		
		return time;
		
	}
	
	/**
	 * Produces 17 digits, e.g. "20240131235959123"; without useUtc the device's default zone is
	 * used.
	 */
	public static String formatUnixtimestampForApiRequest(long timeMillis, boolean useUtc){
		
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
			
			if (useUtc)
			{
				simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			}
			
			return simpleDateFormat.format(timeMillis);
		}



	



/**
 * Expects "yyyyMMdd"; any other length, or non-digits, gives null.
 */
public static String getTimeForCard(String time){
		
		
		String formattedTime = null;
		
		if (time.length() == 8){
			
			try{
		
			    // Only year, month and day are set, so the time of day stays at the current time.
			    GregorianCalendar calendar = new GregorianCalendar();
			
			    calendar.set(Calendar.YEAR, Integer.parseInt(time.substring(0, 4)));
		    	calendar.set(Calendar.MONTH, Integer.parseInt(time.substring(4, 6)) - 1);
			    calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(time.substring(6, 8)));
		
			
		    	formattedTime = new SimpleDateFormat("dd MMM yyyy").format(calendar.getTimeInMillis());
			}
			catch(Exception e ){
				
			}
		}

		return formattedTime;
		
	}

	/**
	 * Same parsing as getTimeForCard but returns millis, with 0 for invalid input; the time of day
	 * is the current time, not midnight.
	 */
	public static long getTimestampFromCardString(String time){
		
		long timestamp = 0;
		
		if (time.length() == 8){
			
			try{
		
			    GregorianCalendar calendar = new GregorianCalendar();
			
			    calendar.set(Calendar.YEAR, Integer.parseInt(time.substring(0, 4)));
		    	calendar.set(Calendar.MONTH, Integer.parseInt(time.substring(4, 6)) - 1);
			    calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(time.substring(6, 8)));
		
		    	timestamp = calendar.getTimeInMillis();
			}
			catch(Exception e ){
				
			}
		}

		return timestamp;
		
	}


	public static String getFormattedTimeStringForRecents(Context context, long callDuration)
	{


		//display seconds if the call is a minute or less

		if (callDuration <= 60)
		{
			return callDuration + " " + context.getString(R.string.recents_seconds_label);
		}

		//display whole minutes only
		else
		{
			// Integer division happens before Math.round, so minutes are truncated: 119 seconds
			// shows as 1 minute.
			return Math.round(callDuration / 60) + " " + context.getString(R.string.recents_minutes_label);
		}




	}
	
}
