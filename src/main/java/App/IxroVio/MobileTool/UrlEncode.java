package App.IxroVio.MobileTool;

public class UrlEncode {
	public static String encode(String str) {
		return Setting.UrlEncode(str);
	}
}
