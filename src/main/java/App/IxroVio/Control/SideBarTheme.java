/*
 * Builds a fixed-layout sidebar panel that shows a clock, the date, and weather for today and the
 * two following days, and serves a menu for setting the region, refreshing weather and opening
 * sidebar settings. Weather arrives when the hidden WebTransfer reports a page title of the form
 * cmd:...|...; EndGetWeather splits it into records and saves them under config keys suffixed with
 * the widget id, and RedrawPanel reads them back through the private GetWeatherData(String) to
 * fill the views. The id comes from the parent CustomWidgetView in onAttachedToWindow, so any
 * config access before attach uses an empty suffix. While attached, a Handler reruns showClock
 * every second.
 */
package App.IxroVio.Control;

import App.IxroVio.Launcher.CustomWidgetView;
import App.IxroVio.Launcher.Launcher;
import App.IxroVio.MobileTool.LocationUtils;
import App.IxroVio.MobileTool.Setting;
import App.IxroVio.MobileTool.UrlEncode;
import App.IxroVio.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Every child is placed at absolute coordinates computed once in the constructor from lp.width and
 * lp.height, so those must be concrete pixel sizes.
 */
public class SideBarTheme extends AbsoluteLayout {
    private Context context;
    private int width;
    private ImageView imgWeatherBg1;
    private ImageView imgWeatherBg3;
    private ImageView imgWeatherBg2;
    private ImageView imgClockBg;
    private TextView txtTime;
    private TextView txtDate;
    private ImageView imgLineBottom;
    private ImageView imgLineTop;
    private TextView txtTommorow;
    private ImageView imgTommorow;
    private TextView txtTommorowHigh;
    private TextView txtTommorowLow;
    private TextView txtAfterDay;
    private ImageView imgAferDay;
    private TextView txtAfterDayHigh;
    private TextView txtAfterDayLow;
    private TextView txtCity;
    private TextView txtTemp;
    private TextView txtTodayWeather;
    private ImageView imgWeather;
    private TextView txtTodayTemp;
    /**
     * Loads the weather URL; its title listener, set in the constructor, is the only path by which
     * a response reaches EndGetWeather.
     */
    private WebTransfer wt;
    /**
     * Picks "HH:mm" or "h:mm" in showClock; loaded per widget by GetConfig.
     */
    private boolean ShowAsTwityFour = true;
    /**
     * Starts at -1 so the first showClock tick always draws; RedrawPanel(true) resets it to -1 for
     * the same reason.
     */
    private int oldMinute = -1;
    /**
     * Suffix such as "_id3" appended to config keys so several panels keep separate city, format
     * and weather values.
     */
    private String id = "";
    private int oldHour = -1;
    /**
     * Holds Date.getDay(), the weekday 0 to 6 rather than the day of month, so the date text is
     * redrawn whenever the weekday changes.
     */
    private int oldDate = -1;

    public SideBarTheme(Context context, LayoutParams lp) {
        super(context);
        this.context = context;
        setLayoutParams(lp);
        Setting st = new Setting();
        // Kept as a field, but the layout below reads lp.width directly.
        width = lp.width;
        imgWeatherBg1 = st.AddImageView(context, this, R.drawable.sidebartheme_topbg1, 0, 0, width, Setting.int35);
        Setting.Rect rtTop1 = st.GetRect(imgWeatherBg1);
        imgWeatherBg3 = st.AddImageView(context, this, R.drawable.sidebartheme_topbg3, 0, lp.height - Setting.int36, width, Setting.int36);
        Setting.Rect rtTop3 = st.GetRect(imgWeatherBg3);
        // The middle band fills the gap between the two fixed bands: in a 600-pixel panel with a
        // 35-pixel top band and a 36-pixel bottom band it spans 35 to 564, 529 pixels tall.
        imgWeatherBg2 = st.AddImageView(context, this, R.drawable.sidebartheme_topbg2, 0, rtTop1.bottom, width, rtTop3.top - rtTop1.bottom);

        // Centred horizontally, with its bottom edge int23 above the bottom of the lower band.
        imgClockBg = st.AddImageView(context, this, R.drawable.sidebartheme_clockbg, (lp.width - Setting.int182) / 2, rtTop3.bottom - Setting.int69 - Setting.int23, Setting.int182, Setting.int69);
        Setting.Rect rtClock = st.GetRect(imgClockBg);

        // Shares the clock background's box, raised by int6 so the digits sit slightly high within
        // it.
        txtTime = st.AddTextView(context, this, "", rtClock.left, rtClock.top - Setting.int6, rtClock.width, rtClock.height);
        txtTime.setGravity(Gravity.CENTER);
        txtTime.setTextColor(Color.BLACK);
        txtTime.setSingleLine();
        txtTime.setTextSize(Setting.RatioFont(Setting.IsSVGA() ? 60 : 42));

        txtDate = st.AddTextView(context, this, "", 0, rtClock.top - Setting.int42, lp.width, Setting.int46);
        txtDate.setGravity(Gravity.CENTER);
        txtDate.setTextColor(Color.WHITE);
        txtDate.setTextSize(Setting.RatioFont(Setting.IsSVGA() ? 26 : 20));

        int space = 4;
        // The line is space (4) pixels wider than int233, and x moves 2 pixels left, so the extra
        // width spreads evenly: with width 300 and int233 at 233, x is (300-233)/2-2 = 31 and the
        // line spans 31 to 268.
        imgLineBottom = st.AddImageView(context, this, R.drawable.sidebartheme_line, (lp.width - Setting.int233) / 2 - 2, rtClock.top - Setting.int40, Setting.int233 + space, Setting.int3);
        Setting.Rect rtLineDowm = st.GetRect(imgLineBottom);
        // The second line sits int66 above the first; the forecast columns fill the band between
        // them.
        imgLineTop = st.AddImageView(context, this, R.drawable.sidebartheme_line, rtLineDowm.left, rtLineDowm.top - Setting.int66, rtLineDowm.width, rtLineDowm.height);
        Setting.Rect rtLineUp = st.GetRect(imgLineTop);

        // Left column label is a sixth of the line width wide and half the band height, less the
        // spacing.
        txtTommorow = st.AddTextView(context, this, Setting.GetText(context, "Tomorrow"), rtLineUp.left, rtLineUp.bottom + space, rtLineUp.width / 6, (rtLineDowm.top - rtLineUp.bottom) / 2 - space);
        txtTommorow.setTextSize(Setting.IsSVGA() ? 18 : 14);
        txtTommorow.setTextColor(Color.WHITE);
        txtTommorow.setSingleLine();
        txtTommorow.setGravity(Gravity.CENTER);

        Setting.Rect rtTommorow = st.GetRect(txtTommorow);
        // Icon height follows a 156:108 proportion of the label width, multiplied before dividing
        // to keep integer precision: a 40-pixel width gives 40*108/156 = 27.
        imgTommorow = st.AddImageView(context, this, R.drawable.weather_qing, rtTommorow.left, rtTommorow.bottom, rtTommorow.width, rtTommorow.width * Setting.int108 / Setting.int156);

        // High and low labels sit right of the day label, twice its width; the high label lines up
        // with the day label and the low one with the icon. RedrawPanel replaces this initial
        // text.
        txtTommorowHigh = st.AddTextView(context, this, "最高25℃", rtTommorow.right + Setting.int4, rtTommorow.top, rtTommorow.width * 2, rtTommorow.height);
        txtTommorowHigh.setTextSize(Setting.RatioFont(11));
        txtTommorowHigh.setTextColor(Color.WHITE);
        txtTommorowHigh.setSingleLine();
        txtTommorowHigh.setGravity(Gravity.LEFT | Gravity.BOTTOM);

        txtTommorowLow = st.AddTextView(context, this, "最低5℃", rtTommorow.right + Setting.int4, rtTommorow.bottom, rtTommorow.width * 2, rtTommorow.height);
        txtTommorowLow.setTextSize(Setting.RatioFont(11));
        txtTommorowLow.setTextColor(Color.WHITE);
        txtTommorowLow.setGravity(Gravity.LEFT | Gravity.TOP);
        txtTommorowLow.setSingleLine();

        // The second forecast column starts int10 right of the line's midpoint.
        txtAfterDay = st.AddTextView(context, this, Setting.GetText(context, "NextDay"), rtLineUp.left + rtLineUp.width / 2 + Setting.int10, rtTommorow.top, rtTommorow.width, rtTommorow.height);
        txtAfterDay.setTextSize(Setting.IsSVGA() ? 18 : 14);
        txtAfterDay.setSingleLine();
        txtAfterDay.setTextColor(Color.WHITE);
        txtAfterDay.setGravity(Gravity.CENTER);

        Setting.Rect rtAfterDay = st.GetRect(txtAfterDay);
        // Height is taken from rtTommorow.width, so both forecast icons share the same height.
        imgAferDay = st.AddImageView(context, this, R.drawable.weather_qing, rtAfterDay.left, rtAfterDay.bottom, rtAfterDay.width, rtTommorow.width * Setting.int108 / Setting.int156);

        txtAfterDayHigh = st.AddTextView(context, this, "最高25℃", rtAfterDay.right + Setting.int4, rtAfterDay.top, rtAfterDay.width * 2, rtAfterDay.height);
        txtAfterDayHigh.setTextSize(Setting.RatioFont(11));
        txtAfterDayHigh.setTextColor(Color.WHITE);
        txtAfterDayHigh.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        txtAfterDayHigh.setSingleLine();

        txtAfterDayLow = st.AddTextView(context, this, "最低5℃", rtAfterDay.right + Setting.int4, rtAfterDay.bottom, rtAfterDay.width * 2, rtAfterDay.height);
        txtAfterDayLow.setTextSize(Setting.RatioFont(11));
        txtAfterDayLow.setTextColor(Color.WHITE);
        txtAfterDayLow.setGravity(Gravity.LEFT | Gravity.TOP);
        txtAfterDayLow.setSingleLine();

        txtCity = st.AddTextView(context, this, "深圳", Setting.int26, Setting.int30, lp.width - Setting.int30, Setting.int40);
        txtCity.setGravity(Gravity.LEFT);
        txtCity.setTextColor(Color.WHITE);
        txtCity.setSingleLine();
        txtCity.setTextSize(Setting.RatioFont(20));

        Setting.Rect rtCity = st.GetRect(txtCity);
        // Current temperature sits under the city name, half the panel wide and half the distance
        // down to the top line tall.
        txtTemp = st.AddTextView(context, this, "25℃", rtCity.left, rtCity.bottom, lp.width / 2, (rtLineUp.top - rtCity.bottom) / 2);
        txtTemp.setGravity(Gravity.LEFT);
        txtTemp.setTextColor(Color.WHITE);
        txtTemp.setSingleLine();
        txtTemp.setTextSize(Setting.RatioFont(30));

        // Today's description takes two lines, state and wind, and ends exactly at the top line.
        txtTodayWeather = st.AddTextView(context, this, "晴间多云\n东南风3-4级", rtLineUp.left, rtLineUp.top - Setting.int60, rtLineUp.width / 2 + Setting.int10, Setting.int60);
        txtTodayWeather.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        txtTodayWeather.setTextColor(Color.WHITE);
        txtTodayWeather.setTextSize(Setting.RatioFont(13));

        Setting.Rect rtTodayWeather = st.GetRect(txtTodayWeather);

        int wWidth = lp.width * 3 / 4;
        // Spans the right three quarters of the panel with a 130:85 proportion: a 320-pixel panel
        // gives wWidth 240, x = 80.
        imgWeather = st.AddImageView(context, this, R.drawable.weather_qing, lp.width - wWidth, Setting.int20, wWidth, Setting.int85 * wWidth / Setting.int130);
        // Placed just right of today's description, same size, bottom-aligned with it.
        txtTodayTemp = st.AddTextView(context, this, "最高25℃\n最低-5℃", rtTodayWeather.right + Setting.int10, rtTodayWeather.top, rtTodayWeather.width, rtTodayWeather.height);
        txtTodayTemp.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        txtTodayTemp.setTextColor(Color.WHITE);
        txtTodayTemp.setTextSize(Setting.RatioFont(13));

        // imgWeather was added later and overlaps the upper area, so without this it would draw
        // over the temperature.
        txtTemp.bringToFront();

        this.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On each press, tells the launcher of a desktop click and stores raw screen
                // coordinates in Setting.MouseX/MouseY for other code.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    ((Launcher) getContext()).DesktopClick();
                    Setting.MouseX = (int) event.getRawX();
                    Setting.MouseY = (int) event.getRawY();
                }
                // Returning false leaves the touch unconsumed, so later handlers such as click
                // handling still receive it.
                return false;
            }
        });

        wt = new WebTransfer(context, Setting.GetText(context, "GettingWeather"));
        wt.setOnGetTitleListener(new EventPool().new OperateEventListener() {

            public void Operate(final EventPool.OperateEvent event) {
                String title = event.getPara().toString();
                // Only titles starting with "cmd:" and containing '|' count as data; "cmd:a|b"
                // becomes substring "a|b" and split on the regex-escaped pipe gives ["a","b"]. Any
                // other title, including "cmd:x" with no pipe, shows the failure message.
                if (title.startsWith("cmd:") && title.indexOf("|") != -1) {
                    String[] para = title.substring(4).split("\\|");
                    EndGetWeather(para);
                } else {
                    Setting.ShowMessage(context, Setting.GetText(context, "GetWeatherFailure"));
                }
            }
        });
        // Added with zero width and height at 0,0 so it belongs to the hierarchy without taking
        // visible space.
        addView(wt, new LayoutParams(0, 0, 0, 0));
    }

    /**
     * Blank values and the literal text "null" are ignored, so a field missing from a response
     * keeps the value saved earlier.
     */
    public void SaveWeather(String flag, String para) {
        if (para != null && !para.trim().equals("") && !para.equals("null"))
            Setting.SetConfig(context, flag + id, para);
    }

    /**
     * Each pipe-separated segment is a comma record; the sixth field is a key prefix and the first
     * five are saved under prefix plus WeatherWeek, WeatherUrl, WeatherState, WeatherWind and
     * WeatherTempl. A record "w,u,s,d,t,Today" saves s under "TodayWeatherState"+id, which
     * GetWeatherData("TodayWeather") later reads as flag+"State"+id.
     */
    private void EndGetWeather(String[] paraArr) {
        // split drops trailing empty strings, so the array is empty only when the payload is
        // nothing but pipes; that case falls to the needTips check.
        if (paraArr != null && paraArr.length > 0) {
            for (int i = 0; i < paraArr.length; i++) {
                String[] para = paraArr[i].split(",");
                // Records with any other field count are skipped; a trailing empty field is
                // dropped by split, so such a record also fails this check.
                if (para.length == 6) {
                    String flag = Setting.DealNull(para[5]);
                    SaveWeather(flag + "WeatherWeek", para[0]);
                    SaveWeather(flag + "WeatherUrl", para[1]);
                    SaveWeather(flag + "WeatherState", para[2]);
                    SaveWeather(flag + "WeatherWind", para[3]);
                    SaveWeather(flag + "WeatherTempl", para[4]);
                }
            }
            // Redraws even when no record matched, showing whatever is already cached.
            RedrawPanel();
        } else if (needTips)
            Setting.ShowMessage(context, Setting.GetText(context, "GetWeatherFailure"));
    }

    /**
     * Applies one visibility to all 21 display views, leaving the hidden WebTransfer untouched;
     * RedrawPanel(true) calls it with VISIBLE.
     */
    private void ShowWeather(int visibility) {
        imgWeatherBg1.setVisibility(visibility);
        imgWeatherBg3.setVisibility(visibility);
        imgWeatherBg2.setVisibility(visibility);

        imgClockBg.setVisibility(visibility);
        txtTime.setVisibility(visibility);
        txtDate.setVisibility(visibility);

        imgLineBottom.setVisibility(visibility);
        imgLineTop.setVisibility(visibility);

        txtTommorow.setVisibility(visibility);
        imgTommorow.setVisibility(visibility);
        txtTommorowHigh.setVisibility(visibility);
        txtTommorowLow.setVisibility(visibility);
        txtAfterDay.setVisibility(visibility);
        imgAferDay.setVisibility(visibility);
        txtAfterDayHigh.setVisibility(visibility);
        txtAfterDayLow.setVisibility(visibility);
        txtCity.setVisibility(visibility);
        txtTemp.setVisibility(visibility);
        txtTodayWeather.setVisibility(visibility);
        imgWeather.setVisibility(visibility);
        txtTodayTemp.setVisibility(visibility);
    }

    private void GetConfig() {
        // Defaults to "true", so the clock is 24-hour until a different value is saved; any stored
        // value other than "true" selects 12-hour.
        this.ShowAsTwityFour = Setting.GetConfig(context, "ShowAsTwityFour" + id, "true").equals("true");
    }

    @Override
    protected void onAttachedToWindow() {
        // Must run before GetConfig and RedrawPanel because both build config keys from id; a
        // parent with id 3 gives "_id3" and keys like "WeatherCity_id3". The cast requires the
        // parent to be a CustomWidgetView.
        id = "_id" + ((CustomWidgetView) this.getParent()).id;
        GetConfig();
        // Zero delay runs showClock on the next handler pass, and showClock reschedules itself
        // from then on.
        handler.postDelayed(runnable, 0);

        txtCity.bringToFront();

        RedrawPanel();

        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-rescheduling loop; without it showClock would keep running and updating
        // views after detach.
        handler.removeCallbacks(runnable);
        super.onDetachedFromWindow();
    }

    /**
     * Either a plain city name or a value containing ':'; display and request code use the part
     * before the colon in differing ways.
     */
    private String WeatherCity;
    private String WeatherUpdateTime;
    /**
     * Set true on the first lookup and not cleared in this class, so each panel starts the
     * location lookup at most once.
     */
    private boolean isAutoGetting = false;
    private boolean needTips = false;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the panel, so
     * showClock runs on that thread.
     */
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        public void run() {
            showClock();
        }
    };

    /**
     * Invoked from GetWeatherData(String) whenever no city is saved; the guard stops the three
     * calls per redraw from starting three lookups.
     */
    public void AutoGetCityWeather() {
        if (!isAutoGetting) {
            isAutoGetting = true;
            LocationUtils lu = new LocationUtils();
            lu.getCity(context, false);
            lu.setOnGetCityListener(new EventPool().new OperateEventListener() {

                public void Operate(final EventPool.OperateEvent event) {
                    String cityData = event.getPara().toString();
                    if (cityData.contains(":")) { // 有":"表示已取得地址
                        // Takes the second colon-separated segment: "a:b:c" yields "b". It is
                        // saved per widget and requested at once with try flag 1.
                        WeatherCity = cityData.split(":")[1];
                        Setting.SetConfig(context, "WeatherCity" + id, WeatherCity);
                        GetWeatherData(WeatherCity, 1);
                    }
                }
            });
        }
    }

    /**
     * Sends city, try flag and encoded phone, device and system info as query parameters; the
     * reply is handled asynchronously by the title listener in the constructor. Unlike the boolean
     * overload, it takes the city directly instead of reading it from config.
     */
    private void GetWeatherData(String city, int tryType) {
        String url = "http://www.weather-host.example/Tools/GetWeather.aspx?try=" + tryType + "&mobile=" + UrlEncode.encode(Setting.GetPhoneNumber(context)) + "&city=" + UrlEncode.encode(city) + "&info=" + UrlEncode.encode(Setting
                .GetDeviceInfo(context)) + "&sysinfo=" + UrlEncode.encode(Setting.GetSystemInfo());

        wt.SetTips(String.format(Setting.GetText(context, "GettingWeather"), city));
        wt.VisitUrl(url);
    }

    private void showClock() {
        // Rescheduled first so the early return below still keeps the one-second loop alive.
        handler.postDelayed(runnable, 1000);
        Date now = Calendar.getInstance().getTime();
        int minute = now.getMinutes();
        int hour = now.getHours();
        // Text is only reset when hour or minute changes; because the date block comes after this
        // return, the date is also checked at most once a minute.
        if (oldMinute == minute && oldHour == hour)
            return;
        else {
            oldMinute = minute;
            oldHour = hour;
            // "h:mm" gives an hour of 1 to 12 with no leading zero and no AM/PM marker, so 14:05
            // shows as "2:05".
            SimpleDateFormat sdf = new SimpleDateFormat(ShowAsTwityFour ? "HH:mm" : "h:mm");
            this.txtTime.setText(sdf.format(now));
        }

        int date = now.getDay();
        if (date != oldDate) {
            oldDate = date;
            // The pattern comes from localized text; underscores in the formatted result are
            // turned into hyphens before the weekday name is appended.
            SimpleDateFormat sdfDate = new SimpleDateFormat(Setting.GetText(context, "DateFormat"));
            String dateStr = sdfDate.format(now) + " " + Setting.getWeekOfDate(context, now);
            dateStr = dateStr.replace("_", "-");
            this.txtDate.setText(dateStr);

            // For non-Chinese settings the two forecast labels show day-of-month numbers; on the
            // 31st of a 31-day month the Calendar rolls over, giving "01" and then "02".
            if (Setting.IsNotChinese) {
                SimpleDateFormat sdf = new SimpleDateFormat("dd");
                Calendar day = Calendar.getInstance();
                day.add(Calendar.DATE, 1);
                txtTommorow.setText(sdf.format(day.getTime()));
                day.add(Calendar.DATE, 1);
                txtAfterDay.setText(sdf.format(day.getTime()));
            }
        }
    }

    /**
     * Logged-in users go straight to the refresh; otherwise a dialog offers the login window, and
     * Cancel re-checks login through VerifyLogin before refreshing.
     */
    public void GetNewWeather() {
        if (Setting.IsLogin())
            ShowGetNewWeatherDlg();
        else {
            new AlertDialog.Builder(getContext()).setTitle(Setting.GetText(context, "Alarm")).setMessage(Setting.RegistAlarm).setIcon(R.drawable.icon_question).setPositiveButton(Setting.GetText(context, "Confirm"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    ((Launcher) getContext()).CreateBaseWindow("UserLogin", Setting.GetText(context, "WndUserLogin"), "");
                }
            }).setNegativeButton(Setting.GetText(context, "Cancel"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                    if (((Launcher) getContext()).VerifyLogin())
                        ShowGetNewWeatherDlg();
                }
            }).show();
        }
    }

    /**
     * Stores the current time as the update time under a key with no id suffix, so it is shared by
     * all panels, then requests data with tips and redraws from the cache.
     */
    public void ShowGetNewWeatherDlg() {
        if (!WeatherCity.equals("")) {
            Setting.SetConfig(context, "WeatherUpdateTime", Setting.GetCurrentTime());
            GetWeatherData(true);
            RedrawPanel();
        } else
            Setting.ShowMessage(context, Setting.GetText(context, "AlarmSelectCity"));
    }

    public void GetWeatherData(boolean needTips) {
        // Writing the update time before the request means GetWeatherData(String) treats the cache
        // as filled even before a reply arrives.
        Setting.SetConfig(context, "WeatherUpdateTime", Setting.GetCurrentTime());
        WeatherCity = Setting.GetConfig(context, "WeatherCity" + id, "");
        if (WeatherCity.equals("")) {
            if (needTips)
                Setting.ShowMessage(context, Setting.GetText(context, "AlarmSelectCity"));
            return;
        }

        String city = "";
        // Only a value ending in ':' is cut to its prefix: "A:" sends "A", while "A:B" is sent
        // whole; the tip text uses GetCity, which cuts at any colon.
        if ((WeatherCity.indexOf(":") != -1 && WeatherCity.endsWith(":"))) {
            if (WeatherCity.endsWith(":"))
                city = WeatherCity.split(":")[0];
        } else
            city = WeatherCity;

        String url = "http://www.weather-host.example/Tools/GetWeather.aspx?mobile=" + UrlEncode.encode(Setting.GetPhoneNumber(context)) + "&city=" + UrlEncode.encode(city) + "&info=" + UrlEncode.encode(Setting
                .GetDeviceInfo(context)) + "&sysinfo=" + UrlEncode.encode(Setting.GetSystemInfo());

        // With needTips false the tip is empty, so the refresh shows no progress text.
        wt.SetTips(needTips ? String.format(Setting.GetText(context, "GettingWeather"), GetCity()) : "");
        wt.VisitUrl(url);
    }

    private String GetCity() {
        String city = WeatherCity;
        // "A:B" gives "A"; a value with no colon is returned unchanged.
        if (WeatherCity.indexOf(":") != -1)
            city = WeatherCity.split(":")[0];
        return city;
    }

    public void RedrawPanel() {
        RedrawPanel(false);
    }

    /**
     * A forced redraw reloads the clock format, resets oldMinute so the next tick redraws the
     * time, and makes every view visible before refilling the weather.
     */
    public void RedrawPanel(boolean isForceDraw) {
        if (isForceDraw) {
            GetConfig();
            oldMinute = -1; // 下一秒按新设置重画时间
            ShowWeather(View.VISIBLE);
        }

        // These prefixes plus "State", "Wind" and "Templ" match the keys EndGetWeather writes when
        // a record's sixth field is "Today", "NextToday" or "AfterToday". Each call also re-reads
        // WeatherCity from config.
        WeatherData today = GetWeatherData("TodayWeather");
        WeatherData tommorow = GetWeatherData("NextTodayWeather");
        WeatherData nextday = GetWeatherData("AfterTodayWeather");

        // Empty city shows a setup prompt; otherwise only the part before any colon is displayed.
        txtCity.setText(WeatherCity.equals("") ? Setting.GetText(context, "SetRegionTips") : WeatherCity.indexOf(":") != -1 ? WeatherCity.split(":")[0] : WeatherCity);
        txtTemp.setText(today.WeatherTempl);
        txtTodayWeather.setText(today.WeatherState + "\n" + today.WeatherWind);
        txtTodayTemp.setText(Setting.GetText(context, "TempHigh") + today.WeatherTemplHigh + "\n" + Setting.GetText(context, "TempLow") + today.WeatherTemplLow);
        // The image name is lowercased and looked up as a drawable in the App.IxroVio package;
        // getIdentifier returns 0 when no such drawable exists.
        imgWeather.setImageResource(getResources().getIdentifier("App.IxroVio:drawable/" + today.WeatherImage.toLowerCase(), null, null));

        txtTommorowHigh.setText(Setting.GetText(context, "TempHigh") + tommorow.WeatherTemplHigh);
        txtTommorowLow.setText(Setting.GetText(context, "TempLow") + tommorow.WeatherTemplLow);
        imgTommorow.setImageResource(getResources().getIdentifier("App.IxroVio:drawable/" + tommorow.WeatherImage.toLowerCase(), null, null));

        txtAfterDayHigh.setText(Setting.GetText(context, "TempHigh") + nextday.WeatherTemplHigh);
        txtAfterDayLow.setText(Setting.GetText(context, "TempLow") + nextday.WeatherTemplLow);
        imgAferDay.setImageResource(getResources().getIdentifier("App.IxroVio:drawable/" + nextday.WeatherImage.toLowerCase(), null, null));
    }

    private WeatherData GetWeatherData(String flag) {
        WeatherCity = Setting.GetConfig(context, "WeatherCity" + id, "");
        WeatherUpdateTime = Setting.GetConfig(context, "WeatherUpdateTime", "");
        WeatherData data = new WeatherData();
        // Triggers the location lookup but still returns defaults this time; the reply later saves
        // a city and requests data.
        if (WeatherCity.equals("")) {
            AutoGetCityWeather();
        }
        // Without both a city and an update time, the WeatherData defaults are returned untouched.
        if (!WeatherUpdateTime.equals("") && !WeatherCity.equals("")) {
            data.WeatherState = Setting.GetConfig(context, flag + "State" + id, "");
            data.WeatherWind = Setting.GetConfig(context, flag + "Wind" + id, "");
            // Normalizes the stored range: "High:25℃~Low:5℃" becomes "High:25～Low:5" and then
            // "25～5".
            String temp = Setting.GetConfig(context, flag + "Templ" + id, "").replace("℃", "").replace("~", "～").replace("High:", "").replace("Low:", "");
            if (temp.indexOf("～") != -1) {
                Date now = Calendar.getInstance().getTime();
                int hour = now.getHours();

                data.WeatherTemplHigh = temp.split("～")[0] + "℃";
                data.WeatherTemplLow = temp.split("～")[1] + "℃";
                // Split on the full-width tilde, "25～5" gives high "25℃" and low "5℃"; from 08:00
                // through 17:59 the main temperature shows the high, otherwise the low.
                data.WeatherTempl = (hour <= 17 && hour >= 8) ? data.WeatherTemplHigh : data.WeatherTemplLow;
            } else {
                // A single value fills high, low and main alike; a value containing 无 clears all
                // three, and an empty stored value yields just the degree sign.
                data.WeatherTemplHigh = temp + "℃";
                if (temp.indexOf("无") != -1)
                    data.WeatherTemplHigh = "";
                data.WeatherTemplLow = data.WeatherTemplHigh;
                data.WeatherTempl = data.WeatherTemplHigh;
            }
            data.WeatherImage = GetWeatherImage(data.WeatherState);
        }
        return data;
    }

    /**
     * The defaults, a weather_qing image and empty strings, are what the panel shows when nothing
     * is cached.
     */
    private class WeatherData {
        public String WeatherImage = "weather_qing";
        public String WeatherState = "";
        public String WeatherWind = "";
        public String WeatherTemplHigh = "";
        public String WeatherTempl = "";
        public String WeatherTemplLow = "";
    }

    private boolean ContainState(String WeatherState, String state) {
        // Case-insensitive substring test, used for the English condition words.
        return WeatherState.toLowerCase().indexOf(state.toLowerCase()) != -1;
    }

    /**
     * Branches are tested in order and the first match wins: "Cloudy with sun" hits "sun" and gets
     * weather_qing, and "Light rain shower" hits "rain" and gets weather_xiaoyu before the shower
     * branch is reached. Late branches match single characters as substrings, and anything
     * unmatched falls back to weather_qing.
     */
    private String GetWeatherImage(String WeatherState) {
        String WeatherImage = "";
        if (WeatherState.equals("晴") || ContainState(WeatherState, "sun") || ContainState(WeatherState, "clear") || ContainState(WeatherState, "fine"))
            WeatherImage = "weather_qing";
        else if (WeatherState.equals("阴") || ContainState(WeatherState, "cloud"))
            WeatherImage = "weather_yin";
        else if (WeatherState.equals("雾") || ContainState(WeatherState, "fog"))
            WeatherImage = "weather_wu";
        else if (WeatherState.equals("多云"))
            WeatherImage = "weather_duoyun";
        else if (WeatherState.equals("多云转晴"))
            WeatherImage = "weather_duoyuntoqing";
        else if (WeatherState.equals("晴转多云"))
            WeatherImage = "weather_qingtoduoyun";
        else if (WeatherState.equals("多云转阴"))
            WeatherImage = "weather_yintoduoyun";
        else if (WeatherState.equals("小雨") || WeatherState.equals("中雨转小雨") || ContainState(WeatherState, "rain"))
            WeatherImage = "weather_xiaoyu";
        else if (WeatherState.equals("小到中雨") || WeatherState.equals("小雨转中雨") || WeatherState.equals("阵雨转中雨") || ContainState(WeatherState, "shower"))
            WeatherImage = "weather_xiaotozhongyu";
        else if (WeatherState.equals("中雨"))
            WeatherImage = "weather_zhongyu";
        else if (WeatherState.equals("阵雨"))
            WeatherImage = "weather_zhenyu";
        else if (WeatherState.equals("大雨") || WeatherState.equals("暴雨"))
            WeatherImage = "weather_dayu";
        else if (WeatherState.equals("阴转小雨") || WeatherState.equals("多云转小雨"))
            WeatherImage = "weather_yintoxiaoyu";
        else if (WeatherState.equals("小雪") || ContainState(WeatherState, "snow"))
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

        return WeatherImage;
    }

    /**
     * Same login gate as GetNewWeather, leading to the city-selection window.
     */
    public void RegionSetting() {
        if (Setting.IsLogin())
            ShowRegionSettingDlg();
        else {
            new AlertDialog.Builder(getContext()).setTitle(Setting.GetText(context, "Alarm")).setMessage(Setting.RegistAlarm).setIcon(R.drawable.icon_question).setPositiveButton(Setting.GetText(context, "Confirm"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    ((Launcher) getContext()).CreateBaseWindow("UserLogin", Setting.GetText(context, "WndUserLogin"), "");
                }
            }).setNegativeButton(Setting.GetText(context, "Cancel"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                    if (((Launcher) getContext()).VerifyLogin())
                        ShowRegionSettingDlg();
                }
            }).show();
        }
    }

    private void ShowRegionSettingDlg() {
        ((Launcher) getContext()).CreateBaseWindow("WeatherCity", Setting.GetText(context, "SetWeatherCityTips"), "").setOnDataPassListener(new EventPool().new OperateEventListener() {

            public void Operate(final EventPool.OperateEvent event) {
                // The window hands back the chosen city string, which is saved and used for an
                // immediate refresh.
                GetNewWeather(event.getPara().toString());
            }
        });
    }

    public void GetNewWeather(String strCity) {
        this.WeatherCity = strCity;
        // Must be saved before the refresh, because GetWeatherData(boolean) reads the city back
        // from config rather than from this field.
        Setting.SetConfig(context, "WeatherCity" + id, WeatherCity);
        GetNewWeather();
    }

    // 地区、更新天气、侧边栏设置
    public void onClick() {
        // Menu entries pair a label with a key after "..:"; the listener compares the received
        // name with RegionSetting and UpdateWeather, and any other name, ManageSidebar included,
        // opens the settings window.
        MenuPanel mp = new MenuPanel(context, new Object[] { Setting.GetText(context, "MenuRegionSetting") + "..:RegionSetting",
                Setting.GetText(context, "MenuUpdateWeather") + "..:UpdateWeather", Setting.GetText(context, "MenuManageSidebar") + "..:ManageSidebar" });
        mp.setTag("MenuPanel_1");
        mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
            public void Operate(EventPool.OperateEvent event) {
                String menuName = event.getPara().toString();
                if (menuName.equals("RegionSetting"))
                    RegionSetting();
                else if (menuName.equals("UpdateWeather"))
                    GetNewWeather();
                else
                    ShowSettingThemeDlg();
            }
        });
        ((Launcher) getContext()).al.addView(mp);
    }

    public void ShowSettingThemeDlg() {
        try {
            ((Launcher) this.getContext()).CreateWindow("SettingTheme", Setting.GetText(context, "MenuManageSidebar"), this.id);
        } catch (Exception e) {
            // Any exception while opening the window is shown as a message instead of propagating.
            Setting.ShowMessage(context, "错误：" + e.getLocalizedMessage());
        }
    }

    public void adjustEffect() {
        // When Setting.IsAdjustSiderBar is set, image views take the global AppBarAlpha (0 to
        // 255); otherwise they go back to 255, fully opaque. Text views are not changed.
        imgTommorow.setAlpha(Setting.IsAdjustSiderBar ? Setting.AppBarAlpha : 255);
        imgAferDay.setAlpha(Setting.IsAdjustSiderBar ? Setting.AppBarAlpha : 255);
        imgWeather.setAlpha(Setting.IsAdjustSiderBar ? Setting.AppBarAlpha : 255);

        imgWeatherBg1.setAlpha(Setting.IsAdjustSiderBar ? Setting.AppBarAlpha : 255);
        imgWeatherBg3.setAlpha(Setting.IsAdjustSiderBar ? Setting.AppBarAlpha : 255);
        imgWeatherBg2.setAlpha(Setting.IsAdjustSiderBar ? Setting.AppBarAlpha : 255);
        imgClockBg.setAlpha(Setting.IsAdjustSiderBar ? Setting.AppBarAlpha : 255);

        imgLineBottom.setAlpha(Setting.IsAdjustSiderBar ? Setting.AppBarAlpha : 255);
        imgLineTop.setAlpha(Setting.IsAdjustSiderBar ? Setting.AppBarAlpha : 255);

        // One MULTIPLY filter is shared by all image views: white pixels take on AppBarColor and
        // dark pixels stay dark. Passing null removes any earlier tint.
        PorterDuffColorFilter colorMatrixFilter = new PorterDuffColorFilter(Setting.AppBarColor, PorterDuff.Mode.MULTIPLY);
        imgTommorow.setColorFilter(Setting.IsAdjustSiderBar ? colorMatrixFilter : null);
        imgAferDay.setColorFilter(Setting.IsAdjustSiderBar ? colorMatrixFilter : null);
        imgWeather.setColorFilter(Setting.IsAdjustSiderBar ? colorMatrixFilter : null);

        imgWeatherBg1.setColorFilter(Setting.IsAdjustSiderBar ? colorMatrixFilter : null);
        imgWeatherBg3.setColorFilter(Setting.IsAdjustSiderBar ? colorMatrixFilter : null);
        imgWeatherBg2.setColorFilter(Setting.IsAdjustSiderBar ? colorMatrixFilter : null);
        imgClockBg.setColorFilter(Setting.IsAdjustSiderBar ? colorMatrixFilter : null);

        imgLineBottom.setColorFilter(Setting.IsAdjustSiderBar ? colorMatrixFilter : null);
        imgLineTop.setColorFilter(Setting.IsAdjustSiderBar ? colorMatrixFilter : null);
    }
}
