/*
 * Builds a strip of three buttons whose texts come from the "BtnFile", "BtnEdit" and "BtnView"
 * keys, and whose clicks open popup menus that drive the parent MyComputer. Each click first
 * stores a position in the shared Setting.MouseX and Setting.MouseY fields. It then builds a
 * MenuPanel from "text:key" entries and adds it to the launcher's al layout. The panel's listener
 * sends the chosen key back to the matching MyComputer method. The constructor also loads the
 * voice and background-music menu status from config, and AdjustPosition lays the buttons out
 * again when the bar is resized.
 */
package App.IxroVio.Control;

import App.IxroVio.MobileTool.Setting;
import App.IxroVio.MyComputer;
import App.IxroVio.R;

import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

public class MyComputerMenuBar extends AbsoluteLayout {
  private Context context;
  private ImageView imgBg;
  private ImageButtonEx btnFile;
  private ImageButtonEx btnEdit;
  /**
   * Inset used for the buttons' top and left offsets, and on both sides of the background in
   * AdjustPosition; it is fixed at 4 in the constructor.
   */
  private int padding;
  private ImageButtonEx btnView;

  /**
   * The lp passed in must carry a width, because the background image takes lp.width and a fixed
   * height of Setting.int56.
   */
  public MyComputerMenuBar(Context mainContext, final LayoutParams lp) {
    super(mainContext);
    padding = 4;
    super.setLayoutParams(lp);
    context = mainContext;
    new Setting();
    imgBg = Setting.AddImageView(context, this, R.drawable.clearbg, 0, 0, lp.width, Setting.int56);
    btnFile =
        new ImageButtonEx(context, Setting.GetText(context, "BtnFile"), R.drawable.clearbg, 0, 0,
            false);
    // The File button sits at (padding + int4, padding) and is int120 wide when Setting.IsEnglish
    // is set, int100 otherwise.
    this.addView(btnFile, new LayoutParams(
        Setting.IsEnglish ? Setting.int120 : Setting.int100,
        Setting.int32, padding + Setting.int4, padding));
    // rcFile is taken after File is added, so that Edit and View can copy its size and top edge.
    final Setting.Rect rcFile = Setting.GetRect(btnFile);
    btnFile.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // The position is stored before the menu is built, so Setting.MouseX and Setting.MouseY
        // hold this button's values when ShowFileMenu runs.
        SetMousePosition(v);
        ShowFileMenu();
      }
    });

    btnEdit =
        new ImageButtonEx(context, Setting.GetText(context, "BtnEdit"), R.drawable.clearbg, 0, 0,
            false);
    // Edit starts int4 to the right of File's right edge. View follows Edit the same way, so the
    // three form one evenly spaced row.
    this.addView(btnEdit, new LayoutParams(rcFile.width, rcFile.height, rcFile.right
        + Setting.int4, rcFile.top));
    final Setting.Rect rcEdit = Setting.GetRect(btnEdit);
    btnEdit.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        SetMousePosition(v);
        ShowEditMenu();
      }
    });

    btnView =
        new ImageButtonEx(context, Setting.GetText(context, "BtnView"), R.drawable.clearbg, 0, 0,
            false);
    this.addView(btnView, new LayoutParams(rcFile.width, rcFile.height, rcEdit.right
        + Setting.int4, rcFile.top));
    btnView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        SetMousePosition(v);
        ShowViewMenu();
      }
    });
    // Builds a comma-terminated list of "voice_" keys from the second colon field of each
    // VoiceEngines entry; for example "A:x,B:y" gives "voice_x,voice_y,". An entry with no colon
    // makes menuPara[1] throw ArrayIndexOutOfBoundsException.
    String[] voice;
    String voices = "";
    voice = Setting.GetText(context, "VoiceEngines").split(",");
    for (int i = 0; i < voice.length; i++) {
      String[] menuPara = voice[i].split(":");
      voices = voices + "voice_" + menuPara[1] + ",";
    }
    // When no VoiceSpeaker is stored, the default is "mary" if IsEnglish is set and "vixq"
    // otherwise. The chosen value is passed with the same "voice_" prefix as the list above.
    String VoiceSpeaker =
        Setting.GetConfig(context, "VoiceSpeaker", Setting.IsEnglish ? "mary" : "vixq");
    Setting.setMenuStatus(voices, "voice_" + VoiceSpeaker);

    // Without a stored BgMusicSetting the status falls back to "NoBgMusicSetting", one of the two
    // names passed just below.
    String BgMusicSetting =
        Setting.GetConfig(context, "BgMusicSetting", "NoBgMusicSetting");
    Setting.setMenuStatus("HaveBgMusicSetting,NoBgMusicSetting", BgMusicSetting);
  }

  /**
   * Re-applies lp to the bar and rebuilds each child's layout in the constructor's order, since
   * Edit and View are placed from File's rectangle and View also from Edit's.
   */
  public void AdjustPosition(LayoutParams lp) {
    super.setLayoutParams(lp);
    // Unlike the constructor, the background is now inset by padding on every side; with lp.width
    // 480 it sits at (4, 4) and is 472 wide.
    imgBg.setLayoutParams(Setting.CreateLayoutParams(padding, padding, lp.width - padding * 2,
        Setting.int56));
    // File is given int100 here whatever the language, so after a resize all three buttons take
    // that width.
    btnFile.setLayoutParams(new LayoutParams(
        Setting.int100, Setting.int32,
        padding + Setting.int4, padding));
    Setting.Rect rcFile = Setting.GetRect(btnFile);
    btnEdit.setLayoutParams(new LayoutParams(rcFile.width, rcFile.height, rcFile.right
        + Setting.int4, rcFile.top));
    Setting.Rect rcEdit = Setting.GetRect(btnEdit);
    btnView.setLayoutParams(new LayoutParams(rcFile.width, rcFile.height, rcEdit.right
        + Setting.int4, rcFile.top));
  }

  /**
   * Every "text:key" entry ends in a key that the listener below looks for. Some texts end with
   * "-" before the colon, as in the other two menus.
   */
  protected void ShowEditMenu() {
    Object[] menuArr = new Object[] {
        Setting.GetText(context, "MenuCopyToFolder") + ":CopyToDir",
        Setting.GetText(context, "MenuMoveToFolder") + "-:MoveToDir",
        Setting.GetText(context, "MenuDeleteFile") + ":DeleteIt",
        Setting.GetText(context, "MenuRenameFile") + "-:RenameIt",
        Setting.GetText(context, "MenuSelectMode") + ":SelectMode",
        Setting.GetText(context, "BtnSelectAll") + ":SelectAll",
        Setting.GetText(context, "BtnDeSelect") + ":ReverseSelect" };

    // All three menus tag their panel "MenuPanel_1", so a panel cannot tell which button opened
    // it.
    final MenuPanel mp = new MenuPanel(context, menuArr);
    mp.setTag("MenuPanel_1");
    mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
      public void Operate(EventPool.OperateEvent event) {
        String menuName = event.getPara().toString();
        // The para is matched with contains, not equals, so a para holding more than one key runs
        // the first branch that matches in this chain. The cast needs this bar's direct parent to
        // be a MyComputer.
        if (menuName.contains("CopyToDir"))
          ((MyComputer) MyComputerMenuBar.this.getParent()).CopyToDir();
        else if (menuName.contains("MoveToDir"))
          ((MyComputer) MyComputerMenuBar.this.getParent()).MoveToDir();
        else if (menuName.contains("DeleteIt"))
          ((MyComputer) MyComputerMenuBar.this.getParent()).DeleteIt();
        else if (menuName.contains("RenameIt"))
          ((MyComputer) MyComputerMenuBar.this.getParent()).RenameIt();
        else if (menuName.contains("SelectAll"))
          ((MyComputer) MyComputerMenuBar.this.getParent()).SelectAll();
        else if (menuName.contains("SelectMode"))
          ((MyComputer) MyComputerMenuBar.this.getParent()).SelectMode();
        else if (menuName.contains("ReverseSelect"))
          ((MyComputer) MyComputerMenuBar.this.getParent()).ReverseSelect();
      }
    });
    // If the launcher lookup or addView throws, the exception is dropped and no menu is shown.
    try {
      Setting.GetLauncher(context).al.addView(mp);
    } catch (Exception ex) {
    }
  }

  protected void ShowViewMenu() {
    // The nested array puts the DirSequence entry together with the five sort entries, name, date
    // and size plus ascending and descending. In the listener they are handled like the top-level
    // keys.
    Object[] menuArr = new Object[] {
        Setting.GetText(context, "MenuIsShowDirStatusBar") + ":IsShowDirStatusBar",
        Setting.GetText(context, "MenuIsShowDirNavigateBar") + "-:IsShowDirNavigateBar",
        Setting.GetText(context, "MenuShowBigIcon") + ":ShowBigIcon",
        Setting.GetText(context, "MenuShowSmallIcon") + ":ShowSmallIcon",
        Setting.GetText(context, "MenuShowDirList") + "-:ShowDirList",
        new Object[] {
            Setting.GetText(context, "MenuDirSequence") + "-:DirSequence",
            new Object[] {
                Setting.GetText(context, "MenuSortByName") + ":SortByName",
                Setting.GetText(context, "MenuSortByDate") + ":SortByDate",
                Setting.GetText(context, "MenuSortBySize") + "-:SortBySize",
                Setting.GetText(context, "MenuSortASC") + ":SortASC",
                Setting.GetText(context, "MenuSortDESC") + ":SortDESC" } },
        Setting.GetText(context, "MenuRefresh") + ":DirRefresh" };

    final MenuPanel mp = new MenuPanel(context, menuArr);
    mp.setTag("MenuPanel_1");
    mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
      @Override
      public void Operate(EventPool.OperateEvent event) {
        String menuName = event.getPara().toString();
        // The three view-layout keys and the sort keys pass the key itself to MyComputer, so
        // SetListType, SetSortType and SetSortSequenceType receive strings such as "ShowBigIcon"
        // or "SortASC".
        if (menuName.equals("IsShowDirStatusBar"))
          ((MyComputer) MyComputerMenuBar.this.getParent()).IsShowDirStatusBar();
        else if (menuName.equals("IsShowDirNavigateBar"))
          ((MyComputer) MyComputerMenuBar.this.getParent()).IsShowDirNavigateBar();
        else if (menuName.equals("ShowBigIcon"))
          ((MyComputer) MyComputerMenuBar.this.getParent()).SetListType(menuName);
        else if (menuName.equals("ShowSmallIcon"))
          ((MyComputer) MyComputerMenuBar.this.getParent()).SetListType(menuName);
        else if (menuName.equals("ShowDirList"))
          ((MyComputer) MyComputerMenuBar.this.getParent()).SetListType(menuName);
        else if (menuName.equals("SortByDate"))
          ((MyComputer) MyComputerMenuBar.this.getParent()).SetSortType(menuName);
        else if (menuName.equals("SortByName"))
          ((MyComputer) MyComputerMenuBar.this.getParent()).SetSortType(menuName);
        else if (menuName.equals("SortBySize"))
          ((MyComputer) MyComputerMenuBar.this.getParent()).SetSortType(menuName);
        else if (menuName.equals("SortASC"))
          ((MyComputer) MyComputerMenuBar.this.getParent()).SetSortSequenceType(menuName);
        else if (menuName.equals("SortDESC"))
          ((MyComputer) MyComputerMenuBar.this.getParent()).SetSortSequenceType(menuName);
        else if (menuName.equals("DirRefresh"))
          ((MyComputer) MyComputerMenuBar.this.getParent()).Refresh();
      }
    });
    try {
      Setting.GetLauncher(context).al.addView(mp);
    } catch (Exception ex) {
    }
  }

  protected void ShowFileMenu() {
    // Entries are chosen while the menu is built. NewFolder appears only outside the root, and
    // exactly one of AddZipFile and UnZipFile appears, depending on isSelectZipFile. A hidden
    // entry stays in the array as an empty string.
    Object[] menuArr = new Object[] {
        Setting.GetText(context, "MenuIsShowExtName") + "-:IsShowExtName",
        !((MyComputer) getParent()).isInRoot() ? Setting.GetText(context, "MenuNewFolder")
            + ":NewFolder" : "",
        Setting.GetText(context, "MenuCreateDesktopShortCut") + ":CreateDesktopShortCut",
        !((MyComputer) getParent()).isSelectZipFile() ? Setting.GetText(context, "MenuAddZipFile")
            + "-:AddZipFile" : "",
        ((MyComputer) getParent()).isSelectZipFile() ? Setting.GetText(context, "MenuUnZipFile")
            + "..-:UnZipFile" : "",
        Setting.GetText(context, "ButtonClose") + ":Exit" };

    // The parent is cast to MyComputer while building the array above, outside any try, so this
    // menu throws if the parent has another type.
    final MenuPanel mp = new MenuPanel(context, menuArr);
    mp.setTag("MenuPanel_1");
    mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
      public void Operate(EventPool.OperateEvent event) {
        String menuName = event.getPara().toString();
        if (menuName.equals("IsShowExtName"))
          ((MyComputer) MyComputerMenuBar.this.getParent()).IsShowExtName();
        else if (menuName.equals("NewFolder"))
          ((MyComputer) MyComputerMenuBar.this.getParent()).NewFolder();
        else if (menuName.equals("AddZipFile"))
          ((MyComputer) MyComputerMenuBar.this.getParent()).AddZipFile();
        else if (menuName.equals("UnZipFile"))
          ((MyComputer) MyComputerMenuBar.this.getParent()).UnZip();
        else if (menuName.equals("Exit"))
          ((MyComputer) MyComputerMenuBar.this.getParent()).Close();
        else if (menuName.equals("CreateDesktopShortCut"))
          ((MyComputer) MyComputerMenuBar.this.getParent()).CreateDesktopShortCut();
      }
    });
    try {
      Setting.GetLauncher(context).al.addView(mp);
    } catch (Exception ex) {
    }
  }

  /**
   * Any failure, such as the button's parent not being a MyComputerMenuBar, is ignored and leaves
   * the earlier mouse values in place.
   */
  private void SetMousePosition(View v) {
    try {
      Setting.Rect rt = Setting.GetRect((MyComputerMenuBar) v.getParent());
      // X is the clicked button's left edge plus int4.
      Setting.MouseX = Setting.GetRect(v).left + Setting.int4;
      // Y adds the bar's height to its bottom edge, so a bar from 0 to 56 gives 112.
      Setting.MouseY = rt.bottom + rt.height;
    } catch (Exception ex) {
    }
  }
}
