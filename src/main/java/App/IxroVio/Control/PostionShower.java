/*
 * Shows one centred row of dot images, one dot per page, with a red dot for the current page and
 * green dots for the rest. Tapping a dot passes its index as a string to the listener set through
 * setOnClickPositionListener. switchToPage moves the red dot.
 */
package App.IxroVio.Control;

import App.IxroVio.MobileTool.Setting;
import App.IxroVio.R;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class PostionShower extends AbsoluteLayout {

  private Context context;
  private int pageCount;
  private ImageView[] img;
  private int curPage = 0;
  private EventPool.OperateEventListener mic;

  public PostionShower(Context context, LayoutParams lp, int pageCount) {
    super(context);
    this.context = context;
    super.setLayoutParams(lp);
    this.pageCount = pageCount;
    img = new ImageView[pageCount];
    
    LinearLayout line = new LinearLayout(context);
    line.setLayoutParams(new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
    line.setGravity(Gravity.CENTER);

    for (int i = 0; i < pageCount; i++) {
      img[i] = new ImageView(context);
      img[i].setTag(i);
      // At construction curPage is 0, so page 0 starts red. With a pageCount of 0 the row is
      // empty.
      img[i].setImageBitmap(Setting.readBitMap(context,
          curPage == i ? R.drawable.reddot : R.drawable.greendot));
      img[i].setOnClickListener(new OnClickListener() {
        public void onClick(View v) {
          // The listener is read from mic at click time, so one set after construction still
          // receives clicks.
          EventPool.OperateManager manager=new EventPool().new OperateManager();
          manager.addOperateListener(mic);
          manager.fireOperate(v.getTag().toString());
        }
      });
      line.addView(img[i]);
    }
    addView(line);
  }

  public void setOnClickPositionListener(EventPool.OperateEventListener mic) {
    this.mic = mic;
  }

  /**
   * Changes only the images. A curPage outside 0..pageCount-1 leaves every dot green.
   */
  public void switchToPage(int curPage) {
    this.curPage = curPage;
    for (int i = 0; i < pageCount; i++) {
      img[i].setImageBitmap(Setting.readBitMap(context,
          curPage == i ? R.drawable.reddot : R.drawable.greendot));
    }
  }

}
