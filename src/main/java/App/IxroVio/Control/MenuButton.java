/*
 * One row of a MenuPanel: a hidden highlight background, a check or dot icon, black label text,
 * and an arrow shown only when the row carries submenu data. MenuPanel reads the public menuName
 * and menuData fields on click. Its touch handler calls SetPressedStatus so that one row at a time
 * is highlighted.
 */
package App.IxroVio.Control;

import App.IxroVio.MobileTool.Setting;
import App.IxroVio.R;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class MenuButton extends AbsoluteLayout {

	/**
	 * A non-null value means the row opens a submenu, and MenuPanel casts it to Object[].
	 */
	public Object menuData;
	public String menuName;
	private TextView btnText;
	
	private ImageView btnBg, btnChecked, btnMore;
	private Context context;

	public MenuButton(Context context, String menuName, String menuText,
			Object menuData, AbsoluteLayout.LayoutParams lp) {
		super(context);
		this.context = context;
		new Setting();
		this.menuData = menuData;
		this.menuName = menuName;
		this.btnBg = Setting.AddImageView(context, this, R.drawable.menubutton,
				0, 0, lp.width, lp.height);
		btnBg.setVisibility(View.INVISIBLE);

		this.btnChecked = Setting.AddImageView(context, this,
				R.drawable.menu_checked, Setting.int6,
				(lp.height - Setting.int16) / 2 - Setting.int8,
				Setting.int16, Setting.int16);
		// Whether the check mark shows depends on the stored status for this row's name.
		btnChecked.setVisibility(Setting.getMenuStatus(menuName) ? View.VISIBLE
				: View.INVISIBLE);

		// Names with this prefix swap the check for a larger dot icon, always visible and moved to
		// the left edge.
		if (menuName.startsWith("CustomMenu_")) {
			// custom menu
			btnChecked.setImageBitmap(Setting.readBitMap(context,
					R.drawable.menudot));
			btnChecked.setVisibility(View.VISIBLE);
			btnChecked.setLayoutParams(new AbsoluteLayout.LayoutParams(
					Setting.int24, Setting.int24, 0,
					(lp.height - Setting.int24) / 2
							- Setting.int8));
		}

		this.btnText = Setting.AddTextView(context, this, menuText,
				Setting.int30, -Setting.int8, lp.width
						- Setting.int16 * 2, lp.height);
		btnText.setTextColor(Color.BLACK);
		btnText.setTextSize(Setting.RatioFont(15));

		this.btnMore = Setting.AddImageView(context, this,
				R.drawable.menu_buttonmore, lp.width - Setting.int36,
				(lp.height - Setting.int16) / 2 - Setting.int6,
				Setting.int16, Setting.int16);
		btnMore.setVisibility(menuData == null ? View.INVISIBLE : View.VISIBLE);

		setLayoutParams(lp);
	}

	/**
	 * true shows the highlight background, white text and the pressed arrow image. false restores
	 * black text, the hidden background and the normal arrow.
	 */
	public void SetPressedStatus(boolean pressed) {
		if (pressed) {
			btnText.setTextColor(Color.WHITE);
			btnBg.setVisibility(View.VISIBLE);
			btnMore.setImageBitmap(Setting.readBitMap(context,
					R.drawable.menu_buttonmore_pressed));
		} else {
			btnText.setTextColor(Color.BLACK);
			btnBg.setVisibility(View.INVISIBLE);
			btnMore.setImageBitmap(Setting.readBitMap(context,
					R.drawable.menu_buttonmore));
		}
	}
}
