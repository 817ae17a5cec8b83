/*
 * Provides a window that searches a chosen directory tree for files whose extensions match a
 * comma-separated list typed by the user, then reports the matching paths to a registered
 * listener. The constructor lays out a path field filled by a folder selector, an extension field,
 * a status area and Find/Cancel buttons, and AdjustPosition repeats that layout for a new size.
 * Find checks the input, asks for confirmation, then runs SearchDir on a background thread. The
 * worker writes progress into the shared msg field and posts to handlerUI; a second handler on the
 * UI thread then dismisses the progress dialog and fires foundFiles. ImageAdapter renders a list
 * of paths as icon-and-text rows.
 */
package App.IxroVio.Control;

import App.IxroVio.MobileTool.Setting;
import App.IxroVio.R;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索目录及文件
 */
public class SearchFiles extends SuperWindow {
    /**
     * Filled by SearchDir on the worker thread and handed as-is to the finished listener; the same
     * list object is cleared when the next confirmed search starts, so a listener that keeps it
     * sees it emptied.
     */
    private List<String> foundFiles = new ArrayList<String>();// 符合条件的文件列表

    /* 文件搜索处理-开始 */
    private String key = "";
    /**
     * Reset to zero on each confirmed search and incremented once per matching file; it appears in
     * both the progress text and the final summary.
     */
    private int findCount = 0;// 命中的文件数

    /**
     * Written by the search thread before each post to handlerUI and read by handlerUI on the UI
     * thread; the message itself carries no text, only the signal to redraw.
     */
    private String msg = "";// 消息文本
    /**
     * Created while the window is constructed, so it runs on that thread's looper; it ignores the
     * message code and shows the current msg, so the worker never touches the view directly.
     */
    private Handler handlerUI = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 更新ui显示搜索结果
            txtInfo.setText(
                    SearchFiles.this.msg);
        }
    };
    /**
     * Checked before each directory entry in SearchDir; set by the progress dialog's cancel
     * listener and cleared when a new search is confirmed.
     */
    private boolean isNeedCancel = false;// 取消处理中的搜索

    /**
     * Holds the user's extension list wrapped in commas, e.g. key "jpg,png" becomes ",jpg,png,",
     * so an extension wrapped the same way matches only a whole entry: ",jp," is not contained in
     * it.
     */
    private String strFileFormat = "";// 表示当前筛选的文件扩展名格式串
    /* 文件搜索处理-结束 */

    private Bitmap bitmap;

    private Context context;

    private WindowButton buttonDir;// 搜索路径选择
    private TextEditView textDir, textKeyword;// 搜索目录，备搜索文件扩展名
    private int lableWidth;// textDir与textKeyword标签最大宽度
    private TextView txtInfo;// 显示搜索结果提示

    private WindowButton buttonFind, buttonCancel;// 【搜索】【取消】按钮

    private Setting.Rect rcWnd;// 当前窗口所占的矩形区域

    /**
     * Kept from the constructor; ImageAdapter sizes its row text from this width, and
     * AdjustPosition uses its own parameter without replacing this field.
     */
    private AbsoluteLayout.LayoutParams lp;// 窗口布局参数

    @SuppressWarnings({"static-access", "unused"})
    public SearchFiles(Context context, AbsoluteLayout.LayoutParams lp, String initDir, String fileFormat) {
        super(context);

        this.context = context;

        this.setLayoutParams(lp);

        this.lp = lp;
        rcWnd = Setting.GetRect(lp);

        Setting st = new Setting();
        lableWidth = Setting.GetTextViewWidth(context, Setting.GetText(context, "InitialDirLable"),
                Setting.RatioFont(18));

        // 选择搜索的开始路径，初始路径为用户上次查找的路径
        buttonDir = Setting.AddWindowButton(context, this, R.drawable.btn_folder,
                Setting.GetText(context, "BtnSelectFindDir"), 0, 6);
        Setting.Rect rtDir = Setting.GetRect(buttonDir);
        buttonDir.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SelectFindDir();
            }
        });

        // Pins the folder button to the right edge with an int5 margin, keeping its size and top;
        // the path field then takes the button's left as its width so the two sit side by side.
        buttonDir.setLayoutParams(new AbsoluteLayout.LayoutParams(rtDir.width, rtDir.height,
                lp.width - rtDir.width - Setting.int5, rtDir.top));
        rtDir = Setting.GetRect(buttonDir);
        // Start path is the saved SelectFindDir setting, falling back to SDCardDir, and is
        // replaced by initDir when the caller passes a non-empty one.
        String path = st.GetConfig(context, "SelectFindDir", st.SDCardDir);
        if (!initDir.equals(""))
            path = initDir;
        textDir = Setting.AddTextEditView(context, this, Setting.GetText(context, "InitialDirLable"), path,
                Setting.GetText(context, "InitialDirHint"), lableWidth, 0,
                rtDir.top, rtDir.left, Setting.int60);
        textDir.GetEditText().setOnTouchListener(new View.OnTouchListener() {// 使搜索文件路径选择器必须选择框选择，不可修改改了
            public boolean onTouch(View v, MotionEvent event) {
                textDir.GetEditText().setInputType(InputType.TYPE_NULL);// 或许属性值android:editable="false"
                // Returning false lets the edit text's own touch handling continue after the input
                // type is switched to TYPE_NULL, so the keyboard no longer edits the path.
                return false;
            }
        });

        // 文件扩展名输入
        rtDir = Setting.GetRect(textDir);
        // The extension field sits int10 below the path field with the same width and height; its
        // initial text is the fileFormat passed in.
        textKeyword = Setting.AddTextEditView(context, this, Setting.GetText(context, "FileExt"), fileFormat,
                Setting.GetText(context, "FileExtHint"), lableWidth, 0, rtDir.bottom + Setting.int10,
                rtDir.width, rtDir.height);

        Setting.Rect rtKeyword = Setting.GetRect(textKeyword);

        // 用于显示查找结果
        txtInfo = Setting.AddTextView(context, this, Setting.GetText(context, "FileExtTips"),
                rtKeyword.left, rtKeyword.bottom, lp.width, rtKeyword.bottom);
        txtInfo.setTextSize(Setting.RatioFont(16));
        txtInfo.setTextColor(Color.BLACK);

        // 设置平铺的背景图片
        bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.tab_pressed_middle);
        BitmapDrawable bd = new BitmapDrawable(bitmap);
        bd.setTileModeX(Shader.TileMode.REPEAT);
        bd.setDither(true);
        txtInfo.setBackgroundDrawable(bd);
        txtInfo.setGravity(Gravity.TOP);
        txtInfo.setPadding(0, Setting.int20, 0, Setting.int20);

        // 执行搜索按钮
        buttonFind = Setting.AddWindowButton(context, this, R.drawable.btn_find,
                Setting.GetText(context, "BtnFindDirQuery"), 0, rtDir.bottom);
        Setting.Rect rtFind = Setting.GetRect(buttonFind);
        buttonFind.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                QueryFiles();
            }
        });

        // 取消按钮
        buttonCancel = Setting.AddWindowButton(context, this, R.drawable.btn_close, Setting.GetText(context, "Cancel"),
                rtFind.width + 10, rtFind.top);
        Setting.Rect rcCancel = Setting.GetRect(buttonCancel);
        // 以空结果通知完成事件的监听者
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancel reports completion with a null payload, whereas a finished search passes
                // the foundFiles list.
                EventPool.OperateManager manager = new EventPool().new OperateManager();
                manager.addOperateListener(searchFinishedListener);
                manager.fireOperate(null);
            }
        });

        // Centres the Find and Cancel pair at the window's bottom: with a width of 480, both
        // buttons 100 wide and int10 of 10, Find starts at (480-100-100-10)/2 = 135 and Cancel at
        // 135+100+10 = 245, leaving 135 on each side.
        buttonFind.setLayoutParams(new AbsoluteLayout.LayoutParams(rtFind.width, rtFind.height,
                (lp.width - rcCancel.width - rtFind.width - Setting.int10) / 2, rcWnd.height - rtFind.height));
        // 移动，执行搜索按钮到合适的位置
        rtFind = Setting.GetRect(buttonFind);
        buttonCancel.setLayoutParams(
                new AbsoluteLayout.LayoutParams(rcCancel.width, rcCancel.height, rtFind.right + Setting.int10, rtFind.top));
        // The status area fills the gap between the extension field and the buttons: it starts
        // int10 below the field, and its height leaves another int10 above the Find button.
        txtInfo.setLayoutParams(
                new AbsoluteLayout.LayoutParams(rcWnd.width, rtFind.top - rtKeyword.bottom - Setting.int20,
                        rtDir.left, rtKeyword.bottom + Setting.int10));
    }

    /**
     * Repeats the constructor's layout for a new window size, reading each control's current
     * rectangle and moving it; the order matters because the path field is sized from the folder
     * button's new position and the keyword field from the path field. Control sizes are kept and
     * only positions change.
     */
    public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
        this.setLayoutParams(lp);

        rcWnd = Setting.GetRect(lp);

        // 选择搜索的开始路径，初始路径为用户上次查找的路径
        Setting.Rect rtDir = Setting.GetRect(buttonDir);
        buttonDir.setLayoutParams(new AbsoluteLayout.LayoutParams(rtDir.width, rtDir.height,
                lp.width - rtDir.width - Setting.int5, rtDir.top));

        rtDir = Setting.GetRect(buttonDir);
        textDir.setLayoutParams(Setting.CreateLayoutParams(0, rtDir.top, rtDir.left, Setting.int60));

        // 文件扩展名输入
        rtDir = Setting.GetRect(textDir);
        textKeyword.setLayoutParams(Setting.CreateLayoutParams(0, rtDir.bottom + Setting.int10, rtDir.width,
                rtDir.height));

        Setting.Rect rtKeyword = Setting.GetRect(textKeyword);

        // 执行搜索按钮
        Setting.Rect rtFind = Setting.GetRect(buttonFind);

        Setting.Rect rcCancel = Setting.GetRect(buttonCancel);

        buttonFind.setLayoutParams(new AbsoluteLayout.LayoutParams(rtFind.width, rtFind.height,
                (lp.width - rcCancel.width - rtFind.width - Setting.int10) / 2, rcWnd.height - rtFind.height));
        // 移动，执行搜索按钮到合适的位置
        rtFind = Setting.GetRect(buttonFind);
        buttonCancel.setLayoutParams(
                new AbsoluteLayout.LayoutParams(rcCancel.width, rcCancel.height, rtFind.right + Setting.int10, rtFind.top));
        txtInfo.setLayoutParams(
                new AbsoluteLayout.LayoutParams(rcWnd.width, rtFind.top - rtKeyword.bottom - Setting.int20,
                        rtDir.left, rtKeyword.bottom + Setting.int10));

        // Any child whose tag starts with SelectDir is resized to fill the whole window.
        for (int ctrlIndex = 0; ctrlIndex < getChildCount(); ctrlIndex++) {
            if (getChildAt(ctrlIndex).getTag() == null)
                continue;
            if (getChildAt(ctrlIndex).getTag().toString().startsWith("SelectDir")) {// 调整文件夹选择窗口的大小
                SelectDir sd = (SelectDir) getChildAt(ctrlIndex);
                sd.AdjustPosition(new AbsoluteLayout.LayoutParams(rcWnd.width, rcWnd.height, 0, 0));
            }
        }
    }

    // 注册完成事件接口
    private EventPool.OperateEventListener searchFinishedListener;

    /**
     * The listener receives foundFiles after a search, or null from the Cancel button.
     */
    public void setOnFilesSearchFinishedListener(EventPool.OperateEventListener listener) {
        this.searchFinishedListener = listener;
    }

    /**
     * 关闭窗口时触发的操作
     */
    @Override
    public void FireCloseWindows() {
        // 释放背景位图资源
        if (bitmap != null) {
            // Frees the tiled background's pixels once the window closes; the bitmap must not be
            // drawn afterwards.
            bitmap.recycle();
        }
    }

    @SuppressWarnings("static-access")
    private void SelectFindDir() {
        try {
            // Opens a full-screen folder selector in Dir mode starting at SDCardDir, or at an
            // empty path when the == check against "/" holds. The SelectDir tag is what
            // CloseWindow, AdjustPosition and RemoveSelectDir look for.
            SelectDir sd = new SelectDir(context, "SelectFindDir",
                    Setting.GetText(context, "InitialDirHint"),
                    (Setting.SDCardDir == "/") ? "" : Setting.SDCardDir,
                    SelectDir.SelectMode.Dir,
                    new AbsoluteLayout.LayoutParams(
                            Setting.ScreenWidth,
                            Setting.WorkSpaceHeight, 0,
                            0));
            sd.bringToFront();
            sd.setTag("SelectDir");
            sd.setOnSelectedDirListener(new EventPool().new OperateEventListener() {
                public void Operate(EventPool.OperateEvent event) {
                    // The selector is closed in every case; the parameter CloseEvent means it was
                    // dismissed without a choice, so the path field stays unchanged. A chosen path
                    // gets a trailing slash, e.g. /sdcard/Music becomes /sdcard/Music/.
                    String orgDescPath = event.getPara().toString();
                    Setting.GetLauncher(context).CloseWindow("SelectDir");
                    if (orgDescPath.equals("CloseEvent"))
                        return;
                    if (!orgDescPath.endsWith("/"))
                        orgDescPath += "/";
                    textDir.SetText(orgDescPath);
                }
            });
            // The selector is added to the launcher's layout, not to this window.
            Setting.GetLauncher(context).al.addView(sd);
        } catch (Exception ex) {

        }
    }

    /**
     * 提交查找请求
     */
    @SuppressWarnings("unused")
    private void QueryFiles() {
        // The keyword is lower-cased to match the lower-cased extensions in SearchDir; one
        // character or less is rejected, so "c" shows KeywordLessTwo and nothing runs.
        key = textKeyword.GetText().trim().toLowerCase();
        if (key.length() <= 1) {
            Setting.ShowMessage(context, Setting.GetText(context, "KeywordLessTwo"));
            return;
        }
        String dir = textDir.GetText().trim();
        if (dir.equals("")) {
            Setting.ShowMessage(context, Setting.GetText(context, "InitialDirHint"));
            return;
        }

        // listFiles returns null when the path is not a readable directory, which is reported with
        // the same hint as an empty path.
        File[] all_file = new File(dir).listFiles();
        if (all_file == null) {
            Setting.ShowMessage(context, Setting.GetText(context, "InitialDirHint"));
            return;
        }

        new AlertDialog.Builder(context).setTitle(Setting.GetText(context, "Alarm"))
                .setMessage(Setting.GetText(context, "FileExtSearchTips"))
                .setIcon(R.drawable.icon_question)
                .setPositiveButton(Setting.GetText(context, "Confirm"), new DialogInterface.OnClickListener() {
                    @SuppressWarnings("deprecation")
                    public void onClick(DialogInterface confirmDialog, int whichButton) {
                        // State shared with SearchDir is reset here, before the worker starts, so
                        // counts and results from an earlier run do not carry over.
                        findCount = 0;
                        foundFiles.clear();
                        isNeedCancel = false;

                        strFileFormat = "," + key + ",";
                        // 显示进度对话框和处理ui任务提示
                        final ProgressDialog dialog = ProgressDialog.show(context,
                                Setting.GetText(context, "Tips"), Setting.GetText(context, "FindFilesProcess"), true);
                        dialog.setCancelable(false);
                        dialog.setIndeterminate(true);
                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                isNeedCancel = true;
                            }
                        });
                        // Created in the dialog's click callback on the UI thread, so it may
                        // dismiss the dialog and update views; the worker posts to it once
                        // SearchDir returns, whether finished or cancelled.
                        handler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                // 处理完成
                                dialog.dismiss();
                                txtInfo.setText(String.format(
                                        Setting.GetText(
                                                context,
                                                "FindFilesRes"),
                                        findCount, key));
                                // 汇报处理结果：找到的文件列表
                                EventPool pool = new EventPool();
                                EventPool.OperateManager manager = pool.new OperateManager();
                                manager.addOperateListener(searchFinishedListener);
                                // The listener receives the live foundFiles list, not a copy.
                                manager.fireOperate(foundFiles);
                            }
                        };
                        new Thread() {
                            public void run() {
                                // The whole recursive search runs off the UI thread, then one
                                // empty message hands control to the completion handler.
                                SearchDir(new File(textDir.GetText()));
                                handler.sendEmptyMessage(0);
                            }
                        }.start();
                    }
                })
                .setNegativeButton(Setting.GetText(context, "Cancel"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Declining only closes the prompt; no search state has been changed yet.
                        dialog.cancel();
                    }
                }).show();
    }

    /**
     * 执行文件搜索
     *
     * @param file
     *            提供的初始路径
     */
    private void SearchDir(File file) {
        // Walks the tree depth first: visible directories are searched recursively, hidden entries
        // are skipped, and a null listing is passed over without a message.
        File[] all_file = file.listFiles();
        if (all_file != null) {
            for (File file_one : all_file) {
                // 用户取消查找
                if (isNeedCancel == true) {
                    // Cancellation returns from the current level only; each enclosing call sees
                    // the same flag at its next entry and returns too, rewriting the summary on
                    // the way out.
                    msg = String.format(Setting.GetText(context, "FindFilesRes"), findCount, key);
                    handlerUI.sendEmptyMessage(1);
                    return;
                }
                if (file_one.isDirectory() && !file_one.isHidden()) {
                    SearchDir(file_one);
                } else {
                    try {
                        if (file_one.isHidden())
                            continue;
                        // Every visited file posts a progress text naming its path and the current
                        // count; the UI handler shows whatever msg holds when it runs.
                        msg = " * " + Setting.GetText(context, "FindFileProcessTips") + file_one.getPath()
                                + "\n\n * "
                                + String.format(Setting.GetText(context, "FindFilesRes"), findCount, key);
                        handlerUI.sendEmptyMessage(0);
                        String strName = file_one.getName();
                        // Names without a dot never match. The text after the last dot is
                        // lower-cased and wrapped in commas, e.g. photo.JPG gives ",jpg,", which
                        // is found in ",jpg,png,".
                        if (strName.contains(".")) {
                            String ext = "," + strName.substring(strName.lastIndexOf(".") + 1).toLowerCase() + ",";
                            if (strFileFormat.contains(ext)) {
                                findCount++;
                                foundFiles.add(file_one.getPath());
                                handlerUI.sendEmptyMessage(1);
                            }
                        }
                    } catch (Exception e) {
                        // A failure on one entry skips just that entry and the loop goes on.
                        continue;
                    }
                }
            }
        }

    }

    /**
     * Removes direct children of this window whose tag starts with SelectDir.
     */
    public void RemoveSelectDir() {
        for (int ctrlIndex = 0; ctrlIndex < this.getChildCount(); ctrlIndex++) {
            if (this.getChildAt(ctrlIndex).getTag() == null)
                continue;
            if (this.getChildAt(ctrlIndex).getTag().toString().startsWith("SelectDir")) {
                this.removeViewAt(ctrlIndex);
            }
        }
    }

    /**
     * Completion handler, replaced on each confirmed search and posted to by the worker thread.
     */
    private Handler handler;

    // 指定list作为列表的内容
    public class ImageAdapter extends BaseAdapter {
        private List<String> list;// 文件路径列表

        public ImageAdapter(Context context, List<String> list) {
            this.list = list;
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            // Row ids are positions, so they change when the list changes.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // 空视图，创建视图、设置布局参数、显示位图；非空的，取出当前视图中已有的ViewHolder重新设置位图
            if (convertView == null) { // 图标内边距为8
                // New rows get a horizontal layout holding a 36-unit icon with 8 padding and a
                // text view sized to the rest of lp.width; the holder is stored as the row's tag
                // so reused rows skip this building.
                LinearLayout myLayout = new LinearLayout(context);
                myLayout.setOrientation(LinearLayout.HORIZONTAL);

                holder = new ViewHolder();
                holder.icon = new ImageView(context);
                holder.icon.setLayoutParams(
                        new AbsListView.LayoutParams(Setting.int36, Setting.int36));
                holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.icon.setPadding(Setting.int8, Setting.int8,
                        Setting.int8, Setting.int8);

                // 设置文件路径文本
                holder.txtName = new CustomTextView(context);
                holder.txtName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                holder.txtName.setTextColor(Color.BLACK);
                holder.txtName.setTextSize(Setting.RatioFont(14));
                holder.txtName.setLayoutParams(new AbsListView.LayoutParams(lp.width - Setting.int36,
                        Setting.int36));

                myLayout.addView(holder.icon);
                myLayout.addView(holder.txtName);

                convertView = myLayout;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Icon and text are set on every call, because a recycled row still shows its previous
            // path.
            String path = list.get(position);
            holder.icon.setImageBitmap(Setting.GetFileIcon(context, new File(path)));
            holder.txtName.setText(path);
            return convertView;
        }

        /**
         * Caches the row's two child views so getView need not search for them.
         */
        private class ViewHolder {
            ImageView icon;
            TextView txtName;
        }
    }

}
