/*
 * Lets the user type a promotion code and hand it to RedeemPromoCodeTask, with the screen sliding
 * up on resume and sliding down on back.
 */
package main.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tesco.callingcard.R;

import main.Settings;
import main.tasks.RedeemPromoCodeTask;
import main.widgets.ClearableEditText;

public class RedeemPromoCodeActivity extends BaseActivity {
	
	ClearableEditText promoCodeText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.redeem);
		this.promoCodeText = (ClearableEditText) findViewById(R.id.promo_code_field);
		this.promoCodeText.setActivityToCloseOnBackPress(this);

		this.setActionBar(R.string.topup, 0, true, -1);
		// Sets this Settings flag as soon as the screen opens, before any code is submitted.
		Settings.setLoginForBalanceUpdate(true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();		
		overridePendingTransition(R.anim.slideup,R.anim.nothing);
	}	
	
	public void onSubmitPromoCode(View v) {
		String code = this.promoCodeText.getText().toString();
		
		// Empty input starts no task; otherwise the code goes to the task exactly as typed,
		// including any spaces.
		if(!TextUtils.isEmpty(code)) {
			RedeemPromoCodeTask redeemPromoCodeTask = new RedeemPromoCodeTask(this, code);
			redeemPromoCodeTask.execute();		
		}
	}
	
	@Override
	public void onBackPressed() {
		this.finish();
		// overridePendingTransition is called after finish() so the slide-down animation applies
		// to this activity's closing.
		overridePendingTransition(0,R.anim.slidedown);
	}
	
	
}
