/*
 * Holds one catalogue entry's class name, title, icon and a checked flag that starts false.
 */
package App.IxroVio.Launcher.Catalogue;

import android.graphics.drawable.Drawable;

class AppListInfo {
	String className;
	String title;
	Drawable icon;
	boolean checked = false;
}
