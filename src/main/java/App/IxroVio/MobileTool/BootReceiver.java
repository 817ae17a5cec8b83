/*
 * When the broadcast is BOOT_COMPLETED and Setting.IsOPhone reports true, starts the Launcher
 * activity in a new task.
 */
package App.IxroVio.MobileTool;

import App.IxroVio.Launcher.Launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	    if(Setting.IsOPhone(context)){
	        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
	            Intent i = new Intent(context, Launcher.class);
	            // NEW_TASK is required because a receiver's context is not an activity.
	            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            context.startActivity(i);
	        }
	    }
	}
}
