/*
 * Builds a settings window, laid out with absolute coordinates, where the user picks up to two
 * desktop background images and the style of the desktop icon text, then saves or restores those
 * choices. The constructor places each control relative to the rectangle of the one before it, and
 * AdjustPosition repeats the same chain of placements whenever the window gets new layout
 * parameters. The color picker, the size spinner and the four check boxes each call RefreshButton,
 * so a sample icon button always shows the current style. InitPara fills the controls from stored
 * config once every control exists. Save and Default write static Setting fields and config keys,
 * then on the dialog's confirm remove the old background file, reload the launcher and close the
 * window. SelectPic adds a SelectDir browser as a child, and its result fills one of the two path
 * boxes.
 */
package App.IxroVio;

import App.IxroVio.Control.ArrayAdapterEx;
import App.IxroVio.Control.ColorPickerDialog;
import App.IxroVio.Control.EventPool;
import App.IxroVio.Control.ImageButtonEx;
import App.IxroVio.Control.SelectDir;
import App.IxroVio.Control.SuperWindow;
import App.IxroVio.Control.WindowButton;
import App.IxroVio.MobileTool.ButtonStyle;
import App.IxroVio.MobileTool.FileOperate;
import App.IxroVio.MobileTool.Setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

/**
 * Keeps every control in a field, because the listeners, AdjustPosition, Save and InitPara all
 * read or move these controls after construction.
 */
public class SettingDesktopBg extends SuperWindow {
	// Window state
	private Context context;
	/**
	 * Window rectangle taken from the current layout parameters; SelectPic and AdjustPosition size
	 * the SelectDir browser to its width and height at origin 0,0.
	 */
	private Setting.Rect rcWnd;

	// Setting properties
	private TextView labelBgPic;
	private WindowButton btnSelectPic;
	private EditText txtBgPic;
	private TextView labelBgPic1;
	private WindowButton btnSelectPic1;
	private EditText txtBgPic1;
	private TextView labelFontStyle;
	private TextView labelFont;
	private TextView labelColor;
	private WindowButton btnFontColor;
	/**
	 * Current text color used by the preview and by Save; the color picker changes it, and
	 * InitPara replaces it with the stored DesktopFontColor, whose default "-1" is the same int as
	 * Color.WHITE.
	 */
	private int textColor = Color.BLACK;
	private TextView labelSize;
	private Spinner spinnerSize;
	private TextView labelStyle;
	private CheckBox ckBold;
	private CheckBox ckItalic;
	private CheckBox ckShadow;
	private CheckBox ckUnderLine;
	private TextView labelPreview;
	private ImageView imgPreview;
	private WindowButton buttonSave;
	private WindowButton buttonDefault;
	private WindowButton buttonHelp;
	private WindowButton buttonCancel;
	/**
	 * Sample icon button whose caption style mirrors the current settings; RefreshButton restyles
	 * it, and it is added to the layout only near the end of the constructor.
	 */
	private ImageButtonEx btn;
	/**
	 * Bitmap shown in the preview, scaled to previewWidth by previewHeight when read from a file,
	 * otherwise taken from Setting.getDeskBgDrawable.
	 */
	private Bitmap img = null;

	/**
	 * Spinner labels for sizes 10 through 24, so index i stands for size i + 10.
	 */
	private String[] fontSizeItems;
	/**
	 * Font size of the sample and the value Save stores; the spinner listener and InitPara
	 * overwrite it.
	 */
	private int textSize = 14;
	/**
	 * Height left between the preview label and the bottom button row, less Setting.int30; below
	 * Setting.int50 the preview area is hidden.
	 */
	private int previewHeight;
	private int previewWidth;
	/**
	 * X offset of the two path boxes and of the color, size and style rows; the constructor
	 * replaces the initial 150 with Setting.int150.
	 */
	private int left = 150;

	// Initialize the interface, including all the basic UI components
	public SettingDesktopBg(final Context context, AbsoluteLayout.LayoutParams lp) {
		super(context);
		this.context = context;
		this.setLayoutParams(lp);
		Setting setting = new Setting();
		// rcWnd must be set before any SelectPic call, since the directory browser takes its size
		// from it.
		rcWnd = Setting.GetRect(lp);
		left = Setting.int150;
		fontSizeItems = new String[15];
		// For example i = 0 gives "10" followed by the localized FontSize text, and i = 14 gives
		// "24" followed by it.
		for (int i = 0; i < 15; i++) {
			fontSizeItems[i] = (i + 10) + Setting.GetText(context, "FontSize");
		}

		labelBgPic = Setting.AddTextView(context, this, Setting.GetText(
				context, "SelectBgImgTips"), 0, 0, lp.width, Setting.int30);
		labelBgPic.setTextColor(Color.BLACK);
		labelBgPic.setSingleLine();
		labelBgPic.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		Setting.Rect rcLabelBgPic = Setting.GetRect(labelBgPic);

		// Created at x = lp.width only so its measured size can be read; it is moved to the right
		// edge just below.
		btnSelectPic = Setting.AddWindowButton(context, this,
				R.drawable.btn_image,
				Setting.GetText(context, "BtnSelect"), lp.width,
				rcLabelBgPic.bottom - Setting.int5);
		btnSelectPic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				SelectPic(1);
			}
		});
		Setting.Rect rcBtnSelectPic = Setting.GetRect(btnSelectPic);
		// Right-aligns the button with a Setting.int10 margin and keeps its top; a 480-wide window
		// and a 100-wide button give x = 380 - Setting.int10.
		btnSelectPic.setLayoutParams(new AbsoluteLayout.LayoutParams(
				rcBtnSelectPic.width, rcBtnSelectPic.height, lp.width
						- rcBtnSelectPic.width - Setting.int10,
				rcBtnSelectPic.top));
		// Re-read after the move, because the path box width below is measured up to this
		// rectangle's new left edge.
		rcBtnSelectPic = Setting.GetRect(btnSelectPic);

		// pic file
		txtBgPic = setting.AddEditText(context, this, "", left,
				rcLabelBgPic.bottom,
				rcBtnSelectPic.left - left - Setting.int10,
				Setting.int50);
		txtBgPic.setTextSize(Setting.RatioFont(12));
		txtBgPic.setSingleLine();
		// The first touch sets the input type to TYPE_NULL so the soft keyboard does not edit the
		// path, and returning false still lets the EditText handle the touch; the path is meant to
		// come from the browse button.
		txtBgPic.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				txtBgPic.setInputType(InputType.TYPE_NULL);
				return false;
			}
		});
		Setting.Rect rcTxtBgPic = Setting.GetRect(txtBgPic);

		// label for second pic
		labelBgPic1 = Setting.AddTextView(context, this, Setting.GetText(
				context, "SelectBgImgTips1"), 0, rcTxtBgPic.bottom, lp.width, Setting.int30);
		labelBgPic1.setTextColor(Color.BLACK);
		labelBgPic1.setSingleLine();
		labelBgPic1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		Setting.Rect rcLabelBgPic1 = Setting.GetRect(labelBgPic1);

		// Placed below the first label at first, then moved below the second label with the first
		// button's width and height, so both browse buttons line up and match in size.
		btnSelectPic1 = Setting.AddWindowButton(context, this,
				R.drawable.btn_image,
				Setting.GetText(context, "BtnSelect"), lp.width,
				rcLabelBgPic.bottom - Setting.int5);
		btnSelectPic1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				SelectPic(2);
			}
		});
		btnSelectPic1.setLayoutParams(new AbsoluteLayout.LayoutParams(
				rcBtnSelectPic.width, rcBtnSelectPic.height, lp.width
						- rcBtnSelectPic.width - Setting.int10,
				rcLabelBgPic1.bottom));
		Setting.Rect rcBtnSelectPic1 = Setting.GetRect(btnSelectPic1);

		// pic file
		txtBgPic1 = setting.AddEditText(context, this, "", left,
				rcLabelBgPic1.bottom,
				rcBtnSelectPic1.left - left - Setting.int10,
				Setting.int50);
		txtBgPic1.setTextSize(Setting.RatioFont(12));
		txtBgPic1.setSingleLine();
		// Same keyboard suppression as the first path box.
		txtBgPic1.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				txtBgPic1.setInputType(InputType.TYPE_NULL);
				return false;
			}
		});
		Setting.Rect rcTxtBgPic1 = Setting.GetRect(txtBgPic1);

		// new style
		labelFontStyle = Setting.AddTextView(context, this,
				Setting.GetText(context, "FontStyleDesc"), 0,
				rcTxtBgPic1.bottom, lp.width,
				rcLabelBgPic.height);
		labelFontStyle.setTextColor(Color.BLACK);
		labelFontStyle.setSingleLine();
		labelFontStyle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		Setting.Rect rcLabelFontStyle = Setting.GetRect(labelFontStyle);

		// label font
		labelFont = Setting.AddTextView(context, this, Setting.GetText(context,
				"FontNameDesc"), 0, rcLabelFontStyle.bottom, Setting.int80,
				0);
		labelFont.setTextColor(Color.BLACK);
		Setting.Rect rcLabelFont = Setting.GetRect(labelFont);

		// label color
		labelColor = Setting.AddTextView(context, this, Setting.GetText(context,
				"FontColorDesc"), left, rcLabelFont.bottom, Setting.int80,
				rcLabelBgPic.height);
		labelColor.setTextColor(Color.BLACK);
		labelColor.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		Setting.Rect rcLabelColor = Setting.GetRect(labelColor);

		// color image
		btnFontColor = Setting.AddWindowButton(context, this,
				R.drawable.btn_color,
				Setting.GetText(context, "BtnSelect"),
				rcLabelColor.right, rcLabelColor.top - Setting.int10);
		btnFontColor.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				ShowColorPicker();
			}
		});
		Setting.Rect rcBtnColor = Setting.GetRect(btnFontColor);

		// font size
		labelSize = Setting.AddTextView(context, this, Setting.GetText(context,
				"FontSizeDesc"), left, rcBtnColor.bottom, rcLabelColor.width,
				Setting.int56);
		labelSize.setTextColor(Color.BLACK);
		labelSize.setSingleLine();
		labelSize.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		Setting.Rect rcLabelSize = Setting.GetRect(labelSize);

		spinnerSize = new Spinner(context);
		ArrayAdapterEx adapter = new ArrayAdapterEx(context,
				android.R.layout.simple_spinner_item, fontSizeItems);
		spinnerSize.setAdapter(adapter);
		spinnerSize
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
											   int arg2, long arg3) {
						// Derives the size by removing the localized FontSizeName text from the
						// chosen label and parsing what is left, then restyles the sample.
						arg0.setVisibility(View.VISIBLE);
						textSize = Setting.parseInt(fontSizeItems[arg2].replace(
								Setting.GetText(context, "FontSizeName"), ""));
						RefreshButton();
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
		// The spinner is twice as wide as the color button and starts at the size label's right
		// edge, on the same row.
		addView(spinnerSize, new AbsoluteLayout.LayoutParams(
				rcBtnColor.width * 2, Setting.int60, rcLabelSize.right, rcLabelSize.top));
		Setting.Rect rcSpinSize = Setting.GetRect(spinnerSize);

		// font style
		labelStyle = Setting.AddTextView(context, this, Setting.GetText(context,
				"FontNameDesc"), rcLabelColor.left, rcSpinSize.bottom
				+ Setting.int10, rcLabelColor.width, rcLabelColor.height);
		labelStyle.setTextColor(Color.BLACK);
		labelStyle.setSingleLine();
		labelStyle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		Setting.Rect rcLabelStyle = Setting.GetRect(labelStyle);

		// bold
		ckBold = setting.AddCheckBox(context, this, Setting.GetText(context,
				"FontBoldDesc"),
				"Bold", rcLabelStyle.right, rcLabelStyle.top, Setting.int70,
				Setting.int45);
		ckBold.setTextColor(Color.BLACK);
		ckBold.setSingleLine();
		// Each style check box only restyles the sample when it changes; Save reads the boxes
		// again directly, so no separate flag is kept.
		ckBold.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				RefreshButton();
			}
		});
		// The italic, shadow and underline boxes are chained to the right of this one, reusing its
		// top, width and height.
		Setting.Rect rcCkBold = Setting.GetRect(ckBold);

		// italic
		ckItalic = setting.AddCheckBox(context, this, Setting.GetText(context,
				"FontItalicDesc"),
				"Italic", rcCkBold.right, rcCkBold.top, rcCkBold.width,
				rcCkBold.height);
		ckItalic.setTextColor(Color.BLACK);
		ckItalic.setSingleLine();
		ckItalic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				RefreshButton();
			}
		});
		Setting.Rect rcCkItalic = Setting.GetRect(ckItalic);

		// shadow
		ckShadow = setting.AddCheckBox(context, this, Setting.GetText(context,
				"FontShadowDesc"),
				"Shadow", rcCkItalic.right, rcCkBold.top, rcCkBold.width,
				rcCkBold.height);
		ckShadow.setTextColor(Color.BLACK);
		ckShadow.setSingleLine();
		ckShadow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				RefreshButton();
			}
		});
		Setting.Rect rcCkShadow = Setting.GetRect(ckShadow);

		// underline
		ckUnderLine = setting.AddCheckBox(context, this, Setting.GetText(
				context, "FontUnderlineDesc"),
				"Underline", rcCkShadow.right, rcCkBold.top, rcCkBold.width
						+ Setting.int16, rcCkBold.height);
		ckUnderLine.setTextColor(Color.BLACK);
		ckUnderLine.setSingleLine();
		ckUnderLine
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
												 boolean isChecked) {
						RefreshButton();
					}
				});
		Setting.Rect rcCkUnderLine = Setting.GetRect(ckUnderLine);

		// preview
		labelPreview = Setting.AddTextView(context, this, Setting.GetText(
				context, "ImgPreviewDesc"), 0, rcCkUnderLine.bottom, lp.width,
				rcLabelFontStyle.height);
		labelPreview.setTextColor(Color.BLACK);
		labelPreview.setSingleLine();
		labelPreview.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		Setting.Rect rcLabelPreview = Setting.GetRect(labelPreview);

		// Placed at first with a placeholder height of Setting.int30; it is resized and centered
		// later, once the button row's top is known.
		imgPreview = Setting.AddImageView(context, this,
				R.drawable.clearbg,
				rcLabelPreview.right, rcLabelPreview.bottom, lp.width
						- rcLabelPreview.right, Setting.int30);

		// The four bottom buttons are created at one spot only so they can be measured; they are
		// moved into a centered row further down.
		buttonSave = Setting.AddWindowButton(context, this,
				R.drawable.btn_save,
				Setting.GetText(context, "BtnSave"), Setting.int10,
				Setting.int20);
		Setting.Rect rcView = Setting.GetRect(buttonSave);

		buttonSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				Save();
			}
		});

		buttonDefault = Setting.AddWindowButton(context, this,
				R.drawable.btn_restore,
				Setting.GetText(context, "BtnDefault"), Setting.int10,
				Setting.int20);
		Setting.Rect rcDefault = Setting.GetRect(buttonDefault);

		buttonDefault.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				Default();
			}
		});

		buttonHelp = Setting.AddWindowButton(context, this,
				R.drawable.btn_help,
				Setting.GetText(context, "FontHelp"), Setting.int10,
				Setting.int20);
		Setting.Rect rcHelp = Setting.GetRect(buttonHelp);

		buttonHelp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				Help();
			}
		});

		buttonCancel = Setting.AddWindowButton(context, this,
				R.drawable.btn_close,
				Setting.GetText(context, "Cancel"), Setting.int10,
				Setting.int20);
		Setting.Rect rcCancel = Setting.GetRect(buttonCancel);

		buttonCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				Setting.CloseWindowInButton(context, v);
			}
		});

		// Centers the row: the free width is lp.width minus the four button widths and
		// Setting.int30, then halved, so four 100-wide buttons in a 480-wide window give x = (80 -
		// Setting.int30) / 2; the top sets the row on the window's bottom edge using the help
		// button's height.
		buttonSave.setLayoutParams(new AbsoluteLayout.LayoutParams(rcView.width,
				rcView.height, (lp.width - rcView.width - rcDefault.width
						- rcHelp.width - rcCancel.width - Setting.int30) / 2,
				lp.height - rcHelp.height));
		rcView = Setting.GetRect(buttonSave);

		// The order is Save, Default, Cancel, Help, each Setting.int10 right of the previous one;
		// rcView is re-read after every move so the next button chains from the right position.
		buttonDefault.setLayoutParams(new AbsoluteLayout.LayoutParams(
				rcDefault.width, rcView.height, rcView.right
						+ Setting.int10, rcView.top));
		rcView = Setting.GetRect(buttonDefault);

		buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(
				rcCancel.width, rcView.height, rcView.right
						+ Setting.int10, rcView.top));
		rcView = Setting.GetRect(buttonCancel);

		buttonHelp.setLayoutParams(new AbsoluteLayout.LayoutParams(rcHelp.width,
				rcView.height, rcView.right + Setting.int10, rcView.top));
		// Uses the top of the button row, so it must come after the buttons are placed.
		previewHeight = rcView.top - rcLabelPreview.bottom
				- Setting.int30;

		// keep the preview in the screen's aspect ratio
		previewWidth = previewHeight * Setting.ScreenWidth
				/ Setting.ScreenHeight;
		// Centered horizontally; previewHeight 300 on a 480 by 800 screen gives previewWidth 300 *
		// 480 / 800 = 180 and x = (lp.width - 180) / 2.
		imgPreview.setLayoutParams(new AbsoluteLayout.LayoutParams(
				previewWidth, previewHeight, (lp.width - previewWidth) / 2,
				rcLabelPreview.bottom));
		Setting.Rect rcImgPreview = Setting.GetRect(imgPreview);

		btn = new ImageButtonEx(context, Setting.GetText(context,
				"BtnTest"), R.drawable.desktop_mycomputer, true);
		// All three are made visible first, so a layout pass with enough space undoes an earlier
		// hide.
		imgPreview.setVisibility(VISIBLE);
		btn.setVisibility(VISIBLE);
		labelPreview.setVisibility(VISIBLE);
		// With too little height, the preview, its label and the sample are hidden; btn is still
		// added so AdjustPosition can later move it and show it again.
		if (previewHeight < Setting.int50) {
			imgPreview.setVisibility(INVISIBLE);
			btn.setVisibility(INVISIBLE);
			labelPreview.setVisibility(INVISIBLE);
			addView(btn, new AbsoluteLayout.LayoutParams(Setting.IconHeight,
					Setting.IconHeight, rcImgPreview.left, rcLabelPreview.top));
		} else if (Setting.IsQVGA) {
			addView(btn, new AbsoluteLayout.LayoutParams(Setting.IconHeight,
					Setting.IconHeight, rcImgPreview.left, rcImgPreview.top
							- Setting.int40));
		}
		else {
			addView(btn, new AbsoluteLayout.LayoutParams(Setting.IconHeight,
					Setting.IconHeight, rcImgPreview.left + Setting.int20,
					rcImgPreview.top + Setting.int20));
		}

		// Styles the sample with the defaults first; InitPara then calls setChecked, and that
		// fires the check listeners for any box whose state changes.
		RefreshButton();
		// InitPara needs every control as well as previewWidth and previewHeight, so it runs last.
		InitPara();
	}

	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
		this.setLayoutParams(lp);
		// Updated first, because the loop at the end resizes any open browser to these bounds.
		rcWnd = Setting.GetRect(lp);
		labelBgPic.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width,
				Setting.int30));
		Setting.Rect rcLabelBgPic = Setting.GetRect(labelBgPic);

		// The button keeps its current size; only its x follows the new width.
		Setting.Rect rcBtnSelectPic = Setting.GetRect(btnSelectPic);
		btnSelectPic.setLayoutParams(new AbsoluteLayout.LayoutParams(
				rcBtnSelectPic.width, rcBtnSelectPic.height, lp.width
						- rcBtnSelectPic.width - Setting.int10,
				rcBtnSelectPic.top));
		rcBtnSelectPic = Setting.GetRect(btnSelectPic);

		txtBgPic.setLayoutParams(Setting.CreateLayoutParams(left, rcLabelBgPic.bottom,
				rcBtnSelectPic.left - left - Setting.int10,
				Setting.int50));
		Setting.Rect rcTxtBgPic = Setting.GetRect(txtBgPic);

		// label for second pic
		labelBgPic1.setLayoutParams(Setting.CreateLayoutParams(0, rcTxtBgPic.bottom, lp.width,
				Setting.int30));
		Setting.Rect rcLabelBgPic1 = Setting.GetRect(labelBgPic1);

		btnSelectPic1.setLayoutParams(new AbsoluteLayout.LayoutParams(
				rcBtnSelectPic.width, rcBtnSelectPic.height, lp.width
						- rcBtnSelectPic.width - Setting.int10,
				rcLabelBgPic1.bottom));
		Setting.Rect rcBtnSelectPic1 = Setting.GetRect(btnSelectPic1);
		// pic file
		txtBgPic1.setLayoutParams(Setting.CreateLayoutParams(left, rcLabelBgPic1.bottom,
				rcBtnSelectPic1.left - left - Setting.int10,
				Setting.int50));
		Setting.Rect rcTxtBgPic1 = Setting.GetRect(txtBgPic1);

		// new style
		labelFontStyle.setLayoutParams(Setting.CreateLayoutParams(0, rcTxtBgPic1.bottom,
				lp.width, rcLabelBgPic.height));
		Setting.Rect rcLabelFontStyle = Setting.GetRect(labelFontStyle);

		// label font
		labelFont.setLayoutParams(Setting.CreateLayoutParams(0, rcLabelFontStyle.bottom,
				Setting.int80, 0));
		Setting.Rect rcLabelFont = Setting.GetRect(labelFont);

		// label color
		labelColor.setLayoutParams(Setting.CreateLayoutParams(left, rcLabelFont.bottom,
				Setting.int80, rcLabelBgPic.height));
		Setting.Rect rcLabelColor = Setting.GetRect(labelColor);

		// The color button is not moved here; its current rectangle still places the size row.
		Setting.Rect rcBtnColor = Setting.GetRect(btnFontColor);

		// font size
		labelSize.setLayoutParams(Setting.CreateLayoutParams(left, rcBtnColor.bottom,
				rcLabelColor.width, Setting.int56));
		Setting.Rect rcLabelSize = Setting.GetRect(labelSize);

		spinnerSize.setLayoutParams(new AbsoluteLayout.LayoutParams(
				rcBtnColor.width * 2, Setting.int60, rcLabelSize.right, rcLabelSize.top));
		Setting.Rect rcSpinSize = Setting.GetRect(spinnerSize);

		// font style
		labelStyle.setLayoutParams(Setting.CreateLayoutParams(rcLabelColor.left, rcSpinSize.bottom
				+ Setting.int10, rcLabelColor.width, rcLabelColor.height));
		Setting.Rect rcLabelStyle = Setting.GetRect(labelStyle);

		ckBold.setLayoutParams(Setting.CreateLayoutParams(rcLabelStyle.right, rcLabelStyle.top,
				Setting.int70, Setting.int45));
		Setting.Rect rcCkBold = Setting.GetRect(ckBold);

		ckItalic.setLayoutParams(Setting.CreateLayoutParams(rcCkBold.right, rcCkBold.top,
				rcCkBold.width, rcCkBold.height));
		Setting.Rect rcCkItalic = Setting.GetRect(ckItalic);

		ckShadow.setLayoutParams(Setting.CreateLayoutParams(rcCkItalic.right, rcCkBold.top,
				rcCkBold.width, rcCkBold.height));
		Setting.Rect rcCkShadow = Setting.GetRect(ckShadow);

		ckUnderLine.setLayoutParams(Setting.CreateLayoutParams(rcCkShadow.right, rcCkBold.top,
				rcCkBold.width + Setting.int16, rcCkBold.height));
		Setting.Rect rcCkUnderLine = Setting.GetRect(ckUnderLine);

		labelPreview.setLayoutParams(Setting.CreateLayoutParams(0, rcCkUnderLine.bottom, lp.width,
				rcLabelFontStyle.height));
		Setting.Rect rcLabelPreview = Setting.GetRect(labelPreview);

		imgPreview.setLayoutParams(Setting.CreateLayoutParams(rcLabelPreview.right,
				rcLabelPreview.bottom, lp.width - rcLabelPreview.right, Setting.int30));

		Setting.Rect rcView = Setting.GetRect(buttonSave);
		Setting.Rect rcDefault = Setting.GetRect(buttonDefault);
		Setting.Rect rcHelp = Setting.GetRect(buttonHelp);
		Setting.Rect rcCancel = Setting.GetRect(buttonCancel);

		buttonSave.setLayoutParams(new AbsoluteLayout.LayoutParams(rcView.width,
				rcView.height, (lp.width - rcView.width - rcDefault.width
						- rcHelp.width - rcCancel.width - Setting.int30) / 2,
				lp.height - rcHelp.height));
		rcView = Setting.GetRect(buttonSave);

		buttonDefault.setLayoutParams(new AbsoluteLayout.LayoutParams(
				rcDefault.width, rcView.height, rcView.right
						+ Setting.int10, rcView.top));
		rcView = Setting.GetRect(buttonDefault);

		buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(
				rcCancel.width, rcView.height, rcView.right
						+ Setting.int10, rcView.top));
		rcView = Setting.GetRect(buttonCancel);

		buttonHelp.setLayoutParams(new AbsoluteLayout.LayoutParams(rcHelp.width,
				rcView.height, rcView.right + Setting.int10, rcView.top));
		// Same preview sizing and visibility rules as in the constructor, now from the moved
		// button row.
		previewHeight = rcView.top - rcLabelPreview.bottom
				- Setting.int30;
		previewWidth = previewHeight * Setting.ScreenWidth
				/ Setting.ScreenHeight;
		imgPreview.setLayoutParams(new AbsoluteLayout.LayoutParams(
				previewWidth, previewHeight, (lp.width - previewWidth) / 2,
				rcLabelPreview.bottom));
		Setting.Rect rcImgPreview = Setting.GetRect(imgPreview);

		imgPreview.setVisibility(VISIBLE);
		btn.setVisibility(VISIBLE);
		labelPreview.setVisibility(VISIBLE);
		if (previewHeight < Setting.int50) {
			imgPreview.setVisibility(INVISIBLE);
			btn.setVisibility(INVISIBLE);
			labelPreview.setVisibility(INVISIBLE);
			btn.setLayoutParams(new AbsoluteLayout.LayoutParams(
					Setting.IconHeight, Setting.IconHeight, rcImgPreview.left, rcLabelPreview.top));
		} else if (Setting.IsQVGA) {
			btn.setLayoutParams(new AbsoluteLayout.LayoutParams(
					Setting.IconHeight, Setting.IconHeight, rcImgPreview.left, rcImgPreview.top
					- Setting.int40));
		}
		else {
			btn.setLayoutParams(new AbsoluteLayout.LayoutParams(
					Setting.IconHeight, Setting.IconHeight, rcImgPreview.left
					+ Setting.int20, rcImgPreview.top + Setting.int20));
		}

		// An open directory browser is found by a tag that starts with "SelectDir" and is resized
		// to the new window rectangle.
		for (int ii = 0; ii < this.getChildCount(); ii++) {
			if (this.getChildAt(ii).getTag() != null
					&& this.getChildAt(ii).getTag().toString()
					.startsWith("SelectDir")) {
				((SelectDir) this.getChildAt(ii)).AdjustPosition(new AbsoluteLayout.LayoutParams(
						rcWnd.width, rcWnd.height, 0, 0));
			}
		}

	}

	private void Help() {
		// Formats FontHelpDesc with screen width, screen height and the SD card directory, in that
		// order, so the localized text's placeholders must follow that order.
		Setting.ShowMessage(
				context,
				String.format(Setting.GetText(context, "FontHelpDesc"),
						Setting.ScreenWidth, Setting.ScreenHeight,
						Setting.SDCardDir));
	}

	private void ShowColorPicker() {
		// The picker starts at the current color; each reported color replaces textColor and
		// restyles the sample, and nothing is stored until Save.
		new ColorPickerDialog(context, new ColorPickerDialog.OnColorChangedListener() {
			@Override
			public void colorChanged(int color) {
				textColor = color;
				RefreshButton();
			}
		}, textColor).show();
	}

	/**
	 * Writes the default style to the Setting fields and to config before the dialog is confirmed;
	 * confirming only removes the background file, turns off automatic background changes, reloads
	 * the launcher and closes the window.
	 */
	private void Default() {
		Setting.DesktopVerticalBgImg = "defaultwall";
		Setting.DeskTextColor = Color.WHITE;
		Setting.DeskTextFont = "Courier New";
		Setting.DeskTextBold = false;
		Setting.DeskTextUnderLine = false;
		Setting.DeskTextItalic = false;
		Setting.DeskTextShadow = true;
		// The default size is scaled through RatioFont rather than stored as a plain 14.
		Setting.DeskTextSize = Setting.RatioFont(14);

		Setting.SetConfig(context, "DesktopVerticalBgImg",
				Setting.DesktopVerticalBgImg);
		// The horizontal image is stored as an empty string, which Save and InitPara treat as no
		// second image.
		Setting.SetConfig(context, "DesktopHorizontalBgImg", "");
		Setting.SetConfig(context, "DesktopFontColor", "" + Setting.DeskTextColor);
		Setting.SetConfig(context, "DesktopFontBold", Setting.DeskTextBold);
		Setting.SetConfig(context, "DesktopFontUnderLine", Setting.DeskTextUnderLine);
		Setting.SetConfig(context, "DesktopFontItalic", Setting.DeskTextItalic);
		Setting.SetConfig(context, "DesktopFontShadow", Setting.DeskTextShadow);
		Setting.SetConfig(context, "DesktopFontSize", "" + Setting.DeskTextSize);

		new AlertDialog.Builder(context).setTitle(Setting.GetText(context, "Alarm"))
				.setMessage(
						Setting.GetText(context, "RestoreDefaultBgSuccess"))
				.setIcon(R.drawable.icon_question)
				.setPositiveButton(Setting.GetText(context, "Confirm"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int whichButton) {
								// Any exception from these calls is swallowed, and Close then does
								// not run, so the window stays open if the reload throws.
								try {
									Setting.deleteBgFile();
									Setting.GetLauncher(context)
											.SetAutoChangeBackMode(
													"NotAutoChangeBack");
									Setting.GetLauncher(context).Reload();
									Close();
								} catch (Exception e) {
								}
							}
						}).show();
	}

	/**
	 * Copies the controls into the Setting fields and config right away; the dialog's confirm then
	 * replaces the background file and reloads the launcher.
	 */
	private void Save() {
		Setting.DesktopVerticalBgImg = txtBgPic.getText().toString().trim();
		Setting.DesktopHorizontalBgImg = txtBgPic1.getText().toString().trim();
		Setting.DeskTextColor = textColor;
		// The font name has no control in this window; it is re-read from the DesktopFontName key,
		// with an empty default.
		Setting.DeskTextFont = Setting.GetConfig(context, "DesktopFontName", "");
		Setting.DeskTextBold = ckBold.isChecked();
		Setting.DeskTextUnderLine = ckUnderLine.isChecked();
		Setting.DeskTextItalic = ckItalic.isChecked();
		Setting.DeskTextShadow = ckShadow.isChecked();
		Setting.DeskTextSize = textSize;

		// An empty vertical path is stored as "defaultwall", which the confirm handler uses to
		// skip copying any image.
		if (Setting.DesktopVerticalBgImg.equals("")) {
			Setting.DesktopVerticalBgImg = "defaultwall";
		}

		Setting.SetConfig(context, "DesktopVerticalBgImg",
				Setting.DesktopVerticalBgImg);
		Setting.SetConfig(context, "DesktopHorizontalBgImg", Setting.DesktopHorizontalBgImg);
		Setting.SetConfig(context, "DesktopFontColor", "" + Setting.DeskTextColor);
		Setting.SetConfig(context, "DesktopFontBold", Setting.DeskTextBold);
		Setting.SetConfig(context, "DesktopFontUnderLine", Setting.DeskTextUnderLine);
		Setting.SetConfig(context, "DesktopFontItalic", Setting.DeskTextItalic);
		Setting.SetConfig(context, "DesktopFontShadow", Setting.DeskTextShadow);
		Setting.SetConfig(context, "DesktopFontSize", "" + Setting.DeskTextSize);

		new AlertDialog.Builder(context).setTitle(Setting.GetText(context, "Alarm"))
				.setMessage(
						Setting.GetText(context, "ChangeBgSuccess"))
				.setIcon(R.drawable.icon_question)
				.setPositiveButton(Setting.GetText(context, "Confirm"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int whichButton) {
								// delete old bg
								Setting.deleteBgFile();
								// vertical target file copy
								if (!Setting.DesktopVerticalBgImg
										.equals("defaultwall")
										&& !Setting.DesktopVerticalBgImg
										.equals("")) {
									// copy to bg dir
									Setting.CopyDesktopBg(context, 1, true);
									// The second image is copied only when a custom vertical image
									// exists and the horizontal path is not empty; 1 is passed for
									// the vertical image and 2 for the horizontal one.
									if (!Setting.DesktopHorizontalBgImg
											.equals("")) {
										Setting.CopyDesktopBg(
												context,
												2,
												!Setting.DesktopHorizontalBgImg
														.equals(""));
									}
								}
								// As in Default, a failing launcher call is swallowed and leaves
								// the window open.
								try {
									Setting.GetLauncher(context)
											.SetAutoChangeBackMode(
													"NotAutoChangeBack");
									Setting.GetLauncher(context).Reload();
									Close();
								} catch (Exception e) {
								}
							}
						}).show();
	}

	private void InitPara() {
		// vertical file name
		Setting.DesktopVerticalBgImg = Setting
				.GetConfig(context, "DesktopVerticalBgImg", "defaultwall");
		// The "defaultwall" value leaves the box empty, which matches Save turning an empty box
		// back into "defaultwall".
		if (!Setting.DesktopVerticalBgImg.equals("defaultwall")) {
			txtBgPic.setText(Setting.DesktopVerticalBgImg);
		}

		// horizontal file name
		Setting.DesktopHorizontalBgImg = Setting.GetConfig(context,
				"DesktopHorizontalBgImg", "");
		txtBgPic1.setText(Setting.DesktopHorizontalBgImg);

		// pic
		File fileBgImg = new File(Setting.DesktopVerticalBgImg);
		// When no file exists at the stored path, or reading it throws, the preview falls back to
		// Setting.getDeskBgDrawable.
		if (!fileBgImg.exists()) {
			img = Setting.getDeskBgDrawable(context);
		} else {
			try {
				img = Setting.getBmpFromFile(Setting.DesktopVerticalBgImg, previewWidth, previewHeight);
			}
			catch (Exception e) {
				img = Setting.getDeskBgDrawable(context);
			}
		}

		// font paras
		textColor = Setting.parseInt(Setting.GetConfig(context, "DesktopFontColor", "-1"));
		// Stored booleans count as set only when they equal the text "true"; shadow is the only
		// one whose default is checked.
		ckBold.setChecked(Setting.GetConfig(context, "DesktopFontBold", "false")
				.equals("true"));
		ckUnderLine.setChecked(Setting.GetConfig(context, "DesktopFontUnderLine",
				"false").equals("true"));
		ckItalic.setChecked(Setting.GetConfig(context, "DesktopFontItalic",
				"false").equals("true"));
		ckShadow.setChecked(Setting.GetConfig(context, "DesktopFontShadow", "true")
				.equals("true"));
		textSize = Setting.parseInt(Setting.GetConfig(context, "DesktopFontSize", "14"));

		// Selects every entry whose label starts with the stored size and does not stop at the
		// first, so the last match wins; a stored size of 2 would match 20 through 24 and leave 24
		// selected.
		for (int i = 0; i < fontSizeItems.length; i++) {
			if (fontSizeItems[i].startsWith("" + textSize)) {
				spinnerSize.setSelection(i);
			}
		}
		// img can still be null when the fallback returns null, and then the preview keeps its
		// current image.
		if (img != null) {
			imgPreview.setImageBitmap(img);
		}
	}
	/**
	 * Shows a scaled preview of the given path, and falls back to the default desktop background
	 * when the file is absent, throws while loading, or yields null.
	 */
	private void ReLoadPic(String filePath) {
		img = null;
		try {
			File fileBgImg = new File(filePath);
			if (fileBgImg.exists()) {
				img = Setting.getBmpFromFile(filePath, previewWidth, previewHeight);
			}
		} catch (Exception e) {
			img = null;
		}
		if (img == null) {
			img = Setting.getDeskBgDrawable(context);
		}
		if (img != null) {
			imgPreview.setImageBitmap(img);
		}
	}
	private void RefreshButton() {
		// Builds a ButtonStyle from textColor, textSize and the four check boxes, passing an empty
		// first argument, and applies it to the sample with the BtnTest caption.
		btn.SetButtonStyle(Setting.GetText(context, "BtnTest"), new ButtonStyle(
				"", textColor, textSize, ckBold.isChecked(), ckItalic
				.isChecked(), ckShadow.isChecked(), ckUnderLine
				.isChecked()));
	}

	/**
	 * direction 1 fills the first path box and reloads the preview; any other value fills the
	 * second box and leaves the preview as it is.
	 */
	private void SelectPic(final int direction) {
		SelectDir sd = new SelectDir(context, "SelectPicDir", Setting
				.GetText(context, "BrowseBgDirTips"),
				Setting.BackgroundDir, SelectDir.SelectMode.ImageHasReset,
				new AbsoluteLayout.LayoutParams(rcWnd.width, rcWnd.height, 0, 0));
		sd.bringToFront();
		// The tag lets CloseWindow and AdjustPosition find this browser among the children.
		sd.setTag("SelectDir");
		sd.setOnSelectedDirListener(new EventPool().new OperateEventListener() {
			@Override
			public void Operate(EventPool.OperateEvent event) {
				// The browser's result is read before it is closed; "CloseEvent" means the user
				// chose nothing, and the method returns without changing either box.
				String orgDescPath = event.getPara().toString();
				CloseWindow("SelectDir");

				if (orgDescPath.equals("CloseEvent")) {
					return;
				} else {
					// An image outside Setting.BackgroundDir is copied into it under the same file
					// name, and the copy's path is used from then on; an IOException during the
					// copy keeps the original path.
					if (!orgDescPath.equals("")
							&& !orgDescPath.startsWith(Setting.BackgroundDir)) {
						// if the image's path is not in BackgroundDir
						// copy image to BackgroundDir
						try {
							File pic = new File(orgDescPath);
							// A directory instead of a file shows the help text and returns,
							// leaving both path boxes unchanged.
							if (orgDescPath.equals("") || pic == null
									|| pic.isDirectory()) {
								Help();
								return;
							}
							String newDescPath = Setting.BackgroundDir
									+ FileOperate.getFileName(orgDescPath);
							FileOperate fo = new FileOperate();
							fo.copyFile(new File(orgDescPath), new File(
									newDescPath));

							orgDescPath = newDescPath;
						} catch (IOException e) {
						}
					}
					if (direction == 1) {
						txtBgPic.setText(orgDescPath);
						ReLoadPic(orgDescPath);
					}
					else {
						txtBgPic1.setText(orgDescPath);
					}
				}
			}
		});
		// Added as the last child, so it is drawn above the settings controls.
		addView(sd);
	}
}
