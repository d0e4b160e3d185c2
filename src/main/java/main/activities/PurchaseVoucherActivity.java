/*
 * Shows the web purchase page for calling minutes inside a WebView, with JavaScript off and zoom
 * on, and passes the device locale as a Lang query parameter.
 */
package main.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tesco.callingcard.R;

import java.util.Locale;

import main.Settings;

public class PurchaseVoucherActivity extends BaseTitledActivity {
	 
      @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.purchase_voucher_web);
	     // The WebView id is taken from the com.obvora R class, not the app's own R, so the
	     // layout must declare that id.
	     WebView view = (WebView) findViewById(com.obvora.R.id.webview);
	     view.getSettings().setJavaScriptEnabled(false);
	     view.getSettings().setSupportZoom(true);
	     view.getSettings().setBuiltInZoomControls(true);

	     // A plain WebViewClient keeps link navigation inside this WebView instead of handing it
	     // to an external browser.
	     view.setWebViewClient(new WebViewClient());

	     String lang = Locale.getDefault().getLanguage();
	     String country = Locale.getDefault().getCountry();
	     // A country of "EN" is swapped for "GB", so the query becomes, for example, ?Lang=en-GB.
	     if(TextUtils.equals(country, "EN"))
		 country = "GB";
	     view.loadUrl(Settings.getURLWebPurchase() + "?Lang=" + lang + "-" + country);

	     // RESULT_OK is set as soon as the page starts loading, whatever happens during the
	     // purchase.
	     setResult(Activity.RESULT_OK);
	  }

	  @Override
	protected int getHelpMessage() {
		return 0;
	}

	@Override
	protected int getTitleResourceId() {
		return R.string.purchase_mins;
	}
	}
