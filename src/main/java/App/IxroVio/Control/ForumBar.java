/*
 * A docked side panel with two states: collapsed, where only a narrow bar image shows, and
 * expanded, where a background image and three buttons show. Tapping the bar expands the panel,
 * and tapping the background collapses it. Each button collapses the panel, then opens a page
 * whose address comes from Setting.GetUrl, through Execute.VisitUrl. ShowPanel is the single
 * switch between the states: it flips every child's visibility and moves the whole layout to a
 * spot anchored at Setting.ScreenWidth and Setting.WorkSpaceHeight.
 */
package App.IxroVio.Control;

import App.IxroVio.MobileTool.Execute;
import App.IxroVio.MobileTool.Setting;
import App.IxroVio.R;

import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

//论坛右边Bar
public class ForumBar extends AbsoluteLayout {
	//Bar背景
	private ImageView imgBg;
	//Bar
	private ImageView imgBar;
	//论坛
	private ImageButtonEx btnBBS;
	//聊天
	private ImageButtonEx btnChat;
	//下载频道
	private ImageButtonEx btnInfo;
	//应用上下文
	private Context context;
	//改变位置
	public void AdjustPosition(LayoutParams param){
		//整个Panel
		this.setLayoutParams(param);
		//背景
		imgBg.setLayoutParams(Setting.CreateLayoutParams(0, 0, param.width, param.height));
	}
	/**
	 * The params passed in are applied first, but the ShowPanel(false) call at the end replaces
	 * them with the collapsed position and size. So they only govern layout while the children are
	 * being added.
	 */
	public ForumBar(Context context,LayoutParams params) {
		super(context);
		//应用上下文
		this.context = context;
		//整个Panel
		this.setLayoutParams(params);
		Setting setting = new Setting();
		//背景
		imgBg =setting.AddImageView(context, this, Setting.GetDrawableId(context, "forum_bg"), 0, 0,Setting.Ratio(133), Setting.Ratio(133));
		// The background is visible only while expanded, so tapping it is how the open panel
		// closes.
		imgBg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowPanel(false);
			}
		});
		//Bar
		imgBar =setting.AddImageView(context, this, Setting.GetDrawableId(context, "forum_bar"), 0, 0,Setting.Ratio(29), Setting.Ratio(133));
		// The bar is visible only while collapsed, so tapping it is the only way to expand. Both
		// images sit at 0,0, and only one of them is shown at a time.
		imgBar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowPanel(true);
			}
		});
		//论坛
		btnBBS = new ImageButtonEx(context, Setting.GetText(context, "BtnBarForum"), Setting.GetDrawableId(context, "forum_bbs"),Setting.int32, Setting.int32, false);
		// The three buttons share one x offset of 36 and are stacked at y offsets 10, 52 and 92,
		// in Setting.Ratio units, which keeps all of them inside the 133 by 133 background.
		this.addView(btnBBS,new  LayoutParams(Setting.Ratio(80),Setting.Ratio(32), Setting.Ratio(36),Setting.Ratio(10)));
		btnBBS.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GotoUrl("forum_bbs.aspx");
			}
		});
		//聊天
		btnChat = new ImageButtonEx(context, Setting.GetText(context, "BtnChat"), Setting.GetDrawableId(context, "forum_chat"),Setting.int32, Setting.int32, false);
		this.addView(btnChat,new  LayoutParams(Setting.Ratio(80),Setting.Ratio(32), Setting.Ratio(36),Setting.Ratio(52)));
		btnChat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GotoUrl("forum_chat.aspx");
			}
		});
		//下载频道
		btnInfo = new ImageButtonEx(context, Setting.GetText(context, "BtnBarInfo"), Setting.GetDrawableId(context, "forum_info"),Setting.int32, Setting.int32, false);
		this.addView(btnInfo,new  LayoutParams(Setting.Ratio(80),Setting.Ratio(32), Setting.Ratio(36),Setting.Ratio(92)));
		btnInfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GotoUrl("forum_info.aspx");
			}
		});
		//默认显示Bar
		ShowPanel(false);
	}
	//浏览Url
	private void GotoUrl(String rPath){
		// The panel collapses before the page opens, so it is back in its bar state afterwards.
		ShowPanel(false);
		Execute.VisitUrl(context, Setting.GetUrl(context, rPath));
	}
	//显示浮动面板
	public void ShowPanel(boolean isVisible){
		int visible;
		//设置相关组件
		visible = isVisible?View.VISIBLE:View.INVISIBLE;
		imgBg.setVisibility(visible);
		btnBBS.setVisibility(visible);
		btnChat.setVisibility(visible);
		btnInfo.setVisibility(visible);
		//设置Bar
		visible = !isVisible?View.VISIBLE:View.INVISIBLE;
		imgBar.setVisibility(visible);
		//设置面板位置
		if(isVisible)
			this.setLayoutParams(Setting.CreateLayoutParams(Setting.ScreenWidth - Setting.Ratio(133), Setting.WorkSpaceHeight - Setting.Ratio(133), Setting.Ratio(133),Setting.Ratio(133)));
		else
			this.setLayoutParams(Setting.CreateLayoutParams(Setting.ScreenWidth - Setting.Ratio(28), Setting.WorkSpaceHeight - Setting.Ratio(133), Setting.Ratio(29),Setting.Ratio(133)));
	}
}
