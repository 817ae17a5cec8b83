package App.IxroVio;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import standin.WebServer;

// Starts the stand-in web server (stubs/server) on a free port and points the standard proxy
// properties at it, so the hosts the app names (Setting.WebRoot, the weather hosts) reach it unchanged.
public class StandIn {
	public static WebServer start() throws IOException {
		WebServer server = new WebServer(0, new File("stubs/server"));
		server.version = "1"; // the app's own: the Launcher's version check at start stays quiet
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.port());
		return server;
	}

	public static void stop(WebServer server) {
		server.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	// runs the main looper until done (replies come back from worker threads), at most 20 s
	public static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	// waits for that message and returns the text of the latest dialog
	public static String awaitMessage(String expected) {
		await(() -> message().equals(expected));
		return message();
	}

	public static String message() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence m = d == null ? null : shadowOf(d).getMessage();
		return m == null ? "" : m.toString();
	}
}
