package com.pelronix.game.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelronix.game.base.BaseActivity;
import com.pelronix.game.util.ResourceUtils;

/**
 * Shows the server's H5 pay page from the "html" extra. The page's link into the pay app is handed
 * to the system, and this screen closes so the player comes back to the pay screen.
 */
public class PayWebActivity extends BaseActivity {
	private View contentView;

	private TextView tvTitle;
	private RelativeLayout layoutContent;
	private ImageView ivClose;
	WebView mWebView;
	ProgressBar mProgressBar;

	private void initView() {

		tvTitle = (TextView) ResourceUtils.findViewByName(this, contentView, "fysdk_tv_pay_web_title");
		ivClose = (ImageView) ResourceUtils.findViewByName(this, contentView, "fysdk_iv_pay_web_close");
		layoutContent = (RelativeLayout) ResourceUtils.findViewByName(this, contentView, "fysdk_pay_web_layout");
		mWebView = (WebView) ResourceUtils.findViewByName(this, contentView, "fysdk_pay_web_webview");
		mProgressBar = (ProgressBar) ResourceUtils.findViewByName(this, contentView, "fysdk_pay_web_progressbar");
		mProgressBar.setVisibility(View.GONE);

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mProgressBar.setVisibility(View.GONE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				mProgressBar.setVisibility(View.VISIBLE);
			}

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

		tvTitle.setText("微信支付");

		ivClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = ResourceUtils.inflateLayout(this, "fysdk_activity_webview");
		setContentView(contentView);
		initView();
		mWebView.loadUrl(getIntent().getStringExtra("html"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is detached from its parent before destroy(), and not used after it.
		layoutContent.removeView(mWebView);
		mWebView.destroy();
	}
}
