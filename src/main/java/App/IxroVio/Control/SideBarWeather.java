package App.IxroVio.Control;

import App.IxroVio.MobileTool.Execute;
import App.IxroVio.MobileTool.LocationUtils;
import App.IxroVio.MobileTool.Setting;
import App.IxroVio.MobileTool.UrlEncode;
import App.IxroVio.R;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Handler;
import android.view.Gravity;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class SideBarWeather extends AbsoluteLayout {
	private Context context;
	private WebTransfer wt;
	private TextView txtWeek, txtCity;
	private AlwaysMarqueeTextView txtState, txtWind, txtTempl;
	private ImageView imgBg, imgState;
	private Setting.Rect rcWnd;
	private String id = "";
	private int lbHeight;
	private String WeatherCity = "", WeatherUpdateTime = "", WeatherWeek = "", WeatherUrl = "", WeatherState = "";
	private String WeatherWind = "", WeatherTempl = "", WeatherImage = "weather_qing";
	private String tryCity = "", tryDistrict = "";
	private boolean needTips = false;
	private String strDot = "";
	private Handler handler = new Handler();
	private int count = 0;

	public SideBarWeather(Context context, AbsoluteLayout.LayoutParams lp) {
		super(context);
		this.context = context;
		setLayoutParams(lp);

		rcWnd = Setting.GetRect(lp);
		Setting setting = new Setting();
		lbHeight = Setting.Ratio(26);

		imgBg = Setting.AddImageView(context, this, R.drawable.weather_bg, 0, 0, lp.width, lp.height);
		txtWeek = Setting.AddTextView(context, this, WeatherWeek, 0, Setting.Ratio(6), lp.width, Setting.Ratio(30));
		txtWeek.setGravity(Gravity.CENTER_HORIZONTAL);
		txtWeek.setSingleLine();
		txtWeek.setTextColor(Color.BLACK);
		txtWeek.setTextSize(Setting.RatioSideBarFont(11));
		Setting.Rect rtWeek = Setting.GetRect(txtWeek);

		int imgStateId = getResources().getIdentifier("App.IxroVio:drawable/" + WeatherImage.toLowerCase(), null, null);
		imgState = Setting.AddImageView(context, this, imgStateId, 0, rtWeek.bottom, lp.width, lp.width * Setting.Ratio(89) / Setting.Ratio(130));
		Setting.Rect rtStatePic = Setting.GetRect(imgState);

		txtCity = Setting.AddTextView(context, this, "City", 0, rtWeek.bottom, rcWnd.width, Setting.Ratio(34));
		txtCity.setGravity(Gravity.CENTER_HORIZONTAL);
		txtCity.setTextColor(Color.DKGRAY);
		txtCity.setSingleLine();
		txtCity.setShadowLayer(2.0f, 3, 3, Color.GRAY);
		txtCity.setTextSize(Setting.RatioSideBarFont(15));

		txtState = setting.AddAlwaysMarqueeTextView(context, this, WeatherState, Setting.Ratio(10), rtStatePic.bottom - Setting.Ratio(8), rcWnd.width - Setting.int16, Setting.Ratio(88));
		txtState.setGravity(Gravity.TOP);
		txtState.setTextColor(Color.BLACK);
		txtState.setGravity(Gravity.BOTTOM);
		txtState.setTextSize(Setting.RatioSideBarFont(Setting.IsNotChinese ? 11 : 12));
		Setting.Rect rtState = Setting.GetRect(txtState);

		txtWind = setting.AddAlwaysMarqueeTextView(context, this, WeatherWind, Setting.Ratio(10), rtState.bottom - Setting.Ratio(64), Setting.Ratio(128), lbHeight);
		txtWind.setTextSize(Setting.RatioSideBarFont(12));
		txtWind.setTextColor(Color.BLACK);
		Setting.Rect rtWind = Setting.GetRect(txtWind);

		txtTempl = setting.AddAlwaysMarqueeTextView(context, this, WeatherTempl, Setting.Ratio(10), rtWind.bottom, Setting.Ratio(128), lbHeight);
		txtTempl.setTextColor(Color.BLACK);
		txtTempl.setTextSize(Setting.RatioSideBarFont(12));
		Setting.Rect rtTempl = Setting.GetRect(txtTempl);

		txtTempl.setLayoutParams(new AbsoluteLayout.LayoutParams(rtTempl.width, rtTempl.height, rtTempl.left, lp.height - rtTempl.height - Setting.int10));

		rtTempl = Setting.GetRect(txtTempl);
		txtWind.setLayoutParams(new AbsoluteLayout.LayoutParams(rtWind.width, rtWind.height, rtWind.left, rtTempl.top - rtWind.height));

		rtWind = Setting.GetRect(txtWind);
		txtState.setLayoutParams(new AbsoluteLayout.LayoutParams(rtState.width, rtState.height, rtState.left, rtWind.top - rtState.height));

		Setting.setMenuStatus("AllowAutoUpdate", Setting.IsAllowAutoUpdateWeather);
		Setting.setMenuStatus("TodayWeather,NextTodayWeather,AfterTodayWeather", "TodayWeather");

		wt = new WebTransfer(context, Setting.GetText(context, "GettingWeather"));
		wt.setOnGetTitleListener(new EventPool().new OperateEventListener() {
			@Override
			public void Operate(EventPool.OperateEvent event) {
				try {
					String title = event.getPara().toString();
					if (title.startsWith("cmd:") && title.indexOf("|") != -1) {
						if (title.contains("try=1"))
							GetNewWeather(tryDistrict);
						else if (title.contains("try=2"))
							GetNewWeather(tryCity);
						EndGetWeather(title.substring(4).split("\\|"));
					} else if (title.startsWith("cmd:try=1"))
						GetWeatherData(tryCity, 2);
				} catch (Exception ex) {
				}
			}
		});
		addView(wt, new AbsoluteLayout.LayoutParams(0, 0, 0, 0));

		handler.postDelayed(runnable, 5000);

		adjustEffect();
	}

	@Override
	protected void onAttachedToWindow() {
		id = "_id" + ((App.IxroVio.Launcher.CustomWidgetView) this.getParent()).id;
		RefreshData("TodayWeather");
		RedrawPanel();
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(runnable);
		super.onDetachedFromWindow();
	}

	public void onClick() {
		String today = Setting.GetConfig(context, "TodayWeatherWeek" + id, ""), nextday = Setting.GetConfig(context, "NextTodayWeatherWeek" + id, ""), afterday = Setting
				.GetConfig(context, "AfterTodayWeatherWeek" + id, "");
		boolean showToday = !(today.equals("") || today.equals("No Data")), showNextday = !(nextday.equals("") || nextday.equals("No Data")), showAfterday = !(afterday.equals("") || afterday
				.equals("No Data"));
		MenuPanel mp = new MenuPanel(context, new Object[] { showToday ? today + (showNextday ? "" : "-") + ":TodayWeather" : "", showNextday ? nextday + (showAfterday ? "" : "-") + ":NextTodayWeather" : "",
				showAfterday ? afterday + "-:AfterTodayWeather" : "",
				new Object[] { Setting.GetText(context, "MenuRegionSetting") + ":RegionSetting", new Object[] { Setting.GetText(context, "MenuChinaCitys") + ":ChinaCitys",
						Setting.GetText(context, "MenuWorldCitys") + "-:WorldCitys", Setting.GetText(context, "MenuAutoGetCityWeather") + ":AutoGetCityWeather" } },
				Setting.GetText(context, "MenuAllowAutoUpdate") + "-:AllowAutoUpdate", Setting.GetText(context, "MenuUpdateWeather") + "..:UpdateWeather",
				Setting.GetText(context, "MenuViewDetail") + "..:ViewDetail", });
		mp.setTag("MenuPanel_1");
		mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
			@Override
			public void Operate(EventPool.OperateEvent event) {
				String menuName = event.getPara().toString();
				if (menuName.equals("TodayWeather") || menuName.equals("NextTodayWeather") || menuName.equals("AfterTodayWeather")) {
					RefreshData(menuName);
					RedrawPanel();
				} else if (menuName.equals("ChinaCitys"))
					RegionSetting(1);
				else if (menuName.equals("WorldCitys"))
					RegionSetting(2);
				else if (menuName.equals("AllowAutoUpdate"))
					SetAllowAutoUpdate();
				else if (menuName.equals("UpdateWeather"))
					GetNewWeather();
				else if (menuName.equals("ViewDetail")) {
					try {
						Execute.VisitUrl(context, WeatherUrl);
					} catch (Exception e) {
					}
				} else if (menuName.equals("AutoGetCityWeather"))
					AutoGetCityWeather();
			}
		});
		try {
			Setting.GetLauncher(context).al.addView(mp);
		} catch (Exception e) {
		}
	}

	private void ShowRegionSettingDlg(final int type) {
		try {
			Setting.GetLauncher(context).CreateBaseWindow("WeatherCity", Setting.GetText(context, "SetWeatherCityTips"), type + "").setOnDataPassListener(new EventPool().new OperateEventListener() {
				@Override
				public void Operate(EventPool.OperateEvent event) {
					GetNewWeather(event.getPara().toString());
				}
			});
		} catch (Exception ex) {
		}
	}

	private void RegionSetting(final int type) {
		if (Setting.IsLogin())
			ShowRegionSettingDlg(type);
		else {
			if (Setting.GetLauncher(context).getTryCorn() <= 0)
				Setting.GetLauncher(context).RegUser().setOnDataPassListener(new EventPool().new OperateEventListener() {
					@Override
					public void Operate(EventPool.OperateEvent event) {
						Setting.GetLauncher(context).payTryCorn();
						Setting.ShowHintMessage(context, String.format(Setting.GetText(context, "TrialTips"), Setting.GetLauncher(context).getTryCorn()));
						ShowRegionSettingDlg(type);
					}
				});
			else {
				Setting.GetLauncher(context).payTryCorn();
				Setting.ShowHintMessage(context, String.format(Setting.GetText(context, "TrialTips"), Setting.GetLauncher(context).getTryCorn()));
				ShowRegionSettingDlg(type);
			}
		}

	}

	private void RedrawPanel() {
		int imgStateId = getResources().getIdentifier("App.IxroVio:drawable/" + WeatherImage.toLowerCase(), null, null);
		imgState.setImageBitmap(Setting.readBitMap(context, imgStateId));
		if (WeatherState == null || WeatherState.equals("") || WeatherWeek == null || WeatherWeek.equals("") || WeatherTempl == null || WeatherTempl.equals("") || WeatherWind == null
				|| WeatherWind.equals("")) {
			txtState.setHeight(Setting.Ratio(48));
			txtState.setText(Setting.GetText(context, "NotSetWeatherCity"));
			txtWeek.setText(Setting.GetText(context, "PleaseConfigCity"));
			txtTempl.setText("");
			txtWind.setText("");
			txtCity.setText("");
			txtState.setTextSize(Setting.RatioSideBarFont(11));
			txtState.setSingleLine(false);
		} else {
			txtState.setHeight(lbHeight);
			SetInfo(txtState, strDot + WeatherState);
			txtWeek.setText(WeatherWeek.replace("（", "-").replace("）", ""));
			SetInfo(txtTempl, strDot + WeatherTempl.replace("℃", "") + (WeatherTempl.contains("无") ? "" : "℃"));
			SetInfo(txtWind, strDot + WeatherWind);
			txtCity.setText(GetCity());
			txtState.setSingleLine(true);
		}
	}

	private void SetInfo(AlwaysMarqueeTextView tv, String info) {
		tv.setText(info);
	}

	private void SetAllowAutoUpdate() {
		try {
			if (Setting.GetLauncher(context).CheckLoginStatus())
				return;
		} catch (Exception ex) {
			return;
		}
		Setting.IsAllowAutoUpdateWeather = !Setting.IsAllowAutoUpdateWeather;
		Setting.setMenuStatus("AllowAutoUpdate", Setting.IsAllowAutoUpdateWeather);
		Setting.SetConfig(context, "AllowWeatherAutoUpdate", Setting.IsAllowAutoUpdateWeather ? "true" : "false");
		if (Setting.IsAllowAutoUpdateWeather)
			Setting.ShowMessage(context, Setting.GetText(context, "SetWeatherAutoToYes"));
		else
			Setting.ShowMessage(context, Setting.GetText(context, "SetWeatherAutoToNo"));
	}

	public void GetNewWeather() {
		if (Setting.IsLogin())
			ShowGetNewWeatherDlg();
		else {
			if (Setting.GetLauncher(context).getTryCorn() <= 0)
				Setting.GetLauncher(context).RegUser().setOnDataPassListener(new EventPool().new OperateEventListener() {
					@Override
					public void Operate(EventPool.OperateEvent event) {
						Setting.GetLauncher(context).payTryCorn();
						Setting.ShowHintMessage(context, String.format(Setting.GetText(context, "TrialTips"), Setting.GetLauncher(context).getTryCorn()));
						ShowGetNewWeatherDlg();
					}
				});
			else {
				Setting.GetLauncher(context).payTryCorn();
				Setting.ShowHintMessage(context, String.format(Setting.GetText(context, "TrialTips"), Setting.GetLauncher(context).getTryCorn()));
				ShowGetNewWeatherDlg();
			}
		}
	}

	public void ShowGetNewWeatherDlg() {
		if (!WeatherCity.equals("")) {
			Setting.SetConfig(context, "WeatherUpdateTime" + id, Setting.GetCurrentTime());
			GetWeatherData(true);
			RedrawPanel();
		} else
			Setting.ShowMessage(context, Setting.GetText(context, "AlarmSelectCity"));
	}

	public void GetNewWeather(String strCity) {
		WeatherCity = strCity;
		Setting.SetConfig(context, "WeatherCity" + id, WeatherCity);
		GetNewWeather();
	}

	private String GetCity() {
		String city = WeatherCity;
		if (WeatherCity.indexOf(":") != -1)
			city = WeatherCity.split(":")[0];
		return city;
	}

	public void AutoGetCityWeather() {
		LocationUtils lu = new LocationUtils();
		lu.getCity(context, false);
		lu.setOnGetCityListener(new EventPool().new OperateEventListener() {
			@Override
			public void Operate(EventPool.OperateEvent event) {
				String cityData = event.getPara().toString();
				if (cityData.contains(":")) {
					tryCity = cityData.split(":")[0];
					tryDistrict = cityData.split(":")[1];
					Setting.SetConfig(context, "WeatherCity" + id, tryDistrict);
					GetWeatherData(tryDistrict, 1);
				}
			}
		});
	}

	private void GetWeatherData(String city, int tryType) {
		String url = "http://weather.example/Tools/GetWeather.aspx?try=" + tryType + "&mobile=" + UrlEncode.encode(Setting.GetPhoneNumber(context)) + "&city=" + UrlEncode.encode(city) + "&info="
				+ UrlEncode.encode(Setting.GetDeviceInfo(context)) + "&sysinfo=" + UrlEncode.encode(Setting.GetSystemInfo());
		wt.SetTips(String.format(Setting.GetText(context, "GettingWeather"), city));
		wt.VisitUrl(url);
	}

	public void GetWeatherData(boolean needTips) {
		try {
			this.needTips = needTips;
			Setting.SetConfig(context, "WeatherUpdateTime" + id, Setting.GetCurrentTime());
			WeatherCity = Setting.GetConfig(context, "WeatherCity" + id, "");
			if (WeatherCity.equals("")) {
				if (needTips)
					Setting.ShowMessage(context, Setting.GetText(context, "AlarmSelectCity"));
			} else {
				String city = "";
				if (WeatherCity.indexOf(":") != -1 && WeatherCity.endsWith(":"))
				{
					if (WeatherCity.endsWith(":"))
						city = WeatherCity.split(":")[0];
				} else
					city = WeatherCity;
				String url = "http://weather.example/Tools/GetWeather.aspx?mobile=" + UrlEncode.encode(Setting.GetPhoneNumber(context)) + "&city=" + UrlEncode.encode(city) + "&info="
						+ UrlEncode.encode(Setting.GetDeviceInfo(context)) + "&sysinfo=" + UrlEncode.encode(Setting.GetSystemInfo());
				wt.SetTips(needTips ? String.format(Setting.GetText(context, "GettingWeather"), GetCity()) : "");
				wt.VisitUrl(url);
			}
		} catch (Exception ex) {
		}
	}

	private void EndGetWeather(String[] paraArr) {
		if (paraArr != null && paraArr.length > 0) {
			for (int i = 0; i < paraArr.length; i++) {
				String[] para = paraArr[i].split(",");
				if (para.length == 6) {
					String flag = Setting.DealNull(para[5]);
					SaveWeather(flag + "WeatherWeek", para[0]);
					SaveWeather(flag + "WeatherUrl", para[1]);
					SaveWeather(flag + "WeatherState", para[2]);
					SaveWeather(flag + "WeatherWind", para[3]);
					SaveWeather(flag + "WeatherTempl", para[4]);
				}
			}
			RefreshData("TodayWeather");
			RedrawPanel();
		} else if (needTips)
			Setting.ShowMessage(context, Setting.GetText(context, "GetWeatherFailure"));
	}

	private void SaveWeather(String flag, String para) {
		if (para != null && !para.trim().equals("") && !para.equals("null"))
			Setting.SetConfig(context, flag + id, para);
	}

	private boolean ContainState(String state) {
		return WeatherState.toLowerCase().indexOf(state.toLowerCase()) != -1;
	}

	private void RefreshData(String flag) {
		Setting.setMenuStatus("TodayWeather,NextTodayWeather,AfterTodayWeather", flag);
		WeatherCity = Setting.GetConfig(context, "WeatherCity" + id, "");
		WeatherUpdateTime = Setting.GetConfig(context, "WeatherUpdateTime" + id, "");
		if (WeatherCity.equals(""))
			AutoGetCityWeather();
		if (!WeatherUpdateTime.equals("") && !WeatherCity.equals("")) {
			WeatherWeek = Setting.GetConfig(context, flag + "Week" + id, "");
			WeatherUrl = Setting.GetConfig(context, flag + "Url" + id, "");
			WeatherState = Setting.GetConfig(context, flag + "State" + id, "");
			WeatherWind = Setting.GetConfig(context, flag + "Wind" + id, "");
			WeatherTempl = Setting.GetConfig(context, flag + "Templ" + id, "");
			if (WeatherState.equals("晴") || ContainState("sun") || ContainState("clear") || ContainState("fine"))
				WeatherImage = "weather_qing";
			else if (WeatherState.equals("阴") || ContainState("cloud"))
				WeatherImage = "weather_yin";
			else if (WeatherState.equals("雾") || ContainState("fog"))
				WeatherImage = "weather_wu";
			else if (WeatherState.equals("多云"))
				WeatherImage = "weather_duoyun";
			else if (WeatherState.equals("多云转晴"))
				WeatherImage = "weather_duoyuntoqing";
			else if (WeatherState.equals("晴转多云"))
				WeatherImage = "weather_qingtoduoyun";
			else if (WeatherState.equals("多云转阴"))
				WeatherImage = "weather_yintoduoyun";
			else if (WeatherState.equals("小雨") || WeatherState.equals("中雨转小雨") || ContainState("rain"))
				WeatherImage = "weather_xiaoyu";
			else if (WeatherState.equals("小到中雨") || WeatherState.equals("小雨转中雨") || WeatherState.equals("阵雨转中雨") || ContainState("shower"))
				WeatherImage = "weather_xiaotozhongyu";
			else if (WeatherState.equals("中雨"))
				WeatherImage = "weather_zhongyu";
			else if (WeatherState.equals("阵雨"))
				WeatherImage = "weather_zhenyu";
			else if (WeatherState.equals("大雨") || WeatherState.equals("暴雨"))
				WeatherImage = "weather_dayu";
			else if (WeatherState.equals("阴转小雨") || WeatherState.equals("多云转小雨"))
				WeatherImage = "weather_yintoxiaoyu";
			else if (WeatherState.equals("小雪") || ContainState("snow"))
				WeatherImage = "weather_xiaoxue";
			else if (WeatherState.equals("小到中雪") || WeatherState.equals("中雪") || WeatherState.equals("阵雪") || WeatherState.equals("大雪") || WeatherState.equals("暴雪"))
				WeatherImage = "weather_zhongxue";
			else if (WeatherState.equals("雨夹雪"))
				WeatherImage = "weather_yujiaxue";
			else if (WeatherState.indexOf("雷") != -1)
				WeatherImage = "weather_lei";
			else if (WeatherState.indexOf("雨") != -1)
				WeatherImage = "weather_zhongyu";
			else if (WeatherState.indexOf("雪") != -1)
				WeatherImage = "weather_zhongxue";
			else if (WeatherState.indexOf("云") != -1)
				WeatherImage = "weather_duoyun";
			else
				WeatherImage = "weather_qing";
		} else
			WeatherImage = "weather_qing";
	}

	public void refresh() {
		RedrawPanel();
	}

	// Ticks every 5 seconds; auto-updates the weather every 2160 ticks
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (count % 2160 == 0 && Setting.IsAllowAutoUpdateWeather)
				GetWeatherData(false);
			count++;
			if (count > 100000)
				count = 0;
			handler.postDelayed(this, 1000 * 5);
		}
	};

	public void adjustEffect() {
		imgBg.setAlpha(Setting.IsAdjustSiderBar ? Setting.AppBarAlpha : 255);
		imgState.setAlpha(Setting.IsAdjustSiderBar ? Setting.AppBarAlpha : 255);
		PorterDuffColorFilter colorMatrixFilter = new PorterDuffColorFilter(Setting.AppBarColor, PorterDuff.Mode.MULTIPLY);
		imgBg.setColorFilter(Setting.IsAdjustSiderBar ? colorMatrixFilter : null);
		imgState.setColorFilter(Setting.IsAdjustSiderBar ? colorMatrixFilter : null);
	}

}
