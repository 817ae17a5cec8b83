package App.IxroVio.MobileTool;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MemoryStatus {
	private static final String[] Units = { "B", "KB", "MB", "GB", "TB" };

	public static boolean externalMemoryAvailable() {
		return Setting.HasExternalCard();
	}

	public static String formatSize(long size) {
		return formatSize(size, 1);
	}

	// digits：最多保留的小数位数
	public static String formatSize(long size, int digits) {
		double value = size;
		int unit = 0;
		while (Math.abs(value) >= 1024 && unit < Units.length - 1) {
			value = value / 1024;
			unit++;
		}
		return new BigDecimal(value).setScale(digits, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString() + Units[unit];
	}
}
