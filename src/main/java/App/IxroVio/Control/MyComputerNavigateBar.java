/*
 * Lays out a navigation row of back and forward buttons followed by a three-piece input frame,
 * with an ExplorerNaviBar placed over the frame's middle piece. The two buttons call
 * MyComputer.BackDir and PreDir, and a click on the navi bar calls browseTo with the path it
 * reports. ReloadNavigateBar swaps in a new navi bar, and AdjustPosition recomputes every
 * rectangle from the new width.
 */
package App.IxroVio.Control;

import App.IxroVio.MobileTool.Setting;
import App.IxroVio.MyComputer;
import App.IxroVio.R;

import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

public class MyComputerNavigateBar extends AbsoluteLayout {
  private ImageButtonEx btnBack;
  private ImageButtonEx btnPre;
  private ImageView imgInputLeft;
  private ImageView imgInputMiddle;
  private ImageView imgInputRight;
  /**
   * Bar rectangle from the last LayoutParams applied; its width anchors the right piece and sizes
   * the middle piece.
   */
  private Setting.Rect rcWnd;
  /**
   * Middle piece's rectangle, used to place each new ExplorerNaviBar.
   */
  private Setting.Rect rcInput;
  private ExplorerNaviBar enb;
  private Setting.Rect rcBack;
  private Context context;

  public MyComputerNavigateBar(Context context, LayoutParams lp) {
    super(context);
    this.context = context;
    super.setLayoutParams(lp);
    rcWnd = Setting.GetRect(lp);
    new Setting();
    btnBack =
        new ImageButtonEx(context, "ieback", new LayoutParams(Setting.Ratio(31), Setting.Ratio(34),
            0, 0));
    btnBack.setOnClickListener(new OnClickListener() {
      public void onClick(View v) {
        ((MyComputer) getParent()).BackDir();
      }
    });
    this.addView(btnBack);
    rcBack = Setting.GetRect(btnBack);
    btnPre =
        new ImageButtonEx(context, "iepre", new LayoutParams(Setting.Ratio(28), rcBack.height,
            rcBack.right, rcBack.top));
    btnPre.setOnClickListener(new OnClickListener() {
      public void onClick(View v) {
        ((MyComputer) getParent()).PreDir();
      }
    });
    this.addView(btnPre);
    Setting.Rect rcPre = Setting.GetRect(btnPre);
    // The left piece is Ratio(46) wide and starts at btnPre's right edge. The right piece is int8
    // wide and ends at the bar's width, and the middle piece fills the gap between them. If the
    // width is 480 and the left piece ends at 105, the middle is 480 - 105 - 8 = 367 wide.
    imgInputLeft = Setting.AddImageView(context, this, R.drawable.explorer_bg_left, rcPre.right,
        rcPre.top, Setting.Ratio(46), rcPre.height);
    Setting.Rect rcInputLeft = Setting.GetRect(imgInputLeft);
    imgInputRight =
        Setting.AddImageView(context, this, R.drawable.explorer_bg_right, rcWnd.width
            - Setting.int8, rcPre.top, Setting.int8, rcPre.height);
    imgInputMiddle = Setting.AddImageView(context, this, R.drawable.iemid, rcInputLeft.right,
        rcPre.top, rcWnd.width - rcInputLeft.right - Setting.int8, rcPre.height);
    rcInput = Setting.GetRect(imgInputMiddle);
    // Called so that enb exists before AdjustPosition, which sets enb's layout without a null
    // check.
    ReloadNavigateBar("");
  }

  /**
   * Builds the bar with empty path, root and disk values.
   */
  public void ReloadNavigateBar(String path) {
    ReloadNavigateBar("", "", "");
  }

  public void ReloadNavigateBar(String path, String rootPath, String diskChar) {
    // Removes children whose tag starts with "ExplorerNaviBar" before the new bar is added on top
    // of the middle piece.
    for (int i = 0; i < getChildCount(); i++)
      if (getChildAt(i).getTag() != null
          && getChildAt(i).getTag().toString().startsWith("ExplorerNaviBar"))
        removeViewAt(i);

    enb = new ExplorerNaviBar(context, path, rootPath, diskChar, new LayoutParams(
        rcInput.width, rcInput.height, rcInput.left, rcInput.top));
    enb.setTag("ExplorerNaviBar");
    enb.setOnNavigateBarClickListener(new EventPool().new OperateEventListener() {
      public void Operate(EventPool.OperateEvent event) {
        String path = event.getPara().toString();
        ((MyComputer) MyComputerNavigateBar.this.getParent()).browseTo(path);
      }
    });
    this.addView(enb);
  }

  /**
   * Repeats the constructor's layout chain in the same order, because each piece is placed from
   * its left neighbour's rectangle.
   */
  public void AdjustPosition(LayoutParams lp) {
    super.setLayoutParams(lp);
    rcWnd = Setting.GetRect(lp);
    btnBack.setLayoutParams(new LayoutParams(Setting.Ratio(31), Setting.Ratio(34), 0, 0));
    Setting.Rect rcBack = Setting.GetRect(btnBack);
    btnPre.setLayoutParams(new LayoutParams(Setting.Ratio(28), rcBack.height, rcBack.right,
        rcBack.top));
    Setting.Rect rcPre = Setting.GetRect(btnPre);
    imgInputLeft.setLayoutParams(new LayoutParams(Setting.Ratio(46), rcPre.height, rcPre.right,
        rcPre.top));
    Setting.Rect rcInputLeft = Setting.GetRect(imgInputLeft);
    imgInputRight.setLayoutParams(new LayoutParams(Setting.int8, rcPre.height, rcWnd.width
        - Setting.int8, rcPre.top));
    imgInputMiddle.setLayoutParams(new LayoutParams(rcWnd.width - rcInputLeft.right
        - Setting.int8, rcPre.height, rcInputLeft.right, rcPre.top));
    rcInput = Setting.GetRect(imgInputMiddle);
    enb.setLayoutParams(new LayoutParams(rcInput.width, rcInput.height, rcInput.left,
        rcInput.top));
  }
}
