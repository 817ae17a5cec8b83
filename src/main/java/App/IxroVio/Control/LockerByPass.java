/*
 * Builds a password unlock strip of a field over an image with a go button at its right. The real
 * password lives only in strPass, set by the dialog a long press opens, while the field shows one
 * asterisk per character. The go button fires the unlock listener with strPass, leaving the check
 * to that listener.
 */
package App.IxroVio.Control;

import App.IxroVio.MobileTool.Setting;
import App.IxroVio.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;

public class LockerByPass extends AbsoluteLayout {
	private EditText txtPass;

	private EventPool.OperateEventListener mic;
	
	/**
	 * Starts empty, so pressing go before any dialog entry sends "".
	 */
	private String strPass = "";
	
	public LockerByPass(final Context context,LayoutParams lp) {
		super(context);

		this.setLayoutParams(lp);

		final Setting setting = new Setting();
		int btnHeight = Setting.int50;
		
		// The image leaves btnHeight of width free at the right, and its right edge later places
		// the go button.
		ImageView imgPass = setting.AddImageView(context, this, R.drawable.lockscreen_password, 0, (lp.height - Setting.Ratio(35))/2, lp.width - btnHeight, Setting.Ratio(35));
		Setting.Rect rcPass = Setting.GetRect(imgPass);

		txtPass = setting.AddEditText(context,this, "", Setting.int10, 0, lp.width-Setting.int40,lp.height);
		txtPass.setHint(Setting.GetText(context, "UnlockHintTips"));
		txtPass.setTextSize(Setting.RatioFont(14));
		txtPass.setSingleLine();
		txtPass.setTextColor(Color.BLACK);
		txtPass.setGravity(Gravity.CENTER_VERTICAL);
		txtPass.setPadding(0, 0, 0, 0);
		txtPass.setFadingEdgeLength(0);
		txtPass.setBackgroundResource(R.drawable.clearbg);				
		txtPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);					
		txtPass.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch sets the field's input type to TYPE_NULL; returning false still lets
				// the EditText handle the touch itself.
				txtPass.setInputType(InputType.TYPE_NULL);
				return false;
			}
		});					
		txtPass.setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View v) {
				// The dialog's own password field is prefilled with whatever the strip's field
				// currently shows.
				final EditText edit = new EditText(context);
				edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				edit.setText(txtPass.getText().toString());
	            AlertDialog.Builder builder = new AlertDialog.Builder( context)
	            .setIcon(R.drawable.icon_alert)
	            .setTitle(Setting.GetText(context,"InputTips"))
	            .setMessage(Setting.GetText(context,"InputOrgPassTips"))
	            .setPositiveButton(Setting.GetText(context,"Confirm"), new DialogInterface.OnClickListener() {				
					public void onClick(DialogInterface arg0, int arg1) {
						// The trimmed entry becomes the password, e.g. " abc " stores "abc" and
						// the field shows "***".
						String newTitle = edit.getText().toString().trim();  
						strPass = newTitle;
						
						String pass = "";
						for(int i=0;i<strPass.length();i++)
							pass += "*";
						
						txtPass.setText(pass);
					}
	            })
	            .setNegativeButton(Setting.GetText(context,"Cancel"), new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                    dialog.cancel();
	                    // Cancelling clears only the shown text; strPass keeps any earlier entry.
	                    txtPass.setText("");
	                }
	            });
	            builder.setView(edit);
	            builder.show();
	            
				// Returning true consumes the long press so it does not also count as a normal
				// click.
				return true;
			}
		});				
		
		ImageButtonEx btnLogin = new ImageButtonEx(context,"",R.drawable.lockscreen_go,btnHeight,btnHeight,false);
		// The go button is a square of btnHeight, placed at the image's right edge and centred
		// vertically in the strip.
		this.addView(btnLogin,new AbsoluteLayout.LayoutParams(btnHeight,btnHeight,rcPass.right,(lp.height - btnHeight)/2));

		this.setClickable(true);
		
		btnLogin.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				EventPool.OperateManager manager = new EventPool().new OperateManager();				
				manager.addOperateListener(mic);
				manager.fireOperate(strPass);				
			}
		});
	}

    public void setOnUnLockListener(final EventPool.OperateEventListener mic) {
    	this.mic = mic;
    }    
}
