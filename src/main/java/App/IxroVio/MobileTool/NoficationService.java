package App.IxroVio.MobileTool;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;

public class NoficationService extends AccessibilityService 
{
	public static NotificationObject NotifyInfo = null;


	@Override
	public void onAccessibilityEvent(AccessibilityEvent event)
	{
		if (event.getEventType() == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED)
		{
			if (event.getPackageName()!=null)
			{
				String packName = event.getPackageName().toString();
				if (packName != null && !packName.equals("") && Setting.QQFlag.contains(","+packName+",") && event.getText()!=null)
				{
					if (!TextUtils.join("", event.getText()).equals(""))
					{
						if (NotifyInfo == null)
							NotifyInfo = new NotificationObject();
	
						NotifyInfo.setNoficationPackage(packName);
						NotifyInfo.setNoficationClass((event.getClassName()).toString());
						NotifyInfo.setNotificationText(TextUtils.join(" ", event.getText()));
					}
				}
			}
		}
	}

	private boolean isInit = false;

	@Override
	public void onInterrupt()
	{
		isInit = false;
	}

	@Override
	public void onServiceConnected() 
	{
		if (!isInit)
		{
		    AccessibilityServiceInfo info = new AccessibilityServiceInfo();
		    info.eventTypes = AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;
		    info.feedbackType = AccessibilityServiceInfo.FEEDBACK_SPOKEN;
		    setServiceInfo(info);
			isInit = true;
		}
	}
}
