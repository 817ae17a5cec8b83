package App.IxroVio.Launcher;

// 桌面项目的类型和占用格数
public class ItemInfo {
	public int itemType;
	public int spanX;
	public int spanY;
}
