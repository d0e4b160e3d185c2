/*
 * Builds a display string of the current local time across a country's time zones. ICU lists the
 * zone IDs for a country code, and each is turned into a Joda DateTime at one shared instant. The
 * zones with the earliest and latest wall-clock time are kept, giving "HH:mm" when they are the
 * same object and "HH:mm - HH:mm" otherwise. When no zone can be used, the result is "".
 */
package main.utils;

import com.ibm.icu.util.TimeZone;

import java.util.ArrayList;
import java.util.Calendar;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class TimezoneHelper {

	
	/*
	 * some time zone ids may not be recognised when building the joda time zone,
	 * the exception is caught and that time zone is skipped
	 */
	
	public static String getTimezoneStringForCountryCode(String countryCode){
		
		String result = "";
		
		
		ArrayList<DateTime> dateTimes = new ArrayList<DateTime>();
		
		// One instant is used for every zone, so the comparisons below differ only by zone offset.
		long currentTime = System.currentTimeMillis();
		
		//get all timezone codes for given country
		String[] tzIds = TimeZone.getAvailableIDs(countryCode);
		
		DateTime earlier = null, latest = null;
		
		for (String timeZoneId : tzIds){
			
		    TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);
		    
		    try{
		    
		      
		    
		    DateTime timeForTimezone = new DateTime(currentTime, DateTimeZone.forID(timeZone.getID()));
		    
		    dateTimes.add(timeForTimezone);
		    
		    if ((earlier == null) && (latest == null)){
		    	earlier = latest = timeForTimezone;
		    }
		    
		    else{ 
		    	// Local date-times are compared because the instants are equal. For example, 10:00
		    	// at UTC-5 and 07:00 at UTC-8 make the UTC-8 zone the earlier one.
		    	if (timeForTimezone.toLocalDateTime().isBefore(earlier.toLocalDateTime())){
		    	
		    		earlier = timeForTimezone;
		    	}
		    	if (timeForTimezone.toLocalDateTime().isAfter(latest.toLocalDateTime())){
		        	
		    		latest = timeForTimezone;
		    	}
		    }
		    
		    
		    }
		    
		    catch (Exception e){
		    	 // A zone ID that Joda rejects is skipped, and earlier and latest are left
		    	 // unchanged.
		    	 e.printStackTrace();
		    }

		}
		
		
		//if any time zone was found workout string
		if ((earlier != null) || (latest != null)){
			
	        
			// True when both point at the same DateTime, as with a single usable zone. Hour and
			// minute are read from a Calendar in that zone at the time of this call and
			// zero-padded, e.g. 9:05 becomes "09:05".
			if (earlier.equals(latest)){
				Calendar calendar =  Calendar.getInstance(earlier.getZone().toTimeZone());
	        	
	        	String hours = String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY));
	        	String minutes = String.format("%02d", calendar.get(Calendar.MINUTE));

	        	String str1 = hours + ":" + minutes;
	        	
	        	result = str1;
			}
			
			else{
			
	        	Calendar earliestCalendar =  Calendar.getInstance(earlier.getZone().toTimeZone());
	        	
	        	String hours = String.format("%02d", earliestCalendar.get(Calendar.HOUR_OF_DAY));
	        	String minutes = String.format("%02d", earliestCalendar.get(Calendar.MINUTE));

	        	String earliestTime = hours + ":" + minutes;
	        	
	        	
	        	Calendar latestCalendar =  Calendar.getInstance(latest.getZone().toTimeZone());
	
	        	hours = String.format("%02d", latestCalendar.get(Calendar.HOUR_OF_DAY));
	        	minutes = String.format("%02d", latestCalendar.get(Calendar.MINUTE));
	        	
	        	String latestTime = hours + ":" + minutes;
	        	
	        	result = earliestTime + " - " + latestTime;
			}
		}
		
		return result;
		
	}	
	
}
