package App.IxroVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import App.IxroVio.Control.ImageButtonEx;
import App.IxroVio.Control.LockerByDrag;
import App.IxroVio.Control.LockerByPass;
import App.IxroVio.Launcher.Launcher;
import App.IxroVio.MobileTool.Setting;

import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp", shadows = LockScreenTest.PlainWallpaperManager.class)
public class LockScreenTest {
	// Robolectric's own WallpaperManager shadow needs a class of a newer SDK than 35: the lock screen's wallpaper hint runs unshadowed
	@Implements(WallpaperManager.class)
	public static class PlainWallpaperManager {
	}

	// the lock screen the desktop started
	private FlashWnd lockScreen(Launcher launcher) {
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		assertEquals(FlashWnd.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(FlashWnd.class, intent).setup().get();
	}

	private <T extends View> T find(FlashWnd flash, Class<T> cls) {
		return Desktop.find(flash.getWindow().getDecorView(), cls).get(0);
	}

	private void drag(View v, int from, int to) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, to, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, to, 10, 0));
	}

	@Test
	public void lockScreenOpensAtStartUpWhenSetAndUnlocksByDrag() {
		Launcher launcher = Desktop.start(true);
		FlashWnd flash = lockScreen(launcher);
		LockerByDrag locker = find(flash, LockerByDrag.class);
		int width = locker.getLayoutParams().width;
		drag(locker, 10, width / 4);
		assertFalse(flash.isFinishing());
		drag(locker, 10, width * 2 / 3);
		assertTrue(flash.isFinishing());

		Setting.SetConfig(launcher, "BootFlashWnd", false);
		launcher = Desktop.start(true);
		assertNull(shadowOf(launcher).getNextStartedActivity());
	}

	// types the password into the long-press dialog of the field, then taps the go button
	private void unlock(FlashWnd flash, String pass) {
		LockerByPass locker = find(flash, LockerByPass.class);
		Desktop.find(locker, EditText.class).get(0).performLongClick();
		Ui.confirm(pass);
		Desktop.find(locker, ImageButtonEx.class).get(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void passwordUnlocksWithTheLoginPasswordElseTheDefaultOnly() {
		Launcher launcher = Desktop.start(true);
		Setting.SetConfig(launcher, "UnlockType", "UnlockByPass");
		FlashWnd flash = lockScreen(launcher);
		unlock(flash, "000000");
		assertEquals(Setting.GetText(launcher, "UnlockFailureTips"), StandIn.message());
		assertFalse(flash.isFinishing());
		unlock(flash, "123456");
		assertTrue(flash.isFinishing());

		// a remembered login's password unlocks at once, with no server to confirm the login
		Desktop.remember(launcher, "tom", "secret");
		flash = lockScreen(Desktop.start(true));
		unlock(flash, "123456");
		assertFalse(flash.isFinishing());
		unlock(flash, "secret");
		assertTrue(flash.isFinishing());
		assertFalse(Setting.IsLogin());
	}
}
