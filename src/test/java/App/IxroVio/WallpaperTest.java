package App.IxroVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import App.IxroVio.Launcher.Launcher;
import App.IxroVio.MobileTool.Setting;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {
	@Test
	public void wallpaperPickedInSettingDesktopBgIsDrawnAfterReload() throws Exception {
		Launcher launcher = Desktop.start();
		File dir = new File(launcher.getFilesDir(), "walls");
		File wall = Ui.png(dir, "w.png", 100, 0xff2040c0);
		Setting.SetConfig(launcher, "SelectPicDir", dir.getPath());

		Ui.startMenu(launcher, "BtnDesktopBg");
		SettingDesktopBg wnd = Desktop.find(launcher.al, SettingDesktopBg.class).get(0);
		Ui.button(wnd, "BtnSelect"); // the portrait picture
		Ui.pick(launcher, wall);
		Ui.button(wnd, "BtnSave");
		Ui.confirm(null);

		assertTrue(Desktop.find(launcher.al, SettingDesktopBg.class).isEmpty());
		Bitmap shown = ((BitmapDrawable) ((ImageView) launcher.al.getChildAt(0)).getDrawable()).getBitmap();
		int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
		assertEquals(0x20, Color.red(pixel), 8); // saved as JPEG
		assertEquals(0x40, Color.green(pixel), 8);
		assertEquals(0xc0, Color.blue(pixel), 8);
	}

	@Test
	public void autoChangeTakesTheNextPictureOfTheBackgroundFolderAtStartOrWhenTheDesktopShows() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(Environment.getExternalStorageDirectory(), "Windows7/background");
		File a = Ui.png(dir, "a.png", 10, 0xffff0000);
		Launcher launcher = Desktop.start();
		launcher.DesktopLongClick();
		Desktop.menu(launcher, "AutoChangeBack", "ChangeBgWhenBoot");
		Desktop.start();
		assertEquals("", Setting.DesktopVerticalBgImg); // one picture: nothing to change to

		File b = Ui.png(dir, "b.png", 10, 0xff0000ff);
		Desktop.start();
		assertEquals(a.getPath(), Setting.DesktopVerticalBgImg);
		assertEquals("", StandIn.message()); // changed silently
		Desktop.start();
		assertEquals(b.getPath(), Setting.DesktopVerticalBgImg);
		launcher = Desktop.start();
		assertEquals(a.getPath(), Setting.DesktopVerticalBgImg); // round again

		launcher.DesktopLongClick();
		Desktop.menu(launcher, "AutoChangeBack", "ChangeBgWhenActive");
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(launcher); // another app on top, then home again
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(launcher);
		assertEquals(b.getPath(), Setting.DesktopVerticalBgImg);
	}
}
