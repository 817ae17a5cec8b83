package App.IxroVio.Launcher;

public class CellLayout {
	// 桌面格子位置
	public static class CellInfo {
		public int screen;
		public int direction;
		public int cellX;
		public int cellY;
		public int spanX;
		public int spanY;
	}
}
