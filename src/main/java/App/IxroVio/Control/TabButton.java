/*
 * Draws a tab-shaped button from three image slices, with fixed-width left and right ends and a
 * stretched middle, and lays a centred single-line title over them. The constructor and
 * AdjustPosition place the slices with the same arithmetic. SetPressed swaps all three slices and
 * the title colour between the normal and pressed drawables. TabPage reads wndName to tell its
 * listener which window a tab stands for.
 */
package App.IxroVio.Control;

import App.IxroVio.MobileTool.Setting;
import App.IxroVio.R;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class TabButton extends AbsoluteLayout {
	private ImageView imgLeft, imgMid, imgRight;
	private TextView btnText;
	private Context context;

	public String wndName;

	/**
	 * Re-applies the slice geometry for a new size. With a width of 100 and Setting.int10 of 10,
	 * the left slice covers 0 to 10, the middle starts at 10 and is 80 wide, and the right slice
	 * starts at 90.
	 */
	public void AdjustPosition(LayoutParams lp) {
		this.setLayoutParams(lp);
		Setting.Rect rcWnd = Setting.GetRect(lp);
		imgLeft.setLayoutParams(Setting.CreateLayoutParams(0, 0,
				Setting.int10, lp.height));
		imgMid.setLayoutParams(Setting.CreateLayoutParams(Setting.int10,
				0, rcWnd.width - Setting.int10 * 2, lp.height));
		imgRight.setLayoutParams(Setting.CreateLayoutParams(rcWnd.width
				- Setting.int10, 0, Setting.int10, lp.height));
		btnText.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width,
				lp.height));
	}

	// 构造函数
	public TabButton(Context context, String img, String title, String wndName,
			LayoutParams lp) {
		super(context);
		this.context = context;
		this.setLayoutParams(lp);
		new Setting();
		Setting.Rect rcWnd = Setting.GetRect(lp);

		this.wndName = wndName;

		// 创建本身按钮的图像左边
		imgLeft = Setting.AddImageView(context, this,
				R.drawable.tab_normal_left, 0, 0, Setting.int10,
				lp.height);
		// 创建本身按钮的图像中间
		imgMid = Setting.AddImageView(context, this,
				R.drawable.tab_normal_middle, Setting.int10, 0,
				rcWnd.width - Setting.int10 * 2, lp.height);
		// 创建本身按钮的图像右边
		imgRight = Setting.AddImageView(context, this,
				R.drawable.tab_normal_right, rcWnd.width
						- Setting.int10, 0, Setting.int10,
				lp.height);

		// 创建标题
		btnText = Setting
				.AddTextView(context, this, title, 0, 0, lp.width, lp.height);
		btnText.setTextSize(Setting.RatioFont(14));
		btnText.setSingleLine();
		btnText.setGravity(Gravity.CENTER);
		btnText.setTextColor(Color.WHITE);
	}

	/**
	 * Looks the images up by resource name rather than by R id, so both the pressed and the normal
	 * slices must exist under exactly these names; the title turns dark gray when pressed and
	 * white otherwise.
	 */
	public void SetPressed(boolean status) {
		imgLeft.setImageBitmap(Setting.readBitMap(
				context,
				Setting.GetDrawableId(context, status ? "tab_pressed_left"
						: "tab_normal_left")));
		imgMid.setImageBitmap(Setting.readBitMap(
				context,
				Setting.GetDrawableId(context, status ? "tab_pressed_middle"
						: "tab_normal_middle")));
		imgRight.setImageBitmap(Setting.readBitMap(
				context,
				Setting.GetDrawableId(context, status ? "tab_pressed_right"
						: "tab_normal_right")));
		btnText.setTextColor(status ? Color.DKGRAY : Color.WHITE);
	}
}
