/*
 * Wraps a lazily created Calendar and one shared SimpleDateFormat to build dates from parts or
 * strings and print them in fixed patterns. The constructors and setFromIGString write the
 * calendar. Each to... and get... method reads it, first reapplying its own pattern to the shared
 * formatter.
 */
package giri.data;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 
 * Date-related methods.
 * 
 * Supports reading MMM-yyyy, dd-MMM-yyyy, yyyy dates, and yyyy-MM-dd HH:mm:ss time strings.
 *
 */

public class DateV2 {
	
	/**
	 * Created on first use by getCalendar, so an otherwise unset instance holds the time of that
	 * first access, not the time of construction.
	 */
	private Calendar calendar = null;
	private SimpleDateFormat timeFormat = null;
	
	public DateV2() {
	
	}
	
	/**
	 * Only the year is set; every other field keeps the current date and time.
	 */
	public DateV2(int yyyy) {
		getCalendar().set(Calendar.YEAR, yyyy);
	}
	
	/**
	 * mm is 1-based and is shifted to Calendar's 0-based month, so mm 1 becomes month 0.
	 */
	public DateV2(int yyyy, int mm, int dd) {
		getCalendar().set(yyyy, mm - 1, dd);
	}
	
	public DateV2(int yyyy, int mm, int dd, int hh, int m, int s) {
		getCalendar().set(yyyy, mm - 1, dd, hh, m, s);
	}
	
	public DateV2(Date date) {
		if(null != date) getCalendar().setTime(date);
	}
	
	/**
	 * The calendar is cleared first, so an unreadable string leaves it cleared and returns null
	 * instead of this.
	 */
	public DateV2 setFromIGString(String date) throws IllegalArgumentException {
		getCalendar().clear();
		
		Date dt = parseString(date);
		if(null != dt) {
			getCalendar().setTime(dt);
			return this;
		}
		
		return null;
	}
	
	/**
	 * Tries the patterns from longest to shortest and returns the first that parses, or null if
	 * none does. Blank input throws IllegalArgumentException. Month names follow the default
	 * locale.
	 */
	public static Date parseString(String date) {
		if("".equalsIgnoreCase(date.trim()))
			throw new IllegalArgumentException("Empty value");
		
		SimpleDateFormat sdf = new SimpleDateFormat();
		
		try {
			sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
			return sdf.parse(date);
		} catch (ParseException e4) {
			try {
				sdf.applyPattern("dd-MMM-yyyy");
				return sdf.parse(date);
			} catch (ParseException e2) {
				try {
					sdf.applyPattern("MMM-yyyy");
					return sdf.parse(date);
				} catch (ParseException e) {
					try {
						sdf.applyPattern("yyyy");
						return sdf.parse(date);
					} catch (ParseException e3) {
						return null;
					}
				}
			}
		}
				
	}
	
	public String toString() {
		return toDateString();
	}
	
	public String toYearString() {
		getTimeFormat().applyPattern("yyyy");
		return getTimeFormat().format(getCalendar().getTime());
  }
	
	public String toDateString() {
		getTimeFormat().applyPattern("dd-MMM-yyyy");
		return getTimeFormat().format(getCalendar().getTime());
  }
	
	public String toTimeString() {
		getTimeFormat().applyPattern("yyyy-MM-dd HH:mm:ss");
		return getTimeFormat().format(getCalendar().getTime());
  }
	
	public int toYearInt() {
		getTimeFormat().applyPattern("yyyy");
		return Integer.parseInt(getTimeFormat().format(getCalendar().getTime()));
  }
	
	public int toDateInt() {
		getTimeFormat().applyPattern("yyyyMMdd");
		return Integer.parseInt(getTimeFormat().format(getCalendar().getTime()));
  }
	
	/**
	 * The 14-digit yyyyMMddHHmmss value is larger than the int maximum of 2147483647, so it is
	 * parsed as a long. The 8-digit yyyyMMdd form fits an int.
	 */
	public long toTimeInt() {
		getTimeFormat().applyPattern("yyyyMMddHHmmss");
		return Long.parseLong(getTimeFormat().format(getCalendar().getTime()));
  }
	
	//True if can be read from string
	public static boolean isProperIGDate(String date) {
		// Any exception from parseString, such as the one for blank input, counts as not readable.
		try {
			if(null == parseString(date)) return false;
		} catch (Exception e) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * The current time is taken when the calendar is first accessed, not here.
	 */
	public static DateV2 today() {
		return new DateV2();
	}
	
	public static DateV2 distantFuture() {
		return new DateV2();
	}
	
	public java.sql.Date toDate() {
		return new java.sql.Date(getCalendar().getTimeInMillis());
	}
	
	public int getMonthAsInt() {
		getTimeFormat().applyPattern("MM");
		return Integer.parseInt(getTimeFormat().format(getCalendar().getTime()));
	}
	
	public int getYearAsInt() {
		getTimeFormat().applyPattern("yyyy");
		return Integer.parseInt(getTimeFormat().format(getCalendar().getTime()));
	}
	
	public long getTime() {
		return getCalendar().getTimeInMillis();
	}
	
	public Timestamp getTimestamp() {
		return new Timestamp(getCalendar().getTimeInMillis());
	}
	
	protected Calendar getCalendar() {
		if(null == calendar) calendar = Calendar.getInstance();
		return calendar;
	}
	
	protected SimpleDateFormat getTimeFormat() {
		if(null == timeFormat) timeFormat = new SimpleDateFormat();
		return timeFormat;
	}
}
