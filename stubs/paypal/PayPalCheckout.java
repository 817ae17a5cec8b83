// Stand-in for the PayPal checkout that UserReg pays through (Setting.appID, Setting.recipientEmail,
// started for Setting.requestPaypal). Billing is not rebuilt: the checkout always answers unpaid
// (RESULT_CANCELED); no key or setting changes that, only a test may hand the app another result.
package paypal;

import android.app.Activity;
import android.os.Bundle;

public class PayPalCheckout extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
