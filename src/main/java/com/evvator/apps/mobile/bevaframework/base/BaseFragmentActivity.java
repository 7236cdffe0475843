/*
 * Fragment-capable base activity with the same lifecycle as BaseActivity. onCreate registers the
 * screen with DavikActivityManager, loads preferences and the shared ImageLoader, registers a
 * connectivity receiver, then calls setContentLayout, findViewById and initWidgets in that order.
 * Pause and resume drive image loading and analytics session time. Resume pushes the screen again,
 * and destroy pops it and unregisters the receiver. Its openActivity helpers start screens without
 * a custom animation, while finish() and the double-press exit use the slide transition.
 */
package com.evvator.apps.mobile.bevaframework.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evvator.apps.mobile.bevaframework.R;
import com.evvator.apps.mobile.bevaframework.ui.BevaToast;
import com.evvator.apps.mobile.bevaframework.util.DavikActivityManager;
import com.evvator.apps.mobile.bevaframework.util.Exit;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragmentActivity extends FragmentActivity implements
		OnClickListener {

	public Intent mIntent;
	public SharedPreferences mSharedPreferences;

	// 默认处于新增页面的行为，并且是以activity为单位（即不加入activitygroup的情况）
	public final int IS_IN_GROUPACTIVTY = 1;
	public final int IS_SINGLE_ACTIVITY = 2;

	public ImageLoader imgLoader;
	/**
	 * Both flags default to true. Clearing isPushStack stops the push in onResume, and clearing
	 * isPopStack stops the pop in onDestroy; the push in onCreate always happens.
	 */
	private boolean isPushStack = true;
	private boolean isPopStack = true;
	private ConnectionReceiver connecRec;
	/**
	 * Each activity has its own Exit, so both presses of pressAgainExit must happen on the same
	 * screen.
	 */
	private Exit exit = new Exit();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 将当前的activity
		// 入activity栈管理
		((BaseApplication) getApplication()).getActivityManager()
				.pushActivity(this);
		mIntent = getIntent();
		mSharedPreferences = getSharedPreferences(BaseApplication.mAppName,
				Context.MODE_PRIVATE);
		imgLoader = ImageLoader.getInstance();
		// The receiver and loader are ready before the subclass hooks run, so initWidgets may load
		// images. findViewById runs after setContentLayout so the views exist.
		registerReceiver();
		setContentLayout();
		findViewById();
		initWidgets();
	}

	protected void registerReceiver() {
		connecRec = new ConnectionReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(connecRec, filter);
	}

	private class ConnectionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			MobclickAgent.onEvent(BaseFragmentActivity.this, "verify_network");
			// Every connectivity change logs the verify_network event, but only a lost connection
			// is shown to the user.
			if (!isNetWorkAvailable()) {
				onNetWorkClose();
			}
		}
	}

	protected boolean isNetWorkAvailable() {
		boolean isNetWorkAvailable = false;
		ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo[] nets = connectMgr.getAllNetworkInfo();
		if (nets != null) {
			// The loop checks every entry without stopping early. The result is true if any one is
			// CONNECTED, and false for a null array.
			for (int i = 0; i < nets.length; i++) {
				if (nets[i].getState() == State.CONNECTED) {
					isNetWorkAvailable = true;
				}
			}
		}
		return isNetWorkAvailable;
	}

	public void onNetWorkClose() {
		showShortToast("请保持连接网络");
		MobclickAgent.onEvent(this, "network_error");
	}

	public abstract void setContentLayout();

	public abstract void findViewById();

	public abstract void initWidgets();

	public abstract void getDataFromServer();

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The loader is shared by every screen, so only the app's last screen stops its tasks.
		if (((BaseApplication) getApplication()).getActivityManager().isLastActivity(this)) {
			imgLoader.stop();
		}
		// 将当前的activity出pop栈管理
		if (isPopStack) {
			((BaseApplication) getApplication()).getActivityManager()
					.popActivity(this);
		}
		// connecRec stays null if a subclass overrides registerReceiver without calling super, and
		// then there is nothing to unregister.
		if (connecRec != null) {
			unregisterReceiver(connecRec);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		imgLoader.pause();
		// 统计时长
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		imgLoader.resume();
		// 将当前的activity
		// 入push栈管理
		if (isPushStack) {
			((BaseApplication) getApplication()).getActivityManager()
					.pushActivity(this);
		}
		// 统计时长
		MobclickAgent.onResume(this);
	}

	
	/**
	 * 双击退出
	 */
	protected void pressAgainExit() {
		// 半秒中内连续点击两次
		if (exit.isExit()) {
			// When isExit() is true, the Exit_App action is broadcast and
			// DavikActivityManager.exitApp is given this class. This screen then finishes with the
			// slide transition from finish().
			Intent intent = new Intent();
			intent.setAction("android.intent.action.Exit_App");
			sendBroadcast(intent);// 发送退出广播
			// 即退出全部activity的应用
			DavikActivityManager.getScreenManager().exitApp(
					this.getClass());
			finish();
		} else {
			// Otherwise the prompt is shown and doExitInHalfSecond is called on this screen's
			// Exit.
			BevaToast bt = new BevaToast(this);
			bt.setDuration(300);
			bt.setText("再按一次，退出程序");
			bt.show();
			exit.doExitInHalfSecond();
		}
	}
	/**
	 * @category 得到activity的行为
	 */
	public boolean isPushStack() {
		return isPushStack;
	}

	/**
	 * @category 设置activity的行为
	 */
	public void setPushStack(boolean isPushStack) {
		this.isPushStack = isPushStack;
	}

	public boolean isPopStack() {
		return isPopStack;
	}

	public void setPopStack(boolean isPopStack) {
		this.isPopStack = isPopStack;
	}

	protected void showShortToast(int pResId) {
		showShortToast(getString(pResId));
	}

	protected void showLongToast(String pMsg) {
		BevaToast bt = new BevaToast(this);
		bt.setText(pMsg);
		bt.setDuration(Toast.LENGTH_LONG);
		bt.show();
	}

	protected void showShortToast(String pMsg) {
		BevaToast bt = new BevaToast(this);
		bt.setText(pMsg);
		bt.setDuration(Toast.LENGTH_SHORT);
		bt.show();
	}

	protected boolean hasExtra(String pExtraKey) {
		// Returns false rather than failing when the activity has no intent.
		return getIntent() != null ? getIntent().hasExtra(pExtraKey) : false;
	}

	protected void openActivity(Class<?> pClass) {
		openActivity(pClass, null);
	}

	protected void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(this, pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		// Unlike finish(), these starts keep the system's default animation.
		startActivity(intent);
	}

	protected void openActivity(String pAction) {
		openActivity(pAction, null);
	}

	protected void openActivity(String pAction, Bundle pBundle) {
		Intent intent = new Intent(pAction);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}

	protected void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED on screen.
		imm.hideSoftInputFromWindow(view.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * Finishes with the platform's default transition, bypassing the slide added by finish().
	 */
	public void defaultFinish() {
		super.finish();
	}
}
