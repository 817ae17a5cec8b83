/*
 * Shows a desktop-style file browser window with two modes. The root view has a toolbar, a path
 * bar, a settings list on the left and one tile per storage volume. The browser mode shows a paged
 * grid of the entries of one directory. Navigation goes through browseTo(String), which resolves
 * "", "." and "..", and then browseTo(File), which records history and posts runnable. That calls
 * fill, then MessageFileListHandler, and finally initViews, which builds the ScrollLayout pages.
 * Copy, move, zip and unzip first open a SelectDir overlay, then do the work on a worker thread. A
 * Handler dismisses the progress dialog and reports the shared boolProcessRes. Volume tiles after
 * C are found by MessageHandler and saved as the "DiskList" config that VisitDir reads back.
 */
package App.IxroVio;

import App.IxroVio.Control.AlwaysMarqueeTextView;
import App.IxroVio.Control.CustomCheckBox;
import App.IxroVio.Control.CustomTextView;
import App.IxroVio.Control.DiskDriver;
import App.IxroVio.Control.EventPool;
import App.IxroVio.Control.MenuPanel;
import App.IxroVio.Control.MyComputerMenuBar;
import App.IxroVio.Control.MyComputerNavigateBar;
import App.IxroVio.Control.PostionShower;
import App.IxroVio.Control.ScrollLayout;
import App.IxroVio.Control.SelectDir;
import App.IxroVio.Control.SuperWindow;
import App.IxroVio.MobileTool.CompressFile;
import App.IxroVio.MobileTool.Execute;
import App.IxroVio.MobileTool.FileOperate;
import App.IxroVio.MobileTool.MemoryStatus;
import App.IxroVio.MobileTool.Setting;
import App.IxroVio.MobileTool.Setting.Rect;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

/**
 * A window hosted by the launcher. Its fields keep the rectangles computed in the constructor,
 * because AdjustPosition, MessageHandler and initViews place later views relative to them.
 */
public class MyComputer extends SuperWindow {
    private boolean isShowDirStatusBar, isShowDirNavigateBar;
    /**
     * These hold the raw config strings. FileExplorerAdapter, initViews and
     * IconifiedText.compareTo test them against literal menu names such as "ShowDirList",
     * "SortByDate" and "SortASC".
     */
    private String listType, sortType, sortSequcenceType;
    /**
     * Each rectangle is a snapshot taken right after its view is added. rcDriverC is only set when
     * the C volume reports a non-zero size, and MessageHandler stacks the other volume tiles below
     * it.
     */
    private Rect rcWnd, rcButtonBg, rcSplit, rcInfo, rcDriverC, rcGrid;
    private MyComputerMenuBar tmb;
    private MyComputerNavigateBar mcnb;
    private AbsoluteLayout.LayoutParams lp, lpDriverC;
    private PostionShower ps;
    private ImageView btnBg, imgSplit;
    private GridView gvSettings;
    private DiskDriver driverC;
    private Context context;
    private TextView txtInfo, txtCtrl;
    /**
     * rootPath and diskChar name the volume being browsed; browseTo("..") stops at rootPath.
     * lastRootPath and lastDiskChar are what Refresh restores when it is called from the root
     * view.
     */
    private String rootPath, diskChar, lastRootPath, lastDiskChar;
    private long availableSize, totalSize;
    /**
     * Scratch values that are overwritten for each volume tile built, first for C in the
     * constructor and then for each extra volume in MessageHandler.
     */
    private String diskName, diskSize;
    private int diskPercent;

    /**
     * The order of construction matters. InitSettings must run before the navigate bar is sized,
     * and each bar is placed at the bottom of the rectangle of the one above it. The disk scan is
     * queued only after the C tile exists, because its rectangle is the anchor for the other
     * tiles.
     */
    public MyComputer(Context context, AbsoluteLayout.LayoutParams lp) {
        super(context);
        this.context = context;
        setLayoutParams(lp);
        this.lp = lp;
        rcWnd = Setting.GetRect(lp);

        Setting s = new Setting();
        InitSettings();
        // History keys start at 1. Key 1 holds "", which browseTo turns into the root view, so
        // BackDir can step back as far as that view.
        hsHistory.put(1, "");
        curHistory = hsHistory.size();
        // These are only candidate directories. MessageHandler later drops those that are missing,
        // hidden, small or duplicated.
        diskFile = GetDiskFile();
        //工具条
        tmb = new MyComputerMenuBar(context, new AbsoluteLayout.LayoutParams(rcWnd.width, Setting.int40, 0, 0));
        addView(tmb);
        Rect rcTmb = Setting.GetRect(tmb);

        //路径导航条
        mcnb = new MyComputerNavigateBar(context, new AbsoluteLayout.LayoutParams(rcWnd.width, isShowDirNavigateBar ? Setting.Ratio(34) : 0, 0, rcTmb.bottom));
        addView(mcnb);
        Rect rcMCNB = Setting.GetRect(mcnb);
        //图标显示区域背景图
        btnBg = Setting.AddImageView(context, this, R.drawable.explorer_bg, 0, rcMCNB.bottom, rcWnd.width, Setting.int20);
        rcButtonBg = Setting.GetRect(btnBg);

        //分隔线
        imgSplit = Setting.AddImageView(context, this, R.drawable.clearbg, Setting.Ratio(150), rcButtonBg.bottom, Setting.int3, rcWnd.height - rcMCNB.height);
        rcSplit = Setting.GetRect(imgSplit);
        imgSplit.setBackgroundColor(Color.rgb(86, 146, 165));

        //底部探测条
        txtInfo = Setting.AddTextView(context, this, Setting.IsQVGA ? Setting.GetText(context, "MyComputerTipsShort") : Setting.GetText(context, "MyComputerTips"), 0, rcWnd.height - Setting.int56, rcWnd.width, Setting.int56);
        txtInfo.setTextColor(Color.BLACK);
        txtInfo.setVisibility(View.INVISIBLE);
        txtInfo.setGravity(Gravity.LEFT | Gravity.TOP);
        txtInfo.setBackgroundResource(R.drawable.appbutton_middle1_win7);
        // initViews subtracts rcInfo.height from the grid height whenever the status bar option is
        // on.
        rcInfo = Setting.GetRect(txtInfo);

        //磁盘驱动器
        FileOperate fo = new FileOperate();
        // The C volume is measured on the data directory, not on "/", although clicking it browses
        // from "/".
        FileOperate.CardInfo ci = fo.GetCardInfo(Environment.getDataDirectory().getPath());
        availableSize = ci.FreeSize;
        totalSize = ci.TotalSize;

        // A total size of 0 skips the C tile entirely, which also skips the division on the next
        // lines.
        if (totalSize != 0) {
            diskName = Setting.GetText(context, "DiskC");
            diskSize = String.format(Setting.GetText(context, "DiskSize"), MemoryStatus.formatSize(availableSize), MemoryStatus.formatSize(totalSize));
            // The used share is truncated to whole percent. For example, with 2 GiB free of 8 GiB
            // the value is (1 - 0.25) * 100 = 75.
            diskPercent = (int) ((1 - (double) availableSize / (double) totalSize) * 100);
            // The tile is Ratio(10) narrower than the area right of the split, and x is shifted by
            // Ratio(5), so it has an equal margin on both sides. It starts Ratio(10) below the
            // icon background.
            lpDriverC = new AbsoluteLayout.LayoutParams(rcWnd.width - rcSplit.right - Setting.Ratio(10), Setting.Ratio(80), rcSplit.right + Setting.Ratio(5), rcButtonBg.bottom + Setting.Ratio(10));
            driverC = new DiskDriver(context, diskName, diskSize, diskPercent, "\\", lpDriverC);
            addView(driverC);
            rcDriverC = Setting.GetRect(driverC);
            // C is registered as "/". strDiskList uses the format "letter=path;", and
            // MessageHandler extends it before saving it as the "DiskList" config.
            hsDisk.put("C", "/");
            strDiskList += "C=/;";
            driverC.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Setting the last disk as well means that a later Refresh from the root view
                    // reopens C.
                    diskChar = "C";
                    rootPath = "/";
                    lastRootPath = rootPath;
                    lastDiskChar = diskChar;
                    browseTo(rootPath);

                }
            });
        }

        // Queues the scan for the other volumes on this thread's looper, so the tiles appear after
        // the constructor has returned.
        UpdateData();
        //控制面板设置区域
        gvSettings = new GridView(context);
        gvSettings.setNumColumns(1);
        gvSettings.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Each settings row is a String[] from Setting.GetSettings. Index 0 is the label
                // that SettingsAdapter draws, and index 1 is the key passed to the settings
                // dialog.
                String[] item = (String[]) parent.getItemAtPosition(position);
                Execute.OpenSettingDlg(context, item[1]);
            }
        });
        gvSettings.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only touch-down notifies the launcher, and any error is swallowed. Returning
                // false lets the grid still handle the click and the scroll.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    try {
                        Setting.GetLauncher(context).DesktopClick();
                    } catch (Exception e) {
                    }
                }
                return false;
            }
        });
        // The label is as wide as the left panel, so the header ends at the split line.
        txtCtrl = Setting.AddTextView(context, this, "  " + Setting.GetText(context, "MyComputerCtrlPanel"), 0, rcButtonBg.bottom, rcSplit.right, 34);
        txtCtrl.setTextColor(Color.rgb(5, 43, 44));
        txtCtrl.setVisibility(View.VISIBLE);
        txtCtrl.setTextSize(Setting.RatioFont(17));


        Rect rcCtrl = Setting.GetRect(txtCtrl);
        // The settings grid fills the space from below the label to 10 px above the bottom of the
        // window.
        addView(gvSettings, new AbsoluteLayout.LayoutParams(rcSplit.right, lp.height - rcCtrl.bottom - 10, 0, rcCtrl.bottom));
        gvSettings.setAdapter(new SettingsAdapter(context, s.GetSettings(context)));
        addStatesFromChildren();

        // isInRoot is still true here, so the status strip stays hidden until a directory is
        // opened.
        if (isShowDirStatusBar) {
            txtInfo.setVisibility(isInRoot ? View.INVISIBLE : View.VISIBLE);
        }
        mcnb.setVisibility(isShowDirNavigateBar ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Repeats the constructor's geometry for the new bounds, in the same top-down order, because
     * each rectangle depends on the one above it. Refresh then rebuilds the file grid at the new
     * size. The final loop moves each "Disk" tile and stretches any SelectDir overlay to the full
     * window, keeping it on top.
     */
    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
        this.setLayoutParams(lp);
        this.lp = lp;
        rcWnd = Setting.GetRect(lp);
        tmb.setLayoutParams(new AbsoluteLayout.LayoutParams(rcWnd.width, Setting.int40, 0, 0));
        Rect rcTmb = Setting.GetRect(tmb);

        mcnb.AdjustPosition(new AbsoluteLayout.LayoutParams(rcWnd.width, isShowDirNavigateBar ? Setting.Ratio(34) : 0, 0, rcTmb.bottom));
        Rect rcMCNB = Setting.GetRect(mcnb);
        btnBg.setLayoutParams(new AbsoluteLayout.LayoutParams(rcWnd.width, Setting.int20, 0, rcMCNB.bottom));
        rcButtonBg = Setting.GetRect(btnBg);

        //分隔线
        imgSplit.setLayoutParams(new AbsoluteLayout.LayoutParams(Setting.int3, rcWnd.height - rcMCNB.height, Setting.Ratio(150), rcButtonBg.bottom));

        //底部探测条
        txtInfo.setLayoutParams(new AbsoluteLayout.LayoutParams(rcWnd.width, Setting.int56, 0, rcWnd.height - Setting.int56));

        //磁盘驱动器

        driverC.AdjustPosition(new AbsoluteLayout.LayoutParams(rcWnd.width - rcSplit.right - Setting.Ratio(10), Setting.Ratio(80), rcSplit.right + Setting.Ratio(5), rcButtonBg.bottom + Setting.Ratio(10)));
        // Refresh reads rcWnd and rcButtonBg inside initViews, so it has to run after they are
        // recomputed. From the root view it opens the last disk.
        Refresh();

        //控制面板设置区域
        txtCtrl.setLayoutParams(new AbsoluteLayout.LayoutParams(rcSplit.right, Setting.Ratio(34), 0, rcButtonBg.bottom));
        Rect rcCtrl = Setting.GetRect(txtCtrl);
        gvSettings.setLayoutParams(new AbsoluteLayout.LayoutParams(rcSplit.right, lp.height - rcCtrl.bottom - Setting.int10, 0, rcCtrl.bottom));

        String wndName;
        // pos counts the "Disk"-tagged children from 0. Tile n is placed n tile-heights below the
        // bottom of C, so the first extra tile starts right at rcDriverC.bottom.
        int pos = -1;
        for (int ctrlIndex = 0; ctrlIndex < this.getChildCount(); ctrlIndex++) {
            if (this.getChildAt(ctrlIndex).getTag() != null) {
                wndName = this.getChildAt(ctrlIndex).getTag().toString();
                if (wndName.startsWith("Disk")) {
                    pos++;
                    try {
                        ((DiskDriver) this.getChildAt(ctrlIndex)).AdjustPosition(new AbsoluteLayout.LayoutParams(rcWnd.width - rcSplit.right - Setting.Ratio(10), Setting.Ratio(80), rcSplit.right + Setting.Ratio(5), rcDriverC.bottom + rcDriverC.height * pos));
                    } catch (Exception e) {

                    }
                } else if (wndName.startsWith("SelectDir")) {
                    ((SelectDir) this.getChildAt(ctrlIndex)).AdjustPosition(new AbsoluteLayout.LayoutParams(rcWnd.width, rcWnd.height, 0, 0));
                    ((SelectDir) this.getChildAt(ctrlIndex)).bringToFront();
                }
            }

        }
    }

    /**
     * Collects candidate mount points in this order: every entry of /mnt/, /mnt/ itself, every
     * entry of /mnt/sdcard/, /mnt/sdcard/ itself, and then a few fixed paths. listFiles returns
     * null for a missing or unreadable directory, so those listings are skipped and only the
     * directory itself is added. Duplicates are allowed here.
     */
    private List<File> GetDiskFile() {
        List<File> diskFile = new ArrayList<File>();
        File diskRoot = new File("/mnt/");
        if (diskRoot != null && diskRoot.listFiles() != null) {
            for (File disk : diskRoot.listFiles()) {
                diskFile.add(disk);
            }
        }
        diskFile.add(diskRoot);

        diskRoot = new File("/mnt/sdcard/");
        if (diskRoot != null && diskRoot.listFiles() != null) {
            for (File disk : diskRoot.listFiles()) {
                diskFile.add(disk);
            }
        }
        diskFile.add(diskRoot);
        diskFile.add(new File("/sdcard/"));
        diskFile.add(new File("/usb1/"));
        diskFile.add(new File("/mnt/usb/system_usb/"));
        diskFile.add(new File("/mnt/usb/docking_usb/"));
        return diskFile;
    }

    /**
     * The Handler is bound to the caller's looper, and the worker thread only posts an empty
     * message. The actual scanning and view creation in MessageHandler therefore runs on the
     * caller's thread, on a later pass of its message loop.
     */
    private void UpdateData() {
        Looper looper = Looper.myLooper();
        messageHandler = new MessageHandler(looper);
        Thread workerThread = new Thread() {
            @Override
            public void run() {
                messageHandler.sendMessage(Message.obtain());
            }
        };
        workerThread.start();
    }

    /**
     * Opens a path directly and picks the volume that owns it from the saved "DiskList". For
     * example, with "C=/;D=/mnt/sdcard/;" the path "/mnt/sdcard/DCIM" selects D with root
     * "/mnt/sdcard/". C's "/" is skipped in the search because every absolute path starts with it,
     * and C is used only as the fallback. Setting initPath also makes MessageHandler create the
     * volume tiles hidden.
     */
    public void VisitDir(String path) {
        initPath = path;
        String[] arrDiskList = Setting.GetConfig(context, "DiskList", "").split(";");
        String diskName;
        String diskPath;
        boolean isFindDisk = false;
        for (String diskInfo : arrDiskList) {
            if (diskInfo == null) {
                break;
            }
            // Entries without "=" are skipped. For example, an empty config splits into a single
            // "" entry and falls through to C.
            if (diskInfo.contains("=")) {
                String[] arrInfo = diskInfo.split("=");
                diskName = arrInfo[0];
                diskPath = arrInfo[1];
                if (path.startsWith(diskPath) && !diskPath.equals("/")) {
                    diskChar = diskName;
                    rootPath = diskPath;
                    isFindDisk = true;
                    break;
                }
            }
        }

        if (!isFindDisk) {
            diskChar = "C";
            rootPath = "/";
        }
        browseTo(path);
    }

    /**
     * The parameter hides the tiles when true. Only children whose tag starts with "Disk" are
     * affected; ChangeViewMode switches driverC separately.
     */
    public void ShowDisk(boolean hide) {
        for (int i = 0; i < this.getChildCount(); i++) {
            if (this.getChildAt(i).getTag() != null) {
                if (this.getChildAt(i).getTag().toString().startsWith("Disk")) {
                    try {
                        this.getChildAt(i).setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
                    } catch (Exception e) {

                    }
                }
            }
        }
    }

    //后退到上一条浏览记录
    public void BackDir() {
        // curHistory is clamped to 1. For example, with {1:"", 2:"/mnt/sdcard",
        // 3:"/mnt/sdcard/DCIM"} and curHistory 3, BackDir shows "/mnt/sdcard". Because that path
        // matches entry 2, browseTo keeps curHistory at 2.
        if (hsHistory.size() > 0) {
            curHistory--;
            if (curHistory < 1) {
                curHistory = 1;
            }
            browseTo(hsHistory.get(curHistory));
        }
    }

    //前进到下一条浏览记录
    public void PreDir() {
        // curHistory is clamped to the number of entries, so calling this at the newest entry just
        // reloads it.
        if (hsHistory.size() > 0) {
            curHistory++;
            if (curHistory > hsHistory.size()) {
                curHistory = hsHistory.size();
            }
            browseTo(hsHistory.get(curHistory));
        }
    }

    //显示右键菜单
    //参数:item:file or folder
    private void ShowContextMenu(IconifiedText item) {
        // No menu is shown for the "." and ".." rows, or anywhere while the C volume is being
        // browsed.
        if (item.getText().equals(".") || item.getText().equals("..") || diskChar.equals("C")) {
            return;
        }

        Object[] menuItems;
        // An empty text gets the menu for the directory background. Any other text is treated as a
        // full path and gets the menu for a file operation.
        if (item.getText().equals("")) {
            menuItems = new Object[]{
                    Setting.GetText(context, "MenuCreateFolder") + "-:CreateFolderInCurrentDir",
                    Setting.GetText(context, "MenuRefresh") + ":FolderRefresh",
                    Setting.GetText(context, "MenuBack") + ":FolderBack"
            };
        } else {
            menuItems = new Object[]{
                    Setting.GetText(context, "MenuCopyToFolder") + ":CopyToFolder",
                    Setting.GetText(context, "MenuMoveToFolder") + ":MoveToFolder",
                    Setting.GetText(context, "MenuDeleteFile") + ":DeleteFile",
                    Setting.GetText(context, "MenuRenameFile") + "-:RenameFile",
                    Setting.GetText(context, "MenuCreateDesktopShortCut") + ":CreateDesktopShortCut",
                    (item.getText().toLowerCase().endsWith(".zip") || item.getText().toLowerCase().endsWith(".rar")) ? "" : Setting.GetText(context, "MenuAddZipFile") + ":AddZipFile",
                    !(item.getText().toLowerCase().endsWith(".zip") || item.getText().toLowerCase().endsWith(".rar")) ? "" : Setting.GetText(context, "MenuUnZipFile") + "..:UnZipFile"
            };
        }

        MenuPanel mp = new MenuPanel(context, menuItems);
        mp.setTag("MenuPanel_1");
        mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
            @Override
            public void Operate(EventPool.OperateEvent event) {
                // Dispatches on the command name carried by the event. The names match the text
                // after the colon in menuItems. Every single-file command is wrapped in a
                // one-element list so it can share the code used for multiple selections.
                String menuName = event.getPara().toString();
                List<String> file = new ArrayList<>();
                file.add(item.getText());
                if (menuName.equals("CopyToFolder")) {
                    Copy(file);
                } else if (menuName.equals("MoveToFolder")) {
                    Move(file);
                } else if (menuName.equals("DeleteFile")) {
                    Delete(file);
                } else if (menuName.equals("RenameFile")) {
                    Rename(item.getText());
                } else if (menuName.equals("CreateFolderInCurrentDir")) {
                    CreateDir(item, true);
                } else if (menuName.equals("CreateFolderInSubDir")) {
                    CreateDir(item, false);
                } else if (menuName.equals("FolderRefresh")) {
                    browseTo(".");
                } else if (menuName.equals("FolderBack")) {
                    browseTo("..");
                } else if (menuName.equals("AddZipFile")) {
                    Zip(file);
                } else if (menuName.equals("CreateDesktopShortCut")) {
                    Setting.GetLauncher(context).createFileFolder(fixPath(new File(item.getText())));
                } else if (menuName.equals("UnZipFile")) {
                    UnZip(item.getText());
                }
            }
        });
        try {
            // The menu is added to the launcher's layout rather than to this window, so it can be
            // drawn outside the window's bounds. A failure to reach the launcher is ignored.
            Setting.GetLauncher(context).al.addView(mp);
        } catch (Exception e) {

        }
    }

    /**
     * Removes the picker overlay, which every SelectDir caller tags "SelectDir".
     */
    public void RemoveSelectDir() {
        for (int i = 0; i < this.getChildCount(); i++) {
            if (this.getChildAt(i).getTag() != null) {
                if (this.getChildAt(i).getTag().toString().startsWith("SelectDir")) {
                    this.removeViewAt(i);
                }
            }
        }

    }

    /**
     * Moves each path into a folder chosen in a SelectDir that starts at Setting.SDCardDir. The
     * picker reports either the chosen path or "CloseEvent". The work runs on a new thread, while
     * the Handler created here dismisses the dialog and updates the view on the thread that
     * received the picker event.
     */
    private void Move(final List<String> files) {
        SelectDir sd = new SelectDir(context, "MoveDir", Setting.GetText(context, "SelectMoveFoler"), Setting.SDCardDir, SelectDir.SelectMode.Dir, new AbsoluteLayout.LayoutParams(rcWnd.width, rcWnd
                .height, 0, 0));
        sd.bringToFront();
        sd.setTag("SelectDir");
        sd.setOnSelectedDirListener(new EventPool().new OperateEventListener() {
            @Override
            public void Operate(EventPool.OperateEvent event) {
                final String orgDescPath = event.getPara().toString();
                // The overlay is removed before the cancel check, so it disappears whether a
                // folder was chosen or not.
                RemoveSelectDir();
                if (orgDescPath.equals("CloseEvent")) {
                    return;
                }

                final ProgressDialog dialog = ProgressDialog.show(context, Setting.GetText(context, "Tips"), Setting.GetText(context, "MoveFileTips"), true);

                final Handler handler = new Handler() {
                    public void handleMessage(Message msg) {
                        dialog.dismiss();
                        if (boolProcessRes) {
                            browseTo(orgDescPath);
                            Setting.ShowMessage(context, Setting.GetText(context, "MoveFileSuccess"));
                        } else {
                            Setting.ShowMessage(context, Setting.GetText(context, "MoveFileFailure"));
                        }
                    }
                };

                Thread thread = new Thread() {
                    public void run() {
                        //此处处理移动逻辑
                        for (String filePath : files) {
                            File file = new File(filePath);
                            try {
                                FileOperate fo = new FileOperate();
                                if (file.isDirectory()) {
                                    // A folder whose target would be itself, because the
                                    // destination is already its parent, is left untouched.
                                    // Otherwise it is copied and then deleted.
                                    if (!new File(orgDescPath, file.getName()).getCanonicalPath().equals(file.getCanonicalPath())) {
                                        // Inside this branch the condition is true every time, so
                                        // the copy goes to the chosen folder plus "/" plus the
                                        // name that FileOperate.getFileName gives.
                                        fo.copyDirectory(file, new File(orgDescPath + (file.isDirectory() ? "/" + FileOperate.getFileName(filePath) : "")));
                                        fo.deleteDir(file);
                                    }
                                } else {
                                    String descPath = orgDescPath;
                                    if (!descPath.endsWith("/")) {
                                        descPath += "/";
                                    }

                                    // The substring keeps the leading slash. For example,
                                    // "/a/b.txt" moved to "/x" gives "/x/" + "/b.txt", and
                                    // java.io.File collapses the doubled slash when it builds the
                                    // path.
                                    descPath += file.getPath().substring(file.getPath().lastIndexOf("/"));
                                    if (!new File(descPath).getCanonicalPath().equals(file.getCanonicalPath())) {
                                        fo.copyFile(file, new File(descPath));
                                        file.delete();
                                    }
                                }
                                // The flag is rewritten for every file, so the message that is
                                // shown reflects only the last file in the list.
                                boolProcessRes = true;
                            } catch (Exception e) {
                                boolProcessRes = false;
                            }
                        }
                        handler.sendEmptyMessage(0);
                    }
                };
                thread.start();
            }
        });
        addView(sd);
    }

    /**
     * Works like Move, but the sources are kept and the destination is not compared with the
     * source before copying.
     */
    private void Copy(final List<String> files) {
        SelectDir sd = new SelectDir(context, "CopyDir", Setting.GetText(context, "SelectCopyFoler"), Setting.SDCardDir, SelectDir.SelectMode.Dir,
                new AbsoluteLayout.LayoutParams(rcWnd.width, rcWnd.height, 0, 0));
        sd.bringToFront();
        sd.setTag("SelectDir");
        sd.setOnSelectedDirListener(new EventPool().new OperateEventListener() {
            @Override
            public void Operate(EventPool.OperateEvent event) {
                final String orgDescPath = event.getPara().toString();
                RemoveSelectDir();
                if (orgDescPath.equals("CloseEvent")) {
                    return;
                }

                final ProgressDialog dialog = ProgressDialog.show(context, Setting.GetText(context, "Tips"), Setting.GetText(context, "CopyTips"), true);
                final Handler handler = new Handler() {
                    public void handleMessage(Message msg) {
                        dialog.dismiss();
                        if (boolProcessRes) {
                            browseTo(orgDescPath);
                            Setting.ShowMessage(context, Setting.GetText(context, "CopyFileSuccess"));
                        } else {
                            Setting.ShowMessage(context, Setting.GetText(context, "CopyFileFailure"));
                        }
                    }
                };

                Thread thread = new Thread() {
                    public void run() {
                        //此处处理拷贝逻辑
                        for (String filePath : files) {
                            File file = new File(filePath);

                            try {
                                FileOperate fo = new FileOperate();
                                if (file.isDirectory()) {
                                    fo.copyDirectory(file, new File(orgDescPath + (file.isDirectory() ? "/" + FileOperate.getFileName(filePath) : "")));
                                } else {
                                    String descPath = orgDescPath;
                                    if (!descPath.endsWith("/")) {
                                        descPath += "/";
                                    }

                                    descPath += file.getPath().substring(file.getPath().lastIndexOf("/"));
                                    fo.copyFile(file, new File(descPath));
                                }
                                boolProcessRes = true;
                            } catch (Exception e) {
                                boolProcessRes = false;
                            }
                        }
                        handler.sendEmptyMessage(0);
                    }
                };
                thread.start();
            }
        });
        addView(sd);
    }

    /**
     * Deletes on the UI thread inside the confirm handler. FileOperate.deleteDir is used for plain
     * files as well as folders. The first exception stops the loop and shows the failure message;
     * otherwise the current directory is reloaded.
     */
    private void Delete(final List<String> files) {
        new AlertDialog.Builder(context).setTitle(Setting.GetText(context, "Tips")).setMessage(Setting.GetText(context, "ConfirmDeleteFile"))
                .setIcon(R.drawable.icon_question).setPositiveButton(Setting.GetText(context, "Confirm"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                try {
                    //此处处理删除逻辑
                    for (String filePath : files) {
                        File file = new File(filePath);
                        FileOperate fo = new FileOperate();
                        fo.deleteDir(file);
                    }
                    if (Setting.IsPlaySystemSound) {
                        Setting.playSound(context, "delete");
                    }
                    browseTo(".");
                    Setting.ShowMessage(context, Setting.GetText(context, "DeleteFileSuccess"));
                } catch (Exception e) {
                    Setting.ShowMessage(context, Setting.GetText(context, "DeleteFileFailure"));
                }
            }
        }).setNegativeButton(Setting.GetText(context, "Cancel"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                /* User clicked Cancel */
                dialog.cancel();
            }
        }).show();

    }

    /**
     * Requires a non-empty list. The suggested archive is the last path plus ".zip", for example
     * "/mnt/sdcard/photos" becomes "/mnt/sdcard/photos.zip". The DirFile picker returns a full
     * file path, which is split into a folder to browse and a title passed to ZipFiles.
     */
    private void Zip(final List<String> files) {
        final String rarFileName = files.get(files.size() - 1) + ".zip";
        SelectDir sd = new SelectDir(context, "SetZipDir", Setting.GetText(context, "SetZipDirTips"), rarFileName, SelectDir.SelectMode.DirFile, new AbsoluteLayout.LayoutParams(rcWnd.width, rcWnd
                .height, 0, 0));
        sd.bringToFront();
        sd.setTag("SelectDir");
        sd.setOnSelectedDirListener(new EventPool().new OperateEventListener() {
            @Override
            public void Operate(EventPool.OperateEvent event) {
                final String orgDescPath = event.getPara().toString();
                RemoveSelectDir();
                if (orgDescPath.equals("CloseEvent")) {
                    return;
                }

                final ProgressDialog dialog = ProgressDialog.show(context, Setting.GetText(context, "Tips"), Setting.GetText(context, "SelectZipDirTips"), true);
                final Handler handler = new Handler() {
                    public void handleMessage(Message msg) {
                        dialog.dismiss();

                        if (boolProcessRes) {
                            browseTo(Setting.GetFilePathFromUrl(orgDescPath));
                            Setting.ShowMessage(context, Setting.GetText(context, "ZipSuccess"));
                        } else {
                            Setting.ShowMessage(context, Setting.GetText(context, "ZipFailure"));
                        }
                    }
                };

                Thread thread = new Thread() {
                    public void run() {
                        //此处处理压缩逻辑
                        try {
                            File[] file = new File[files.size()];
                            for (int i = 0; i < files.size(); i++)
                                file[i] = new File(files.get(i));
                            // All selected paths go into a single archive. Any exception from
                            // CompressFile marks the whole operation as failed.
                            File zip = new File(orgDescPath);
                            CompressFile.ZipFiles(zip, Setting.GetFileTitleFromUrl(orgDescPath), file);
                            boolProcessRes = true;
                        } catch (Exception e) {
                            boolProcessRes = false;
                        }
                        handler.sendEmptyMessage(0);
                    }
                };
                thread.start();
            }
        });
        addView(sd);
    }


    /**
     * Extracts a single archive, given by its full path, into a folder chosen from
     * Setting.SDCardDir, then opens that folder when it succeeds.
     */
    private void UnZip(final String files) {
        SelectDir sd = new SelectDir(context, "SetZipDir", Setting.GetText(context, "SetUnZipDirTips"), Setting.SDCardDir, SelectDir.SelectMode.Dir,
                new AbsoluteLayout.LayoutParams(rcWnd.width, rcWnd.height, 0, 0));
        sd.bringToFront();
        sd.setTag("SelectDir");
        sd.setOnSelectedDirListener(new EventPool().new OperateEventListener() {
            @Override
            public void Operate(EventPool.OperateEvent event) {
                final String orgDescPath = event.getPara().toString();
                RemoveSelectDir();
                if (orgDescPath.equals("CloseEvent")) {
                    return;
                }
                ProgressDialog dialog = ProgressDialog.show(context, Setting.GetText(context, "Tips"), Setting.GetText(context, "UnZipProcessTips"), true);
                final Handler handler = new Handler() {
                    public void handleMessage(Message msg) {
                        dialog.dismiss();
                        if (boolProcessRes) {
                            browseTo(orgDescPath);
                            Setting.ShowMessage(context, Setting.GetText(context, "UnZipSuccess"));
                        } else {
                            Setting.ShowMessage(context, Setting.GetText(context, "UnZipFailure"));
                        }
                    }
                };

                Thread thread = new Thread() {
                    public void run() {
                        //此处处理解压缩逻辑
                        try {
                            File zipFile = new File(files);
                            CompressFile.unZipFiles(zipFile, orgDescPath);
                            boolProcessRes = true;
                        } catch (Exception e) {
                            boolProcessRes = false;
                        }
                        handler.sendEmptyMessage(0);
                    }
                };
                thread.start();
            }
        });
        addView(sd);
    }

    //创建文件夹对话框
    private void CreateDir(String dirPath, final boolean isInCurrentDir) {
        String defaultPath = dirPath.equals("") ? currentDirectory.getPath() : FileOperate.getFilePath(dirPath);
        final File file = new File(dirPath);
        final EditText edit = new EditText(context);
        final String filePath = defaultPath;
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setIcon(R.drawable.icon_notify).setTitle(Setting.GetText(context, "InputTips"))
                .setMessage(Setting.GetText(context, "CreateDirTips"))
                .setPositiveButton(Setting.GetText(context, "Confirm"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        String dir;
                        if (!file.isDirectory() && !dirPath.equals("")) {
                            dir = filePath + edit.getText().toString();
                        } else {
                            dir = (isInCurrentDir ? filePath : dirPath) + "/" + edit.getText().toString();
                        }

                        File newFile = new File(dir);
                        // An existing target only produces a message. Otherwise mkdirs also
                        // creates any missing parents before the view reloads the folder it was
                        // created in.
                        if (newFile.exists()) {
                            Setting.ShowMessage(context, String.format(Setting.GetText(context, "CreatDirExists"), dir));
                        } else {
                            try {
                                newFile.mkdirs();
                                browseTo(isInCurrentDir ? "." : dirPath);
                                Setting.ShowMessage(context, Setting.GetText(context, "CreatDirSuccess"));
                            } catch (Exception e) {
                                Setting.ShowMessage(context, Setting.GetText(context, "CreatDirFailure"));
                            }
                        }
                    }
                }).setNegativeButton(Setting.GetText(context, "Cancel"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        /* User clicked Cancel */
                        dialog.cancel();
                    }
                });
        builder.setView(edit);
        builder.show();
    }

    private void CreateDir(IconifiedText item, final boolean isInCurrentDir) {
        CreateDir(item.getText(), isInCurrentDir);
    }

    /**
     * fixPath adds a trailing "/" to a directory. For example, NewFolder passes "/mnt/sdcard/" for
     * the current folder.
     */
    private void CreateDir(File file, final boolean isInCurrentDir) {
        CreateDir(fixPath(file), isInCurrentDir);
    }


    //重命名文件或文件夹对话框
    private void Rename(final String fileToRename) {
        final String filePath = FileOperate.getFilePath(fileToRename);
        final String fileName = FileOperate.getFileName(fileToRename);

        final File file = new File(fileToRename);

        String typeName;
        if (file.isDirectory())
            typeName = Setting.GetText(context, "Foler");
        else
            typeName = Setting.GetText(context, "File");

        final EditText edit = new EditText(context);
        edit.setText(fileName);
        final String type = typeName;
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setIcon(R.drawable.icon_notify).setTitle(Setting.GetText(context, "InputTips"))
                .setMessage(String.format(Setting.GetText(context, "RenameFileTips"), typeName))
                .setPositiveButton(Setting.GetText(context, "Confirm"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        final File newFile = new File(filePath + edit.getText().toString());

                        if (newFile.exists()) {
                            new AlertDialog.Builder(context).setTitle(Setting.GetText(context, "Alarm"))
                                    .setMessage(String.format(Setting.GetText(context, "RenameFileExists"), type, filePath + edit.getText().toString()))
                                    .setIcon(R.drawable.icon_question).setPositiveButton(Setting.GetText(context, "Confirm"), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    try {
                                        //此处处理重命名逻辑
                                        file.renameTo(newFile);
                                        browseTo(".");
                                        Setting.ShowMessage(context, String.format(Setting.GetText(context, "RenameFileSuccess"), type));
                                    } catch (Exception e) {
                                        Setting.ShowMessage(context, String.format(Setting.GetText(context, "RenameFileFailure"), type));
                                    }
                                }
                            }).setNegativeButton(Setting.GetText(context, "Cancel"), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    /* User clicked Cancel */
                                    dialog.cancel();
                                }
                            }).show();
                        } else {
                            try {
                                //此处处理重命名逻辑
                                file.renameTo(newFile);
                                browseTo(".");
                            } catch (Exception e) {
                                Setting.ShowMessage(context, String.format(Setting.GetText(context, "RenameFileFailure"), type));
                            }
                        }
                    }
                }).setNegativeButton(Setting.GetText(context, "Cancel"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        /* User clicked Cancel */
                        dialog.cancel();
                    }
                });
        builder.setView(edit);
        builder.show();

    }

    //显示文件信息
    private void SetFileInfo(IconifiedText item) {
        // Handles a tap on a grid item. A folder is opened, and a file is handed to
        // Execute.openFile. After that the status strip shows the name and date for a folder, or
        // the name, size and date for a file, and the usage tip for the "." and ".." rows.
        String filePath = item.getText();
        if (filePath.equals("")) {
            return;
        }
        browseTo(item.getText());
        if (!filePath.equals(".") && !filePath.equals("..") && !filePath.equals(" ")) {
            File file = new File(filePath);

            if (file.isDirectory()) {
                txtInfo.setText(String.format(Setting.GetText(context, "DirDesc"), file.getName(), Setting.FormatTime(file.lastModified())));
            } else {
                txtInfo.setText(String.format(Setting.GetText(context, "FileDesc"), file.getName(), MemoryStatus.formatSize(file.length()), Setting.FormatTime(file.lastModified())));
            }
        } else {
            txtInfo.setText(Setting.IsQVGA ? Setting.GetText(context, "MyComputerUsageShort") : Setting.GetText(context, "MyComputerUsage"));
        }
    }

    /**
     * true means browser mode: the settings panel, split line and volume tiles are hidden and the
     * grid is shown. isInRoot is the inverse. The page indicator is dropped here because initViews
     * adds a new one for each listing.
     */
    private void ChangeViewMode(boolean showBrowser) {
        isInRoot = !showBrowser;
        imgSplit.setVisibility(showBrowser ? View.INVISIBLE : View.VISIBLE);
        txtCtrl.setVisibility(showBrowser ? View.INVISIBLE : View.VISIBLE);
        gvSettings.setVisibility(showBrowser ? View.INVISIBLE : View.VISIBLE);

        driverC.setVisibility(showBrowser ? View.INVISIBLE : View.VISIBLE);
        ShowDisk(showBrowser);

        if (mScrollLayout != null) {
            mScrollLayout.setVisibility(showBrowser ? View.VISIBLE : View.INVISIBLE);
        }
        if (isShowDirStatusBar) {
            txtInfo.setVisibility(isInRoot ? View.INVISIBLE : View.VISIBLE);
        }
        if (ps != null) {
            removeView(ps);
        }
    }

    /************
     * browse
     *****************/
    public void browseTo(String aDirectory) {
        try {
            if (aDirectory.equals("")) {
                ChangeViewMode(false);
                mcnb.ReloadNavigateBar("");
            } else {
                File file;
                if (aDirectory.equals(".")) {
                    file = currentDirectory;
                } else if (aDirectory.equals("..")) {
                    String currentPath = currentDirectory.getPath();
                    if (!currentPath.endsWith("/")) {
                        currentPath += "/";
                    }
                    if (currentPath.equals("/") || currentPath.toLowerCase().equals(rootPath.toLowerCase())) {
                        ChangeViewMode(false);
                        mcnb.ReloadNavigateBar("");
                        return;
                    } else {
                        file = currentDirectory.getParentFile();
                    }
                } else {
                    file = new File(aDirectory);
                }

                browseTo(file);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Switches to browser mode before checking the target. An unreadable folder, for which
     * listFiles is null, therefore changes nothing else. A folder that can be listed becomes
     * current, is recorded in history, updates the path bar, and is listed 100 ms later through
     * runnable.
     */
    private void browseTo(File aDirectory) {
        try {
            ChangeViewMode(true);
            if (aDirectory.isDirectory()) {
                if (aDirectory.listFiles() != null) {
                    currentDirectory = aDirectory;
                    // A path that differs from the current history entry is appended at size + 1
                    // rather than truncating. For example, after going back to entry 1 of {1:"",
                    // 2:"/a"}, opening "/c" stores it at 3 and keeps "/a" at 2.
                    if (!currentDirectory.getPath().equals(hsHistory.get(curHistory))) curHistory = hsHistory.size() + 1;
                    hsHistory.put(curHistory, currentDirectory.getPath());
                    mcnb.ReloadNavigateBar(currentDirectory.getPath(), rootPath, diskChar);
                    curDirectory = aDirectory;
                    mHandler.postDelayed(runnable, 100);
                }
            } else {
                Execute.openFile(context, aDirectory);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Stores the listing for MessageFileListHandler and clears the previous entries. A null
     * listing shows only the "." and ".." rows. Otherwise the sorting and grid building are queued
     * on this thread's looper.
     */
    private void fill(File[] files) {
        directoryEntries.clear();
        fileEntries.clear();
        this.files = files;
        if (files == null) {
            initViews(directoryEntries);
        } else {
            //目录中有图片时显示加载提示
            if (mypDialog == null) {
                boolean isFoundImg = false;
                for (File currentFile : files) {
                    if (currentFile.isFile() && Setting.checkEndsWithInStringArray(currentFile.getPath(), new String[]{"png", "gif", "jpg", "jpeg", "bmp"})) {
                        isFoundImg = true;
                        break;
                    }
                }
                if (isFoundImg) {
                    mypDialog = ProgressDialog.show(context, Setting.GetText(context, "Tips"), Setting.GetText(context, "LoadingFileTips"), false, true);
                }
            }
            Looper looper = Looper.myLooper();
            messageFileListHandler = new MessageFileListHandler(looper);
            Thread workerThread = new Thread() {
                @Override
                public void run() {
                    messageFileListHandler.sendMessage(Message.obtain());
                }
            };
            workerThread.start();
        }
    }

    /**
     * Maps 1-based positions to paths; "" stands for the root view. Only browseTo(File) adds
     * entries, and BackDir and PreDir move between them.
     */
    private Hashtable<Integer, String> hsHistory = new Hashtable<Integer, String>();

    private ProgressDialog mypDialog;
    /**
     * Runs on mHandler's thread: it lists curDirectory, then queues message 1 to close any loading
     * dialog.
     */
    private Runnable runnable = new Runnable() {
        public void run() {
            fill(curDirectory.listFiles());
            mHandler.sendEmptyMessageDelayed(1, 0);
        }
    };

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (mypDialog != null) {
                        mypDialog.dismiss();
                        mypDialog = null;
                    }
                    break;
            }
        }
    };
    /**
     * currentDirectory is what "." and ".." resolve against. curDirectory is the folder that
     * runnable will list next. Both are set together in browseTo(File).
     */
    private File currentDirectory = new File("/");
    private File curDirectory;
    private File[] files;
    private List<IconifiedText> directoryEntries = new ArrayList<IconifiedText>();
    private List<IconifiedText> fileEntries = new ArrayList<IconifiedText>();


    private Handler messageHandler;
    private MessageFileListHandler messageFileListHandler;
    private int curHistory;

    /**
     * Runs once for the scan queued by UpdateData. It keeps each visible candidate directory whose
     * reported total size is over 250 when divided by 1024 twice with integer division. Duplicates
     * are dropped by total size, so two paths to the same volume give one tile.
     */
    class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(final Message message) {
            FileOperate fo = new FileOperate();
            if (diskFile != null) {
                for (File disk : diskFile) {
                    if (disk.exists() && disk.isDirectory() && !disk.isHidden()) {
                        FileOperate.CardInfo ci = fo.GetCardInfo(disk.getPath());
                        if (ci.TotalSize / 1024 / 1024 > 250) {
                            // The key is the total byte count as a string. This also merges two
                            // different volumes that happen to have the same total size.
                            if (!lstSize.contains("" + ci.TotalSize)) {
                                diskLst.add(ci);
                                lstSize.add("" + ci.TotalSize);
                            }
                        }
                    }
                }
            }
            int pos = -1;
            for (final FileOperate.CardInfo ci : diskLst) {
                // The letter is computed before pos is incremented, so it is pos + 'D' + 1 from a
                // start of -1. The first kept volume is labelled D, the next E, and the tag and
                // map key use the same letter.
                diskName = String.format(Setting.GetText(context, "DiskD"), (char) (pos + 'D' + 1));
                diskSize = String.format(Setting.GetText(context, "DiskSize"), MemoryStatus.formatSize(ci.FreeSize), MemoryStatus.formatSize(ci.TotalSize));
                diskPercent = (int) ((1 - (double) ci.FreeSize / ci.TotalSize) * 100);
                pos++;
                // Tiles stack below C, with one tile height per earlier tile plus an int10 gap for
                // each tile. For example, pos 0 starts at rcDriverC.bottom + int10, and pos 1
                // starts at rcDriverC.bottom + height + 2 * int10.
                lpDriverC = new AbsoluteLayout.LayoutParams(rcWnd.width - rcSplit.right - Setting.Ratio(10), Setting.Ratio(80), rcSplit.right + Setting.Ratio(5), rcDriverC.bottom + rcDriverC.height * pos + (pos + 1) * Setting.int10);
                DiskDriver driverD = new DiskDriver(context, diskName, diskSize, diskPercent, "\\", lpDriverC);
                addView(driverD);
                driverD.setTag("Disk" + ((char) (pos + 'D')));
                // Tiles are created hidden when VisitDir has already opened a path, because the
                // window is then in browser mode.
                driverD.setVisibility(initPath.equals("") ? View.VISIBLE : View.INVISIBLE);
                // rootPath is overwritten with each volume's path while looping. After the loop
                // both it and lastRootPath hold the last volume found, which Refresh then reopens
                // from the root view.
                rootPath = ci.Path;
                if (!rootPath.endsWith("/")) {
                    rootPath += "/";
                }
                String diskName = (char) (pos + 'D') + "";
                hsDisk.put(diskName, rootPath);
                strDiskList += diskName + "=" + rootPath + ";";
                lastRootPath = rootPath;
                lastDiskChar = diskName;
                driverD.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The tag "DiskE" is cut to its last character, "E", to get the current
                        // letter.
                        diskChar = v.getTag().toString();
                        diskChar = diskChar.substring(diskChar.length() - 1);
                        rootPath = ci.Path;
                        if (!rootPath.endsWith("/")) {
                            rootPath += "/";
                        }
                        browseTo(rootPath);
                    }
                });
            }
            // Saves the full "letter=path;" list, starting with C when it exists, for VisitDir.
            Setting.SetConfig(context, "DiskList", strDiskList);
        }
    }

    /**
     * Splits the stored listing into folders, with hidden ones dropped, and files, with hidden
     * ones kept. It sorts each group with the current sort settings, puts the files after the
     * folders, and passes the combined list to initViews.
     */
    class MessageFileListHandler extends Handler {
        public MessageFileListHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(final Message message) {
            for (File currentFile : files) {
                if (currentFile.isDirectory()) {
                    if (!currentFile.isHidden()) {
                        directoryEntries.add(new IconifiedText(currentFile.getPath(), currentFile.lastModified(), currentFile.length()));
                    }
                } else {
                    fileEntries.add(new IconifiedText(currentFile.getPath(), currentFile.lastModified(), currentFile.length()));
                }
            }
            Collections.sort(directoryEntries);
            Collections.sort(fileEntries);

            for (int i = 0; i < fileEntries.size(); i++) {
                directoryEntries.add(fileEntries.get(i));
            }
            fileEntries.clear();
            initViews(directoryEntries);
        }
    }

    /*******************
     * FileIcon
     *********************/
    public class IconifiedText implements Comparable<IconifiedText> {
        private String mText = "";
        private boolean mSelectable = true;
        private String modifyDate = "";
        private String fileSize = "";

        public IconifiedText(String text, long modifyDate, long fileSize) {
            // Padding to 15 digits makes string order match numeric order. For example, 5 becomes
            // "000000000000005", which sorts before "000000000001024" for 1024.
            this.fileSize = String.format("%015d", fileSize);
            this.modifyDate = String.format("%015d", modifyDate);
            mText = text;
        }

        public boolean isSelectable() {
            return mSelectable;
        }

        public void setSelectable(boolean selectable) {
            mSelectable = selectable;
        }

        public String getText() {
            return mText;
        }

        private String getFileSize() {
            return this.fileSize;
        }

        private String getModifyDate() {
            return this.modifyDate;
        }

        public void setText(String text) {
            mText = text;
        }

        /**
         * Reads the sort settings of the outer window at each comparison. Descending order swaps
         * the operands. The name sort ignores case and compares full paths, which within one
         * folder orders by name.
         */
        @Override
        public int compareTo(IconifiedText other) {
            if (sortType.equals("SortByDate")) {
                return sortSequcenceType.equals("SortASC") ? getModifyDate().compareTo(other.getModifyDate()) : other.getModifyDate().compareTo(getModifyDate());
            } else if (sortType.equals("SortBySize")) {
                return sortSequcenceType.equals("SortASC") ? getFileSize().compareTo(other.getFileSize()) : other.getFileSize().compareTo(getFileSize());
            } else {
                return sortSequcenceType.equals("SortASC") ? this.mText.toLowerCase().compareTo(other.getText().toLowerCase()) : other.mText.toLowerCase().compareTo(getText().toLowerCase());
            }
        }
    }

    /**
     * Feeds the settings list from Setting.GetSettings. Each row shows the same icon and the label
     * at index 0, and rows are recycled through the ViewHolder kept in the view's tag.
     */
    private class SettingsAdapter extends BaseAdapter {
        private List<String[]> list;

        public SettingsAdapter(Context c, List<String[]> list) {
            this.list = list;
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                LinearLayout myLayout = new LinearLayout(context);
                myLayout.setOrientation(LinearLayout.HORIZONTAL);
                myLayout.setGravity(Gravity.CENTER_VERTICAL);
                holder = new ViewHolder();

                holder.icon = new ImageView(context);
                holder.icon.setLayoutParams(new AbsListView.LayoutParams(Setting.int32, Setting.int32));
                holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.icon.setPadding(Setting.int8, Setting.int8, Setting.int8, Setting.int8);

                holder.txtName = new CustomTextView(context);
                holder.txtName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                holder.txtName.setTextColor(Color.BLACK);
                holder.txtName.setSingleLine();
                holder.txtName.setTextSize(Setting.RatioFont(14));
                // The text width is the left edge of the split line minus int40, leaving room for
                // the int32 icon and its padding.
                holder.txtName.setLayoutParams(new AbsListView.LayoutParams(rcSplit.left - Setting.int40, Setting.int28));

                myLayout.addView(holder.icon);
                myLayout.addView(holder.txtName);
                convertView = myLayout;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String[] dp = list.get(position);
            holder.icon.setImageBitmap(Setting.readBitMap(context, R.drawable.explorer_ball));
            holder.txtName.setText(dp[0]);
            return convertView;

        }

        private class ViewHolder {
            TextView txtName;
            ImageView icon;
        }
    }


    private boolean isSelectMode = false;
    private boolean isShowExtName = false;
    private List<CheckBox> checkBoxs = new ArrayList<CheckBox>();


    private ScrollLayout mScrollLayout = null;
    private GridView[] appPage;
    private int APP_PAGE_SIZE = 16;
    private List<IconifiedText> listApp;
    private int currentPage = 0;

    private List<File> diskFile = new ArrayList<File>();
    private List<String> lstSize = new ArrayList<String>();
    private boolean boolProcessRes = false;
    private List<FileOperate.CardInfo> diskLst = new ArrayList<FileOperate.CardInfo>();
    private Hashtable<String, String> hsDisk = new Hashtable<String, String>();
    private String strDiskList = "";
    private String initPath = "";


    /**
     * Drops the extension when extensions are hidden, then keeps the last path segment. For
     * example, "/mnt/sdcard/song.mp3" becomes "song", or "song.mp3" when extensions are shown.
     */
    private String GetDisplayTitle(String fileName) {
        if (!isShowExtName) {
            if (fileName.contains("."))
                fileName = fileName.substring(0, fileName.lastIndexOf("."));

        }
        if (fileName.indexOf("/") != -1) {
            String[] temp = fileName.split("/");
            return temp[temp.length - 1];
        }
        return fileName;
    }

    /**
     * Shows one page of the listing. Page p holds items p * APP_PAGE_SIZE up to, but not
     * including, (p + 1) * APP_PAGE_SIZE. For example, with 12 per page, page 2 holds items 24 to
     * 35, and page -1 holds none.
     */
    private class FileExplorerAdapter extends BaseAdapter {
        private List<IconifiedText> list = new ArrayList<IconifiedText>();

        public FileExplorerAdapter(Context c, List<IconifiedText> fileList, int page) {

            if (page != -1) {
                int i = page * APP_PAGE_SIZE;
                int iEnd = i + APP_PAGE_SIZE;
                while ((i < fileList.size()) && (i < iEnd)) {
                    list.add(fileList.get(i));
                    i = i + 1;
                }
            }
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                LinearLayout myLayout = new LinearLayout(context);
                holder = new ViewHolder();

                holder.icon = new ImageView(context);
                // The layout is chosen only when a row is first created. List and select modes
                // give a horizontal row with a 40 px icon, name, date and size. Icon modes give a
                // vertical cell with a 120 or 72 px icon.
                if (listType.equals("ShowDirList") || isSelectMode) {
                    holder.icon.setLayoutParams(new AbsListView.LayoutParams(Setting.int40, Setting.int40));
                } else {
                    if (listType.equals("ShowBigIcon")) {
                        holder.icon.setLayoutParams(new AbsListView.LayoutParams(Setting.int120, Setting.int120));
                    } else {
                        holder.icon.setLayoutParams(new AbsListView.LayoutParams(Setting.int72, Setting.int72));
                    }
                }
                holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.icon.setPadding(Setting.int8, Setting.int8, Setting.int8, 0);

                myLayout.addView(holder.icon);

                Setting s = new Setting();
                holder.txtName = s.AddAlwaysMarqueeTextView(context, myLayout, "", 0, 0, 0, 0);
                holder.txtName.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL | Gravity.CLIP_HORIZONTAL);
                holder.txtName.setTextColor(Color.BLACK);
                holder.txtName.setTextSize(Setting.RatioFont(14));
                holder.txtName.setPadding(Setting.int8, Setting.int8, 0, 0);
                if (listType.equals("ShowDirList") || isSelectMode) {
                    myLayout.setOrientation(LinearLayout.HORIZONTAL);
                    myLayout.setGravity(Gravity.LEFT);
                    // The name gets the screen width left after the date column (int130), the size
                    // column (int80) and a further int80.
                    holder.txtName.setWidth(Setting.ScreenWidth - Setting.int130 - Setting.int80 - Setting.int80);
                    holder.txtName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    holder.txtName.setHeight(Setting.int50);
                    holder.txtName.setPadding(Setting.int8, Setting.int8, 0, 0);

                    holder.txtDate = Setting.AddTextView(context, myLayout, "", 0, 0, 0, 0);
                    holder.txtDate.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    holder.txtDate.setTextColor(Color.BLACK);
                    holder.txtDate.setTextSize(Setting.RatioFont(14));
                    holder.txtDate.setPadding(Setting.int8, 0, 0, 0);
                    holder.txtDate.setSingleLine();
                    holder.txtDate.setWidth(Setting.int130);
                    holder.txtDate.setHeight(Setting.int50);

                    holder.txtSize = Setting.AddTextView(context, myLayout, "", 0, 0, 0, 0);
                    holder.txtSize.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    holder.txtSize.setTextColor(Color.BLACK);
                    holder.txtSize.setTextSize(Setting.RatioFont(14));
                    holder.txtSize.setPadding(Setting.int8, 0, 0, 0);
                    holder.txtSize.setWidth(Setting.int80);
                    holder.txtSize.setHeight(Setting.int50);
                    holder.txtSize.setSingleLine();

                    if (isSelectMode) {
                        holder.cbSelect = new CustomCheckBox(context);
                        holder.cbSelect.setFocusable(false);
                        holder.cbSelect.setFocusableInTouchMode(false);
                        holder.cbSelect.setTextColor(Color.BLACK);
                        holder.cbSelect.setSingleLine();
                        holder.cbSelect.setLayoutParams(new AbsListView.LayoutParams(Setting.int30, Setting.int50));
                        IconifiedText dp = list.get(position);
                        // The checkbox carries the entry's path in its tag. It is also kept in
                        // checkBoxs, which getSelectedFiles and the select-all methods work
                        // through.
                        holder.cbSelect.setTag(dp.mText);
                        myLayout.addView(holder.cbSelect);
                        checkBoxs.add(holder.cbSelect);
                    }
                } else {
                    myLayout.setOrientation(LinearLayout.VERTICAL);
                    myLayout.setGravity(Gravity.CENTER);
                }
                myLayout.addStatesFromChildren();
                convertView = myLayout;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            IconifiedText dp = list.get(position);
            holder.icon.setImageBitmap(Setting.GetFileIcon(context, dp.mText));
            holder.txtName.setText(GetDisplayTitle(dp.mText));
            if (isSelectMode) {
                // The "." and ".." rows get no usable checkbox, and getSelectedFiles filters them
                // out as well.
                if (dp.mText.equals(".") || dp.mText.equals("..")) {
                    holder.cbSelect.setVisibility(View.INVISIBLE);
                }
            }

            if (listType.equals("ShowDirList") || isSelectMode) {
                if (!dp.mText.equals(".") && !dp.mText.equals("..")) {
                    // The date and size are passed as the padded strings from IconifiedText. "."
                    // and ".." keep blank columns.
                    holder.txtDate.setText(Setting.formatDate(dp.modifyDate));
                    holder.txtSize.setText(Setting.formatFileSize(dp.fileSize));
                }
            }

            return convertView;

        }

        private class ViewHolder {
            AlwaysMarqueeTextView txtName;
            ImageView icon;
            TextView txtSize, txtDate;
            CheckBox cbSelect;
        }
    }

    /**
     * In the root view this closes the window; otherwise it goes up one level.
     */
    @Override
    public void FireSpecialOperate() {
        if (isInRoot) {
            Close();
        } else {
            browseTo("..");
        }
    }

    /**
     * Toggles and saves the option, updates the menu's check mark, and reloads so the titles are
     * redrawn.
     */
    public void IsShowExtName() {
        isShowExtName = !isShowExtName;
        Setting.setMenuStatus("IsShowExtName", isShowExtName);
        Setting.SetConfig(context, "IsShowExtName", isShowExtName);
        Refresh();
    }

    /**
     * In browser mode this reloads the current folder. In the root view it restores the last disk
     * and opens its root, so it leaves the root view.
     */
    public void Refresh() {
        String path = ".";
        if (isInRoot) {
            diskChar = lastDiskChar;
            rootPath = lastRootPath;
            path = rootPath;
        }
        browseTo(path);
    }

    public void NewFolder() {
        CreateDir(currentDirectory, true);
    }

    /**
     * Only directories get the trailing slash. For example, "/mnt/sdcard" becomes "/mnt/sdcard/",
     * while a file path is returned unchanged.
     */
    private String fixPath(File file) {
        String dirPath = file.getPath();
        if (!dirPath.endsWith("/") && file.isDirectory()) {
            dirPath += "/";
        }
        return dirPath;
    }

    public void IsShowDirStatusBar() {
        isShowDirStatusBar = !isShowDirStatusBar;
        Setting.setMenuStatus("IsShowDirStatusBar", isShowDirStatusBar);
        Setting.SetConfig(context, "IsShowDirStatusBar", isShowDirStatusBar);
        txtInfo.setVisibility(isShowDirStatusBar ? View.VISIBLE : View.INVISIBLE);
        Refresh();
    }

    public void IsShowDirNavigateBar() {
        isShowDirNavigateBar = !isShowDirNavigateBar;
        Setting.setMenuStatus("IsShowDirNavigateBar", isShowDirNavigateBar);
        Setting.SetConfig(context, "IsShowDirNavigateBar", isShowDirNavigateBar);
        mcnb.setVisibility(isShowDirNavigateBar ? View.VISIBLE : View.INVISIBLE);
        // AdjustPosition sizes the bar to 0 or Ratio(34) and moves everything below it.
        AdjustPosition(lp);
    }

    public void SetListType(String menuName) {
        listType = menuName;
        Setting.SetConfig(context, "ListType", listType);
        Setting.setMenuStatus("ShowBigIcon,ShowSmallIcon,ShowDirList", listType);
        // Select mode forces the list layout, so it is turned off for the new layout to take
        // effect.
        CacelSelectMode();
        Refresh();
    }

    public void SetSortType(String menuName) {
        sortType = menuName;
        Setting.SetConfig(context, "SortType", sortType);
        Setting.setMenuStatus("SortByName,SortByDate,SortBySize", sortType);
        Refresh();
    }

    public void SetSortSequenceType(String menuName) {
        sortSequcenceType = menuName;
        Setting.SetConfig(context, "SortSequcenceType", sortSequcenceType);
        Setting.setMenuStatus("SortASC,SortDESC", sortSequcenceType);
        Refresh();
    }

    /**
     * Loads the saved view options. The defaults are extensions, status bar and navigate bar
     * shown, list layout, sort by name, and ascending order. Each value is also mirrored into the
     * menu state, and select mode starts off.
     */
    private void InitSettings() {
        isShowExtName = Setting.GetConfig(context, "IsShowExtName", "true").equals("true");
        Setting.setMenuStatus("IsShowExtName", isShowExtName);
        isShowDirStatusBar = Setting.GetConfig(context, "IsShowDirStatusBar", "true").equals("true");
        Setting.setMenuStatus("IsShowDirStatusBar", isShowDirStatusBar);
        isShowDirNavigateBar = Setting.GetConfig(context, "IsShowDirNavigateBar", "true").equals("true");
        Setting.setMenuStatus("IsShowDirNavigateBar", isShowDirNavigateBar);
        listType = Setting.GetConfig(context, "ListType", "ShowDirList");
        Setting.setMenuStatus("ShowBigIcon,ShowSmallIcon,ShowDirList", listType);
        sortType = Setting.GetConfig(context, "SortType", "SortByName");
        Setting.setMenuStatus("SortByName,SortByDate,SortBySize", sortType);
        sortSequcenceType = Setting.GetConfig(context, "SortSequcenceType", "SortASC");
        Setting.setMenuStatus("SortASC,SortDESC", sortSequcenceType);
        CacelSelectMode();
    }

    public boolean isInRoot() {
        return isInRoot;
    }

    /**
     * Starts true so that the constructor's first layout is the root view. ChangeViewMode changes
     * it, and FireSpecialOperate, Refresh and the status bar read it.
     */
    private boolean isInRoot = true;


    /**
     * Adds "." and then ".." at the front of the given list, which changes it in place. Any
     * previous ScrollLayout is dropped. The method works out how many cells fit on a page, builds
     * one GridView per page, and adds a page indicator.
     */
    public void initViews(List<IconifiedText> listAppData) {
        listApp = listAppData;
        if (listApp == null) {
            listApp = new ArrayList<IconifiedText>();
        }
        listApp.add(0, new IconifiedText("..", 0, 0));
        listApp.add(0, new IconifiedText(".", 0, 0));
        checkBoxs.clear();
        if (mScrollLayout != null) {
            mScrollLayout.removeAllViews();
            removeView(mScrollLayout);
            mScrollLayout = null;
        }

        // The status strip overlaps the bottom of the window, so the grid is shortened by its
        // height when the option is on.
        int adjustHeight = 0;
        if (isShowDirStatusBar) {
            adjustHeight = rcInfo.height;
        }

        mScrollLayout = new ScrollLayout(context, null);
        addView(mScrollLayout, new AbsoluteLayout.LayoutParams(rcWnd.width, rcWnd.height - rcButtonBg.bottom - adjustHeight, 0, rcButtonBg.bottom));
        rcGrid = Setting.GetRect(mScrollLayout);
        int width, height;
        // A list row spans the whole screen, which gives one column. Big icons use 150 px cells,
        // and every other layout uses 110 px cells.
        if (listType.equals("ShowDirList") || isSelectMode) {
            width = Setting.ScreenWidth;
            height = Setting.int50;
        } else {
            if (listType.equals("ShowBigIcon")) {
                width = Setting.int150;
                height = Setting.int150;
            } else if (listType.equals("ShowSmallIcon")) {
                width = Setting.int110;
                height = Setting.int110;
            } else {
                width = Setting.int110;
                height = Setting.int110;
            }
        }
        // For example, with a 800 px screen, 110 px cells and a 440 px grid: 7 columns × 4 rows =
        // 28 entries per page.
        int cols = Setting.ScreenWidth / width;
        int rows = rcGrid.height / height;
        APP_PAGE_SIZE = rows * cols;

        // Continuing that example, 60 entries need ceil(60 / 28) = 3 pages.
        int PageCount = (int) Math.ceil((float) listApp.size() / APP_PAGE_SIZE);
        if (ps != null) {
            removeView(ps);
        }
        ps = new PostionShower(context, new AbsoluteLayout.LayoutParams(rcWnd.width, Setting.int16, 0, rcWnd.height - Setting.int20), PageCount);
        ps.setOnClickPositionListener(new EventPool().new OperateEventListener() {
            @Override
            public void Operate(EventPool.OperateEvent event) {

                String page = event.getPara().toString();
                currentPage = Integer.parseInt(page);
                appPage[currentPage].setAdapter(new FileExplorerAdapter(context, listApp, currentPage));
                mScrollLayout.setToScreen(currentPage);
                if (ps != null) {
                    ps.switchToPage(currentPage);
                }
            }
        });
        addView(ps);
        // The indicator is hidden when everything fits on one page.
        ps.setVisibility(PageCount == 1 ? View.INVISIBLE : View.VISIBLE);
        ps.bringToFront();
        appPage = new GridView[PageCount];

        for (int i = 0; i < PageCount; i++) {
            appPage[i] = new GridView(context);
            // Only the first page gets an adapter here. Other pages get theirs when the indicator
            // or ScrollLayout reports a switch to them.
            if (i == 0) {
                appPage[i].setAdapter(new FileExplorerAdapter(context, listApp, i));
            }
            appPage[i].setNumColumns(cols);
            appPage[i].setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    IconifiedText item = (IconifiedText) parent.getItemAtPosition(position);
                    SetFileInfo(item);
                }
            });

            appPage[i].setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
                    IconifiedText item = (IconifiedText) parent.getItemAtPosition(pos);
                    ShowContextMenu(item);
                    return true;
                }
            });

            appPage[i].setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // Records the raw screen position of each touch-down in Setting.MouseX and
                        // Setting.MouseY, and notifies the launcher's DesktopClick.
                        Setting.MouseX = (int) event.getRawX();
                        Setting.MouseY = (int) event.getRawY();
                        try {
                            Setting.GetLauncher(context).DesktopClick();
                        } catch (Exception e) {
                        }
                    }
                    return false;
                }
            });

            mScrollLayout.setOnSwichedPage(new EventPool().new OperateEventListener() {
                @Override
                public void Operate(EventPool.OperateEvent event) {
                    currentPage = Integer.parseInt(event.getPara().toString());
                    appPage[currentPage].setAdapter(new FileExplorerAdapter(context, listApp, currentPage));
                    if (ps != null) {
                        ps.switchToPage(currentPage);
                    }
                }
            });
            mScrollLayout.addView(appPage[i]);
        }

        // A SelectDir overlay left open during a reload is removed here.
        String wndName;
        for (int ctrlIndex = 0; ctrlIndex < this.getChildCount(); ctrlIndex++) {
            if (this.getChildAt(ctrlIndex).getTag() != null) {
                wndName = this.getChildAt(ctrlIndex).getTag().toString();
                if (wndName.startsWith("SelectDir")) {
                    removeViewAt(ctrlIndex);
                }
            }
        }
    }

    /**
     * Asks whether to enter select mode. Confirming calls SelectMode, which toggles the mode and
     * reloads the grid with checkboxes.
     */
    private void checkSelectMode() {
        new AlertDialog.Builder(context).setTitle(Setting.GetText(context, "Tips")).setMessage(Setting.GetText(context, "MustSwitchSelectMode"))
                .setIcon(R.drawable.icon_question).setPositiveButton(Setting.GetText(context, "Confirm"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                SelectMode();
            }
        }).setNegativeButton(Setting.GetText(context, "Cancel"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                /* User clicked Cancel */
                dialog.cancel();
            }
        }).show();

    }

    public void CopyToDir() {
        if (!isSelectMode) {
            checkSelectMode();
        } else {
            List<String> selectedDirs = getSelectedFiles();
            if (selectedDirs.size() <= 0) {
                showSelectFilesTips();
            } else {
                Copy(selectedDirs);
            }

        }
    }

    /**
     * Collects the checked paths, leaving out "." and "..", and then clears every checkbox. The
     * caller is in select mode at that point, so DeSelectAll does not show its dialog.
     */
    private List<String> getSelectedFiles() {
        List<String> selectedDirs = new ArrayList<String>();

        for (CheckBox cb : checkBoxs) {
            if (cb.isChecked()) {
                String path = cb.getTag().toString();
                if (!path.equals(".") && !path.equals("..")) {
                    selectedDirs.add(path);
                }
            }
        }
        DeSelectAll();
        return selectedDirs;
    }

    /**
     * Reloads when called from the root view, which opens the last disk so the user can select
     * something.
     */
    private void showSelectFilesTips() {
        Setting.ShowMessage(context, Setting.GetText(context, "SelectDirFirst"));
        if (isInRoot) {
            Refresh();
        }
    }

    public void MoveToDir() {
        if (!isSelectMode) {
            checkSelectMode();
        } else {
            List<String> selectedDirs = getSelectedFiles();
            if (selectedDirs.size() <= 0) {
                showSelectFilesTips();
            } else {
                Move(selectedDirs);
            }
        }
    }

    public void DeleteIt() {
        if (!isSelectMode) {
            checkSelectMode();
        } else {
            List<String> selectedDirs = getSelectedFiles();
            if (selectedDirs.size() <= 0) {
                showSelectFilesTips();
            } else {
                Delete(selectedDirs);
            }
        }
    }

    public void CreateDesktopShortCut() {
        if (!isSelectMode) {
            checkSelectMode();
        } else {
            List<String> selectedDirs = getSelectedFiles();
            if (selectedDirs.size() <= 0) {
                showSelectFilesTips();
            } else {
                for (String file : selectedDirs) {
                    Setting.GetLauncher(context).createFileFolder(fixPath(new File(file)));
                }
            }
        }
    }

    /**
     * Renaming takes exactly one selected entry; zero entries and several entries each show their
     * own message.
     */
    public void RenameIt() {
        if (!isSelectMode) {
            checkSelectMode();
        } else {
            List<String> selectedDirs = getSelectedFiles();
            if (selectedDirs.size() <= 0) {
                showSelectFilesTips();
            } else if (selectedDirs.size() > 1) {
                Setting.ShowMessage(context, Setting.GetText(context, "MustSelectOneDir"));
            } else {
                Rename(selectedDirs.get(0));
            }
        }
    }

    public void UnZip() {
        if (!isSelectMode) {
            checkSelectMode();
        } else {
            List<String> selectedDirs = getSelectedFiles();
            if (selectedDirs.size() <= 0) {
                showSelectFilesTips();
            } else if (selectedDirs.size() > 1) {
                Setting.ShowMessage(context, Setting.GetText(context, "MustSelectOneDir"));
            } else {
                UnZip(selectedDirs.get(0));
            }
        }
    }

    public void SelectAll() {
        if (!isSelectMode) {
            checkSelectMode();
        } else {
            for (CheckBox box : checkBoxs) {
                box.setChecked(true);
            }
        }
    }

    public void DeSelectAll() {
        if (!isSelectMode) {
            checkSelectMode();
        } else {
            for (CheckBox box : checkBoxs) {
                box.setChecked(false);
            }
        }
    }

    public void CacelSelectMode() {
        isSelectMode = false;
        Setting.setMenuStatus("SelectMode", isSelectMode);
    }

    public void SelectMode() {
        isSelectMode = !isSelectMode;
        Setting.setMenuStatus("SelectMode", isSelectMode);
        Refresh();
    }

    public void ReverseSelect() {
        if (!isSelectMode) {
            checkSelectMode();
        } else {
            for (CheckBox cb : checkBoxs) {
                cb.setChecked(!cb.isChecked());
            }
        }
    }

    /**
     * Returns true only when exactly one checkbox is checked and its path ends in .zip or .rar, in
     * any case. No checked box, or more than one, returns false.
     */
    public boolean isSelectZipFile() {
        String path = "";
        for (CheckBox cb : checkBoxs) {
            if (cb.isChecked()) {
                if (path.equals("")) {
                    path = cb.getTag().toString().toLowerCase();
                } else {
                    return false;
                }
            }
        }
        if (path.equals("")) {
            return false;
        }
        return (path.endsWith(".zip") || path.endsWith(".rar"));
    }

    public void AddZipFile() {
        if (!isSelectMode) {
            checkSelectMode();
        } else {
            List<String> selectedDirs = getSelectedFiles();
            if (selectedDirs.size() <= 0) {
                showSelectFilesTips();
            } else {
                Zip(selectedDirs);
            }
        }
    }
}
