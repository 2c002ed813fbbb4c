package com.pelronix.game.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the server's H5 pay page from the "html" extra, as the help page shows its URL. The page's
 * link into the pay app is handed to the system, and this screen closes so the player comes back
 * to the pay screen.
 */
public class PayWebActivity extends HelpActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The pay app's own links open that app; the pay screen checks the result.
				if (url.startsWith("weixin://") || url.startsWith("alipays://")) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					finish();
					return true;
				}
				// Web links stay in this WebView.
				return false;
			}
		});
	}
}
