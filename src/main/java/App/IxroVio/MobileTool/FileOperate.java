package App.IxroVio.MobileTool;

import android.content.Context;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.StringTokenizer;

public class FileOperate {
	public class CardInfo
	{
		public long TotalSize = 0;
		public long FreeSize = 0;
		public String Path = "";
	}

	public static String getFilePath(String file)
	{
		return file.indexOf("/")!=-1?file.substring(0,file.lastIndexOf("/") + 1):file;
	}

	public static String getFileName(String file)
	{
		if (file.indexOf("/")!=-1)
		{
			int pos = file.lastIndexOf("/");
			return file.substring(pos + 1);
		}
		else
		{
			return file;
		}
	}
	
	public void CreateMultiDir(String path)
	{
		StringTokenizer st = new StringTokenizer(path,"/");
		String segment = "";
		String current = path.startsWith("/") ? "/" : "";
		while (st.hasMoreTokens())
		{
			segment = st.nextToken() + "/";
			current += segment;
			File dir = new File(current);
			if (!dir.exists())
				dir.mkdir();
		}
	}

	public class ImageFilter implements FilenameFilter
	{
		public boolean isGif(String file)
		{
			return file.toLowerCase().endsWith(".gif");
		}
		public boolean isJpg(String file)
		{
			return file.toLowerCase().endsWith(".jpg");
		}
		public boolean isPng(String file)
		{
			return file.toLowerCase().endsWith(".png");
		}

		@Override
		public boolean accept(File dir, String fname) {
			return isGif(fname) || isJpg(fname) || isPng(fname);
		}
	}

	public String GetNextFile(String fileName, String path, boolean isNext)
	{
		try
		{
			File file = new File(path);
			if (!file.exists())
				return fileName;
			String[] list = file.list(new ImageFilter());
			for (int i=0;i<list.length;i++)
			{
				String cuFile = list[i];
				if (fileName.indexOf(cuFile)!=-1)
				{
					if (isNext)
					{
						if (i==list.length -1)
						{
							return path + list[0];
						}
						else
						{
							return path + list[i+1];
						}
					}
					else
					{
						if (i==0)
						{
							return path + list[list.length - 1];
						}
						else
						{
							return path + list[i-1];
						}
					}
				}
			}
			if (list.length > 0)
			{
				return path + list[0];
			}
		}
		catch(Exception ex)
		{
			
		}
		return fileName;
	}


	public void SentToDesktop(Context context, String fileName)
	{
		if (!fileName.equals("") && (new File(fileName)).exists())
		{
			String strDesktopMenuCount = Setting.GetConfig(context, "DesktopMenuCount", "0");
			if (strDesktopMenuCount.equals(""))
				strDesktopMenuCount = "0";
			int DesktopMenuCount = Setting.parseInt(strDesktopMenuCount);
			DesktopMenuCount++;
		
			String s = fileName.replace("/", "\\");
			String s1 = s.substring(s.lastIndexOf("\\") + 1);
			String name = s1.lastIndexOf(".") != -1 ? s1.substring(0, s1.lastIndexOf(".")) : s1;
			Setting.SetConfig(context, "DesktopMenuList" + DesktopMenuCount, fileName + "^" + name);
			Setting.SetConfig(context, "DesktopMenuCount", String.valueOf(DesktopMenuCount));
		}
	}

	public String GetValidFile(String[] ArrPath)
	{
		if (ArrPath != null)
		{
			Iterator<String> it = Setting.ProgrameFiles.iterator();
			while(it.hasNext())
			{
				String file = it.next();
				for (int i=0;i<ArrPath.length;i++)
				{
					if (file.toLowerCase().indexOf(ArrPath[i].toLowerCase())!=-1)
						return file;
				}

			}
			return "";
		}
		else
		{
			return "";
		}
	}

	// copy目录
	public void copyDirectory(File srcDir, File dstDir) throws IOException
	{
		if (srcDir.isDirectory())
		{
			if (!dstDir.exists())
			{
				dstDir.mkdir();
			}
			String[] children = srcDir.list();
			for (int i = 0; i < children.length; i++)
			{
				copyDirectory(new File(srcDir, children[i]), new File(dstDir,
						children[i]));
			}
		} else
		{
			copyFile(srcDir, dstDir);
		}
	}

	public void copyDirectory(String srcDir,String destDir) throws IOException
	{
		File src = new File(srcDir);
		if (!src.exists())
			return;
		File desc = new File(destDir);

		if (!desc.exists())
		{
			this.CreateMultiDir(destDir);
		}
		copyDirectory(src,desc);
	}

	
	public void copyFile(File src, File dst) throws IOException
	{
		if (src.getCanonicalPath().equals(dst.getCanonicalPath()))
			return;
		InputStream in = new FileInputStream(src);
		if (!dst.exists()) {
			dst.createNewFile();
		}
		OutputStream out = new FileOutputStream(dst);
		
		byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf)) > 0)
		{
			out.write(buf, 0, len);
		}
		if (in != null)
			in.close();
		if (out != null)
			out.close();
	}
	
	public boolean deleteDir(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}

	public boolean deleteDir(String dirPath) 
	{
		return deleteDir(new File(dirPath));
	}
	
	public static void deleteFile(String file) 
	{
		File f = new File(file);
		if (f.exists())
		{
			f.delete();
		}
	}

	// 读取文本文件内容
	public String ReadText(String fileName)
	{
		String content = "";
		String r;
		try {
			String encoding = "utf-8";
			File f = new File(fileName);
			if (f.isFile() && f.exists()) {
				InputStreamReader read = new InputStreamReader(
						new FileInputStream(f), encoding);
				BufferedReader in = new BufferedReader(read);

				for (r = in.readLine(); r != null;)
				{
					content += r + "\r\n";
					r = in.readLine();
				}
				if (read != null) {
					read.close();
				}
			}
		} catch (Exception e) {
		}
		return content;
	}
	
	public CardInfo GetCardInfo(String dir)
	{
		CardInfo info = new CardInfo();
		try
		{
			StatFs statfs=new StatFs(dir);
        // 获取SDCard上BLOCK总数
		   long nTotalBlocks=statfs.getBlockCount();
		   // 获取SDCard上每个block的SIZE
		   long nBlocSize=statfs.getBlockSize();
		   // 获取可供程序使用的Block的数量
		   long nAvailaBlock=statfs.getAvailableBlocks();
		   // 计算SDCard 总容量大小（字节）
		   long nSDTotalSize=nTotalBlocks*nBlocSize;
		   // 计算 SDCard 剩余大小（字节）
		   long nSDFreeSize = nAvailaBlock * nBlocSize;
		   info.TotalSize = nSDTotalSize;
		   info.FreeSize = nSDFreeSize;
		}
		catch(Exception ex)
		{
			info.TotalSize = 0;
			info.FreeSize = 0;
		}
		info.Path = dir;
		return info;
	}
}
