package App.IxroVio.MobileTool;

import java.io.File;
import java.io.IOException;

public class ZipToFile {
	// 解压下载的zip到指定目录
	public static void upZipFile(String zipFile, String folderPath) throws IOException {
		CompressFile.unZipFiles(new File(zipFile), folderPath);
	}
}
