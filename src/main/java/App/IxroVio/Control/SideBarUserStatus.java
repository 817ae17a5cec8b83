/*
 * Shows the user's thumbnail inside a frame image, with the login nickname along the bottom edge.
 * The picture, the frame choice and the menu state all depend on an id suffix taken from the
 * parent CustomWidgetView. That suffix exists only after attachment, which is why
 * onAttachedToWindow sets it before calling ShowLoginInfo. The decoded bitmap belongs to this view
 * and is recycled on detach.
 */
package App.IxroVio.Control;

import App.IxroVio.Launcher.CustomWidgetView;
import App.IxroVio.MobileTool.Setting;
import App.IxroVio.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.Gravity;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

public class SideBarUserStatus extends AbsoluteLayout
{
	private String id;
	private ImageView imgThumb,imgFrame;
	private TextView txtInfo;
	private LayoutParams lp;
	private Context context;
	private Bitmap bmp;
	private int resUserStatusBg;
	public SideBarUserStatus(Context context, LayoutParams lp)
	{
		super(context);
		this.lp=lp;
		this.context=context;
		this.setLayoutParams(lp);
		new Setting();
		// Thumbnail offset and size are scaled by lp.width / Setting.Ratio(134) and lp.height /
		// Setting.Ratio(268); ShowLoginInfo decodes the picture to this same size.
		imgThumb=Setting.AddImageView(context, this, R.drawable.nopic, Setting.int15*lp.width/Setting.Ratio(134)+2, Setting.int15*lp.height/Setting.Ratio(268)+2, Setting.Ratio(95)*lp.width/Setting.Ratio(134), Setting.Ratio(222)*lp.height/Setting.Ratio(268));
		imgThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		// Added after the thumbnail so the frame is drawn over it; the text view is added last and
		// sits on top of both.
		imgFrame=Setting.AddImageView(context, this, R.drawable.sidebar_frame4, 0, 0, lp.width, lp.height);
		
		txtInfo=Setting.AddTextView(context, this, "", 0, 0, lp.width, lp.height);
		txtInfo.setTextSize(Setting.RatioFont(12));
		txtInfo.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
		adjustEffect();
	}
	@Override
	protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // The ImageView is switched to a resource first so that it no longer draws the bitmap once it
    // is recycled.
    if(bmp!=null)
    {
    	imgThumb.setImageResource(R.drawable.nopic);
    	bmp.recycle();
    	bmp=null;
    }
	}
	@Override
	protected void onAttachedToWindow()
	{
		// The id must be set before ShowLoginInfo, because the thumbnail file name and the config
		// key both end with it.
		id= "_id"+((CustomWidgetView)getParent()).id;
		ShowLoginInfo();
		super.onAttachedToWindow();
	}
	public void onClick()
	{
		// Any exception, including a failed launcher lookup, is swallowed, so the click then does
		// nothing.
		try
    {
      Setting.GetLauncher(context).ShowUserCenterMenu(id);
    }
    catch(Exception e)
    {
    }
	}
	public void ShowLoginInfo()
	{
		// One thumbnail file per widget instance, e.g. "userthumb_id3.png" in CurrentAppPath.
		String thumbFile=Setting.CurrentAppPath+"userthumb"+id+".png";
		File thumb=new File(thumbFile);
		// If the file is missing, the current image stays as is: nopic at first, or the last
		// loaded thumbnail.
		if(thumb.exists())
		{
  		if(bmp!=null)
  			bmp.recycle();
  		bmp=Setting.getBmpFromFile(thumbFile,Setting.Ratio(95)*lp.width/Setting.Ratio(134),Setting.Ratio(222)*lp.height/Setting.Ratio(268));
  		imgThumb.setImageBitmap(bmp);
		}
		
		// An empty nickname shows the indented "AddUserCenter" prompt instead.
		if("".equals(Setting.LoginNick))
		{
			txtInfo.setText("    "+Setting.GetText(context, "AddUserCenter"));
		}
		else
		{
			txtInfo.setText(Setting.LoginNick);
		}
		String strUserStatusBg=Setting.GetConfig(context, "UserStatusBg"+id, "sidebar_frame4");
    // Passes the six frame choices for this instance as a comma-separated list, followed by the
    // chosen one, each with the id suffix.
    Setting.setMenuStatus("sidebar_frame1"+id+",sidebar_frame2"+id+",sidebar_frame3"+id
        +",sidebar_frame4"+id+",sidebar_frame5"+id+",sidebar_frame6"+id,
        
        strUserStatusBg+id);
		resUserStatusBg = Setting.GetDrawableId(context, strUserStatusBg);
		// An unresolved drawable name (id 0 or less) falls back to sidebar_frame4, which is also
		// the default.
		resUserStatusBg = resUserStatusBg > 0 ? resUserStatusBg : R.drawable.sidebar_frame4;
    imgFrame.setImageResource(resUserStatusBg);
     
	}
	public void refresh()
	{
		ShowLoginInfo();
	}
	public void adjustEffect()
	{
		imgThumb.setAlpha(Setting.IsAdjustSiderBar?Setting.AppBarAlpha:255);
		imgFrame.setAlpha(Setting.IsAdjustSiderBar?Setting.AppBarAlpha:255);
		PorterDuffColorFilter colorMatrixFilter = new PorterDuffColorFilter(Setting.AppBarColor, PorterDuff.Mode.MULTIPLY);
		imgThumb.setColorFilter(Setting.IsAdjustSiderBar? colorMatrixFilter : null);
		imgFrame.setColorFilter(Setting.IsAdjustSiderBar? colorMatrixFilter : null);
	}
}
