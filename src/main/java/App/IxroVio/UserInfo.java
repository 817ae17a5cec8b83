/*
 * A profile-editing window that loads the logged-in user's details from the server, validates
 * edits and sends them back. The constructor stacks labelled rows below a title, places centred
 * Confirm/Cancel buttons, and adds two zero-sized WebTransfer views: wtGet for fetching and
 * wtUpdate for saving. Each view reports the server's reply as a title string through a listener,
 * which is parsed by GetUserInfo or GetUpdateStatus. Confirm runs updateInfo, which compares a
 * locally generated check code with the user's input before building the update URL. LoginUser,
 * LoginPass and LoginNick are shared statics read and written here.
 */
package App.IxroVio;

import static App.IxroVio.MobileTool.Setting.*;

import App.IxroVio.Alipay.Base64;
import App.IxroVio.Control.ArrayAdapterEx;
import App.IxroVio.Control.CalendarPicker;
import App.IxroVio.Control.EventPool;
import App.IxroVio.Control.SuperWindow;
import App.IxroVio.Control.TextEditView;
import App.IxroVio.Control.WebTransfer;
import App.IxroVio.Control.WindowButton;
import App.IxroVio.MobileTool.Setting;
import App.IxroVio.MobileTool.Setting.Rect;
import App.IxroVio.MobileTool.UrlEncode;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

public class UserInfo extends SuperWindow {
	private TextView labelTitle, labelDesc, labelSexDesc;
	private TextEditView textUsername, textNickname, textVerify, textVerify1,textMemo;
	private CalendarPicker textBirthday;
	private Spinner textSex;
	private WebTransfer wtGet, wtUpdate;
	/**
	 * Kept so that listeners and the helper methods can show messages and read resources after
	 * construction.
	 */
	private Context context;
	
	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
		rcWnd = GetRect(lp);
		
		labelTitle.setLayoutParams(CreateLayoutParams(0,0,lp.width,int60));
		Rect rcTitle=GetRect(labelTitle);

		// Every form row is lp.width-20 wide and int60 tall, and each starts at the previous row's
		// bottom.
		textUsername.AdjustPosition(CreateLayoutParams(10,rcTitle.bottom,lp.width-20,int60));
		Rect rcUsername=GetRect(textUsername);

		textNickname.AdjustPosition(CreateLayoutParams(rcUsername.left,rcUsername.bottom,rcUsername.width,rcUsername.height));
		Rect rcNickname=GetRect(textNickname);

		labelSexDesc.setLayoutParams(CreateLayoutParams(rcUsername.left,rcNickname.bottom,int130,rcNickname.height));
		// The sex row is split into an int130-wide label and a spinner filling the rest of the row
		// width.
		textSex.setLayoutParams(new AbsoluteLayout.LayoutParams(rcUsername.width-int130,rcUsername.height,rcUsername.left+int130,rcNickname.bottom));
		Rect rcSex=GetRect(textSex);

		textBirthday.AdjustPosition(CreateLayoutParams(rcUsername.left,rcSex.bottom,rcUsername.width,rcUsername.height));
		Rect rcBirthday=GetRect(textBirthday);

		textMemo.AdjustPosition(CreateLayoutParams(rcUsername.left,rcBirthday.bottom,rcUsername.width,rcUsername.height));
		Rect rcMemo=GetRect(textMemo);

		textVerify1.AdjustPosition(CreateLayoutParams(rcUsername.left,rcMemo.bottom,rcUsername.width,rcUsername.height));
		Rect rcVerify1=GetRect(textVerify1);


		textVerify.AdjustPosition(CreateLayoutParams(rcUsername.left,rcVerify1.bottom,rcUsername.width,rcUsername.height));
		
		// 重新调整确认按钮
		Rect rcConfirm=GetRect(buttonConfirm);
		Rect rcCancel=GetRect(buttonCancel);
		// The buttons keep their earlier top and are only re-centred horizontally, e.g. 480 wide
		// with 120-wide buttons gives (480-250)/2 = 115, Cancel at 245 to 365.
		buttonConfirm.setLayoutParams(new AbsoluteLayout.LayoutParams(rcConfirm.width,rcConfirm.height,(lp.width-rcConfirm.width-rcCancel.width-10)/2,rcConfirm.top));

		rcConfirm = GetRect(buttonConfirm);
		
		// cancel
		buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(rcCancel.width,rcConfirm.height,rcConfirm.right+10,rcConfirm.top));
		
		// The description fills everything below the buttons down to the window bottom.
		labelDesc.setLayoutParams(CreateLayoutParams(0,rcConfirm.bottom,lp.width,lp.height-rcConfirm.bottom));
	}

	private WindowButton buttonConfirm, buttonCancel;
	/**
	 * Indices here are the spinner positions, and GetUserInfo matches the server's value against
	 * these labels to pick one.
	 */
	private String[] sex;

	public UserInfo(final Context context, AbsoluteLayout.LayoutParams lp) {
		super(context);
		this.context = context;
		this.setLayoutParams(lp);

		Setting setting = new Setting();

		sex = new String[]{ GetText(context,"Sir"), GetText(context,"Miss") };

		// 标题文本
		labelTitle = AddTextView(context, this, GetText(context,"InfomationUpdate"), 0, 0, lp.width,
				int60);
		labelTitle.setGravity(Gravity.CENTER);
		labelTitle.setTextColor(Color.BLACK);
		labelTitle.setTextSize(RatioFont(20));
		Rect rcTitle=GetRect(labelTitle);

		// username
		textUsername = AddTextEditView(context, this, GetText(context,"UserNameDesc"), LoginUser, "", int130, 10,rcTitle.bottom, lp.width-20,int60);
		// Username is fixed to the logged-in user and cannot be edited.
		textUsername.SetEnable(false);
		Rect rcUsername = GetRect(textUsername);
		
		// nickname
		textNickname = AddTextEditView(context, this, GetText(context,"NickNameDesc"),"", GetText(context,"NickNameHint"), int130, rcUsername.left, rcUsername.bottom,
				rcUsername.width, rcUsername.height);
		Rect rcNickname = GetRect(textNickname);
		
		// sex
		labelSexDesc = AddTextView(context, this, GetText(context,"SexDesc"), rcUsername.left,
				rcNickname.bottom, int130, rcNickname.height);
		labelSexDesc.setTextColor(Color.BLACK);
		textSex = new Spinner(context);

		ArrayAdapterEx adapter = new ArrayAdapterEx(context,android.R.layout.simple_spinner_item, sex);
		textSex.setAdapter(adapter);
		textSex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// The listener only keeps the spinner visible; the chosen value is read directly
				// in updateInfo.
				arg0.setVisibility(View.VISIBLE);
			}
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		addView(textSex, new AbsoluteLayout.LayoutParams(
				rcUsername.width-int130, rcUsername.height, rcUsername.left + int130,
				rcNickname.bottom));
		Rect rcSex=GetRect(textSex);

		// birthday
		textBirthday = setting.AddCalendarPicker(context, this, GetText(context,"BirthdayDesc"), "",GetText(context,"BirthdayHint"), int130, rcUsername.left, rcSex.bottom,
				rcUsername.width, rcUsername.height);
		textBirthday.SetEnable(false);
		textBirthday.GetTextView().setSingleLine();
		Rect rcBirthday=GetRect(textBirthday);
		
		// memo
		textMemo = AddTextEditView(context, this, GetText(context,"MemoDesc"), "",GetText(context,"MemoHint"), int130, rcUsername.left, rcBirthday.bottom,
				rcUsername.width, rcUsername.height);
		Rect rcMemo=GetRect(textMemo);
		
				
		// 验证码1
		textVerify1 = AddTextEditView(context, this,GetText(context,"VerifyDesc"),GenerateCheckCode(6),"", int130, rcUsername.left, rcMemo.bottom,rcUsername.width, rcUsername.height);
		textVerify1.SetEnable(false);
		Rect rcVerify1=GetRect(textVerify1);

		//验证码
		textVerify = AddTextEditView(context, this, GetText(context,"InputVerifyDesc"),"",GetText(context,"InputVerifyHint"), int130, rcUsername.left, rcVerify1.bottom, rcUsername.width, rcUsername.height);
		Rect rcVerify=GetRect(textVerify);

		// 确认
		buttonConfirm = AddWindowButton(context, this, R.drawable.btn_save, GetText(context,"Confirm"), 10,rcVerify.bottom+20);
		Rect rcConfirm=GetRect(buttonConfirm);
		buttonConfirm.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				updateInfo();
			}
		});

		// cancel
		buttonCancel = AddWindowButton(context, this, R.drawable.btn_close ,GetText(context,"Cancel"), rcConfirm.width+10,rcConfirm.top);
		Rect rcCancel=GetRect(buttonCancel);
		buttonCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				CloseWindowInButton(context,v);
			}
		});

		// 重设确认
		buttonConfirm.setLayoutParams(new AbsoluteLayout.LayoutParams(rcConfirm.width,rcConfirm.height,(lp.width-rcConfirm.width-rcCancel.width-10)/2,rcConfirm.top));
		rcConfirm = GetRect(buttonConfirm);
		
		buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(rcCancel.width,rcConfirm.height,rcConfirm.right+10,rcConfirm.top));
		

		// Shows RegistInfo in the space remaining under the buttons.
		labelDesc=AddTextView(context, this, "", 0, rcConfirm.bottom, lp.width,lp.height-rcConfirm.bottom);
		labelDesc.setGravity(Gravity.LEFT);
		labelDesc.setTextColor(Color.BLACK);
		labelDesc.setPadding(10, 0, 10, 0);
		labelDesc.setTextSize(RatioFont(14));
		labelDesc.setText(RegistInfo);

		// get web
		wtGet = new WebTransfer(context, GetText(context,"GettingInfoTips"));
		wtGet.setOnGetTitleListener(new EventPool().new OperateEventListener() {
			public void Operate(EventPool.OperateEvent event) {
				String title = event.getPara().toString();

				// A fetch reply must start with "cmd:" and contain "|"; split with limit -1 keeps
				// trailing empty fields, so "cmd:Ann|1|1990-05-12|hi|" yields 5 fields, the last
				// empty.
				if (title.startsWith("cmd:") && title.indexOf("|") != -1) {
					String[] para = title.substring(4).split("\\|", -1);
					GetUserInfo(para);
				} else {
					ShowMessage(context, GetText(context,"InfoCheckFailure"));
				}
			}
		});
		// Zero-size placement keeps the transfer view in the window without taking any visible
		// space.
		addView(wtGet, new AbsoluteLayout.LayoutParams(0, 0, 0, 0));

		// update web
		wtUpdate = new WebTransfer(context,GetText(context,"UpdateInfoTips"));
		wtUpdate.setOnGetTitleListener(new EventPool().new OperateEventListener() {
			public void Operate(EventPool.OperateEvent event) {
				String title = event.getPara().toString();

				// Any text after "cmd:" is passed on; only "1" counts as success in
				// GetUpdateStatus.
				if (title.startsWith("cmd:")) {
					String para = title.substring(4);
					GetUpdateStatus(para);
				} else {
					ShowMessage(context,GetText(context,"UpdateInfoFailure"));
				}
			}
		});
		addView(wtUpdate, new AbsoluteLayout.LayoutParams(0, 0, 0, 0));
		
		// 1st check code
		SetCheckCode();
		
		// get info
		GetInfo();
	}

	private void GetUserInfo(String[] para) {
		// Expects exactly nickname, status flag, birthday, memo and sex; any other count, or a
		// flag other than "1", shows a failure and closes the window.
		if (para.length == 5) {
			if (!para[1].equals("1")) {
				ShowMessage(context,GetText(context,"InfoCheckFailure"));
				Close();
			} else {
				
				textUsername.SetText(LoginUser);
				textNickname.SetText(para[0]);
				
				try{
					String dateStr=para[2];
					if(dateStr.indexOf("T")!=-1){
						dateStr=dateStr.split("T")[0];
					}
					// Normalises the date to slashes, e.g. "1990-05-12T00:00:00" becomes
					// "1990/05/12", and "1990-05-12 00:00:00" becomes "1990/05/12" after the space
					// split; any exception leaves the birthday unset.
					dateStr=dateStr.replace("-", "/");
					if(dateStr.indexOf(" ")!=-1){
						dateStr=dateStr.split(" ")[0];
					}
					textBirthday.SetText(dateStr);
				}catch(Exception e){}
				textMemo.SetText(para[3]);
				
				String mySex=para[4];
				// The two server values are mapped to the localized Sir and Miss labels; if
				// nothing matches in the loop, the spinner keeps its current selection.
				if(mySex.equals("男")){
					mySex=GetText(context,"Sir");
				}
				if(mySex.equals("女")){
					mySex=GetText(context,"Miss");
				}
				for(int i=0;i<sex.length;i++){
					if(sex[i].equals(mySex)){
						textSex.setSelection(i);
					}
				}
			}
		} else {
			ShowMessage(context,GetText(context,"InfoCheckFailure"));
			Close();
		}
	}

	private void GetUpdateStatus(String status) {
		// On success the trimmed nickname becomes LoginNick and is cached Base64-encoded under
		// "LoginNick". Errors from refreshing the launcher are ignored so the window still closes.
		if (status.equals("1")) {
			// user info
			LoginNick=textNickname.GetText().trim();
			
			// set cache
			SetConfig(context, "LoginNick", Base64.encode(LoginNick.getBytes()));
				
			ShowMessage(context,String.format(GetText(context,"UpdateInfoSuccess"),LoginNick));
			
			try{
				GetLauncher(context).UpdateUserStatus();
			}catch(Exception e){}
			
			Close();
		} else {
			// On failure a new check code is issued, so the user must retype it before retrying.
			SetCheckCode();
			
			ShowMessage(context,GetText(context,"UpdateInfoFailure"));
		}
	}

	private void updateInfo() {
		String userName = textUsername.GetText().trim();
		String nickName = textNickname.GetText().trim();
		String birthday = textBirthday.GetText().trim();
		String memo = textMemo.GetText().trim();
		String verify = textVerify.GetText().trim().toLowerCase();
		String verify1 = textVerify1.GetText().trim().toLowerCase();
		String sex = textSex.getSelectedItem().toString();

		// The code comparison ignores case and surrounding spaces; an empty generated code also
		// fails. Later checks run only once earlier ones pass, so just the first problem is
		// reported.
		if (!verify.equals(verify1) || verify1.equals("")) {
			ShowMessage(context,GetText(context,"VerifyIsNeed"));

			// 重新验证码
			SetCheckCode();
		} else if (nickName.equals("")) {
			ShowMessage(context,GetText(context,"NickIsNeed"));
		} else if (HasSpecialChar(nickName)) {
			ShowMessage(context,GetText(context,"NickHasSpecChar"));
		} else if (birthday.equals("")) {
			ShowMessage(context,GetText(context,"BirthdayIsNeed"));
		} else if (HasSpecialChar(birthday)) {
			ShowMessage(context,GetText(context,"BirthdayHasSpecChar"));
		} else if (memo.equals("")) {
			ShowMessage(context,GetText(context,"MemoIsNeed"));
		} else if (HasSpecialChar(memo)) {
			ShowMessage(context,GetText(context,"MemoHasSpecChar"));
		} else {
			
			// Each value is URL-encoded, and the password is Base64-encoded first; the reply
			// arrives through wtUpdate's title listener.
			String url = WebRoot + "Tools/UpdateInfomation.aspx?mobile="+ UrlEncode.encode(GetPhoneNumber(context)) 
					+ "&user="+ UrlEncode.encode(userName) 
					+ "&pass="+ UrlEncode.encode(Base64.encode(LoginPass.getBytes()))
					+ "&sex="+ UrlEncode.encode(sex) 
					+ "&nick="+ UrlEncode.encode(nickName) 
					+ "&birth="+ UrlEncode.encode(birthday) 
					+ "&intro="+ UrlEncode.encode(memo) 
					+ "&sysinfo="+ UrlEncode.encode(GetSystemInfo());

			wtUpdate.VisitUrl(url);
		}
	}

	private void SetCheckCode() {
		// 验证码
		textVerify1.SetText(GenerateCheckCode());
		// Clears the user's entry so that an old input never matches a new code.
		textVerify.SetText("");
	}

	private void GetInfo() {
		// Requests the profile for LoginUser; the reply is handled by the title listener on wtGet.
		String url = WebRoot + "Tools/GetUserInfo.aspx?mobile="+ UrlEncode.encode(GetPhoneNumber(context)) + "&user="+ UrlEncode.encode(LoginUser) + "&pass="+ UrlEncode.encode(Base64.encode(LoginPass.getBytes()))+ "&sysinfo="+ UrlEncode.encode(GetSystemInfo());

		wtGet.VisitUrl(url);
	}
}
