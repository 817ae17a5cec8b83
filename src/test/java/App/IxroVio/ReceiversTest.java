package App.IxroVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import App.IxroVio.Launcher.Launcher;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class ReceiversTest {
	private static void recentTasks(Context context, String... components) {
		List<ActivityManager.RecentTaskInfo> tasks = new ArrayList<ActivityManager.RecentTaskInfo>();
		for (String component : components) {
			ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
			task.baseIntent = new Intent(Intent.ACTION_MAIN).setComponent(ComponentName.unflattenFromString(component));
			tasks.add(task);
		}
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setRecentTasks(tasks);
	}

	@Test
	public void bootStartsTheLauncherOnlyOnOPhone() {
		Application app = RuntimeEnvironment.getApplication();
		Desktop.reset();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());

		Desktop.reset();
		recentTasks(app, "oms.home/oms.home.Launcher");
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(Launcher.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	// the alarm set for AlarmOphoneHomeReceiver, if any
	private static ShadowAlarmManager.ScheduledAlarm homeAlarm(Context context) {
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
			if (shadowOf(alarm.operation).getSavedIntent().filterEquals(new Intent(context, App.IxroVio.MobileTool.AlarmOphoneHomeReceiver.class)))
				return alarm;
		return null;
	}

	@Test
	public void theLauncherOnOPhoneSetsTheHomeAlarmThatBringsTheAppBackOverOmsHome() {
		Application app = RuntimeEnvironment.getApplication();
		Desktop.start();
		assertNull(homeAlarm(app));

		recentTasks(app, "oms.home/oms.home.Launcher");
		Desktop.start();
		recentTasks(app, "oms.home/oms.home.Launcher", "App.IxroVio/App.IxroVio.Launcher.Launcher"); // IsOPhone emptied the list
		shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(homeAlarm(app));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(IxroVio.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals(Launcher.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
