/*
 * Shows a full-screen WebView that opens Constant.AD_APK_URL with JavaScript, app cache and DOM
 * storage enabled. It keeps every followed link inside the same view, and lets the back key step
 * through the page history before falling through to normal activity handling.
 */
package com.evvator.apps.mobile.bevacrtv;

import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvator.apps.mobile.bevacrtv.constant.Constant;
import com.evvator.apps.mobile.bevacrtv.game.R;
import com.evvator.apps.mobile.bevaframework.base.BaseActivity;

public class DownloadingPageActivity extends BaseActivity {

	private WebView webview;

	@Override
	public void setContentLayout() {
		
		setContentView(R.layout.webview);
	}

	@Override
	public void findViewById() {
		
		// initWidgets dereferences webview, so this lookup must have run before it or that call
		// fails on a null field.
		webview = (WebView)findViewById(R.id.webview);
	}

	@Override
	public void initWidgets() {
		
		webview.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				// Loading the URL here and returning true keeps link navigation inside this
				// WebView instead of handing it to another app.
				webview.loadUrl(url);
				return true;
			}
		});
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setAppCacheEnabled(true);
		webview.getSettings().setDomStorageEnabled(true);
		webview.loadUrl(Constant.AD_APK_URL);
	}

	@Override
	public void getDataFromServer() {
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean result = true;
		// Back leaves the activity only once the WebView has no earlier page to return to.
		if(keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()){
			
			webview.goBack();
		} else {
			
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
