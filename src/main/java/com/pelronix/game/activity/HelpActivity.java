/*
 * Shows a web page in a full-screen WebView with a title bar and a close button. onCreate inflates
 * the layout by resource name and reads the "html" URL and the "title" from the launching Intent.
 * It then calls initView to wire the views, settings and clients before the URL is loaded, so they
 * are in place for the first request. The WebViewClient toggles the progress bar around each load
 * and keeps every link navigation inside this same WebView. onDestroy clears the WebView's stored
 * data, then detaches and destroys it.
 */
package com.pelronix.game.activity;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelronix.game.base.BaseActivity;
import com.pelronix.game.util.ResourceUtils;

public class HelpActivity extends BaseActivity {
	/**
	 * Root view inflated in onCreate; initView looks up every child inside it, so it must be set
	 * before initView runs.
	 */
	private View contentView;

	private TextView tvTitle;
	private RelativeLayout layoutContent;
	private ImageView ivClose;
	WebView mWebView;
	ProgressBar mProgressBar;

	private String url;
	/**
	 * Last URL that failed to load, as reported to onReceivedError.
	 */
	String reloadURL;
	private String title;

	private void initView() {

		tvTitle = (TextView) ResourceUtils.findViewByName(this, contentView, "fysdk_tv_pay_web_title");
		ivClose = (ImageView) ResourceUtils.findViewByName(this, contentView, "fysdk_iv_pay_web_close");
		layoutContent = (RelativeLayout) ResourceUtils.findViewByName(this, contentView, "fysdk_pay_web_layout");
		mWebView = (WebView) ResourceUtils.findViewByName(this, contentView, "fysdk_pay_web_webview");
		mProgressBar = (ProgressBar) ResourceUtils.findViewByName(this, contentView, "fysdk_pay_web_progressbar");
		// Stays hidden until onPageStarted shows it.
		mProgressBar.setVisibility(View.GONE);

		WebSettings webSettings = mWebView.getSettings();
		setCommonWebSetting(webSettings);

		// Each page load shows the progress bar in onPageStarted and hides it again in
		// onPageFinished.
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
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				reloadURL = failingUrl;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any SSL certificate error cancels the load instead of proceeding, so such a page
				// stays unloaded.
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads the new URL in this view and returns true, so every link navigation stays
				// in this WebView instead of going to another app.
				mWebView.loadUrl(url);
				return true;
			}
		});

		// All three JavaScript dialog callbacks pass straight to the default handling.
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}


		});

		tvTitle.setText(title);

		ivClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Turns on JavaScript, DOM storage, the app cache and file and content access, and sets zoom
	 * and layout options. Some options are set twice, and for each of these the later call is the
	 * one in effect. For example, the layout algorithm ends as NARROW_COLUMNS, not SINGLE_COLUMN.
	 */
	private void setCommonWebSetting(WebSettings webSettings) {

		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSaveFormData(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		// The SDK_INT checks guard calls that exist only from those API levels.
		if (Build.VERSION.SDK_INT >= 11) {
			webSettings.setAllowContentAccess(true);
		}
		if (Build.VERSION.SDK_INT >= 16) {
			// Pages loaded from file URLs may not read other file URLs or content from other
			// origins.
			webSettings.setAllowFileAccessFromFileURLs(false);
			webSettings.setAllowUniversalAccessFromFileURLs(false);
		}
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// 允许使用js打开窗口
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// 设置让所有的请求都允许运行插件
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

		if (Build.VERSION.SDK_INT >= 26) {
			webSettings.setSafeBrowsingEnabled(false);
		}
		// 设置图片加载
		webSettings.setBlockNetworkImage(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// From API 21, an HTTPS page may load some HTTP subresources in compatibility mode.
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = ResourceUtils.inflateLayout(this, "fysdk_activity_webview");
		setContentView(contentView);
		url = getIntent().getStringExtra("html");
		title = getIntent().getStringExtra("title");
		initView();
		mWebView.loadUrl(url);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears form data, the cache including disk files, and history before teardown.
		mWebView.clearFormData();
		mWebView.clearCache(true);
		mWebView.clearHistory();
		mWebView.clearView();

		// The WebView is detached from its parent layout before destroy(), so the destroyed view
		// no longer sits in the hierarchy.
		layoutContent.removeView(mWebView);
		mWebView.removeAllViews();
		mWebView.destroy();

	}
}
