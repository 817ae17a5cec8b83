/*
 * Shows a change-password form for the logged-in user and sends the new password to the server.
 * The username is filled in and locked, the new password is typed twice, and a generated check
 * code is shown read-only so the user must retype it. Confirm runs local checks and then loads a
 * request URL in a hidden WebTransfer. The reply comes back as the page title "cmd:<status>" and
 * reaches getUpdateStatus. AdjustPosition repeats the constructor's layout math for a new window
 * size.
 */
package App.IxroVio;

import App.IxroVio.Alipay.Base64;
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
import android.text.InputType;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

public class UserPass extends SuperWindow {
	
	private Context context;
	private TextView labelTitle;
	
	private TextEditView textUsername;
	private TextEditView textPassword;
	private TextEditView textPassword1;
	private TextEditView textVerify1;
	private TextEditView textVerify;
	
	private WindowButton buttonConfirm;
	private WindowButton buttonCancel;
	
	private TextView labelDesc;
	
	private WebTransfer wt;

	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
		// Records the new window rectangle in the inherited rcWnd before the children are laid out
		// again.
		rcWnd = Setting.GetRect(lp);
		
		// Each row is placed at the bottom of the row above it, so every rectangle must be read
		// back right after its row is positioned and before the next one.
		labelTitle.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width,Setting.int60));
		Setting.Rect rcTitle = Setting.GetRect(labelTitle.getLayoutParams());
		
		textUsername.AdjustPosition(Setting.CreateLayoutParams(10, rcTitle.bottom, 
				lp.width - 20, Setting.int60));
		Setting.Rect rcUsername = Setting.GetRect(textUsername.getLayoutParams());
		
		textPassword.AdjustPosition(Setting.CreateLayoutParams(10, rcUsername.bottom, 
				lp.width - 20, Setting.int60));
		Setting.Rect rcPassword = Setting.GetRect(textPassword.getLayoutParams());
		
		textPassword1.AdjustPosition(Setting.CreateLayoutParams(rcUsername.left, rcPassword.bottom, rcUsername.width,rcUsername.height));
		Setting.Rect rcPassword1 = Setting.GetRect(textPassword1.getLayoutParams());
		
		textVerify1.AdjustPosition(Setting.CreateLayoutParams(rcUsername.left,rcPassword1.bottom, rcUsername.width,rcUsername.height));
		Setting.Rect rcVerify1 = Setting.GetRect(textVerify1.getLayoutParams());
		
		textVerify.AdjustPosition(Setting.CreateLayoutParams(rcUsername.left,rcVerify1.bottom, rcUsername.width,rcUsername.height));
		
		// Buttons keep their current size and top; only their horizontal position is recomputed.
		Setting.Rect rcConfirm = Setting.GetRect(buttonConfirm);
		Setting.Rect rcCancel = Setting.GetRect(buttonCancel);
		
		// Centers the confirm+gap+cancel pair: with width 480 and two 100-wide buttons the pair
		// spans 210, so confirm's left is (480-210)/2 = 135 and 135 is left on each side.
		buttonConfirm.setLayoutParams(new AbsoluteLayout.LayoutParams(rcConfirm.width,rcConfirm.height, 
				(lp.width - rcConfirm.width - rcCancel.width - 10) / 2,rcConfirm.top));

		// Re-read after moving confirm so cancel is placed against its new right edge, not the
		// provisional one.
		rcConfirm = Setting.GetRect(buttonConfirm.getLayoutParams());
		
		buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(rcCancel.width,rcConfirm.height, 
				rcConfirm.right + 10,rcConfirm.top));
		
		// The description label takes all remaining height below the button row.
		labelDesc.setLayoutParams(Setting.CreateLayoutParams(0, rcConfirm.bottom, lp.width, lp.height - rcConfirm.bottom));
	}
	
	public UserPass(final Context context, AbsoluteLayout.LayoutParams lp)
	{
		super(context);
		this.context = context;
		
		setLayoutParams(lp);
		
		new Setting();
		
		labelTitle = Setting.AddTextView(context,this, Setting.GetText(context,"UpdatePassTips"), 0, 0, lp.width,Setting.int60);
		labelTitle.setGravity(Gravity.CENTER);
		labelTitle.setTextColor(Color.BLACK);
		labelTitle.setTextSize(Setting.RatioFont(20));
		
		Setting.Rect rcTitle = Setting.GetRect(labelTitle.getLayoutParams());
		
		// Pre-filled with Setting.LoginUser and disabled, so the request always carries the
		// logged-in name.
		textUsername = Setting.AddTextEditView(context,this, Setting.GetText(context,"UserNameDesc") 
				,Setting.LoginUser, "", Setting.int130,10, rcTitle.bottom,
				lp.width - 20,Setting.int60);
		textUsername.SetEnable(false);
		
		Setting.Rect rcUsername = Setting.GetRect(textUsername.getLayoutParams());
		
		textPassword = Setting.AddTextEditView(context,this, Setting.GetText(context,"NewPassDesc")
				,"", Setting.GetText(context,"NewPassHint"), Setting.int130,10, rcUsername.bottom,
				lp.width - 20,Setting.int60);
		textPassword.GetEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
		Setting.Rect rcPassword = Setting.GetRect(textPassword.getLayoutParams());
		
		textPassword1 = Setting.AddTextEditView(context,this, Setting.GetText(context,"ConfirmPassDesc")
				,"", Setting.GetText(context,"ConfirmPassHint"), Setting.int130,rcUsername.left, rcPassword.bottom,
				rcUsername.width,rcUsername.height);
		textPassword1.GetEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
		Setting.Rect rcPassword1 = Setting.GetRect(textPassword1.getLayoutParams());

		// Disabled so the user can only read the code; SetCheckCode below replaces this first
		// value before the window is used.
		textVerify1 = Setting.AddTextEditView(context,this, Setting.GetText(context,"VerifyDesc")
				,Setting.GenerateCheckCode(6), "", Setting.int130,rcUsername.left, rcPassword1.bottom,
				rcUsername.width,rcUsername.height);
		textVerify1.SetEnable(false);
		
		Setting.Rect rcVerify1 = Setting.GetRect(textVerify1.getLayoutParams());
		
		textVerify = Setting.AddTextEditView(context,this, Setting.GetText(context,"InputVerifyDesc")
				,"", Setting.GetText(context,"InputVerifyHint"), Setting.int130,rcUsername.left, rcVerify1.bottom,
				rcUsername.width,rcUsername.height);

		
		Setting.Rect rcVerify = Setting.GetRect(textVerify.getLayoutParams());
		
		// Buttons start at provisional positions just so their sizes can be measured; the real
		// centered positions are set further down.
		buttonConfirm = Setting.AddWindowButton(context,this, R.drawable.btn_save, Setting.GetText(context,"Confirm"),
			10,rcVerify.bottom + 20);
		Setting.Rect rcConfirm = Setting.GetRect(buttonConfirm);
		buttonConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				upadatePass();
			}
		});
		
		buttonCancel = Setting.AddWindowButton(context,this, R.drawable.btn_close, Setting.GetText(context,"Cancel"),
				rcConfirm.width * 2  + 10,rcConfirm.top);
		Setting.Rect rcCancel = Setting.GetRect(buttonCancel);
		buttonCancel.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Setting.CloseWindowInButton(context, v);
			}
		});
		
		buttonConfirm.setLayoutParams(new AbsoluteLayout.LayoutParams(rcConfirm.width,rcConfirm.height, 
				(lp.width - rcConfirm.width - rcCancel.width - 10) / 2,rcConfirm.top));
		
		rcConfirm = Setting.GetRect(buttonConfirm.getLayoutParams());
		
		buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(rcCancel.width,rcConfirm.height, 
				rcConfirm.right + 10,rcConfirm.top));
		
		// Height is whatever is left of the window below the buttons.
		labelDesc = Setting.AddTextView(context,this, "", 0, rcConfirm.bottom, lp.width, lp.height - rcConfirm.bottom);

		labelDesc.setGravity(Gravity.LEFT);
		labelDesc.setTextColor(Color.BLACK);
		labelDesc.setPadding(10, 0, 10, 0);
		labelDesc.setTextSize(Setting.RatioFont(14));
		labelDesc.setText(Setting.RegistInfo);
		
		// Starts with a fresh check code and an empty input box.
		SetCheckCode();
		
		wt = new WebTransfer(context,Setting.GetText(context,"UpdatePassProcess"));
		wt.setOnGetTitleListener(new EventPool().new OperateEventListener() {			
			@Override
			public void Operate(EventPool.OperateEvent event) {
				
				// the page title carries the server's reply as "cmd:<status>"
				String title = event.getPara().toString();
				// Any title without the "cmd:" prefix counts as failure, and unlike a server-side
				// failure it does not regenerate the check code.
				if(title.startsWith("cmd:"))
				{
					// For a title "cmd:1", substring(4) gives "1".
					String para = title.substring(4);
					getUpdateStatus(para);
				}
				else
				{
					Setting.ShowMessage(context, Setting.GetText(context,"UpdatePwdFailure" ));
				}				
			}
		});
		// Zero-size layout keeps the WebTransfer invisible; it only loads the request URL and
		// reports the resulting title.
		addView(wt,new AbsoluteLayout.LayoutParams(0,0,0,0));
	}
	
	/**
	 * Only an exact "1" counts as success (so "1 " or "01" fail). On success the trimmed new
	 * password replaces Setting.LoginPass in memory and is stored Base64-encoded in config, which
	 * makes it the oldpass of the next change. On any other status a new check code is issued, so
	 * the user has to retype it.
	 */
	private void getUpdateStatus(String status)
	{
		if(status.equals("1"))
		{
			Setting.LoginPass = textPassword.GetText().trim();
			Setting.SetConfig(context,"LoginPass",Base64.encode(Setting.LoginPass.getBytes()));
			Setting.ShowMessage(context, String.format(Setting.GetText(context,"UpdatePwdSuccess"), textUsername.GetText().trim()));
			Close();
		}
		else
		{
			SetCheckCode();
			Setting.ShowMessage(context, Setting.GetText(context,"UpdatePwdFailure" ));
		}
	}
	
	/**
	 * Checks run in order and the first failure shows its message and stops. Only a check-code
	 * mismatch regenerates the code. The request is asynchronous; its outcome arrives later
	 * through the title listener.
	 */
	private void upadatePass()
	{
		String userName = textUsername.GetText().trim();
		String passWord = textPassword.GetText().trim();
		String passWord1 = textPassword1.GetText().trim();
		// Both codes are lowercased, so the match is case-insensitive ("aB3" equals "Ab3").
		String verify = textVerify.GetText().trim().toLowerCase();
		String verify1 = textVerify1.GetText().trim().toLowerCase();
		
		if(!verify.equals(verify1) || verify1.equals(""))
		{
			Setting.ShowMessage(context, Setting.GetText(context,"VerifyIsNeed" ));
			SetCheckCode();
		}
		else if(passWord.equals(""))
		{
			Setting.ShowMessage(context, Setting.GetText(context,"PasswordIsNeed" ));
		}
		else if(Setting.HasSpecialChar(passWord))
		{
			Setting.ShowMessage(context, Setting.GetText(context,"UserNameHasSpecChar" ));
		}
		else if(!passWord.equals(passWord1))
		{
			Setting.ShowMessage(context, Setting.GetText(context,"TwoPassNotTheSame" ));
		}
		else
		{
			// Both passwords are Base64-encoded and then URL-encoded; oldpass is the password
			// currently held in Setting.LoginPass.
			String url = Setting.WebRoot + "Tools/UpdatePassword.aspx?mobile=" + UrlEncode.encode(Setting.GetPhoneNumber(context))
					+"&user=" + UrlEncode.encode(userName)
					+"&newpass=" + UrlEncode.encode(Base64.encode(passWord.getBytes()))
					+"&oldpass=" + UrlEncode.encode(Base64.encode(Setting.LoginPass.getBytes())) 
					+"&sysinfo=" + UrlEncode.encode(Setting.GetSystemInfo());

			wt.VisitUrl(url);
		}
	}
	
	/**
	 * Issues a new code and clears the user's input; used at construction, on a code mismatch and
	 * after a failed server reply.
	 */
	private void SetCheckCode()
	{
		textVerify1.SetText(Setting.GenerateCheckCode());
		textVerify.SetText("");
	}
}
