/*
 * Shows installed apps as swipeable pages of icon grids. The apps are grouped into user-named
 * sorts, plus a catch-all OtherApp tab, and the user can launch, uninstall, rename, re-sort and
 * pin them. Sorts live in the shared Setting.AppList table, each value a comma-wrapped list of
 * 'pname:cname^title' entries. Every edit rewrites the whole table into the AppList config as
 * 'key^apps|' records, while custom titles of unsorted apps go to the CustomeAppTitle config.
 * Edits change currentSort and the table, then call UpdateData, which posts a message back to the
 * UI looper so RefreshAppList runs after the caller returns and rebuilds the grid through
 * initViews.
 */
package App.IxroVio;

import App.IxroVio.Control.AlwaysMarqueeTextView;
import App.IxroVio.Control.AppTopMenuBar;
import App.IxroVio.Control.EventPool;
import App.IxroVio.Control.MenuPanel;
import App.IxroVio.Control.PostionShower;
import App.IxroVio.Control.ScrollLayout;
import App.IxroVio.Control.SettingShortCut;
import App.IxroVio.Control.SuperWindow;
import App.IxroVio.Control.TabPage;
import App.IxroVio.MobileTool.Execute;
import App.IxroVio.MobileTool.NoSortHashtable;
import App.IxroVio.MobileTool.Setting;
import App.IxroVio.MobileTool.SystemInfo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.regex.Pattern;

/**
 * Window body, top to bottom: the top menu bar, the tab strip directly below it (zero height when
 * no sorts exist), and a paged ScrollLayout of GridViews filling the rest, with a page indicator
 * laid over the bottom edge.
 */
public class InstalledApps extends SuperWindow {
    private Context context;
    /**
     * Key of the sort being shown, or 'OtherApp' for installed apps that belong to no sort; it
     * selects the list in RefreshAppList and the source of edits in MoveMenu and AddOrMoveApp.
     */
    public String currentSort = "";
    /**
     * True when at least one sort exists; AddTabPage recomputes it, and the long-click menu drops
     * its move submenu when it is false.
     */
    public boolean hasTapPage = false;
    private TabPage tp;
    /**
     * Cached window and tab-strip rectangles; initViews sizes the grid area as rcWnd height minus
     * rcTp.bottom, so both must be current before a refresh runs.
     */
    private Setting.Rect rcTp, rcWnd;
    /**
     * Tab keys collected in AddTabPage, cleared and refilled on each rebuild, with OtherApp put
     * last.
     */
    private NoSortHashtable nshTab = new NoSortHashtable();
    private AbsoluteLayout.LayoutParams lp;
    private AppTopMenuBar tmb;
    private Setting.Rect rcTmb;
    /**
     * Height of the tab strip: Setting.int40 when sorts exist, 0 otherwise, so the grid then
     * starts right under the top bar.
     */
    private int tapHeight;
    /**
     * Replaced on every UpdateData call and bound to the looper of the thread that made that call.
     */
    private Handler messageHandler;

    private ScrollLayout mScrollLayout = null;
    private PostionShower ps;
    /**
     * One GridView per page; a page gets its adapter only when it is first shown or selected
     * again.
     */
    private GridView[] appPage;

    /**
     * Items per page; 16 is only the starting value, since initViews overwrites it with the rows
     * times columns that fit the grid area.
     */
    private int APP_PAGE_SIZE = 16;
    private int currentPage = 0;

    /**
     * Order matters here: rcTmb must be measured before AddTabPage, which places the tab strip at
     * rcTmb.bottom, and currentSort must be set first because the refresh AddTabPage schedules
     * reads it.
     */
    public InstalledApps(Context context, AbsoluteLayout.LayoutParams lp) {
        super(context);

        this.context = context;
        setLayoutParams(lp);
        this.lp = lp;
        rcWnd = Setting.GetRect(lp);

        tapHeight = Setting.int40;
        
        currentSort = "OtherApp";
        Setting.IsNeedCheckAppList = true;
        tmb = new AppTopMenuBar(context, new AbsoluteLayout.LayoutParams(rcWnd.width,
                Setting.int40, 0, 0));

        addView(tmb);
        rcTmb = Setting.GetRect(tmb);

        AddTabPage();

        // Lets this window's drawable state follow the pressed and focused states of its children.
        addStatesFromChildren();
    }

    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
        this.setLayoutParams(lp);
        this.lp = lp;
        tmb.AdjustPosition(new AbsoluteLayout.LayoutParams(lp.width, Setting.int40, 0, 0));
        rcTmb = Setting.GetRect(tmb);
        rcWnd = Setting.GetRect(lp);
        // Reuses the current tapHeight, so a tab strip collapsed to zero height stays collapsed.
        tp.AdjustPosition(new AbsoluteLayout.LayoutParams(lp.width, tapHeight, 0, rcTmb.bottom));
        rcTp = Setting.GetRect(tp);

        RefreshAppList();

        // Any open app-picker overlay, tagged in AddOrMoveApp, is stretched to the new window size
        // as well.
        for (int ii = 0; ii < getChildCount(); ii++) {
            if (getChildAt(ii).getTag() != null
                    && getChildAt(ii).getTag().toString().startsWith("SettingShortCut")) {
                ((SettingShortCut) getChildAt(ii))
                        .AdjustPosition(new AbsoluteLayout.LayoutParams(rcWnd.width, rcWnd.height, 0, 0));
            }
        }
    }

    /**
     * Asks for a new display title for one app, given as 'pname:cname'; the title is saved in
     * CustomeAppTitle, not in a sort string.
     */
    private void Rename(final String app, final String orgTitle) {
        final EditText edit = new EditText(context);
        edit.setText(orgTitle);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setIcon(R.drawable.icon_alert).setTitle(Setting.GetText(context, "InputTips"))
                .setMessage(Setting.GetText(context, "RenameAppTips"))
                .setPositiveButton(Setting.GetText(context, "Confirm"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Strips '|', '^', ',' and ':' because they delimit records and fields in
                        // the stored strings, so an input such as 'My|App' becomes 'MyApp'.
                        String sortTitle = edit.getText()
                                .toString().trim().replace("|", "").replace("^", "").replace(",", "").replace(":", "");
                        // An empty or unchanged title only repeats the tip; the dialog still
                        // closes, so the user has to reopen it to try again.
                        if (sortTitle.equals("") || sortTitle.equals(orgTitle)) {
                            Setting.ShowMessage(context, Setting.GetText(context, "RenameAppTips"));
                            return;
                        }

                        SetCustomeAppTitle(app, sortTitle);

                        UpdateData();
                    }
                }).setNegativeButton(Setting.GetText(context, "Cancel"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
        builder.setView(edit);
        builder.show();
    }

    /**
     * Normalises app into the flag ',app^' whether or not the caller already added the comma and
     * caret, so Rename's 'p:c' and MoveMenu's ',p:c^' both give ',p:c^'.
     */
    private void SetCustomeAppTitle(String app, String sortTitle) {
        String flag = !app.startsWith(",") ? "," + app : app;
        if (!app.endsWith("^")) flag += "^";

        String customeAppTitle = Setting.GetConfig(context, "CustomeAppTitle", "");
        // An app that already has a title has its old entry swapped for the new one; Pattern.quote
        // is needed because '^' is a regex anchor. Otherwise the entry is appended, for example
        // ',p:c^Mail,'.
        if (customeAppTitle.contains(flag)) {
            customeAppTitle = Setting.replace(customeAppTitle, flag + sortTitle + ",", Pattern.quote(flag), ",");
        } else {
            customeAppTitle += flag + sortTitle + ",";
        }

        // Collapses the doubled commas left where two entries meet, so one comma separates each
        // entry.
        customeAppTitle = customeAppTitle.replace(",,", ",");
        Setting.SetConfig(context, "CustomeAppTitle", customeAppTitle);

        SystemInfo.refreshApps(context);
    }

    /**
     * Builds a fresh tab strip with one tab per non-blank sort key plus OtherApp last, adds it
     * under the top bar, selects OtherApp and schedules a refresh. Callers that already have a
     * strip must remove it first, as the sort dialogs do.
     */
    private void AddTabPage() {
        hasTapPage = Setting.AppList.size() > 0;
        tapHeight = !hasTapPage?0:Setting.int40;
        nshTab.clear();
        tp = new TabPage(context, new AbsoluteLayout.LayoutParams(lp.width, tapHeight, 0,
                rcTmb.bottom));

        for (int hsIndex = 0; hsIndex < Setting.AppList.size(); hsIndex++) {
            String key = ((String) Setting.AppList.getKey(hsIndex)).trim();
            // Blank keys get no tab, though they stay in Setting.AppList.
            if (key.equals("")) continue;

            tp.AddTab(tp.new TabButtonData(key, "apps_icon", key, key));
            nshTab.put(key, key);
        }
        tp.AddTab(tp.new TabButtonData("OtherApp", "apps_icon", Setting.GetText(context, "MenuOtherApp"),
                "OtherApp"));
        nshTab.put("OtherApp", "OtherApp");

        // A tab click makes the tab's parameter the shown sort and schedules a refresh.
        tp.setOnTabButtonClickListener(new EventPool().new OperateEventListener() {
            public void Operate(EventPool.OperateEvent event) {
                currentSort = event.getPara().toString();
                UpdateData();
            }
        });

        tp.Show();
        // Tab ids are 'TabButton_' plus the key, which is how the dialogs reselect a tab after a
        // rebuild.
        tp.SwitchTo("TabButton_OtherApp");
        addView(tp);
        tp.setLayoutParams(new AbsoluteLayout.LayoutParams(lp.width, tapHeight, 0, rcTmb.bottom));
        // The refresh is only posted here and runs after this method returns, by which time rcTp
        // below is set. This matters in the constructor, where rcTp is still null at this point
        // and initViews reads rcTp.bottom.
        UpdateData();

        rcTp = Setting.GetRect(tp);
    }

    /**
     * Renames the sort orgSortName while keeping its position in the table and its app list.
     */
    public void UpdateSort(final String orgSortName) {
        final EditText edit = new EditText(context);
        edit.setText(orgSortName);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setIcon(R.drawable.icon_alert).setTitle(Setting.GetText(context, "InputTips"))
                .setMessage(Setting.GetText(context, "UpdateSortTips"))
                .setPositiveButton(Setting.GetText(context, "Confirm"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        String sortName = edit.getText()
                                .toString().trim().replace("|", "").replace("^", "").replace(",", "").replace(":", "");
                        if (sortName.equals("") || sortName.equals(orgSortName)) {
                            Setting.ShowMessage(context, Setting.GetText(context, "UpdateSortTips"));
                            return;
                        }

                        // Copies the table key by key into a new one so the renamed key keeps its
                        // place; if the new name matches any existing key, the loop returns before
                        // Setting.AppList is touched.
                        NoSortHashtable nhAppList = new NoSortHashtable();
                        String strApp = "";
                        for (int hsIndex = 0; hsIndex < Setting.AppList.size(); hsIndex++) {
                            String key = ((String) Setting.AppList.getKey(hsIndex)).trim();
                            String apps = ((String) Setting.AppList.get(hsIndex)).trim();

                            if (sortName.equals(key)) {
                                Setting.ShowMessage(context, Setting.GetText(context, "CreateSortFailure"));
                                return;
                            }
                            if (orgSortName.equals(key)) key = sortName;

                            nhAppList.put(key, apps);
                        }
                        Setting.AppList.clear();
                        Setting.AppList = nhAppList;
                        // Serialises every sort as 'key^apps|', for example
                        // 'Games^,p:c^,|Work^,|', and replaces the whole stored AppList with it.
                        for (int hsIndex = 0; hsIndex < Setting.AppList.size(); hsIndex++) {
                            String key = ((String) Setting.AppList.getKey(hsIndex)).trim();
                            String apps = ((String) Setting.AppList.get(hsIndex)).trim();

                            strApp += key + "^" + apps + "|";
                        }
                        Setting.SetConfig(context, "AppList", strApp);

                        ((InstalledApps) tp.getParent()).removeView(tp);
                        AddTabPage();

                        // AddTabPage selected OtherApp; this moves the selection and currentSort
                        // to the renamed sort before the posted refresh runs.
                        tp.SwitchTo("TabButton_" + sortName);
                        currentSort = sortName;

                        UpdateData();
                    }
                }).setNegativeButton(Setting.GetText(context, "Cancel"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
        builder.setView(edit);
        builder.show();
    }

    /**
     * After confirmation, removes the sort and saves the table. Its apps then fall into OtherApp,
     * because RefreshAppList lists there every installed app that is not found in any sort.
     */
    public void DeleteSort(final String sortName) {
        new AlertDialog.Builder(context).setTitle(Setting.GetText(context, "Alarm"))
                .setMessage(Setting.GetText(context, "ConfirmDeleteSort")).setIcon(R.drawable.icon_question)
                .setPositiveButton(Setting.GetText(context, "Confirm"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String strApp = "";

                        Setting.AppList.remove(sortName);

                        for (int hsIndex = 0; hsIndex < Setting.AppList.size(); hsIndex++) {
                            String key = ((String) Setting.AppList.getKey(hsIndex)).trim();
                            String apps = ((String) Setting.AppList.get(hsIndex)).trim();

                            strApp += key + "^" + apps + "|";
                        }
                        Setting.SetConfig(context, "AppList", strApp);

                        ((InstalledApps) tp.getParent()).removeView(tp);
                        AddTabPage();

                        // The deleted tab no longer exists, so the view returns to OtherApp.
                        tp.SwitchTo("TabButton_OtherApp");
                        currentSort = "OtherApp";

                        UpdateData();
                    }
                }).setNegativeButton(Setting.GetText(context, "Cancel"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                }).show();
    }

    /**
     * Adds an empty sort after checking that the name is non-blank and not already a key, then
     * rebuilds the tabs and opens the new sort.
     */
    public void CreateSort() {
        final EditText edit = new EditText(context);
        edit.setText("");
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setIcon(R.drawable.icon_alert).setTitle(Setting.GetText(context, "InputTips"))
                .setMessage(Setting.GetText(context, "CreateSortTips"))
                .setPositiveButton(Setting.GetText(context, "Confirm"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        String sortName = edit.getText()
                                .toString().trim().replace("|", "").replace("^", "").replace(",", "").replace(":", "");
                        if (sortName.equals("")) {
                            Setting.ShowMessage(context, Setting.GetText(context, "CreateSortTips"));
                            return;
                        }

                        String strApp = "";
                        for (int hsIndex = 0; hsIndex < Setting.AppList.size(); hsIndex++) {
                            String key = ((String) Setting.AppList.getKey(hsIndex)).trim();
                            if (sortName.equals(key)) {
                                Setting.ShowMessage(context, Setting.GetText(context, "CreateSortFailure"));
                                return;
                            }
                        }
                        // A new sort starts with an empty app string, so RefreshAppList shows only
                        // the add placeholder for it.
                        Setting.AppList.put(sortName, "");
                        for (int hsIndex = 0; hsIndex < Setting.AppList.size(); hsIndex++) {
                            String key = ((String) Setting.AppList.getKey(hsIndex)).trim();
                            String apps = ((String) Setting.AppList.get(hsIndex)).trim();

                            strApp += key + "^" + apps + "|";
                        }
                        Setting.SetConfig(context, "AppList", strApp);

                        ((InstalledApps) tp.getParent()).removeView(tp);
                        AddTabPage();

                        tp.SwitchTo("TabButton_" + sortName);
                        currentSort = sortName;

                        UpdateData();
                    }
                }).setNegativeButton(Setting.GetText(context, "Cancel"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
        builder.setView(edit);
        builder.show();
    }

    /**
     * Moves one app, given as 'pname:cname', from currentSort to the sort named in toSort (which
     * carries a 'MoveTo_' prefix), keeping its custom title where it can. It then saves all sorts
     * and shows the target sort.
     */
    private void MoveMenu(String toSort, String app) {
        toSort = toSort.replace("MoveTo_", "");

        // flag matches the start of an entry in plain string searches; flagPart is the same text
        // with '^' escaped for the regex-based Setting helpers.
        String flag = "," + app + "^";
        String flagPart = "," + app + "\\^";

        String strApp = "";

        // Moving to OtherApp means removing the entry from its sort. The title, for example 'Mail'
        // from ',p:c^Mail,', is first copied to CustomeAppTitle because unsorted apps keep their
        // titles there.
        if (toSort.equals("OtherApp")) {
            String currentSortApp = Setting.AppList.get(currentSort).toString();

            String title = Setting.getStrPart(currentSortApp, flagPart, ",").replace(flag, "").replace(",", "");
            if (!title.equals("")) {
                SetCustomeAppTitle(flag, title);
            }
            currentSortApp = Setting.replace(currentSortApp, ",", flagPart, ",");
            Setting.AppList.put(currentSort, currentSortApp);
        } else {
            String appStr;
            // Coming from OtherApp there is no sort entry yet, so one is built from the flag and
            // any title saved in CustomeAppTitle, giving ',p:c^Mail,' or ',p:c^,'.
            if (currentSort.equals("OtherApp")) {
                String customeAppTitle = Setting.GetConfig(context, "CustomeAppTitle", "");
                String title = "";
                if (customeAppTitle.contains(flag)) {
                    title = Setting.getStrPart(customeAppTitle, flagPart, ",").replace(flag, "").replace(",", "");
                }

                appStr = "," + app + "^" + title + ",";
            } else {
                // Coming from another sort, the entry text is cut out of that sort's string and
                // reused for the target.
                String currentSortApp = Setting.AppList.get(currentSort).toString();

                appStr = Setting.getStrPart(currentSortApp, flagPart, ",");
                currentSortApp = currentSortApp.replace(appStr, ",");
                Setting.AppList.put(currentSort, currentSortApp);

                String title = Setting.getStrPart(currentSortApp, flagPart, ",").replace(flag, "").replace(",", "");
                if (!title.equals("")) {
                    appStr = Setting.replace(appStr, flag + title + ",", flag, ",");
                }
            }
            // Appends to the target sort and collapses the doubled comma: ',x:y^,' plus
            // ',p:c^Mail,' becomes ',x:y^,p:c^Mail,'.
            String toSortApp = Setting.AppList.get(toSort).toString() + appStr;
            toSortApp = toSortApp.replace(",,", ",");
            Setting.AppList.put(toSort, toSortApp);
        }

        for (int hsIndex = 0; hsIndex < Setting.AppList.size(); hsIndex++) {
            String key = ((String) Setting.AppList.getKey(hsIndex)).trim();
            String apps = ((String) Setting.AppList.get(hsIndex)).trim();

            strApp += key + "^" + apps + "|";
        }
        Setting.SetConfig(context, "AppList", strApp);

        // The tab strip is not rebuilt here because the set of sorts is unchanged; only the
        // selection moves to the target.
        tp.SwitchTo("TabButton_" + toSort);
        currentSort = toSort;

        UpdateData();
    }

    /**
     * Defers RefreshAppList: a new thread sends an empty message to a handler on the caller's
     * looper. The rebuild therefore runs on that looper once the caller's current work finishes,
     * after it has set fields such as currentSort and rcTp.
     */
    private void UpdateData() {
        Looper looper = Looper.myLooper();
        messageHandler = new MessageHandler(looper);
        new Thread() {
            public void run() {
                messageHandler.sendMessage(Message.obtain());
            }
        }.start();
    }

    /**
     * Chooses which installed apps to show for currentSort and passes them, in display order, to
     * initViews.
     */
    public void RefreshAppList() {
        NoSortHashtable listApp = new NoSortHashtable();
        // All sort strings joined behind a leading comma, so for a sort ',p:c^,' this gives
        // ',,p:c^,,'; any sorted app then appears somewhere as ',key^'.
        String apps = ",";
        for (int hsIndex = 0; hsIndex < Setting.AppList.size(); hsIndex++) {
            apps += ((String) Setting.AppList.get(hsIndex)).trim() + ",";
        }

        NoSortHashtable orgAppList = SystemInfo.listPackages(context);

        // OtherApp shows every installed app whose ','+key+'^' occurs in no sort, in the order
        // listPackages returns them.
        if (currentSort.equals("OtherApp")) {
            for (int hsIndex = 0; hsIndex < orgAppList.size(); hsIndex++) {
                String app = ((String) orgAppList.getKey(hsIndex)).trim();
                SystemInfo.PInfo item = (SystemInfo.PInfo) orgAppList.get(hsIndex);
                if (app.equals("")) continue;
                String flag = "," + app + "^";
                if (!apps.contains(flag)) {
                    listApp.put(app, item);
                }
            }
        } else {
            // A named sort shows its entries in stored order. Fragments without both ':' and '^',
            // such as the empty ones at the wrapping commas, are skipped, and entries with no
            // matching installed key are dropped.
            String[] arrApp = ((String) Setting.AppList.get(currentSort)).trim().split(",");

            for (String curApp : arrApp) {
                if (!curApp.contains(":") || !curApp.contains("^")) continue;

                for (int hsIndex = 0; hsIndex < orgAppList.size(); hsIndex++) {
                    String app = ((String) orgAppList.getKey(hsIndex)).trim();
                    SystemInfo.PInfo item = (SystemInfo.PInfo) orgAppList.get(hsIndex);
                    if (app.equals("")) continue;

                    // Matching is by containment of key+'^' in the fragment, and the first
                    // installed key that matches is taken.
                    String flag = app + "^";
                    if (curApp.contains(flag)) {
                        listApp.put(app, item);
                        break;
                    }
                }
            }

            // Placeholder entry that opens the app picker for this sort
            SystemInfo.PInfo item = new SystemInfo().new PInfo();
            item.appname = Setting.GetText(context, "WndUnInstalledApps");
            // The item click handler recognises this entry by pname 'a'; because it is put last,
            // it follows the sort's apps in the grid.
            item.pname = "a";
            item.cname = "a";
            listApp.put("a", item);
        }
        initViews(listApp);
    }

    /**
     * Throws away the previous scroll area and rebuilds it, with one GridView per page for
     * listApp, a page indicator, and the click, long-click and touch handlers.
     */
    public void initViews(final NoSortHashtable listApp) {
        if (mScrollLayout != null) {
            mScrollLayout.removeAllViews();
            removeView(mScrollLayout);
            mScrollLayout = null;
        }
        mScrollLayout = new ScrollLayout(context, null);
        // The scroll area runs from the bottom of the tab strip to the bottom of the window.
        addView(mScrollLayout, new AbsoluteLayout.LayoutParams(rcWnd.width, rcWnd.height - rcTp.bottom, 0, rcTp.bottom));
        Setting.Rect rtScroll = Setting.GetRect(mScrollLayout);

        // Page geometry: with ScreenWidth 720, Setting.int110 at 110 and a scroll area 500 high,
        // this gives 6 columns and 4 rows, so 24 apps per page, and 50 apps need ceil(50/24) = 3
        // pages.
        int cols = Setting.ScreenWidth / Setting.int110;
        int rows = rtScroll.height / Setting.int110;

        APP_PAGE_SIZE = rows * cols;
        int PageCount = (int) Math.ceil((float) listApp.size() / APP_PAGE_SIZE);

        // The indicator sits Setting.int18 above the bottom edge, is hidden only when there is
        // exactly one page, and is brought in front of the grid.
        if (ps != null) removeView(ps);
        ps = new PostionShower(context, new AbsoluteLayout.LayoutParams(rcWnd.width, Setting.int16, 0,
                rcWnd.height - Setting.int18), PageCount);
        ps.setOnClickPositionListener(new EventPool().new OperateEventListener() {
            public void Operate(EventPool.OperateEvent event) {
                String page = event.getPara().toString();
                currentPage = Integer.parseInt(page);
                // Pages are bound lazily: a page gets a fresh adapter each time it is selected,
                // here from the indicator.
                appPage[currentPage].setAdapter(new ImageAdapter(context, listApp, currentPage));
                mScrollLayout.setToScreen(currentPage);
                if (ps != null) ps.switchToPage(currentPage);
            }
        });
        addView(ps);
        ps.setVisibility(PageCount == 1 ? View.INVISIBLE : View.VISIBLE);
        ps.bringToFront();

        // Only page 0 gets an adapter now; the other pages are filled when the user reaches them.
        appPage = new GridView[PageCount];
        for (int i = 0; i < PageCount; i++) {
            appPage[i] = new GridView(context);
            if (i == 0) appPage[i].setAdapter(new ImageAdapter(context, listApp, i));
            appPage[i].setNumColumns(cols);
            appPage[i].setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    try {
                        SystemInfo.PInfo item = (SystemInfo.PInfo) parent.getItemAtPosition(position);
                        // The placeholder from RefreshAppList opens the app picker. Any exception
                        // while launching ends in an error message instead of propagating.
                        if (item.pname.equals("a")) {
                            AddOrMoveApp();
                        } else {
                            Execute.ExcuteApp(context, item.pname, item.cname);
                        }
                    } catch (Exception e) {
                        Setting.ShowMessage(context, Setting.GetText(context, "OpenAppError"));
                    }
                }
            });
            appPage[i].setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
                    // Builds a context menu from 'label:command' strings, with nested arrays as
                    // submenus, and adds it to the launcher's layer; the listener below maps each
                    // command to an action on this app.
                    SystemInfo.PInfo dp = (SystemInfo.PInfo) parent.getItemAtPosition(pos);
                    final String pname = dp.pname;
                    final String cname = dp.cname;
                    final String title = dp.appname;

                    // Move targets are every sort except the current one, plus OtherApp in the
                    // extra last slot when it is not already shown; the skipped slots remain null.
                    Object[] menuMoveTo = new Object[Setting.AppList.size() + 1];
                    Object[] menuUpdate = new Object[Setting.AppList.size()];
                    Object[] menuDelete = new Object[Setting.AppList.size()];
                    for (int hsIndex = 0; hsIndex < Setting.AppList.size(); hsIndex++) {
                        String key = ((String) Setting.AppList.getKey(hsIndex)).trim();
                        if (!currentSort.equals(key)) {
                            menuMoveTo[hsIndex] = key + ":MoveTo_" + key;
                        }
                        menuDelete[hsIndex] = key + ":Delete_" + key;
                        menuUpdate[hsIndex] = key + ":Update_" + key;
                    }

                    if (!currentSort.equals("OtherApp")) {
                        menuMoveTo[Setting.AppList.size()] = Setting.GetText(context, "MenuOtherApp") + ":MoveTo_OtherApp";
                    }

                    // When no sorts exist, the move submenu is replaced by an empty string.
                    Object[] menu = new Object[] { Setting.GetText(context, "MenuOpenApp") + ":OpenApp",
                            Setting.GetText(context, "MenuUninstallApp") + ":UninstallApp",
                            Setting.GetText(context, "MenuCreateShutCut") + ":CreateShutCut",
                            Setting.GetText(context, "MenuRenameFile") + ":Rename",
                            new Object[] { Setting.GetText(context, "MenuUpdateAppIconFun") + ":UpdateAppIconFun",
                                    new Object[] { Setting.GetText(context, "MenuUpdateAppIcon") + "..:UpdateAppIcon",
                                            Setting.GetText(context, "MenuUpdateAppIconOnline") + "..:UpdateAppIconOnline",
                                            Setting.GetText(context, "MenuRestoreDefaultAppIcon") + ":RestoreDefaultAppIcon" }, },
                            Setting.GetText(context, "MenuDetailApp") + "-:DetailApp",
                            !hasTapPage ? "" :
                                    new Object[] { Setting.GetText(context, "MenuMoveTo") + ":MoveTo", menuMoveTo }, };

                    MenuPanel mp = new MenuPanel(context, menu);
                    mp.setTag("MenuPanel_" + 1);
                    mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
                        @Override
                        public void Operate(EventPool.OperateEvent event) {
                            String menuName = event.getPara().toString();
                            // Commands are the text after the colon. Prefixed ones such as
                            // 'MoveTo_Games' are matched with contains and keep their prefix,
                            // which is stripped by MoveMenu or at the call.
                            if (menuName.equals("OpenApp")) {
                                Execute.ExcuteApp(context, pname, cname);
                            } else if (menuName.equals("UninstallApp")) {
                                // Starts the uninstall, then closes this window.
                                Execute.UnInstallApp(context, pname);
                                Close();
                            } else if (menuName.equals("DetailApp")) {
                                Setting.showInstalledAppDetails(context, pname);
                            } else if (menuName.equals("CreateShutCut")) {
                                CreateShutCut(pname, cname);
                            } else if (menuName.contains("MoveTo_")) {
                                // The app is identified everywhere as 'pname:cname', the same form
                                // the sort strings store.
                                MoveMenu(menuName, pname + ":" + cname);
                            } else if (menuName.equals("CreateSort")) {
                                CreateSort();
                            } else if (menuName.contains("Delete_")) {
                                DeleteSort(menuName.replace("Delete_", ""));
                            } else if (menuName.contains("Update_")) {
                                UpdateSort(menuName.replace("Update_", ""));
                            } else if (menuName.equals("Rename")) {
                                Rename(pname + ":" + cname, title);
                            } else if (menuName.equals("AppBackground")) {
                                Setting.GetLauncher(context).SetAppBackground(true);
                            } else if (menuName.equals("ClearAppBackground")) {
                                Setting.GetLauncher(context).SetAppBackground(false);
                            } else if (menuName.equals("UpdateAppIcon")) {
                                Setting.GetLauncher(context).UpdateAppIcon(pname, cname, true, Setting.ScreenWidth, Setting.WorkSpaceHeight);
                            } else if (menuName.equals("UpdateAppIconOnline")) {
                                Setting.GetLauncher(context).UpdateAppIconOnline(pname, cname, true, Setting.ScreenWidth, Setting.WorkSpaceHeight);
                            } else if (menuName.equals("RestoreDefaultAppIcon")) {
                                Setting.GetLauncher(context).RestoreDefaultAppIcon(pname, cname, true);
                            }
                        }
                    });
                    try {
                        // A failure to add the menu is ignored, and no menu is shown.
                        Setting.GetLauncher(context).al.addView(mp);
                    } catch (Exception e) {
                    }

                    return true;
                }
            });
            appPage[i].setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only ACTION_DOWN is handled: it tells the launcher a desktop click happened
                    // and records the raw screen position in Setting.MouseX and MouseY. Returning
                    // false lets the GridView still scroll and handle clicks.
                    if (event.getAction() != MotionEvent.ACTION_DOWN) return false;
                    try {
                        Setting.GetLauncher(context).DesktopClick();

                        Setting.MouseX = (int) event.getRawX();
                        Setting.MouseY = (int) event.getRawY();
                    } catch (Exception ex) {
                    }
                    return false;
                }
            });
            // Registered on each loop pass with the same behaviour; a swipe to another page binds
            // that page's adapter and moves the indicator.
            mScrollLayout.setOnSwichedPage(new EventPool().new OperateEventListener() {
                @Override
                public void Operate(EventPool.OperateEvent event) {
                    currentPage = Integer.parseInt(event.getPara().toString());
                    appPage[currentPage].setAdapter(new ImageAdapter(context, listApp, currentPage));
                    if (ps != null) ps.switchToPage(currentPage);
                }
            });
            mScrollLayout.addView(appPage[i]);
        }
    }

    /**
     * Any message, whatever its content, triggers RefreshAppList on the handler's looper.
     */
    class MessageHandler extends Handler {

        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            RefreshAppList();
        }
    }

    /**
     * Asks the launcher to add a desktop shortcut. On success it shows a message and closes this
     * window, on failure it shows the failure text, and exceptions are swallowed.
     */
    private void CreateShutCut(String packageName, String className) {
        try {
            if (Setting.GetLauncher(context).AddShortCut(packageName, className, null)) {
                Setting.ShowMessage(context, Setting.GetText(context, "CreateShutCutSuccess"));
                Close();
            } else {
                Setting.ShowMessage(context, Setting.GetText(context, "MenuCreateShutCutFailure"));
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Opens ScanActivity from the launcher activity with request code 314159, so the scan result
     * returns to the launcher's activity-result handling, not to this window; exceptions are
     * ignored.
     */
    public void QRCodeInstall() {
        try {
            Intent intent = new Intent();
            intent.setClass(Setting.GetLauncher(context), ScanActivity.class);
            Setting.GetLauncher(context).startActivityForResult(intent, 314159);
        } catch (Exception ex) {
        }
    }

    /**
     * Opens a SettingShortCut overlay over the whole window, seeded with the current sort's app
     * string, and stores the selection it returns as that sort's new app string. The placeholder
     * that leads here is added only for named sorts, which is when Setting.AppList has an entry
     * for currentSort.
     */
    public void AddOrMoveApp() {
        String currentSortApp = Setting.AppList.get(currentSort).toString();
        SettingShortCut sd = new SettingShortCut(context, new AbsoluteLayout.LayoutParams(
                rcWnd.width, rcWnd.height, 0, 0), currentSortApp);
        sd.bringToFront();
        // This tag lets AdjustPosition resize the overlay and CloseWindow close it.
        sd.setTag("SettingShortCut");
        sd.setOnSelectedAppListener(new EventPool().new OperateEventListener() {
            public void Operate(EventPool.OperateEvent event) {
                String currentSortApp = event.getPara().toString();
                // The overlay is closed in both outcomes; 'CloseEvent' means nothing was chosen
                // and leaves the sort unchanged.
                CloseWindow("SettingShortCut");
                if (currentSortApp.equals("CloseEvent")) return;

                // Wraps the string in commas and collapses doubles so it starts and ends with a
                // single comma: 'a^,b^' becomes ',a^,b^,' and ',a^,' stays ',a^,'.
                currentSortApp = ("," + currentSortApp + ",").replace(",,", ",");
                Setting.AppList.put(currentSort, currentSortApp);

                String strApp = "";
                for (int hsIndex = 0; hsIndex < Setting.AppList.size(); hsIndex++) {
                    String key = ((String) Setting.AppList.getKey(hsIndex)).trim();
                    String apps = ((String) Setting.AppList.get(hsIndex)).trim();

                    strApp += key + "^" + apps + "|";
                }
                Setting.SetConfig(context, "AppList", strApp);

                UpdateData();
            }
        });

        addView(sd);
    }

    @Override
    public void FireSpecialOperate() {
        RefreshAppList();
    }

    /**
     * Adapter for one page; it holds only that page's slice of the app list.
     */
    public class ImageAdapter extends BaseAdapter {
        private NoSortHashtable list = new NoSortHashtable();
        
        private class ViewHolder {
            ImageView icon;
            AlwaysMarqueeTextView txtName;
        }
        
        public ImageAdapter(Context c, NoSortHashtable listApp, int page) {

            // Copies the indices from page*APP_PAGE_SIZE up to the start of the next page, clipped
            // to the list, so with 24 per page, page 2 of 50 apps takes indices 48 and 49.
            // APP_PAGE_SIZE is read at construction, so adapters must be made after initViews sets
            // it.
            for (int i = page * APP_PAGE_SIZE, iEnd = i + APP_PAGE_SIZE; i < listApp.size()
                    && i < iEnd; i++) {
                list.put(listApp.getKey(i), listApp.get(i));
            }
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            // position indexes this page's slice, not the full list.
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Builds the cell once, an icon over a marquee title, and stores its holder in the
            // tag; recycled cells reuse the holder and only rebind the icon and name.
            if (convertView == null) {
                LinearLayout myLayout = new LinearLayout(context);
                myLayout.setOrientation(LinearLayout.VERTICAL);
                myLayout.setGravity(Gravity.CENTER_HORIZONTAL);

                holder = new ViewHolder();
                holder.icon = new ImageView(context);
                holder.icon.setLayoutParams(new AbsListView.LayoutParams(Setting.int72, Setting.int72));
                holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.icon.setPadding(Setting.int8, Setting.int8, Setting.int8, 0);
                myLayout.addView(holder.icon);

                Setting setting = new Setting();
                holder.txtName = setting.AddAlwaysMarqueeTextView(context, myLayout, "", 0, 0, 0,
                        0);
                holder.txtName.setGravity(Gravity.CENTER_HORIZONTAL);
                holder.txtName.setTextColor(Color.BLACK);
                holder.txtName.setTextSize(Setting.RatioFont(14));
                holder.txtName.setPadding(Setting.int8, Setting.int8, 0, 0);
                myLayout.addStatesFromChildren();

                convertView = myLayout;

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            SystemInfo.PInfo dp = (SystemInfo.PInfo) list.get(position);
            // The icon is fetched again on every bind, including for recycled cells.
            holder.icon.setImageBitmap(SystemInfo.GetAppIcon(context, dp));

            holder.txtName.setText(dp.appname);

            return convertView;
        }
    }
}
