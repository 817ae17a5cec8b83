package App.IxroVio.Launcher;

import App.IxroVio.MobileTool.NoSortHashtable;
import App.IxroVio.MobileTool.Setting;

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
			for (int i = 0; i < desk.size(); i++)
				Launcher.AddFavorite(Setting.GetText(ct, desk.getKey(i).toString()), new Intent(
						"android.wincustome." + desk.getKey(i)).toUri(0), -1, 1, 1);
		}
	}
}
