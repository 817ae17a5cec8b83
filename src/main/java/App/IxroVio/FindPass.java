/*
 * Builds a password-recovery window with a title, a description, an email field, a read-only check
 * code, a field for typing that code, and confirm and cancel buttons, each placed below the one
 * before. On confirm, getPass compares the typed code with the shown one, ignoring case, checks
 * the email, and sends a query URL to a hidden WebTransfer. The WebTransfer reports a page title
 * through an EventPool listener. Titles starting with "cmd:" go to getFindStatus, which closes the
 * window on "1" and otherwise issues a new code. Each failed step refreshes the code through
 * SetCheckCode, which needs both code fields to exist first.
 */
package App.IxroVio;

import App.IxroVio.Control.EventPool;
import App.IxroVio.Control.SuperWindow;
import App.IxroVio.Control.TextEditView;
import App.IxroVio.Control.WebTransfer;
import App.IxroVio.Control.WindowButton;
import App.IxroVio.MobileTool.Setting;
import App.IxroVio.MobileTool.UrlEncode;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

/**
 * 找回密码类
 */
public class FindPass extends SuperWindow
{
	private TextView labelTitle;//标题
	private TextView labelDesc;//描述
	private TextEditView textEmail;//电子邮箱文本
	private TextEditView textVerify1;//显示的验证码
	private TextEditView textVerify;//输入的验证码
	private WindowButton buttonConfirm;//确认按钮
	private WindowButton buttonCancel;//取消按钮
	
	/**
	 * Added at zero size at the end of the constructor; its title callback is the only route by
	 * which a server reply reaches getFindStatus.
	 */
	private WebTransfer wt;//网页传输类
	
	/**
	 * 调整窗体位置
	 * @param lp 布局参数
	 */
	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp)
	{
		// This repeats the constructor's layout chain. Each rect is read after the widget above it
		// is placed, so changing the order would stack widgets on stale bottoms.
		setLayoutParams(lp);
		
        //设置窗体矩形
        rcWnd = Setting.GetRect(lp);
        
        labelTitle.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width, Setting.int60));
        
        Setting.Rect rcTitle = Setting.GetRect(labelTitle);        
        labelDesc.setLayoutParams(Setting.CreateLayoutParams(0, rcTitle.bottom, lp.width, Setting.int130));
        
        Setting.Rect rcDesc = Setting.GetRect(labelDesc);        
        textEmail.AdjustPosition(Setting.CreateLayoutParams(10, rcDesc.bottom,
        		lp.width - 20, Setting.int60));
        
        Setting.Rect rcEmail = Setting.GetRect(textEmail);        
        textVerify1.AdjustPosition(Setting.CreateLayoutParams(rcEmail.left, rcEmail.bottom,
        		rcEmail.width, rcEmail.height));
        
        Setting.Rect rcVerify1 = Setting.GetRect(textVerify1);        
        textVerify.AdjustPosition(Setting.CreateLayoutParams(rcEmail.left, rcVerify1.bottom,
        		rcEmail.width, rcEmail.height));
        
        // Both buttons keep their current size and only move. The pair is centred with a 10-pixel
        // gap: for a width of 480 and buttons 150 wide, confirm's left is (480 - 150 - 150 - 10) /
        // 2 = 85.
        Setting.Rect rcConfirm = Setting.GetRect(buttonConfirm);
        Setting.Rect rcCancel = Setting.GetRect(buttonCancel);
        buttonConfirm.setLayoutParams(new AbsoluteLayout.LayoutParams(rcConfirm.width, rcConfirm.height,
        			(lp.width - rcConfirm.width - rcCancel.width - 10) / 2, rcConfirm.top));
        
        // Confirm's rect is read again after the move; the old rect would place cancel beside
        // confirm's previous position.
        rcConfirm = Setting.GetRect(buttonConfirm);
        
        buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(rcCancel.width, rcConfirm.height,
        			rcConfirm.right +  10, rcConfirm.top));
	}
	
	/**
	 * 构造函数
	 * @param ctx 上下文
	 * @param lp 布局参数
	 */
	public FindPass(Context ctx, AbsoluteLayout.LayoutParams lp)
    {
    	super(ctx);
    	setLayoutParams(lp);
    	// The construction result is discarded; only the call itself runs.
    	new Setting();
    	
    	//标题
    	labelTitle = Setting.AddTextView(ctx, this, Setting.GetText(ctx, "FindPassTitle"), 0, 0, lp.width, Setting.int60);
    	labelTitle.setGravity(Gravity.CENTER);
    	labelTitle.setTextColor(Color.BLACK);    	
    	labelTitle.setTextSize(Setting.RatioFont(20));
        Setting.Rect rcTitle = Setting.GetRect(labelTitle);
        
        //描述
    	labelDesc = Setting.AddTextView(ctx, this, Setting.GetText(ctx, "FindPassDesc"), 0, rcTitle.bottom, lp.width, Setting.int130);
    	labelDesc.setGravity(Gravity.CENTER_VERTICAL);	
    	labelDesc.setTextSize(Setting.RatioFont(14));
    	labelDesc.setTextColor(Color.BLACK);
        Setting.Rect rcDesc = Setting.GetRect(labelDesc);
        
        //电子邮箱
        textEmail = Setting.AddTextEditView(ctx, this, Setting.GetText(ctx, "EmailTitle"), "@", Setting.GetText(ctx, "EmailHint"),
        		Setting.int130, 10, rcDesc.bottom, lp.width - 20, Setting.int60);
        Setting.Rect rcEmail = Setting.GetRect(textEmail);
        
        //验证码
        textVerify1 = Setting.AddTextEditView(ctx, this, Setting.GetText(ctx, "VerifyDesc"), Setting.GenerateCheckCode(6), "",
        		Setting.int130, rcEmail.left, rcEmail.bottom, rcEmail.width, rcEmail.height);
        // Disabled so the user can read the code but not edit it.
        textVerify1.SetEnable(false);
        Setting.Rect rcVerify1 = Setting.GetRect(textVerify1);
        
        //输入验证码
        textVerify = Setting.AddTextEditView(ctx, this, Setting.GetText(ctx, "InputVerifyDesc"), "", Setting.GetText(ctx, "InputVerifyHint"),
        		Setting.int130, rcEmail.left, rcVerify1.bottom, rcEmail.width, rcEmail.height);
        Setting.Rect rcVerify = Setting.GetRect(textVerify);
                
        //确认按钮
        buttonConfirm = Setting.AddWindowButton(ctx, this, R.drawable.btn_save, Setting.GetText(ctx, "Confirm"), 10, rcVerify.bottom + 20);
        Setting.Rect rcConfirm = Setting.GetRect(buttonConfirm);
        
        //按钮事件
        buttonConfirm.setOnClickListener(new android.view.View.OnClickListener()
        {
        	public void onClick(View view)
            {
        		getPass();
            }
        });
        
        //取消按钮
        buttonCancel = Setting.AddWindowButton(ctx, this, R.drawable.btn_close, Setting.GetText(ctx, "Cancel"), rcConfirm.width + 10, rcConfirm.top);
        Setting.Rect rcCancel = Setting.GetRect(buttonCancel);
        
        //按钮事件
        buttonCancel.setOnClickListener(new android.view.View.OnClickListener()
        {
        	public void onClick(View view)
            {
            	Setting.CloseWindowInButton(ctx, view);
            }
        });
        
        buttonConfirm.setLayoutParams(new AbsoluteLayout.LayoutParams(rcConfirm.width, rcConfirm.height,
    			(lp.width - rcConfirm.width - rcCancel.width - 10) / 2, rcConfirm.top));
    
        rcConfirm = Setting.GetRect(buttonConfirm);
    
        buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(rcCancel.width, rcConfirm.height,
    			rcConfirm.right +  10, rcConfirm.top));
        
        // Runs only after textVerify1 and textVerify exist, since it writes to both.
        SetCheckCode();
        
        //网页传输
        wt = new WebTransfer(ctx, Setting.GetText(ctx, "FindPassProcess"));
        EventPool pool = new EventPool();
        wt.setOnGetTitleListener(pool.new OperateEventListener()
        {
        	public void Operate(EventPool.OperateEvent event) 
        	{
        		// A title such as "cmd:1" yields the parameter "1"; any other title counts as a
        		// failed request.
        		String title = event.getPara().toString();
        		if (title.startsWith("cmd:"))
        		{
        			String para = title.substring("cmd:".length());
        			getFindStatus(para);
        		}
        		else
        		{
        			Setting.ShowMessage(ctx, Setting.GetText(ctx, "StatisticFailure"));
        		}
        	}
        });
        // Zero size keeps the view invisible; it is used only to load the request URL.
        addView(wt, new AbsoluteLayout.LayoutParams(0, 0, 0, 0));
    }
     
    /**
     * 获取找回密码结果
     * @param updateStatus 状态结果
     */
    private void getFindStatus(String updateStatus)
    {    	
    	// "1" means success, and the message is formatted with the trimmed email. "2" selects the
    	// email-failure message, and any other value selects the generic failure message. Both
    	// failure branches issue a fresh code first.
    	if(updateStatus.equals("1"))
    	{
    		Setting.ShowMessage(context, String.format(Setting.GetText(context, "FindPassSuccess"), textEmail.GetText().trim()));
    		Close();
    	}
    	else if(updateStatus.equals("2"))
    	{
    		SetCheckCode();
    		Setting.ShowMessage(context, Setting.GetText(context, "FindPassFalureEmail"));
    	}
    	else
    	{
    		SetCheckCode();
    		Setting.ShowMessage(context, Setting.GetText(context, "FindPassFalureSingal"));
    	}
    }
	
    /**
     * 找回密码
     */
    private void getPass()
    {
    	String email = textEmail.GetText().trim();
    	// Both sides are trimmed and lowercased, so a shown "aB3x9K" matches a typed "ab3x9k".
    	String verify = textVerify.GetText().trim().toLowerCase();
    	String verify1 = textVerify1.GetText().trim().toLowerCase();
    	   	
    	// Checking for an empty shown code rejects the case where both fields are blank and would
    	// otherwise compare equal.
    	if (!verify.equals(verify1) || verify1.equals(""))
    	{
    		Setting.ShowMessage(context, Setting.GetText(context, "VerifyIsNeed"));
    		SetCheckCode();
    		return;
    	}
    	
    	//检测输入电子邮箱
    	if (!Setting.IsEmail(email))
    	{
    		Setting.ShowMessage(context, Setting.GetText(context, "EmailIsWrong"));
    		SetCheckCode();
    		return;
    	}
    	
    	String url = "";  
    	
    	// The email and system info are URL-encoded. The negated IsEnglish flag is appended as the
    	// text "true" or "false".
    	url += Setting.WebRoot + "Tools/FindPassword.aspx?email=" + UrlEncode.encode(email) +
		"&ischinese=" + !Setting.IsEnglish+ 
		"&sysinfo=" + UrlEncode.encode(Setting.GetSystemInfo());
	
    	// The result does not come from this call; it arrives through the title listener
    	// registered in the constructor.
    	wt.VisitUrl(url);
    }
    
    /**
     * 设置验证码
     */
    private void SetCheckCode()
    {
    	// A new code on each call, with the input cleared, means a previous entry can never match
    	// the next code.
    	textVerify1.SetText(Setting.GenerateCheckCode());
    	textVerify.SetText("");
    }
}
