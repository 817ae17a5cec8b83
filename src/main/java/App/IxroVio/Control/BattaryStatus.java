/*
 * Shows battery level as an image plus a percentage text, updated by a receiver registered in the
 * constructor for ACTION_BATTERY_CHANGED. That broadcast is sticky, so the current state arrives
 * at registration. Unregister must be called to detach the receiver.
 */
package App.IxroVio.Control;

import App.IxroVio.MobileTool.Setting;
import App.IxroVio.R;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.BatteryManager;
import android.view.Gravity;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class BattaryStatus extends AbsoluteLayout {

	private ImageView battaryImg;
	private TextView txtPercent;
	
	private BroadcastReceiver mBatteryInfoReceiver = new BroadcastReceiver() {    
        @Override
        public void onReceive(Context context, Intent intent){    
            String action = intent.getAction();    
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)){    
               int intLevel = intent.getIntExtra("level", 0);    
               int intScale = intent.getIntExtra("scale", 100);    
               int status = intent.getIntExtra("status", 0);
               // Scales the level to a percentage; for example, level 45 with scale 50 gives 90. A
               // missing scale extra defaults to 100.
               int asu = intLevel * 100 / intScale; 
               
               txtPercent.setText(asu + "");

               // The charging image wins over every level image.
               if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
            	   battaryImg.setImageResource(R.drawable.battary_charging);
               } else {
	               // Thresholds are tested from lowest to highest. 10 or less is very low, 80 or
	               // more very high, 60–79 high, 20–59 middle, and 11–19 low.
	               if (asu <= 10)
	            	   battaryImg.setImageResource(R.drawable.battary_verylow);
	               else if (asu >= 80)
	            	   battaryImg.setImageResource(R.drawable.battary_veryhight);
	               else if (asu >= 60)
	            	   battaryImg.setImageResource(R.drawable.battary_hight);
	               else if (asu >= 20)
	            	   battaryImg.setImageResource(R.drawable.battary_middle);
	               else
	            	   battaryImg.setImageResource(R.drawable.battary_low);
               }
            }
        }
	};
	
	public BattaryStatus(Context context,AbsoluteLayout.LayoutParams lp) {
		super(context);
	    setLayoutParams(lp);
		Setting st=new Setting();
		
		battaryImg=st.AddImageView(context, this, R.drawable.battary_hight, 0, 0, lp.width, lp.height);
		// The percentage text sits on the lower part of the battery image.
		txtPercent=st.AddTextView(context, this, "0", 0, lp.height-Setting.Ratio(14),lp.width,Setting.int25);
		txtPercent.setGravity(Gravity.CENTER_HORIZONTAL);
		txtPercent.setTextColor(Color.DKGRAY);
		txtPercent.setSingleLine();
        txtPercent.setTextSize(Setting.RatioFont(8));
        
        // Registered on the constructor's context, which is the same context getContext() returns
        // in Unregister.
        context.registerReceiver(mBatteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)); 
	}
	
	public void Unregister() {
		// Android throws if this receiver is unregistered twice or was never registered.
		getContext().unregisterReceiver(mBatteryInfoReceiver);
	}
}
