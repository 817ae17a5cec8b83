/*
 * Plays an hourly or half-hourly chime through AudioService when Setting.AlarmMode is set and is
 * not "NoClock". It acts only at minute 0 or 30, refreshes the alarm clock, and then checks
 * whether the hour is enabled. Repeat plays are blocked twice: once by the static lastMinute and
 * once by a persisted AlarmTimeFlag config value.
 */
package App.IxroVio.MobileTool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {
	private static int lastMinute = -1;

	@Override
	public void onReceive(Context context, Intent intent) {
		String oMode = Setting.AlarmMode;
		if (oMode != null && !oMode.equals("") && !oMode.equals("NoClock")) {
			Calendar vCalendar = Calendar.getInstance();
			int iMinute = vCalendar.get(Calendar.MINUTE);
			if (iMinute == 0 || iMinute == 30) {
				// Repeated broadcasts within the same minute pass only once; the static resets
				// when the process restarts.
				if (lastMinute != iMinute) {
					lastMinute = iMinute;
					Setting.UpdateAlarmClock(context);
					// "OClock" mode chimes only on the hour, but the clock update above still runs
					// at half past.
					if (iMinute == 30 && oMode.equals("OClock")) {
						return;
					}
					int iHour = vCalendar.get(Calendar.HOUR_OF_DAY);
					String oHour = iHour + "";
					// Pads the hour to two digits, so 7 becomes "07" and matches ",07," in the
					// comma-delimited AlarmHours.
					if (oHour.length() == 1) {
						oHour = "0" + oHour;
					}
					if (Setting.AlarmHours.contains("," + oHour + ",")) {
						boolean oMusicAlarm = Setting.isMusicAlarm;

						String oAlarmTime = Setting.GetCurrentTimeNoSeconds();
						String oFlag = Setting.GetConfig(context, "AlarmTimeFlag", "first-time");
						// The stored minute stops a second play of the same time even after a
						// process restart clears lastMinute.
						if (!oFlag.equals(oAlarmTime)) {	
							 
							Setting.SetConfig(context, "AlarmTimeFlag", oAlarmTime);
							
							String oFileName = "alarm_" + oHour;
							// A half-hour chime in HalfClock mode, or any music alarm, uses the
							// generic "alarm"; otherwise a per-hour name such as alarm_07 is used.
							if ((iMinute == 30 && oMode.equals("HalfClock")) || oMusicAlarm) {
								oFileName = "alarm";
							}
							String oFilePath = Setting.CurrentAppPath + oFileName + ".mp3";
							

							// Use the file from the app path if present, otherwise pass the bare name
							String oRealPath = oFileName;
							File vFile = new File(oFilePath);
							if (vFile.exists()) {
								oRealPath = oFilePath;
							}
							Intent vIntent = new Intent();
							vIntent.putExtra("FilePath", oRealPath);
							vIntent.setClass(context, AudioService.class);
							context.startService(vIntent);
						}
					}

				}
			}
		}
	}
}
