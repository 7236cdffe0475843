/*
 * Narrows the loopj text callback to one argument: status code and headers are dropped before a
 * subclass sees the body.
 */
package com.evvator.apps.mobile.bevaframework.net;

import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * Hands the answer's body to onSuccess(String) on the thread that made the handler. A failed
 * request calls nothing.
 */
public class AsyncHttpResponseHandler extends TextHttpResponseHandler {

	/**
	 * Empty by default, so a subclass that doesn't override it ignores the body.
	 */
	public void onSuccess(String content) {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		onSuccess(responseString);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
	}
}
