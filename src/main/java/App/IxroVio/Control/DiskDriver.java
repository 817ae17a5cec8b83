package App.IxroVio.Control;

import App.IxroVio.MobileTool.Setting;
import App.IxroVio.R;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

// 我的电脑中的磁盘图标：名称、使用量条、容量文字
public class DiskDriver extends AbsoluteLayout {
	private ImageView imgDisk, imgBarBg, imgBar;
	private TextView txtName, txtSize;
	private int diskPercent;

	public DiskDriver(Context context, String diskName, String diskSize, int diskPercent, String path, LayoutParams lp) {
		super(context);
		this.diskPercent = diskPercent;
		imgDisk = Setting.AddImageView(context, this, R.drawable.mycomputer_sysdisk, 0, 0, 0, 0);
		txtName = Setting.AddTextView(context, this, diskName, 0, 0, 0, 0);
		txtName.setTextColor(Color.BLACK);
		txtName.setSingleLine();
		imgBarBg = Setting.AddImageView(context, this, R.drawable.mycomputer_diskbg, 0, 0, 0, 0);
		imgBar = Setting.AddImageView(context, this, R.drawable.mycomputer_diskbgblue, 0, 0, 0, 0);
		txtSize = Setting.AddTextView(context, this, diskSize, 0, 0, 0, 0);
		txtSize.setTextColor(Color.GRAY);
		txtSize.setTextSize(Setting.RatioFont(12));
		txtSize.setSingleLine();
		txtSize.setGravity(Gravity.LEFT | Gravity.TOP);
		setClickable(true);
		AdjustPosition(lp);
	}

	public void AdjustPosition(LayoutParams lp) {
		setLayoutParams(lp);
		int iconSize = lp.height - Setting.int10;
		int left = iconSize + Setting.int10;
		int width = lp.width - left - Setting.int10;
		int textHeight = (lp.height - Setting.int16) / 2;
		imgDisk.setLayoutParams(new LayoutParams(iconSize, iconSize, Setting.int5, Setting.int5));
		txtName.setLayoutParams(new LayoutParams(width, textHeight, left, 0));
		imgBarBg.setLayoutParams(new LayoutParams(width, Setting.int16, left, textHeight));
		imgBar.setLayoutParams(new LayoutParams(width * diskPercent / 100, Setting.int16, left, textHeight));
		txtSize.setLayoutParams(new LayoutParams(width, textHeight, left, textHeight + Setting.int16));
	}
}
