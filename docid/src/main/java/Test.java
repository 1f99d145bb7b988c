import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class Test {
	private static String prefix = "test";

	public static void main(String[] args){
		System.out.println(generateDocid());
	}

	/**
	 * Builds prefix.<time>.1 from the current time in the custom UTC-8 zone.
	 */
	private static String generateDocid() {
		StringBuffer id = new StringBuffer(prefix);
		id.append(".");
			// GMT-8:00

			// TimeZone is daylight saving time zone.
			String[] s = TimeZone.getAvailableIDs(-28800000);
			// -28800000 ms is UTC-8 hours; s[0] throws if no zone has that offset.
			SimpleTimeZone stz = new SimpleTimeZone(-28800000, s[0]);
			// start at AM 02:00 of the first Sunday in April
			stz.setStartRule(Calendar.APRIL, 1, Calendar.SUNDAY,  2 * 60 * 60 *
							1000);
			// end at AM 02:00 of the last Sunday in October
			stz.setEndRule(Calendar.OCTOBER, -1, Calendar.SUNDAY,  2 * 60 * 60 * 1000);

			Calendar calendar = new GregorianCalendar(stz);

		calendar.setTime(new Date());
		// id = prefix.<year><day of year><hour><minute><second>.1
		id.append(calendar.get(Calendar.YEAR));
		// Fields are zero padded to a fixed width; day 5, hour 9, minute 3, second 7 append
		// "005090307".
		id.append(String.format("%03d", calendar.get(Calendar.DAY_OF_YEAR)));
		id.append(String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY)));
		id.append(String.format("%02d", calendar.get(Calendar.MINUTE)));
		id.append(String.format("%02d", calendar.get(Calendar.SECOND)));
		id.append(".1");

		return id.toString();
	}
}
