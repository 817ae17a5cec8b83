/*
 * Shows a window where the user picks which installed apps appear in the start menu. The
 * constructor builds two grids, reads the saved list from the StartMenuAppList setting and calls
 * UpdateData. UpdateData hands package loading to a Handler, which fills the app grid and marks
 * saved apps by matching package:class. Both grids share cbsApplicaton, which holds the chosen
 * entries as decimal-string indexes into listApp, capped at 10. Confirm writes the chosen apps
 * back as ",pkg:cls^," entries and reloads the start menu, and Reset clears the setting.
 */
package App.IxroVio;

import App.IxroVio.Control.CustomCheckBox;
import App.IxroVio.Control.EventPool;
import App.IxroVio.Control.MenuPanel;
import App.IxroVio.Control.SuperWindow;
import App.IxroVio.Control.WindowButton;
import App.IxroVio.MobileTool.NoSortHashtable;
import App.IxroVio.MobileTool.Setting;
import App.IxroVio.MobileTool.SystemInfo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 更改开始菜单图标
 */
public class SettingStartMenuIcon extends SuperWindow {

    private Context context;
    private TextView labelTitle, labelSelected;
    private GridView lvApp, lvSelected;
    /**
     * Installed packages from SystemInfo.listPackages, indexed by position; null until
     * MessageHandler runs, and every index in cbsApplicaton points into it.
     */
    private NoSortHashtable listApp;
    /**
     * Saved setting text, read in the constructor before UpdateData so the handler can mark the
     * saved apps, and rebuilt by SaveDesktopInfo.
     */
    private String StartMenuAppList = "";
    private WindowButton buttonConfirm, buttonReset, buttonHelp, buttonCancel;
    private Setting.Rect rcWnd;
    /**
     * One third of the space left for the grids: the app grid gets two shares and the selected
     * grid one.
     */
    private int listHeight;
    /**
     * Selected apps as listApp positions stored as strings such as "3", so contains and remove
     * compare by value and remove(pos) removes the element, not an index.
     */
    private List<String> cbsApplicaton = new ArrayList<>();
    private Handler messageHandler;

    public SettingStartMenuIcon(Context _context, AbsoluteLayout.LayoutParams lp) {
        super(_context);

        context = _context;
        setLayoutParams(lp);
        Setting setting = new Setting();
        rcWnd = Setting.GetRect(lp);
        // Subtracts the title, label, button and gap heights and splits the rest in thirds; with
        // 600 left over, each share is 200, so the app grid is 400 high and the selected grid 200.
        listHeight = (lp.height - Setting.int60 - 5 - Setting.int30 * 2 - Setting.int10) / 3;
        //标题
        labelTitle = setting.AddTextView(context, this, Setting.GetText(context, "StartMenuSetTips"), 0, 0, lp.width, Setting.int40, true);
        labelTitle.setTextColor(Color.BLACK);
        labelTitle.setTextSize(Setting.RatioFont(16));
        Setting.Rect rcTitle = Setting.GetRect(labelTitle.getLayoutParams());
        //可选程序列表
        lvApp = new GridView(context);
        // Column count comes from the whole screen width, not the window width, divided by
        // Setting.ListColsWidth.
        lvApp.setNumColumns(Setting.ScreenWidth / Setting.ListColsWidth);
        lvApp.setTag("lvApp");
        lvApp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On touch-down, tells the launcher a desktop click happened and records the raw
                // screen point in Setting.MouseX/MouseY; returning false lets the grid still
                // scroll and handle clicks. Launcher errors are ignored.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    try {
                        Setting.GetLauncher(context).DesktopClick();
                    } catch (Exception e) {
                    }
                    Setting.MouseX = (int) event.getRawX();
                    Setting.MouseY = (int) event.getRawY();
                }
                return false;
            }
        });
        // Placed directly under the title, full window width, two list shares tall.
        addView(lvApp, new AbsoluteLayout.LayoutParams(rcWnd.width, listHeight * 2, 0, rcTitle.bottom));
        Setting.Rect rcApp = Setting.GetRect(lvApp.getLayoutParams());
        //已选程序列表
        labelSelected = setting.AddTextView(context, this, Setting.GetText(context, "StartMenuApplistDesc"), 0, rcApp.bottom, rcTitle.width, rcTitle.height, true);
        labelSelected.setTextColor(Color.BLACK);
        labelSelected.setTextSize(Setting.RatioFont(16));
        Setting.Rect rcSelected = Setting.GetRect(labelSelected.getLayoutParams());
        lvSelected = new GridView(context);
        lvSelected.setNumColumns(Setting.ScreenWidth / Setting.int96);
        lvSelected.setTag("lvSelected");
        lvSelected.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // SelectedListAdapter.getItem returns the parsed listApp index, so item is an
                // index into listApp, not a grid position.
                final int item = (int) parent.getItemAtPosition(position);
                // The menu entry ends with the key RemoveAppToStartmenu1, and the listener below
                // acts only when the event's para equals that key.
                Object[] menuArr = {Setting.GetText(context, "MenuRemoveAppToStartmenu") + ":RemoveAppToStartmenu1"};
                MenuPanel mp = new MenuPanel(context, menuArr);
                mp.setTag("MenuPanel_1");
                mp.setOnMenuItemClickListener(Objects.requireNonNull(new EventPool()).new OperateEventListener() {
                    @Override
                    public void Operate(EventPool.OperateEvent event) {
                        if (event.getPara().toString().equals("RemoveAppToStartmenu1")) {
                            // Removes by the string form of the index, matching how entries are
                            // stored; a missing entry is skipped.
                            if (cbsApplicaton.contains("" + item))
                                cbsApplicaton.remove("" + item);
                            // Both adapters are rebuilt so the app grid's checkbox for the removed
                            // app turns off as well.
                            lvApp.setAdapter(new ApplicationListAdapter(context, listApp));
                            lvSelected.setAdapter(new SelectedListAdapter(context, cbsApplicaton));
                        }
                    }
                });
                try {
                    // The popup menu is added to the launcher's al container; if the launcher
                    // lookup throws, no menu appears.
                    Setting.GetLauncher(context).al.addView(mp);
                } catch (Exception e) {
                }
            }
        });
        lvSelected.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    try {
                        Setting.GetLauncher(context).DesktopClick();
                    } catch (Exception e) {
                    }
                    Setting.MouseX = (int) event.getRawX();
                    Setting.MouseY = (int) event.getRawY();
                }
                return false;
            }
        });
        // Sits one share tall, 10 units below the "selected" label.
        addView(lvSelected, new AbsoluteLayout.LayoutParams(rcWnd.width, listHeight, 0, rcSelected.bottom + Setting.int10));
        //确认按钮
        buttonConfirm = Setting.AddWindowButton(context, this, R.drawable.btn_save, Setting.GetText(context, "Confirm"), 10, rcApp.bottom);
        Setting.Rect rcConfirm = Setting.GetRect(buttonConfirm);
        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SaveDesktopInfo();
            }
        });
        //还原按钮
        buttonReset = Setting.AddWindowButton(context, this, R.drawable.btn_restore, Setting.GetText(context, "BtnRestore"), rcConfirm.width + 10, rcApp.bottom);
        Setting.Rect rcReset = Setting.GetRect(buttonReset);
        buttonReset.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ResetDesktopInfo();
            }
        });
        //帮助按钮
        buttonHelp = Setting.AddWindowButton(context, this, R.drawable.btn_help, Setting.GetText(context, "BtnHelp"), rcConfirm.width * 2 + 10, rcConfirm.top);
        Setting.Rect rcHelp = Setting.GetRect(buttonHelp);
        buttonHelp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Setting.ShowMessage(context, Setting.GetText(context, "StartMenuAddTips"));
            }
        });
        //关闭按钮
        buttonCancel = Setting.AddWindowButton(context, this, R.drawable.btn_close, Setting.GetText(context, "Cancel"), rcConfirm.width * 3 + 10, rcConfirm.top);
        Setting.Rect rcCancel = Setting.GetRect(buttonCancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Setting.CloseWindowInButton(context, v);
            }
        });
        // Centres four buttons with three 10-unit gaps: window 500 wide with each button 80 gives
        // (500 - 320 - 30) / 2 = 75, and each next button starts 10 past the previous right edge.
        buttonConfirm.setLayoutParams(new AbsoluteLayout.LayoutParams(rcConfirm.width, rcConfirm.height, (lp.width - rcConfirm.width - rcReset.width - rcHelp.width - rcCancel.width - 30) / 2, lp.height - rcConfirm.height));
        rcConfirm = Setting.GetRect(buttonConfirm.getLayoutParams());
        buttonReset.setLayoutParams(new AbsoluteLayout.LayoutParams(rcReset.width, rcConfirm.height, rcConfirm.right + 10, rcConfirm.top));
        rcConfirm = Setting.GetRect(buttonReset.getLayoutParams());
        buttonHelp.setLayoutParams(new AbsoluteLayout.LayoutParams(rcHelp.width, rcConfirm.height, rcConfirm.right + 10, rcConfirm.top));
        rcConfirm = Setting.GetRect(buttonHelp.getLayoutParams());
        buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(rcCancel.width, rcConfirm.height, rcConfirm.right + 10, rcConfirm.top));

        //读取配置文件
        StartMenuAppList = Setting.GetConfig(context, "StartMenuAppList", "");
        //获取程序列表
        UpdateData();

        // Records the touch point for the whole window and returns false so child views still get
        // the event.
        setClickable(true);
        setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Setting.MouseX = (int) event.getRawX();
                    Setting.MouseY = (int) event.getRawY();
                }
                return false;
            }
        });
    }

    /**
     * Repeats the constructor's layout math for a new window size; buttons keep their current
     * sizes and are centred again at the new bottom edge.
     */
    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
        setLayoutParams(lp);
        rcWnd = Setting.GetRect(lp);
        listHeight = (lp.height - Setting.int60 - 5 - Setting.int30 * 2 - Setting.int10) / 3;
        labelTitle.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width, Setting.int40));
        Setting.Rect rcTitle = Setting.GetRect(labelTitle.getLayoutParams());
        lvApp.setNumColumns(Setting.ScreenWidth / Setting.ListColsWidth);
        lvApp.setLayoutParams(new AbsoluteLayout.LayoutParams(rcWnd.width, listHeight * 2, 0, rcTitle.bottom));
        Setting.Rect rcApp = Setting.GetRect(lvApp.getLayoutParams());
        labelSelected.setLayoutParams(Setting.CreateLayoutParams(0, rcApp.bottom, rcTitle.width, rcTitle.height));
        Setting.Rect rcSelected = Setting.GetRect(labelSelected.getLayoutParams());
        lvSelected.setNumColumns(Setting.ScreenWidth / Setting.int96);
        lvSelected.setLayoutParams(new AbsoluteLayout.LayoutParams(rcWnd.width, listHeight, 0, rcSelected.bottom + Setting.int10));
        Setting.Rect rcConfirm = Setting.GetRect(buttonConfirm);
        Setting.Rect rcReset = Setting.GetRect(buttonReset);
        Setting.Rect rcHelp = Setting.GetRect(buttonHelp);
        Setting.Rect rcCancel = Setting.GetRect(buttonCancel);
        buttonConfirm.setLayoutParams(new AbsoluteLayout.LayoutParams(rcConfirm.width, rcConfirm.height, (lp.width - rcConfirm.width - rcReset.width - rcHelp.width - rcCancel.width - 30) / 2, lp.height - rcConfirm.height));
        rcConfirm = Setting.GetRect(buttonConfirm.getLayoutParams());
        buttonReset.setLayoutParams(new AbsoluteLayout.LayoutParams(rcReset.width, rcConfirm.height, rcConfirm.right + 10, rcConfirm.top));
        rcConfirm = Setting.GetRect(buttonReset.getLayoutParams());
        buttonHelp.setLayoutParams(new AbsoluteLayout.LayoutParams(rcHelp.width, rcConfirm.height, rcConfirm.right + 10, rcConfirm.top));
        rcConfirm = Setting.GetRect(buttonHelp.getLayoutParams());
        buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(rcCancel.width, rcConfirm.height, rcConfirm.right + 10, rcConfirm.top));
    }

    //更新程序列表
    private void UpdateData() {
        // The Handler is bound to the looper of the thread that calls UpdateData, so
        // handleMessage, the package scan and the adapter setup all run on that thread.
        Looper looper = Looper.myLooper();
        messageHandler = new MessageHandler(looper);

        //获取所用的程序展示在GridView中
        new Thread() {
            @Override
            public void run() {
                // The worker thread only posts an empty message; the scan happens later in
                // handleMessage, after the constructor has returned.
                messageHandler.sendMessage(Message.obtain());
            }
        }.start();
    }

    class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // listApp must be filled before RedrawSelectedAppList and before either adapter reads
            // positions; StartMenuAppList is read by then because the constructor sets it before
            // calling UpdateData.
            listApp = SystemInfo.listPackages(context);
            lvApp.setAdapter(new ApplicationListAdapter(context, listApp));
            //刷新已选列表
            RedrawSelectedAppList(StartMenuAppList);
        }
    }

    //重绘已选程序列表
    private void RedrawSelectedAppList(String strSelectedApp) {
        //配置中每项的格式为 包名:类名^
        String[] arrSelectedApp = ("," + strSelectedApp + ",").replace(",,", ",").split(",");

        // Checks every installed app against every saved entry, so cost grows as apps times
        // entries.
        for (int j = 0; j < listApp.size(); j++) {
            SystemInfo.PInfo dp = (SystemInfo.PInfo) listApp.get(j);

            //检查该应用是否在已选配置中
            for (int k = 0; k < arrSelectedApp.length; k++) {
                String para = arrSelectedApp[k];
                // Skips the empty entry that the leading comma leaves behind.
                if (!para.equals("")) {
                    String[] info = Setting.GetFileTitle(para);
                    // An entry counts only when GetFileTitle returns exactly two parts; the first
                    // must equal "pname:cname" of the app.
                    if (info != null && info.length == 2) {
                        String btnCode = info[0];
                        // The contains check keeps one index per app even if the setting lists it
                        // more than once.
                        if ((btnCode.equals(dp.pname + ":" + dp.cname)) && !cbsApplicaton.contains("" + j)) {
                            cbsApplicaton.add("" + j);
                        }
                    }
                }
            }
        }
        //刷新已选列表
        lvSelected.setAdapter(new SelectedListAdapter(context, cbsApplicaton));
    }

    //保存桌面配置数据并重置桌面
    private void SaveDesktopInfo() {
        try {
            // If login is not verified, nothing is saved and the window stays open; any exception
            // is swallowed.
            if (Setting.GetLauncher(context).VerifyLogin()) {
                // Rechecks the 10-app cap that the checkbox handler enforces when adding.
                if (cbsApplicaton.size() <= 10) {
                    // Builds ",p1:c1^,p2:c2^," in selection order, the same layout
                    // RedrawSelectedAppList parses.
                    StartMenuAppList = ",";
                    for (int i = 0; i < cbsApplicaton.size(); i++) {
                        SystemInfo.PInfo dp = (SystemInfo.PInfo) listApp.get(Setting.parseInt(cbsApplicaton.get(i)));
                        StartMenuAppList += dp.pname + ":" + dp.cname + "^,";
                    }
                    //保存到配置文件
                    Setting.SetConfig(context, "StartMenuAppList", StartMenuAppList);
                    //刷新开始菜单
                    Setting.GetLauncher(context).ReloadStartMenu();
                    //关闭当前窗口
                    Close();
                } else {
                    Setting.ShowMessage(context, Setting.GetText(context, "StartMenuAddMoreTen"));
                }
            }
        } catch (Exception e) {
        }
    }

    //重置开始菜单应用列表
    private void ResetDesktopInfo() {
        // Confirming clears the setting, reloads the start menu and closes the window;
        // cbsApplicaton is left as it is because the window goes away.
        AlertDialog alert = new AlertDialog.Builder(context)
                .setTitle(Setting.GetText(context, "Alarm")).setMessage(Setting.GetText(context, "ConfirmRestoreStartMenu")).setIcon(R.drawable.icon_question)
                .setPositiveButton(Setting.GetText(context, "Confirm"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //清空配置中的应用列表
                        Setting.SetConfig(context, "StartMenuAppList", "");
                        //刷新开始菜单
                        try {
                            Setting.GetLauncher(context).ReloadStartMenu();
                        } catch (Exception e) {
                        }
                        Close();
                    }
                })
                .setNegativeButton(Setting.GetText(context, "Cancel"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                })
                .create();
        alert.show();
    }

    /**
     * Backs the app grid: one row per listApp entry with an icon, a checkbox showing membership in
     * cbsApplicaton, and a shortened name.
     */
    public class ApplicationListAdapter extends BaseAdapter {

        private NoSortHashtable list;

        public ApplicationListAdapter(Context context, NoSortHashtable listApp) {
            list = listApp;
        }

        @Override
        // 得到总数
        public int getCount() {
            // Reads the list passed in; both callers pass listApp after it has been loaded.
            return list.size();
        }

        @Override
        // 得到项
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        // 得到项ID
        public long getItemId(int position) {
            return position;
        }

        @Override
        // 得到项视图
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // Builds a new row only when no recycled view is offered, and keeps its child views in
            // a ViewHolder tag for reuse.
            if (convertView == null) {
                LinearLayout myLayout1 = new LinearLayout(context);
                myLayout1.setOrientation(LinearLayout.HORIZONTAL);

                holder = new ViewHolder();
                holder.cbSelect = new CustomCheckBox(context);
                holder.cbSelect.setFocusable(false);
                holder.cbSelect.setFocusableInTouchMode(false);
                holder.cbSelect.setTextColor(Color.BLACK);
                holder.cbSelect.setSingleLine();
                holder.cbSelect.setLayoutParams(new AbsListView.LayoutParams(Setting.int30, Setting.int50));

                holder.txtName = new TextView(context);
                holder.txtName.setTextColor(Color.BLACK);
                holder.txtName.setTextSize(Setting.RatioFont(14));
                // The name takes the window width minus the 45-unit icon and a margin.
                holder.txtName.setLayoutParams(new AbsListView.LayoutParams(rcWnd.width - Setting.int60 - Setting.int45, Setting.int50));

                holder.icon = new ImageView(context);
                holder.icon.setLayoutParams(new AbsListView.LayoutParams(Setting.int45, Setting.int45));
                holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);

                myLayout1.addView(holder.icon);
                myLayout1.addView(holder.cbSelect);
                myLayout1.addView(holder.txtName);

                convertView = myLayout1;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Tags the checkbox with the current position because recycled rows move between
            // positions; the click handler reads the tag, not the captured position.
            holder.cbSelect.setTag("" + position);
            holder.cbSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String pos = ((CheckBox) v).getTag().toString();

                    if (((CheckBox) v).isChecked()) {
                        // At 10 selections a new check is undone and a notice shown; unchecking is
                        // always allowed.
                        if (cbsApplicaton.size() >= 10) { //添加最多10个应用
                            ((CheckBox) v).setChecked(false);
                            Setting.ShowMessage(context, Setting.GetText(context, "StartMenTenAppNotice"));
                            return;
                        } else {
                            // Appends, so the selected grid lists apps in the order they were
                            // checked.
                            cbsApplicaton.add(pos);
                        }
                    } else {
                        cbsApplicaton.remove(pos);
                    }
                    //刷新已选列表
                    lvSelected.setAdapter(new SelectedListAdapter(context, cbsApplicaton));
                }
            });

            SystemInfo.PInfo dp = (SystemInfo.PInfo) list.get(position);
            // Sets the checked state after attaching the click listener; setChecked does not fire
            // OnClickListener, so no entries are added here.
            holder.cbSelect.setChecked(cbsApplicaton.contains("" + position));
            // The name is passed through Setting.Substring with a limit of 10 and ".." as the
            // suffix.
            holder.txtName.setText(Setting.Substring(dp.appname, 10, ".."));
            holder.icon.setImageBitmap(SystemInfo.GetAppIcon(context, dp));

            return convertView;
        }

        private class ViewHolder {
            CustomCheckBox cbSelect;
            TextView txtName;
            ImageView icon;
        }
    }

    /**
     * Backs the selected grid: one cell per cbsApplicaton entry, showing that app's icon and full
     * name.
     */
    public class SelectedListAdapter extends BaseAdapter {

        private List<String> list;

        public SelectedListAdapter(Context context, List<String> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Turns the stored string back into the listApp index, which the item-click handler
            // casts to int.
            return Setting.parseInt(list.get(position));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // Cells stack the icon over the name, centred horizontally; the holder keeps both for
            // recycled views.
            if (convertView == null) {
                holder = new ViewHolder();
                LinearLayout myLayout = new LinearLayout(context);
                myLayout.setOrientation(LinearLayout.VERTICAL);
                myLayout.setGravity(Gravity.CENTER_HORIZONTAL);

                holder.txtName = new TextView(context);
                holder.txtName.setGravity(Gravity.CENTER_HORIZONTAL);
                holder.txtName.setTextColor(Color.BLACK);
                holder.txtName.setSingleLine();
                holder.txtName.setTextSize(Setting.RatioFont(14));
                holder.txtName.setLayoutParams(new AbsListView.LayoutParams(Setting.int85, Setting.int25));

                holder.icon = new ImageView(context);
                holder.icon.setLayoutParams(new AbsListView.LayoutParams(Setting.int45, Setting.int45));
                holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);

                myLayout.addView(holder.icon);
                myLayout.addView(holder.txtName);

                convertView = myLayout;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            convertView.setVisibility(View.VISIBLE);

            // Reads the outer cbsApplicaton, the same list every caller passes to this adapter,
            // and looks up the app in listApp by that index.
            SystemInfo.PInfo dp = (SystemInfo.PInfo) listApp.get(Setting.parseInt(cbsApplicaton.get(position)));
            holder.icon.setImageBitmap(SystemInfo.GetAppIcon(context, dp));
            holder.txtName.setText(dp.appname);

            return convertView;
        }

        private class ViewHolder {
            TextView txtName;
            ImageView icon;
        }
    }
}
