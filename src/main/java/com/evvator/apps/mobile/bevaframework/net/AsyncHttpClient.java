package com.evvator.apps.mobile.bevaframework.net;

/**
 * The app's HTTP client: get(String, AsyncHttpResponseHandler) runs the request in the background.
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
}
