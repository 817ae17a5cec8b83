/*
 * Entry activity: on creation it starts the Launcher activity when Setting reports an OPhone
 * device, and otherwise calls Execute.ShowHomeScreen; any exception is thrown away and this
 * activity stays open.
 */
package App.IxroVio;

import App.IxroVio.Launcher.Launcher;
import App.IxroVio.MobileTool.Execute;
import App.IxroVio.MobileTool.Setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class IxroVio extends Activity {
	public static boolean hasShowFlashWnd = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
			
		try {
			if (Setting.IsOPhone(this)) {
				Intent intent = new Intent();
				intent.setClass(this, Launcher.class);
				startActivity(intent);
			} else
			{

				Execute.ShowHomeScreen(this);
			}
		} catch (Exception ex) {
		}
	}
}
