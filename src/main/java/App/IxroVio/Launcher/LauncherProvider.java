package App.IxroVio.Launcher;

import App.IxroVio.Launcher.CellLayout.CellInfo;
import App.IxroVio.MobileTool.NoSortHashtable;
import App.IxroVio.MobileTool.Setting;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LauncherProvider {
	public static class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context) {
			super(context, "launcher.db", null, 1);
		}

		// 表由Setting.createTables在打开后创建
		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		// 首次运行时把九个系统图标放到桌面（横竖两个方向）
		public void loadDefaultInfo(Context ct, SQLiteDatabase db) {
			NoSortHashtable desk = Setting.InitialDesktop();
			for (int direction = 1; direction <= 2; direction++) {
				for (int i = 0; i < desk.size(); i++) {
					String code = desk.getKey(i).toString();
					CellInfo ci = Setting.getVacantCell(Setting.CurrentScreen, direction, true);
					ContentValues values = new ContentValues();
					values.put("title", Setting.GetText(ct, code));
					values.put("intent", new Intent("android.wincustome." + code).toUri(0));
					values.put("screen", ci.screen);
					values.put("direction", direction);
					values.put("cellX", ci.cellX);
					values.put("cellY", ci.cellY);
					values.put("spanX", 1);
					values.put("spanY", 1);
					values.put("itemType", 1);
					db.insert("favorites", null, values);
				}
			}
		}
	}
}
