package App.IxroVio.MobileTool;

import java.util.Calendar;

// 农历日期文字，如“十月廿一”，闰月前加“闰”
public class ChineseCalendar {
	private static final String[] Months = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊" };
	private static final String[] Numbers = { "", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };

	public static String toString(Calendar cal) {
		android.icu.util.ChineseCalendar cc = new android.icu.util.ChineseCalendar(
				android.icu.util.TimeZone.getTimeZone(cal.getTimeZone().getID()));
		cc.setTimeInMillis(cal.getTimeInMillis());
		int month = cc.get(android.icu.util.ChineseCalendar.MONTH);
		int day = cc.get(android.icu.util.ChineseCalendar.DAY_OF_MONTH);
		boolean isLeap = cc.get(android.icu.util.ChineseCalendar.IS_LEAP_MONTH) == 1;
		return (isLeap ? "闰" : "") + Months[month] + "月" + GetDayText(day);
	}

	private static String GetDayText(int day) {
		if (day <= 10)
			return "初" + Numbers[day];
		if (day < 20)
			return "十" + Numbers[day - 10];
		if (day == 20)
			return "二十";
		if (day < 30)
			return "廿" + Numbers[day - 20];
		return "三十";
	}
}
