package App.IxroVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import App.IxroVio.Control.EventPool;
import App.IxroVio.Control.MapNavigatorMenuBar;
import App.IxroVio.Launcher.Launcher;
import App.IxroVio.MobileTool.LocationUtils;
import App.IxroVio.MobileTool.Setting;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

// The map window with a mocked location provider; the geocoder names a street after the latitude.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp", shadows = MapNavigatorTest.TownGeocoder.class)
public class MapNavigatorTest {
	private Launcher launcher;
	private LocationManager lm;

	@Implements(Geocoder.class)
	public static class TownGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address a = new Address(Locale.US);
			a.setAddressLine(0, "Lane " + latitude);
			a.setLocality("Springfield");
			a.setSubLocality("Downtown");
			return Collections.singletonList(a);
		}
	}

	static Location location(double latitude, double longitude) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(latitude);
		l.setLongitude(longitude);
		l.setTime(System.currentTimeMillis());
		return l;
	}

	@Before
	public void start() {
		launcher = Desktop.start();
		lm = (LocationManager) launcher.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(31.23, 121.47));
	}

	// opens the map as the desktop menu does and waits for the first location
	private MapNavigator open() {
		launcher.CreateWindow("MapNavigator", "Map", "");
		MapNavigator map = Desktop.find(launcher.al, MapNavigator.class).get(0);
		StandIn.await(() -> WindowsIETest.loaded(map) != null);
		return map;
	}

	// the menu bar: 0 file, 1 navigate, 2 favourites, 3 tools
	private void menu(MapNavigator map, int button, String... codes) {
		WindowsIETest.menu(launcher, Desktop.find(map, MapNavigatorMenuBar.class).get(0), button, codes);
	}

	// the page has loaded: the window takes its address then
	private static void finished(MapNavigator map) {
		shadowOf(WindowsIETest.web(map)).getWebViewClient().onPageFinished(WindowsIETest.web(map), WindowsIETest.loaded(map));
	}

	@Test
	public void showsTheLocationAndFollowsIt() {
		MapNavigator map = open();
		assertEquals("http://maps.google.com/maps?ll=31.23,121.47&spn=0.1,0.1&t=t&hl=en", WindowsIETest.loaded(map));
		EditText address = Desktop.find(map, EditText.class).get(0);
		assertEquals(Setting.GetText(launcher, "LocationTips") + "Lane 31.23", address.getText().toString());

		shadowOf(lm).simulateLocation(location(40.5, 116.25));
		StandIn.await(() -> address.getText().toString().endsWith("Lane 40.5"));
		assertEquals("http://maps.google.com/maps?ll=31.23,121.47&spn=0.1,0.1&t=t&hl=en", WindowsIETest.loaded(map));
		WindowsIETest.rowButtons(map).get(2).performClick();
		assertEquals("http://maps.google.com/maps?ll=40.5,116.25&spn=0.1,0.1&t=t&hl=en", WindowsIETest.loaded(map));

		map.Close();
		assertEquals(0, shadowOf(lm).getLocationUpdateListeners().size());
	}

	@Test
	public void buildsSearchAndRouteAddressesFromTheLocation() {
		MapNavigator map = open();
		menu(map, 3, "MapEngine", "BaiduMap");
		assertEquals("BaiduMap", Setting.GetConfig(launcher, "MapEngine", ""));
		assertEquals("http://api.map.baidu.com/marker?location=31.23,121.47&title=" + Setting.GetText(launcher, "MyLocation")
				+ "&content=Lane 31.23&output=html", WindowsIETest.loaded(map));
		menu(map, 1, "SearchPOI");
		Ui.confirm("coffee");
		assertEquals("http://api.map.baidu.com/place/search?query=coffee&location=31.23,121.47&radius=500&region=Springfield&output=html", WindowsIETest.loaded(map));
		menu(map, 1, "SearchLine");
		Ui.confirm("42");
		assertEquals("http://api.map.baidu.com/line?region=Springfield&name=42&output=html", WindowsIETest.loaded(map).trim());
		menu(map, 1, "DriveSearch");
		Ui.confirm("Airport");
		assertEquals("http://api.map.baidu.com/direction?origin=latlng:31.23,121.47|name:" + Setting.GetText(launcher, "MyLocation")
				+ "&destination=Airport&mode=driving&region=Springfield&output=html", WindowsIETest.loaded(map));
	}

	@Test
	public void favouritesAreSavedOnceAndOpened() {
		MapNavigator map = open();
		String page = WindowsIETest.loaded(map);
		finished(map);
		menu(map, 2, "AddtoFavorate");
		Ui.confirm(null);
		menu(map, 2, "AddtoFavorate");
		Ui.confirm(null);
		assertEquals("Lane 31.23tesudefengefu" + page + "tesufengefu", Setting.GetConfig(launcher, "MapFavorate", ""));

		map.OpenUrl("http://elsewhere.example/");
		menu(map, 2, page);
		assertEquals(page, WindowsIETest.loaded(map));
	}

	@Test
	public void makesAMapShortcutOfThePage() {
		MapNavigator map = open();
		finished(map);
		menu(map, 0, "CreateWebShortCut");
		Ui.confirm(null);
		assertTrue(WindowsIETest.shortcuts(launcher).contains("Lane 31.23=map://maps.google.com/maps?ll=31.23,121.47&spn=0.1,0.1&t=t&hl=en"));

		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(40.0, 116.0)); // elsewhere now
		Desktop.click(launcher.al, "Lane 31.23");
		MapNavigator place = Desktop.find(launcher.al, MapNavigator.class).get(0);
		StandIn.await(() -> WindowsIETest.loaded(place) != null);
		Ui.settle();
		assertEquals("http://maps.google.com/maps?ll=31.23,121.47&spn=0.1,0.1&t=t&hl=en", WindowsIETest.loaded(place));
	}

	@Test
	public void locationOnceGivesCityAndDistrictOrAFailure() {
		List<String> results = new ArrayList<String>();
		EventPool.OperateEventListener listener = new EventPool().new OperateEventListener() {
			public void Operate(EventPool.OperateEvent event) {
				results.add(event.getPara().toString());
			}
		};
		LocationUtils lu = new LocationUtils();
		lu.getCity(launcher, false);
		lu.setOnGetCityListener(listener);
		StandIn.await(() -> !results.isEmpty());
		shadowOf(lm).simulateLocation(location(40.5, 116.25));
		Ui.settle();
		assertEquals(Arrays.asList("Springfield:Downtown"), results);

		shadowOf(lm).setLocationEnabled(false);
		lu.getCity(launcher, false);
		StandIn.await(() -> results.size() > 1);
		assertTrue(!results.get(1).contains(":"));
	}
}
