/*
 * Exercises the player screen opened from page A: playback with its progress and bars, previous
 * and next with wrap-around, loop mode, failure on unplayable media, leaving and coming back, and
 * remote keys. open records every media player the screen creates, so tests can see which stream
 * each was given and how many were made. The waiting helpers poll until a named video is playing
 * or until the bars have hidden after play began.
 */
package com.evvator.apps.mobile.bevacrtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.cyberplayer.core.BVideoView;
import com.evvator.apps.mobile.bevacrtv.constant.Constant;
import com.evvator.apps.mobile.bevacrtv.game.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayActyTest extends AppTestBase {

	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
	private VideoPlayActy player;

	/** Taps the video at the position on page A, with each video playable for the given length. */
	private void open(int position, int millis) throws Exception {
		// Registered before home opens, so every player made in this test is captured, oldest
		// first.
		ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> players.add(shadow));
		HomePageAty home = home();
		// Zero registers no media, so the player's stream can't be prepared.
		if (millis > 0) {
			playable(millis);
		}
		shadowOf(grid(home, 0)).performItemClick(position);
		// Null when the tap left something else on top.
		player = onTop() instanceof VideoPlayActy ? (VideoPlayActy) device.top() : null;
	}

	private View view(int id) {
		return player.findViewById(id);
	}

	private String name() {
		return ((TextView) view(R.id.tv_video_name)).getText().toString();
	}

	private BVideoView video() {
		return (BVideoView) view(R.id.vv_video_play);
	}

	private void nameBecomes(final int index) throws Exception {
		runUntil(() -> name().equals(Constant.videos.get(index).getName()) && video().isPlaying());
	}

	private void barsHide() throws Exception {
		runUntil(() -> view(R.id.rl_layout_top).getVisibility() == View.GONE && video().getCurrentPosition() > 0);
	}

	@Test
	public void playsTheVideoWithProgressAndBarsAndCloses() throws Exception {
		open(0, 30000);
		nameBecomes(0);
		assertEquals(DataSource.toDataSource(Constant.videos.get(0).getMp4Url()), players.get(0).getDataSource());
		// About 2.1 s of play: the bar counts whole seconds, so 30000 ms gives a maximum of 30 and
		// progress 2.
		device.run(2100);
		SeekBar bar = (SeekBar) view(R.id.sb_video_progress);
		assertEquals(30, bar.getMax());
		assertEquals(2, bar.getProgress());
		assertEquals("00:02/00:30", ((TextView) view(R.id.tv_video_progress)).getText().toString());
		assertEquals(View.VISIBLE, view(R.id.rl_layout_bottom).getVisibility());
		barsHide();
		assertEquals(View.GONE, view(R.id.rl_layout_bottom).getVisibility());
		video().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(View.VISIBLE, view(R.id.rl_layout_top).getVisibility());
		video().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(View.GONE, view(R.id.rl_layout_top).getVisibility());
		click(view(R.id.iv_play_or_stop));
		assertFalse(video().isPlaying());
		assertEquals(R.drawable.video_play_play_selector, shadowOf(view(R.id.iv_play_or_stop).getBackground()).getCreatedFromResId());
		click(view(R.id.iv_play_or_stop));
		assertTrue(video().isPlaying());
		click(view(R.id.iv_return));
		assertTrue(player.isFinishing());
	}

	@Test
	public void prevAndNextStepOneVideoAndWrapAround() throws Exception {
		open(0, 30000);
		nameBecomes(0);
		// Previous from the first of 14 videos wraps to index 13, and next from there wraps back
		// to 0.
		click(view(R.id.iv_play_prev));
		nameBecomes(13);
		click(view(R.id.iv_play_next));
		nameBecomes(0);
		barsHide();
		// Remote right and left step the same way once the bars have hidden.
		press(player, KeyEvent.KEYCODE_DPAD_RIGHT);
		nameBecomes(1);
		barsHide();
		press(player, KeyEvent.KEYCODE_DPAD_LEFT);
		nameBecomes(0);
	}

	@Test
	public void loopModeSwitchesAndDecidesWhatPlaysAtTheEnd() throws Exception {
		// Videos last 2 s, so in sequential mode video 0 ends and video 1 starts on its own.
		open(0, 2000);
		nameBecomes(0);
		runUntil(() -> name().equals(Constant.videos.get(1).getName()));
		View loop = view(R.id.iv_loop_way);
		// Switching to single loop is saved in preferences under is_single_looping.
		click(loop);
		assertEquals("单曲播放", toastText());
		assertEquals(R.drawable.single_loop_selector, shadowOf(loop.getBackground()).getCreatedFromResId());
		assertTrue(player.mSharedPreferences.getBoolean("is_single_looping", false));
		// 2.5 s outlasts the 2 s video, yet video 1 still plays; the first player created holds
		// its stream, so one player serves every video.
		device.run(2500);
		assertTrue(video().isPlaying());
		assertEquals(Constant.videos.get(1).getName(), name());
		assertEquals(DataSource.toDataSource(Constant.videos.get(1).getMp4Url()), players.get(0).getDataSource());
		long now = SystemClock.uptimeMillis();
		// A key held 800 ms before release leaves the mode alone; one held 100 ms switches back to
		// sequential.
		player.dispatchKeyEvent(new KeyEvent(now - 800, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU, 0));
		assertTrue(player.mSharedPreferences.getBoolean("is_single_looping", false));
		player.dispatchKeyEvent(new KeyEvent(now - 100, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU, 0));
		assertEquals("顺序播放", toastText());
		assertEquals(R.drawable.sequent_loop_selector, shadowOf(loop.getBackground()).getCreatedFromResId());
		assertFalse(player.mSharedPreferences.getBoolean("is_single_looping", true));
	}

	@Test
	public void unplayableVideoToastsAndCloses() throws Exception {
		// No media is registered, so preparation fails, a toast warns, and the screen returns to
		// home after making a single player.
		open(0, 0);
		runUntil(() -> device.top() instanceof HomePageAty);
		assertEquals(1, players.size());
		assertEquals("该视频无法播放", toastText());
	}

	@Test
	public void leavingKeepsThePositionAndComingBackPlaysOnFromIt() throws Exception {
		open(2, 30000);
		nameBecomes(2);
		// 3.1 s of play; positions here count in seconds, so at least 3.
		device.run(3100);
		int position = video().getCurrentPosition();
		assertTrue(position >= 3);
		// Playing holds a wake lock, released on leaving and held again on return.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		device.leave();
		assertFalse(lock.isHeld());
		device.comeBack();
		assertTrue(lock.isHeld());
		runUntil(() -> video().isPlaying());
		assertEquals(Constant.videos.get(2).getName(), name());
		assertTrue(video().getCurrentPosition() >= position);
	}

	@Test
	public void remoteKeysWithBarsHidden() throws Exception {
		open(0, 30000);
		nameBecomes(0);
		barsHide();
		final AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
		final int volume = 5;
		// Music volume is set to a known level so each key's single step shows.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		press(player, KeyEvent.KEYCODE_VOLUME_UP);
		runUntil(() -> audio.getStreamVolume(AudioManager.STREAM_MUSIC) == volume + 1);
		// With the bars hidden, down lowers the volume just as up raised it.
		press(player, KeyEvent.KEYCODE_DPAD_DOWN);
		runUntil(() -> audio.getStreamVolume(AudioManager.STREAM_MUSIC) == volume);
		// Enter pauses and shows the bars, which hide again even while paused; center resumes.
		press(player, KeyEvent.KEYCODE_ENTER);
		assertFalse(video().isPlaying());
		assertEquals(View.VISIBLE, view(R.id.rl_layout_bottom).getVisibility());
		runUntil(() -> view(R.id.rl_layout_bottom).getVisibility() == View.GONE);
		press(player, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(video().isPlaying());
		assertEquals(View.VISIBLE, view(R.id.rl_layout_bottom).getVisibility());
		barsHide();
		press(player, KeyEvent.KEYCODE_BACK);
		assertFalse(video().isPlaying());
		runUntil(() -> player.isDestroyed());
	}
}
