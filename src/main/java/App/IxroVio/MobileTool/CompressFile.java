package App.IxroVio.MobileTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class CompressFile {

	// 压缩文件和文件夹到zip，包内放在rootName目录下
	public static void ZipFiles(File zip, String rootName, File... srcFiles) throws IOException {
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		try {
			String dir = rootName.equals("") ? "" : rootName + "/";
			for (File file : srcFiles)
				ZipFile(out, zip, file, dir);
		} finally {
			out.close();
		}
	}

	private static void ZipFile(ZipOutputStream out, File zip, File file, String dir) throws IOException {
		if (file.getAbsoluteFile().equals(zip.getAbsoluteFile()))
			return;
		String name = dir + file.getName();
		if (file.isDirectory()) {
			out.putNextEntry(new ZipEntry(name + "/"));
			out.closeEntry();
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children)
					ZipFile(out, zip, child, name + "/");
			}
			return;
		}
		out.putNextEntry(new ZipEntry(name));
		InputStream in = new FileInputStream(file);
		try {
			Copy(in, out);
		} finally {
			in.close();
		}
		out.closeEntry();
	}

	// 解压zip到descDir目录
	public static void unZipFiles(File zipFile, String descDir) throws IOException {
		File root = new File(descDir);
		ZipFile zf = new ZipFile(zipFile);
		try {
			Enumeration<? extends ZipEntry> entries = zf.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File file = new File(root, entry.getName());
				String rootPath = root.getCanonicalPath();
				String filePath = file.getCanonicalPath();
				if (!filePath.equals(rootPath) && !filePath.startsWith(rootPath + File.separator))
					throw new IOException("Entry is outside the target directory: " + entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				file.getParentFile().mkdirs();
				InputStream in = zf.getInputStream(entry);
				OutputStream out = new FileOutputStream(file);
				try {
					Copy(in, out);
				} finally {
					in.close();
					out.close();
				}
			}
		} finally {
			zf.close();
		}
	}

	private static void Copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) > 0)
			out.write(buffer, 0, len);
	}
}
