/*
 * Each test gets a fresh Device and cleared catalogue state, while one HTTP content server runs
 * per test class. Time moves only through device.run; the helpers find home-screen widgets, make
 * catalogue videos playable, read the latest styled toast and send keys or clicks.
 */
package com.evvator.apps.mobile.bevacrtv;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import api.example.ContentServer;

import com.evvator.apps.mobile.bevacrtv.bean.VideoBean;
import com.evvator.apps.mobile.bevacrtv.constant.Constant;
import com.evvator.apps.mobile.bevacrtv.game.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.concurrent.Callable;

import tv.Device;

/** Runs the app on the TV box stand-in, against the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Static so one server instance serves every test in a class, started and stopped around the
	 * whole class.
	 */
	protected static HttpServer server;
	protected Device device;

	@BeforeClass
	public static void startServer() throws Exception {
		server = ContentServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	@Before
	public void newDevice() {
		// Constant fields are static and outlive a test, so the list and the ad links are reset
		// before each one.
		Constant.videos.clear();
		Constant.AD_ICON_URL = "";
		Constant.AD_APK_URL = "";
		// Removes the stored catalogue so home loads from the server unless a test writes its own
		// copy first.
		stored().delete();
		device = new Device();
	}

	/** The home screen's stored copy of the catalogue. */
	protected static File stored() {
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), "json/content28.json");
	}

	/** Lets time run until the condition holds, for 10 s at the most. */
	protected void runUntil(Callable<Boolean> condition) throws Exception {
		// Checks before each 50 ms step, so a condition that already holds advances no time.
		for (int i = 0; i < 200 && !condition.call(); i++) {
			device.run(50);
		}
		assertTrue(condition.call());
	}

	/** Opens the home screen as the splash does, and waits for its pages. */
	protected HomePageAty home() throws Exception {
		final HomePageAty home = (HomePageAty) device.launch(
				new Intent(RuntimeEnvironment.getApplication(), HomePageAty.class));
		runUntil(() -> pager(home).getAdapter() != null);
		return home;
	}

	protected static ViewPager pager(HomePageAty home) {
		return (ViewPager) home.findViewById(R.id.vp_home_paging);
	}

	/** The grid of the given page, once the pager shows that page. */
	protected GridView grid(HomePageAty home, int page) throws Exception {
		pager(home).setCurrentItem(page);
		// Gives the pager time to build the selected page's fragment view before it is read.
		device.run(50);
		View view = ((android.support.v4.app.FragmentPagerAdapter) pager(home).getAdapter()).getItem(page).getView();
		return (GridView) view.findViewById(R.id.gv_home_frag_content);
	}

	/** Makes each catalogue video playable for the given length. */
	protected static void playable(int millis) {
		for (VideoBean video : Constant.videos) {
			// Duration in milliseconds and no preparation delay; this must run after the catalogue
			// loads, or the empty list registers nothing.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getMp4Url()),
					new ShadowMediaPlayer.MediaInfo(millis, 0));
		}
	}

	protected static String toastText() {
		Toast toast = ShadowToast.getLatestToast();
		// Null when no toast was shown; reads the text only from toasts built on
		// beva_toast_layout.
		return toast == null ? null : ((TextView) toast.getView().findViewById(
				com.evvator.apps.mobile.bevaframework.R.id.beva_toast)).getText().toString();
	}

	/** A press of the remote's key: down, then up. */
	protected static void press(Activity activity, int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	protected static void click(View view) {
		// performClick returns true only when a click listener is set, so this also checks that
		// the view is wired.
		assertTrue(view.performClick());
	}

	/** The activity on top, once a tap's start has run. */
	protected Object onTop() {
		device.run(50);
		return device.top();
	}

}
