/*
 * Loads the page named by the "url" extra in a WebView and takes the screen title from the "title"
 * extra.
 */
package main.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tesco.callingcard.R;

/**
 * Shows a web page (terms, privacy policy) in the app. Extras: "url" and "title".
 */
public class BrowserActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser);
		// A title of 0 keeps the bar title unchanged so setTitle below can set it, and a help text
		// of 0 means no help message.
		setActionBar(0, 0, true, -1);
		setTitle(getIntent().getStringExtra("title"));

		WebView webView = (WebView) findViewById(R.id.browserWebView);
		// Links open in this view rather than in another browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
