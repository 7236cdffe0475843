/*
 * Drives the home screen end to end: the splash hand-off, loading the catalogue from the server or
 * its stored copy, how many videos fill each page, arrow paging, icon loading, the ad page with
 * its download page, and the exit window. storeCopy writes a changed catalogue where home looks
 * first, so a test can shape the pages without touching the server.
 */
package com.evvator.apps.mobile.bevacrtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvator.apps.mobile.bevacrtv.constant.Constant;
import com.evvator.apps.mobile.bevacrtv.frags.HomeAFragment;
import com.evvator.apps.mobile.bevacrtv.frags.HomeBFragment;
import com.evvator.apps.mobile.bevacrtv.frags.HomeCFragment;
import com.evvator.apps.mobile.bevacrtv.frags.HomeDFragment;
import com.evvator.apps.mobile.bevacrtv.game.R;
import com.evvator.apps.mobile.bevaframework.base.BaseApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

public class HomeScreenTest extends AppTestBase {

	private static final String AD_PAGE = "http://api.example/files/download.html";

	/** Stores a copy of the catalogue as the home screen would have, changed as given. */
	private interface Change {
		/**
		 * Declares throws Exception so the lambdas can call JSONObject methods that throw checked
		 * exceptions.
		 */
		void apply(JSONObject pkg) throws Exception;
	}

	private static void storeCopy(Change change) throws Exception {
		JSONObject catalogue = new JSONObject(new String(Files.readAllBytes(
				new File("stubs/server/catalogue.json").toPath()), StandardCharsets.UTF_8));
		// Only package 28 is edited; the stored file wraps the whole catalogue in a data object,
		// the shape the server answers with.
		change.apply(catalogue.getJSONObject("28"));
		stored().getParentFile().mkdirs();
		Files.write(stored().toPath(), new JSONObject().put("data", catalogue).toString().getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void launcherShowsSplashThenHome() throws Exception {
		Activity splash = device.start();
		assertTrue(splash instanceof LoadingPageActivity);
		assertEquals("1.0", BaseApplication.mVersionName);
		assertEquals(1, BaseApplication.mVersionCode);
		// At 2.5 s the splash is still on top and by 3.5 s home has replaced it, so the hand-off
		// lies between.
		device.run(2500);
		assertSame(splash, device.top());
		device.run(1000);
		assertTrue(device.top() instanceof HomePageAty);
		assertTrue(splash.isDestroyed());
	}

	@Test
	public void homeLoadsCatalogueFromServerAndStoresIt() throws Exception {
		// Created alone, so that the answer can't have come yet.
		ActivityController<HomePageAty> controller = Robolectric.buildActivity(HomePageAty.class).create();
		final HomePageAty home = controller.get();
		ProgressBar spinner = (ProgressBar) home.findViewById(R.id.pb_home_progress);
		View prev = home.findViewById(R.id.im_home_prev), next = home.findViewById(R.id.im_home_next);
		// Before the answer the spinner shows and both arrows are disabled, so nothing can page an
		// empty pager.
		assertEquals(View.VISIBLE, spinner.getVisibility());
		assertFalse(prev.isEnabled() || next.isEnabled());
		controller.start().resume().visible();
		runUntil(() -> pager(home).getAdapter() != null);
		// The served catalogue has 14 videos, its first named as asserted, and fills both ad
		// links.
		assertEquals(14, Constant.videos.size());
		assertEquals("小星星", Constant.videos.get(0).getName());
		assertEquals("http://api.example/files/ad.png", Constant.AD_ICON_URL);
		assertEquals(AD_PAGE, Constant.AD_APK_URL);
		FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager(home).getAdapter();
		// Page order is A, B, D, C: the fourth page is the ad page, which the ad tests reach at
		// index 3.
		Class<?>[] pages = { HomeAFragment.class, HomeBFragment.class, HomeDFragment.class, HomeCFragment.class };
		assertEquals(pages.length, adapter.getCount());
		for (int i = 0; i < pages.length; i++) {
			assertSame(pages[i], adapter.getItem(i).getClass());
		}
		assertEquals(View.GONE, spinner.getVisibility());
		assertTrue(prev.isEnabled() && next.isEnabled());
		runUntil(() -> stored().isFile());
		assertTrue(new String(Files.readAllBytes(stored().toPath()), StandardCharsets.UTF_8).contains("\"28\""));
	}

	@Test
	public void storedCopyIsShownOnceThenRefreshed() throws Exception {
		// The stored first video gets a different name, so seeing it proves the copy was used.
		storeCopy(pkg -> pkg.getJSONObject("contents").getJSONObject("1").put("name", "本地小星星"));
		HomePageAty home = (HomePageAty) device.launch(new Intent(RuntimeEnvironment.getApplication(), HomePageAty.class));
		// Checked straight after launch with no time run, so the stored copy is shown without
		// waiting for the network; the server's answer then overwrites the file.
		assertNotNull(pager(home).getAdapter());
		assertEquals("本地小星星", Constant.videos.get(0).getName());
		runUntil(() -> stored().isFile()
				&& new String(Files.readAllBytes(stored().toPath()), StandardCharsets.UTF_8).contains("\"小星星\""));
	}

	@Test
	public void unmountedStorageWarnsAndLaterCopiesAreStillStored() throws Exception {
		// With external storage unmounted, home still loads its pages and warns with the toast
		// checked below.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		home();
		runUntil(() -> "请插入内存卡...".equals(toastText()));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		home();
		runUntil(() -> stored().isFile());
	}

	@Test
	public void fiveVideosFillPageAAndLeavePageBEmpty() throws Exception {
		// Keeping videos 1 to 5 leaves less than a page: A shows all five and B has an empty grid.
		storeCopy(pkg -> {
			for (int i = 6; i <= 14; i++) {
				pkg.getJSONObject("contents").remove(String.valueOf(i));
			}
		});
		HomePageAty home = home();
		assertEquals(5, grid(home, 0).getAdapter().getCount());
		assertEquals(0, grid(home, 1).getAdapter().getCount());
	}

	@Test
	public void twelveVideosGivePagesABAndCOnly() throws Exception {
		// Twelve videos fill A and B at six each, so D, the page for the rest, is left out and the
		// ad page C moves to index 2.
		storeCopy(pkg -> {
			pkg.getJSONObject("contents").remove("13");
			pkg.getJSONObject("contents").remove("14");
		});
		FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager(home()).getAdapter();
		assertEquals(3, adapter.getCount());
		assertSame(HomeBFragment.class, adapter.getItem(1).getClass());
		assertSame(HomeCFragment.class, adapter.getItem(2).getClass());
	}

	@Test
	public void arrowsPageAndStopAtTheEnds() throws Exception {
		HomePageAty home = home();
		View prev = home.findViewById(R.id.im_home_prev), next = home.findViewById(R.id.im_home_next);
		for (int i = 1; i <= 3; i++) {
			click(next);
			assertEquals(i, pager(home).getCurrentItem());
		}
		assertFalse(next.isEnabled());
		assertTrue(prev.isEnabled());
		// performClick still runs the listener of a disabled view, so the index staying at 3 shows
		// a press past the end is ignored.
		click(next);
		assertEquals(3, pager(home).getCurrentItem());
		for (int i = 2; i >= 0; i--) {
			click(prev);
			assertEquals(i, pager(home).getCurrentItem());
		}
		assertFalse(prev.isEnabled());
		assertTrue(next.isEnabled());
	}

	@Test
	public void gridsShowTheirVideosAndOpenThePlayerOnTheTappedOne() throws Exception {
		HomePageAty home = home();
		playable(30000);
		// Rows are page index, first catalogue index and video count: 14 videos split 6, 6 and 2.
		int[][] pages = { { 0, 0, 6 }, { 1, 6, 6 }, { 2, 12, 2 } };
		for (int[] page : pages) {
			final GridView grid = grid(home, page[0]);
			assertEquals(page[2], grid.getAdapter().getCount());
			// Waits until the last cell's icon arrives, as images load after the grid is drawn.
			runUntil(() -> ((ImageView) ((ViewGroup) grid.getChildAt(grid.getChildCount() - 1)).getChildAt(0)).getDrawable() != null);
			for (int i = 0; i < page[2]; i++) {
				TextView name = (TextView) ((ViewGroup) grid.getChildAt(i)).getChildAt(1);
				assertEquals(Constant.videos.get(page[1] + i).getName(), name.getText().toString());
				assertNotEquals(Typeface.DEFAULT, name.getTypeface());
			}
		}
		GridView gridB = grid(home, 1);
		// Third cell of page B is catalogue index 6 + 2 = 8, the name the player must show.
		shadowOf(gridB).performItemClick(2);
		VideoPlayActy player = (VideoPlayActy) onTop();
		device.run(100);
		assertEquals(Constant.videos.get(8).getName(),
				((TextView) player.findViewById(R.id.tv_video_name)).getText().toString());
	}

	@Test
	public void iconsStillLoadingWhenThePlayerClosesStillShow() throws Exception {
		// Holds the icon request open until released, so the answer can arrive after the player
		// has closed.
		final CountDownLatch answer = new CountDownLatch(1);
		server.createContext("/slow/", exchange -> {
			try {
				answer.await();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			byte[] icon = Files.readAllBytes(new File("stubs/server/files/icon01.png").toPath());
			exchange.sendResponseHeaders(200, icon.length);
			exchange.getResponseBody().write(icon);
			exchange.close();
		});
		try {
			// A fresh address per run means no earlier load of the same address can satisfy this
			// icon.
			storeCopy(pkg -> pkg.getJSONObject("contents").getJSONObject("1").getJSONObject("icon_108x81")
					.put("url", "http://api.example/slow/" + System.nanoTime() + ".png"));
			HomePageAty home = home();
			playable(30000);
			final GridView grid = grid(home, 0);
			shadowOf(grid).performItemClick(1);
			click(((VideoPlayActy) onTop()).findViewById(R.id.iv_return));
			assertSame(home, onTop());
			answer.countDown();
			// The icon must still land in the grid when the answer is released after the player
			// returned.
			runUntil(() -> ((ImageView) ((ViewGroup) grid.getChildAt(0)).getChildAt(0)).getDrawable() != null);
		} finally {
			// Released again in finally so the server thread never stays blocked when an assertion
			// fails first.
			answer.countDown();
			server.removeContext("/slow/");
		}
	}

	@Test
	public void adPageShowsBundledAdAndIgnoresTapsWithoutDownloadLink() throws Exception {
		// An empty recommend list keeps the ad links, which the setup cleared, so the page falls
		// back to the bundled ad drawable and a tap opens nothing.
		storeCopy(pkg -> pkg.put("recommend", new JSONArray()));
		HomePageAty home = home();
		pager(home).setCurrentItem(3);
		device.run(50);
		ImageView ad = (ImageView) home.findViewById(R.id.iv_ad_content);
		assertEquals(R.drawable.ad, shadowOf(ad.getDrawable()).getCreatedFromResId());
		click(ad);
		assertSame(home, onTop());
	}

	@Test
	public void adPageShowsCataloguePictureAndOpensDownloadPage() throws Exception {
		HomePageAty home = home();
		pager(home).setCurrentItem(3);
		final ImageView ad = (ImageView) home.findViewById(R.id.iv_ad_content);
		// Waits for the catalogue picture, which replaces the bundled one once loaded.
		runUntil(() -> ad.getDrawable() != null);
		Drawable picture = ad.getDrawable();
		assertEquals(320, picture.getIntrinsicWidth());
		assertNotEquals(R.drawable.ad, shadowOf(picture).getCreatedFromResId());
		click(ad);
		assertTrue(onTop() instanceof DownloadingPageActivity);
	}

	@Test
	public void downloadPageBrowsesInsideItselfAndBackStepsBack() throws Exception {
		// Set before launch, as the page loads this link when it opens.
		Constant.AD_APK_URL = AD_PAGE;
		Activity page = device.launch(new Intent(RuntimeEnvironment.getApplication(), DownloadingPageActivity.class));
		WebView web = (WebView) page.findViewById(R.id.webview);
		ShadowWebView shadow = shadowOf(web);
		assertEquals(AD_PAGE, shadow.getLastLoadedUrl());
		String link = "http://api.example/files/app.html";
		// True means the page's own WebView loads the link instead of handing it elsewhere.
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, link));
		assertEquals(link, shadow.getLastLoadedUrl());
		// With two entries the first back steps back in the WebView and the second, having nowhere
		// to go, closes the page.
		shadow.pushEntryToHistory(AD_PAGE);
		shadow.pushEntryToHistory(link);
		press(page, KeyEvent.KEYCODE_BACK);
		assertEquals(1, shadow.getGoBackInvocations());
		assertFalse(page.isFinishing());
		press(page, KeyEvent.KEYCODE_BACK);
		assertTrue(page.isFinishing());
	}

	@Test
	public void backOpensExitWindowWhoseCancelClosesItAndConfirmClosesTheApp() throws Exception {
		HomePageAty home = home();
		// Volume keys aren't consumed here, so the system keeps handling them, while back opens
		// the exit window.
		assertFalse(home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		press(home, KeyEvent.KEYCODE_BACK);
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(window.isShowing());
		// Cancel hides the window and leaves home running; a second back shows it again.
		click(window.getContentView().findViewById(R.id.iv_exit_cancel));
		assertFalse(window.isShowing());
		assertFalse(home.isFinishing());
		press(home, KeyEvent.KEYCODE_BACK);
		assertTrue(window.isShowing());
		click(window.getContentView().findViewById(R.id.iv_exit_confirm));
		assertFalse(window.isShowing());
		// Confirm closes home after a step of time, leaving no activity on top.
		device.run(50);
		assertTrue(home.isDestroyed());
		assertEquals(null, device.top());
	}
}
