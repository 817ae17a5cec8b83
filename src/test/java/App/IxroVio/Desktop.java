package App.IxroVio;

import static org.robolectric.Shadows.shadowOf;

import App.IxroVio.Control.BaseWindow;
import App.IxroVio.Control.MenuButton;
import App.IxroVio.Launcher.Launcher;
import App.IxroVio.MobileTool.Setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

// Starts the app the way Android does; clears what Setting keeps per process, since every test is a new install.
public class Desktop {
	public static void reset() {
		try {
			Field cache = Setting.class.getDeclaredField("cacheConfig");
			cache.setAccessible(true);
			((Hashtable<?, ?>) cache.get(null)).clear();
			Field ophone = Setting.class.getDeclaredField("OphoneFlag");
			ophone.setAccessible(true);
			ophone.setInt(null, -1);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static Launcher start() {
		return start(false);
	}

	// lockScreen: the lock screen (FlashWnd) comes up as at a phone's first start; else as already shown
	public static Launcher start(boolean lockScreen) {
		IxroVio.hasShowFlashWnd = !lockScreen;
		reset();
		Setting.LoginUser = "";
		Setting.LoginPass = "";
		Setting.LoginNick = "";
		Setting.SDCardDir = "/";
		IxroVio app = Robolectric.buildActivity(IxroVio.class).setup().get();
		Intent home = shadowOf(app).getNextStartedActivity();
		try {
			String activity = app.getPackageManager().resolveActivity(home, 0).activityInfo.name;
			return (Launcher) Robolectric.buildActivity(Class.forName(activity).asSubclass(Activity.class), home).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	// a login remembered in the app's config, as UserLogin saves it; the next start reads it
	public static void remember(Context context, String user, String pass) {
		Setting.SetConfig(context, "RemeberPass", "true");
		Setting.SetConfig(context, "LoginUser", Base64.encodeToString(user.getBytes(), Base64.DEFAULT));
		Setting.SetConfig(context, "LoginPass", Base64.encodeToString(pass.getBytes(), Base64.DEFAULT));
		Setting.SetConfig(context, "LoginNick", Base64.encodeToString(user.getBytes(), Base64.DEFAULT));
	}

	// every view of that class under root, in drawing order
	public static <T extends View> List<T> find(View root, Class<T> cls) {
		List<T> list = new ArrayList<T>();
		if (cls.isInstance(root))
			list.add(cls.cast(root));
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				list.addAll(find(((ViewGroup) root).getChildAt(i), cls));
		return list;
	}

	// taps what shows this text: the nearest clickable view around it
	public static void click(View root, String text) {
		for (TextView tv : find(root, TextView.class)) {
			if (tv.getText().toString().equals(text) && tv.isShown()) {
				View v = tv;
				while (!v.isClickable())
					v = (View) v.getParent();
				v.performClick();
				return;
			}
		}
		throw new AssertionError("nothing shows " + text);
	}

	// taps the menu items with these codes in turn, as a user opens the cascades (of each, the last one drawn)
	public static void menu(Launcher launcher, String... codes) {
		for (String code : codes) {
			MenuButton found = null;
			for (MenuButton btn : find(launcher.al, MenuButton.class))
				if (code.equals(btn.menuName))
					found = btn;
			if (found == null)
				throw new AssertionError("no menu item " + code);
			found.performClick();
		}
	}

	// the names of the open windows, bottom to top
	public static List<String> windows(Launcher launcher) {
		List<String> names = new ArrayList<String>();
		for (BaseWindow bw : find(launcher.al, BaseWindow.class))
			names.add(bw.Name);
		return names;
	}

	// every text shown under root
	public static List<String> texts(View root) {
		List<String> list = new ArrayList<String>();
		for (TextView tv : find(root, TextView.class))
			list.add(tv.getText().toString());
		return list;
	}
}
