/*
 * When Setting reports "oms.home" as the top app, finds the first recent task whose base intent's
 * package contains "App.IxroVio", rebuilds that task's launch intent and starts it, then hands the
 * resolved package to Execute.ExcuteApp. Any exception is swallowed, so a failed lookup leaves the
 * home screen as it is.
 */
package App.IxroVio.MobileTool;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

public class AlarmOphoneHomeReceiver extends BroadcastReceiver {
	public AlarmOphoneHomeReceiver() {

	}

	@Override
	public void onReceive(Context context, Intent arg) {
		boolean oTopApp = Setting.GetTopApp().equals("oms.home");
		try {
			if (oTopApp) {
				List<ActivityManager.RecentTaskInfo> lTasksInfo = Setting.GetRecentTaskInfo(context);
				Intent vRecollector = null;
				for (int i = 0; i < lTasksInfo.size(); i++) {
					ActivityManager.RecentTaskInfo vRecentInfo = lTasksInfo.get(i);
					if (vRecentInfo.baseIntent.getComponent().getPackageName().indexOf("App.IxroVio") != -1) {
						vRecollector = new Intent(vRecentInfo.baseIntent);
						if (vRecentInfo.origActivity != null) {
							vRecollector.setComponent(vRecentInfo.origActivity);
						}
						// Clearing the reset flag brings the task back in its existing state, and
						// NEW_TASK is required because a receiver's context is not an activity.
						vRecollector.setFlags((vRecollector.getFlags() & ~Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
								| Intent.FLAG_ACTIVITY_NEW_TASK);

						ResolveInfo vResolveInfo = Setting.pm.resolveActivity(vRecollector, 0);
						if (vResolveInfo != null) {
							context.startActivity(vRecollector);
							Execute.ExcuteApp(context, vResolveInfo.activityInfo.packageName);
						}
						// Only the first matching task is tried, even if it does not resolve.
						break;
					}
				}
			}
		} catch (Exception e) {

		}

	}
}
