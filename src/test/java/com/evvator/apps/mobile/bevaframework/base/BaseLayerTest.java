/*
 * Tests the base layer every screen shares, using home and the download page as two different
 * kinds of screen: network-loss warnings, the styled toast, press-again exit, opening activities
 * with their slide animations, extras, the soft keyboard and the activity list. page launches
 * DownloadingPageActivity with whatever extras the given intent carries.
 */
package com.evvator.apps.mobile.bevaframework.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.evvator.apps.mobile.bevacrtv.AppTestBase;
import com.evvator.apps.mobile.bevacrtv.DownloadingPageActivity;
import com.evvator.apps.mobile.bevacrtv.HomePageAty;
import com.evvator.apps.mobile.bevaframework.R;
import com.evvator.apps.mobile.bevaframework.ui.BevaToast;
import com.evvator.apps.mobile.bevaframework.util.DavikActivityManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class BaseLayerTest extends AppTestBase {

	private final Context app = RuntimeEnvironment.getApplication();

	private DownloadingPageActivity page(Intent intent) {
		return (DownloadingPageActivity) device.launch(intent.setClass(app, DownloadingPageActivity.class));
	}

	@Test
	public void lostNetworkWarnsOnBothKindsOfScreen() throws Exception {
		home();
		page(new Intent());
		// Clears toasts from loading, so the count covers only the broadcasts.
		ShadowToast.reset();
		// A change broadcast while still connected warns nobody.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ShadowToast.shownToastCount());
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		// Two toasts, one from each open screen, once the default network is inactive.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("请保持连接网络", toastText());
	}

	@Test
	public void bevaToastShowsItsText() throws Exception {
		BevaToast toast = new BevaToast(app);
		toast.setText("你好");
		toast.show();
		assertEquals("你好", toastText());
	}

	@Test
	public void pressAgainExitClosesEveryScreenOnlyOnASecondPressWithinHalfASecond() throws Exception {
		HomePageAty home = home();
		// The first press only arms the half-second window and shows the hint.
		home.pressAgainExit();
		assertEquals("再按一次，退出程序", toastText());
		// 600 ms outlasts the 500 ms window, so the next press counts as a first press again.
		device.run(600);
		home.pressAgainExit();
		assertFalse(home.isFinishing());
		DownloadingPageActivity page = page(new Intent());
		page.pressAgainExit();
		assertFalse(page.isFinishing());
		// The second press on the page finishes home as well, so exiting closes every recorded
		// screen.
		page.pressAgainExit();
		assertTrue(page.isFinishing() && home.isFinishing());
	}

	@Test
	public void openActivityByClassOrActionWithOrWithoutBundle() throws Exception {
		DownloadingPageActivity page = page(new Intent());
		ShadowActivity shadow = shadowOf(page);
		Bundle bundle = new Bundle();
		bundle.putInt("index", 3);
		// With a class, the bundle's values ride along on the intent and the push_right animations
		// are queued.
		page.openActivity(HomePageAty.class, bundle);
		Intent started = shadow.getNextStartedActivity();
		assertEquals(HomePageAty.class.getName(), started.getComponent().getClassName());
		assertEquals(3, started.getIntExtra("index", 0));
		assertEquals(R.anim.push_right_in, shadow.getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.push_right_out, shadow.getPendingTransitionExitAnimationResourceId());
		// An action alone starts an intent with no extras at all.
		page.openActivity(Intent.ACTION_VIEW);
		started = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertNull(started.getExtras());
		HomePageAty home = home();
		// Home offers the same action-with-bundle and class-only forms.
		home.openActivity("com.example.OPEN", bundle);
		started = shadowOf(home).getNextStartedActivity();
		assertEquals("com.example.OPEN", started.getAction());
		assertEquals(3, started.getIntExtra("index", 0));
		home.openActivity(DownloadingPageActivity.class);
		assertEquals(DownloadingPageActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void finishAnimatesAndDefaultFinishDoesNot() throws Exception {
		DownloadingPageActivity animated = page(new Intent());
		// finish queues the push_right animations; defaultFinish finishes without them.
		animated.finish();
		assertTrue(animated.isFinishing());
		assertEquals(R.anim.push_right_in, shadowOf(animated).getPendingTransitionEnterAnimationResourceId());
		DownloadingPageActivity plain = page(new Intent());
		plain.defaultFinish();
		assertTrue(plain.isFinishing());
		assertFalse(shadowOf(plain).getPendingTransitionEnterAnimationResourceId() == R.anim.push_right_in);
	}

	@Test
	public void hasExtraAndHideKeyboard() throws Exception {
		DownloadingPageActivity page = page(new Intent().putExtra("type", 1));
		assertTrue(page.hasExtra("type"));
		assertFalse(page.hasExtra("index"));
		View view = page.findViewById(com.evvator.apps.mobile.bevacrtv.game.R.id.webview);
		InputMethodManager imm = (InputMethodManager) page.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, 0);
		assertTrue(shadowOf(imm).isSoftInputVisible());
		// hideKeyboard closes the soft input that was opened for this view.
		page.hideKeyboard(view);
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}

	@Test
	public void activityManagerKeepsEachActivityOnceAndExitSparesTheCaller() throws Exception {
		DavikActivityManager manager = ((BaseApplication) app).getActivityManager();
		DownloadingPageActivity popped = page(new Intent());
		// Removed right away, so later exits never see it.
		manager.popActivity(popped);
		DownloadingPageActivity caller = page(new Intent());
		HomePageAty other = home();
		// other is already recorded, so this second push adds no duplicate.
		manager.pushActivity(other);
		// Spares every DownloadingPageActivity, the caller's class, so only other is finished;
		// popped is no longer in the list.
		manager.exitApp(DownloadingPageActivity.class);
		assertTrue(other.isFinishing());
		assertFalse(popped.isFinishing() || caller.isFinishing());
		manager.popActivity(other);
		// Now caller is recorded and gets finished while popped is not, so exactly one of the two
		// is finishing.
		manager.exitApp(HomePageAty.class);
		assertTrue(popped.isFinishing() != caller.isFinishing());
	}
}
