package App.IxroVio.Alipay;

public class Base64 {
	// 单行Base64，不插入换行
	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}
