package App.IxroVio.Launcher;

import android.content.Intent;

// 桌面图标携带的启动意图
public class ApplicationInfo {
	public Intent intent;

	public ApplicationInfo(Intent intent) {
		this.intent = intent;
	}
}
