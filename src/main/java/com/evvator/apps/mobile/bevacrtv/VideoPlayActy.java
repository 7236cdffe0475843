/*
 * Plays entries of Constant.videos in a BVideoView with previous, next, pause and loop-mode
 * controls, driven by remote keys, touch and clicks. Work is split across two handlers: mUIHandler
 * on the main thread updates views and finishes the screen, while EventHandler on a background
 * HandlerThread sets the video path, seeks, starts playback, steps through the list and changes
 * volume. They share mPlayerStatus under the SYNC_Playing monitor: a start waits until a callback
 * or user action sets the status to idle and notifies. findViewById must run before initWidgets,
 * which uses the views, and initWidgets before onResume, which posts to mEventHandler.
 */
package com.evvator.apps.mobile.bevacrtv;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.cyberplayer.core.BVideoView;
import com.evvator.apps.mobile.bevacrtv.constant.Constant;
import com.evvator.apps.mobile.bevacrtv.game.R;
import com.evvator.apps.mobile.bevaframework.base.BaseActivity;
import com.evvator.apps.mobile.bevaframework.enums.PlayerStatus;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class VideoPlayActy extends BaseActivity {

	/* UI组件 */
	private TextView nameTV, timeTV;
	private ImageView returnIV, prevIV, playIV, nextIV, loopIV;
	private SeekBar progressSB;
	private RelativeLayout topLayout, bottomLayout;
	private BVideoView playerVV;
	
	/* 基本变量 */
	private String TAG = VideoPlayActy.class.getSimpleName();
	/**
	 * Keeps the screen on during playback; created in setContentLayout, acquired in onResume and
	 * released in onPause and onDestroy.
	 */
	private PowerManager.WakeLock mWakeLock;
	/**
	 * Launch category from the intent; only 2 and 3 shift the starting index.
	 */
	private int type = 0;
	private String curVideoName;
	/**
	 * curVideoIndex indexes Constant.videos and wraps at both ends; curPlayPosition is where the
	 * next start resumes, applied only when above zero, so the initial -1 starts from the
	 * beginning.
	 */
	private int curVideoIndex, curPlayPosition = -1;
	/**
	 * UPDATE_PROGRESS, SET_SCREEN_*, BVIDEOVIEW_* and RESET_* go to mUIHandler; EVENT_PLAY_* and
	 * VIDEO_VOLUME_* go to mEventHandler. A code sent to the other handler matches no case and
	 * does nothing.
	 */
	private final int UPDATE_PROGRESS = 1000;			
	private final int SET_SCREEN_FULL = 1001;	// 全屏
	private final int SET_SCREEN_FULL_NON = 1005;	// 非全屏
	/**
	 * True while the top and bottom bars are hidden; only setFullScreen writes it, and the key
	 * listener uses it to decide whether the D-pad controls playback.
	 */
	private boolean IS_FULL_SCREEN = true;
	private final int BVIDEOVIEW_PREPARED = 1002;
	private final int BVIDEOVIEW_COMPLETION = 1003;		
	private final int BVIDEOVIEW_ERROR = 1004;		
	private final int BVIDEOVIEW_START = 1006;
	private final int EVENT_PLAY_START = 1007;
	private final int EVENT_PLAY_NEXT = 1008;
	private final int EVENT_PLAY_PREV = 1009;
	private final int BVIDEOVIEW_STOPPLAYBACK = 1010;
	private final int RESET_PLAY_STATUS = 1011;
	private final int RESET_PLAY_EXIT = 1012;
	private final int VIDEO_VOLUME_UP = 1013;
	private final int VIDEO_VOLUME_DOWN = 1014;
	
	/**
	 * voice manager
	 */
	private AudioManager audioManager;

	/**
	 * 控制暂停或者恢复等状态标记
	 */
	private PlayerStatus mPlayerStatus = PlayerStatus.PLAYER_IDLE;
	/**
	 * Monitor for mPlayerStatus: EVENT_PLAY_START waits on it until the status is idle, and each
	 * place that sets idle also notifies so a waiting start can go on.
	 */
	private final Object SYNC_Playing = new Object();
	
	/**
	 * WakeLock名称
	 */
	private final String mLockName = "VideoPlayActy";

	/**
	 * 事件处理
	 */
	private HandlerThread mHandlerThread;
	private EventHandler mEventHandler;
	/**
	 * Set by the back key or onBackPressed; makes the next onCompletion finish the screen instead
	 * of advancing, and keeps onPrepared from starting the progress loop and bar timers.
	 */
	private boolean isBackPressed = false;
	
	/**
	 * home键被按下
	 */
	private boolean isHomePressed = false;

	@Override
	public void setContentLayout() {
		Log.i(TAG, "setContentLayout");
		setContentView(R.layout.video_play_layout);
		// The index arrives relative to its category; type 2 shifts it by 6 and type 3 by 12, so
		// type 2 with index 1 selects entry 7 of Constant.videos. Other types use it unchanged.
		type = mIntent.getIntExtra("type", 0);
		curVideoIndex = mIntent.getIntExtra("index", 0);
		if (type == 2) {
			curVideoIndex = mIntent.getIntExtra("index", 0) + 6;
		} else if (type == 3) {
			curVideoIndex = mIntent.getIntExtra("index", 0) + 12;
		}
		curVideoName = Constant.videos.get(curVideoIndex).getName();
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Only created here; onResume acquires it.
		mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
				| PowerManager.ON_AFTER_RELEASE, mLockName);
	}

	@Override
	public void findViewById() {
		Log.i(TAG, "findViewById--start");
		returnIV = (ImageView) findViewById(R.id.iv_return);
		nameTV = (TextView) findViewById(R.id.tv_video_name);
		// Keys go to the player class before the view is looked up; both are read from this
		// activity's manifest meta-data and may be null.
		BVideoView.setAKSK(getBVVAppKey(), getBVV1st16SCRKey());
		playerVV = (BVideoView) findViewById(R.id.vv_video_play);
		progressSB = (SeekBar) findViewById(R.id.sb_video_progress);
		timeTV = (TextView) findViewById(R.id.tv_video_progress);
		prevIV = (ImageView) findViewById(R.id.iv_play_prev);
		playIV = (ImageView) findViewById(R.id.iv_play_or_stop);
		nextIV = (ImageView) findViewById(R.id.iv_play_next);
		loopIV = (ImageView) findViewById(R.id.iv_loop_way);
		topLayout = (RelativeLayout) findViewById(R.id.rl_layout_top);
		bottomLayout = (RelativeLayout) findViewById(R.id.rl_layout_bottom);
		Log.i(TAG, "findViewById--end");
	}

	@Override
	public void initWidgets() {
		Log.i(TAG, "initWidgets--start");
		// Background looper for EventHandler, so the blocking wait in EVENT_PLAY_START and the
		// player setup stay off the main thread.
		mHandlerThread = new HandlerThread("event handler thread",
				Process.THREAD_PRIORITY_BACKGROUND);
		mHandlerThread.start();
		mEventHandler = new EventHandler(mHandlerThread.getLooper());
		returnIV.setOnClickListener(this);
		prevIV.setOnClickListener(this);
		playIV.setOnClickListener(this);
		nextIV.setOnClickListener(this);
		loopIV.setOnClickListener(this);
		// Prev, play and next stay disabled until BVIDEOVIEW_PREPARED, and are disabled again at
		// each completion.
		prevIV.setEnabled(false);
		playIV.setEnabled(false);
		nextIV.setEnabled(false);
		// The icon reflects the saved is_single_looping flag, which the loop button and a short
		// menu press both toggle.
		if (mSharedPreferences.getBoolean("is_single_looping", false)) {
			loopIV.setBackgroundResource(R.drawable.single_loop_selector);					
		} else {
			loopIV.setBackgroundResource(R.drawable.sequent_loop_selector);
		}
		playerVV.requestFocus();
		playerVV.setDecodeMode(1);
		// BVideoView按键事件
		playerVV.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only key-down events act, so one press does not fire twice.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					String action = "";
					// With the bars hidden, the D-pad drives playback; with them shown, only
					// volume keys are handled here and other keys are left to the framework.
					if (IS_FULL_SCREEN) {
						switch (event.getKeyCode()) {
						case KeyEvent.KEYCODE_VOLUME_UP:
						case KeyEvent.KEYCODE_DPAD_UP:
							// 音量+
							action = "KEYCODE_VOLUME_UP";
							mEventHandler.sendEmptyMessage(VIDEO_VOLUME_UP);
							break;
						case KeyEvent.KEYCODE_VOLUME_DOWN:
						case KeyEvent.KEYCODE_DPAD_DOWN:
							// 音量-
							mEventHandler.sendEmptyMessage(VIDEO_VOLUME_DOWN);
							action = "KEYCODE_VOLUME_DOWN";
							break;
						// Setting idle and notifying before queuing the step releases a start
						// waiting on SYNC_Playing, which would otherwise hold the handler thread
						// ahead of EVENT_PLAY_PREV.
						case KeyEvent.KEYCODE_DPAD_LEFT:
							/**
							 * 上一个视频
							 */
							synchronized (SYNC_Playing) {
								mPlayerStatus = PlayerStatus.PLAYER_IDLE;
								SYNC_Playing.notify();
							}
							mEventHandler.sendEmptyMessage(EVENT_PLAY_PREV);
							action = "KEYCODE_DPAD_LEFT";
							break;
						// Toggles pause and resume, then the bars. Pending show or hide messages
						// are removed first so an older timer cannot override this; as this branch
						// runs only with the bars hidden, they appear and hide again after 3
						// seconds.
						case KeyEvent.KEYCODE_DPAD_CENTER:
						case KeyEvent.KEYCODE_ENTER:
							// 控制播放或者暂停
							action = "KEYCODE_DPAD_CENTER";
							if (playerVV != null) {
								if (playerVV.isPlaying()) {
									pause();
									if (mUIHandler.hasMessages(SET_SCREEN_FULL)) {
										mUIHandler.removeMessages(SET_SCREEN_FULL);
									}
									if (mUIHandler.hasMessages(SET_SCREEN_FULL_NON)) {
										mUIHandler.removeMessages(SET_SCREEN_FULL_NON);
									}
									if (IS_FULL_SCREEN) {
										setFullScreen(false);
										mUIHandler.sendEmptyMessageDelayed(SET_SCREEN_FULL, 3000);
									} else {
										setFullScreen(true);
									}
								} else {
									restart();
									if (mUIHandler.hasMessages(SET_SCREEN_FULL)) {
										mUIHandler.removeMessages(SET_SCREEN_FULL);
									}
									if (mUIHandler.hasMessages(SET_SCREEN_FULL_NON)) {
										mUIHandler.removeMessages(SET_SCREEN_FULL_NON);
									}
									if (IS_FULL_SCREEN) {
										setFullScreen(false);
										mUIHandler.sendEmptyMessageDelayed(SET_SCREEN_FULL, 3000);
									} else {
										setFullScreen(true);
									}
								}
							}
							break;
						// Marks the back path and stops playback; when onCompletion follows, it
						// sees isBackPressed and posts RESET_PLAY_EXIT to finish.
						case KeyEvent.KEYCODE_BACK:
							// 直接退出
							action = "KEYCODE_BACK";
							synchronized (SYNC_Playing) {
								mPlayerStatus = PlayerStatus.PLAYER_IDLE;
								SYNC_Playing.notify();
							}
							isBackPressed = true;
							playerVV.stopPlayback();
							break;
						case KeyEvent.KEYCODE_DPAD_RIGHT:
							/**
							 * 下一个视频
							 */
							synchronized (SYNC_Playing) {
								mPlayerStatus = PlayerStatus.PLAYER_IDLE;
								SYNC_Playing.notify();
							}
							mEventHandler.sendEmptyMessage(EVENT_PLAY_NEXT);
							action = "KEYCODE_DPAD_RIGHT";
							break;
						default:
							action = "default";
							break;
						}
					} else {
						switch (keyCode) {
						case KeyEvent.KEYCODE_VOLUME_UP:
							// 音量+
							mEventHandler.sendEmptyMessage(VIDEO_VOLUME_UP);
							break;
						case KeyEvent.KEYCODE_VOLUME_DOWN:
							// 音量-
							mEventHandler.sendEmptyMessage(VIDEO_VOLUME_DOWN);
							break;
						default:
							break;
						}
					}
					Log.i(TAG, "onKey---ActionDown---" + action);
				}
				// Volume keys are consumed, so the window does not change the volume a second time.
				// Other keys still reach the activity, so onBackPressed and onKeyUp keep working.
				return keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN;
			}
		});

		// BVideoView加载完毕事件
		playerVV.setOnPreparedListener(new BVideoView.OnPreparedListener() {

			@Override
			public void onPrepared() {
				Log.i(TAG, "onPrepared");
				// PREPARED tells onPause it can save the position and stop instead of finishing.
				mPlayerStatus = PlayerStatus.PLAYER_PREPARED;
				// After a back press the screen is closing, so no progress loop, hide timer or
				// control enabling is started.
				if (!isBackPressed) {
					mUIHandler.sendEmptyMessage(UPDATE_PROGRESS);
					mUIHandler.sendEmptyMessageDelayed(SET_SCREEN_FULL, 3000);
					mUIHandler.sendEmptyMessage(BVIDEOVIEW_PREPARED);
				}
				MobclickAgent.onEvent(VideoPlayActy.this, "play_video", curVideoName);
			}
		});
		
		// BVideoView播放完毕事件
		playerVV.setOnCompletionListener(new BVideoView.OnCompletionListener() {
			
			@Override
			public void onCompletion() {
				// Idle releases any start waiting in EventHandler; the progress loop is stopped as
				// the video has ended.
				synchronized (SYNC_Playing) {
					mPlayerStatus = PlayerStatus.PLAYER_IDLE;
					SYNC_Playing.notify();
				}
				if (mUIHandler.hasMessages(UPDATE_PROGRESS)) {
					mUIHandler.removeMessages(UPDATE_PROGRESS);
				}
				// While backgrounded by onPause, completion does nothing and onResume's start
				// resumes later. Otherwise a back press closes the screen and any other end moves
				// on through BVIDEOVIEW_COMPLETION.
				if (!isHomePressed) {
					if (isBackPressed) {
						Log.i(TAG, "onCompletion---onBackPressed");
						mUIHandler.sendEmptyMessage(RESET_PLAY_EXIT);
					} else {
						Log.i(TAG, "onCompletion---stopPlayback");
						mUIHandler.sendEmptyMessage(BVIDEOVIEW_COMPLETION);
					}
				} else {
					Log.i(TAG, "onCompletion---isHomePressed");
				}
			}
		});
		
		// BVideoView触摸事件
		playerVV.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i(TAG, "onTouch");
				if (mUIHandler.hasMessages(SET_SCREEN_FULL)) {
					mUIHandler.removeMessages(SET_SCREEN_FULL);
				}
				if (mUIHandler.hasMessages(SET_SCREEN_FULL_NON)) {
					mUIHandler.removeMessages(SET_SCREEN_FULL_NON);
				}
				if (IS_FULL_SCREEN) {
					setFullScreen(false);
					mUIHandler.sendEmptyMessageDelayed(SET_SCREEN_FULL, 6000);
				} else {
					setFullScreen(true);
				}
				return false;
			}
		});
		
		// 该视频无法正常播放事件
		playerVV.setOnErrorListener(new BVideoView.OnErrorListener() {
			
			@Override
			public boolean onError(int arg0, int arg1) {
				synchronized (SYNC_Playing) {
					mPlayerStatus = PlayerStatus.PLAYER_IDLE;
					SYNC_Playing.notify();
				}
				if (mUIHandler.hasMessages(UPDATE_PROGRESS)) {
					mUIHandler.removeMessages(UPDATE_PROGRESS);
				}
				mUIHandler.sendEmptyMessage(BVIDEOVIEW_ERROR);
				// Returning true marks the error as handled; the screen then closes through
				// BVIDEOVIEW_ERROR.
				return true;
			}
		});
		
		// SeekBar播放进度设置
		progressSB
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Runs for user drags and for each setProgress in updateSeekBar alike, so
						// curPlayPosition follows the bar; a drag does not seek itself, only a
						// later start uses the value.
						curPlayPosition = progress;
					}
				});
		Log.i(TAG, "initWidgets--end");
	}

	@Override
	public void getDataFromServer() {
		// No data is loaded here; the list comes from Constant.videos.
		Log.i(TAG, "getDataFromServer--1");
		Log.i(TAG, "getDataFromServer--2");
	}

	/**
	 * 播放
	 */
	private void start() {
		Log.i(TAG, "start--1");
		// Only posts EVENT_PLAY_START; the background thread does the waiting, so the main thread
		// does not block here.
		mEventHandler.sendEmptyMessage(EVENT_PLAY_START);
		Log.i(TAG, "start--2");
	}

	/**
	 * 暂停
	 */
	private void pause() {
		Log.i(TAG, "pause--1");
		// Saves the position for a later start after a stop, and ends the progress loop while
		// paused.
		if (playerVV != null && playerVV.isPlaying()) {
			mUIHandler.removeMessages(UPDATE_PROGRESS);
			playIV.setBackgroundResource(R.drawable.video_play_play_selector);
			curPlayPosition = playerVV.getCurrentPosition();
			playerVV.pause();
		}
		Log.i(TAG, "pause--2");
	}

	/**
	 * 继续
	 */
	private void restart() {
		Log.i(TAG, "restart");
		if (playerVV != null) {
			// No isPlaying check: the icon goes back to the stop image and the player resumes.
			playIV.setBackgroundResource(R.drawable.video_play_stop_selector);
			playerVV.resume();
		}
	}

	/**
	 * 切换到下一个视频
	 */
	private void setNext() {
		Log.i(TAG, "setNext");
		// Clears the time text and seek bar on the main thread before the index moves.
		resetPlayStatus();
		curVideoIndex++;
		// With n entries, index n-1 steps to 0.
		if (curVideoIndex > Constant.videos.size() - 1) {
			curVideoIndex = 0;
		}
		curVideoName = Constant.videos.get(curVideoIndex).getName();
	}
	
	/**
	 * 切换到上一个视频
	 */
	private void setPrev() {
		resetPlayStatus();
		curVideoIndex--;
		// Below 0 wraps to the last entry, n-1.
		if (curVideoIndex < 0) {
			curVideoIndex = Constant.videos.size() - 1;
		}
		curVideoName = Constant.videos.get(curVideoIndex).getName();
	}

	private void resetPlayStatus() {
		Log.i(TAG, "resetPlayStatus");
		mUIHandler.sendEmptyMessage(RESET_PLAY_STATUS);
	}
	
	/**
	 * 更新进度
	 */
	private void updateSeekBar() {
		// Runs only while playing and reposts itself each second, so a pause or stop ends the loop
		// until onPrepared posts UPDATE_PROGRESS again.
		if (playerVV != null && playerVV.isPlaying()) {
			int duration = playerVV.getDuration();
			int progress = playerVV.getCurrentPosition();
			curPlayPosition = progress;
			progressSB.setMax(duration);
			progressSB.setProgress(progress);
			SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
			// A length is not a time of day, so no zone's offset may shift the minutes.
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
			// Duration and position are treated as seconds and multiplied by 1000 for Date: 125
			// becomes 125000 ms and formats as 02:05.
			CharSequence totalTimeStr = sdf.format(new Date(duration * 1000));
			CharSequence curTimeStr = sdf.format(new Date(progress * 1000));
			timeTV.setText(curTimeStr + "/" + totalTimeStr);
			mUIHandler.sendEmptyMessageDelayed(UPDATE_PROGRESS, 1000);
		}
	}

	/**
	 * 设置屏幕是否全屏
	 * 
	 * @param isFullScreen
	 *            true：设置全屏。false：设置非全屏
	 */
	private void setFullScreen(boolean isFullScreen) {
		Log.i(TAG, "setFullScreen");
		// Hidden bars hand focus back to the video so its key listener gets the D-pad; shown bars
		// focus the play button.
		if (isFullScreen) {
			/**
			 * 全屏
			 */
			topLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			if (playerVV != null) {
				playerVV.requestFocus();
			}
		} else {
			/**
			 * 显示控制栏
			 */
			topLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
			playIV.requestFocus();
		}
		IS_FULL_SCREEN = isFullScreen;
	}

	// 主线程Handler
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Built with the no-argument Handler constructor during field setup, so these cases
			// run on the thread that creates the activity, the main thread, where views may be
			// touched.
			switch (msg.what) {
			case RESET_PLAY_EXIT:
				finish();
				break;
			case RESET_PLAY_STATUS:
				// Shows the initial text and a 0-of-100 bar until updateSeekBar sets the real
				// duration.
				timeTV.setText(R.string.init_progress);
				progressSB.setMax(100);
				progressSB.setSecondaryProgress(0);
				progressSB.setProgress(0);
				break;
			case BVIDEOVIEW_STOPPLAYBACK:
				// Stops on the main thread; the completion or error callback that follows decides
				// what plays next.
				playerVV.stopPlayback();
				break;
			case BVIDEOVIEW_START:
				nameTV.setText(curVideoName);
				break;
			case UPDATE_PROGRESS:
				// 更新秒值
				updateSeekBar();
				break;
			case BVIDEOVIEW_COMPLETION:
				// 播完后切换
				prevIV.setEnabled(false);
				playIV.setEnabled(false);
				nextIV.setEnabled(false);
				resetPlayStatus();
				curPlayPosition = 0;
				if (!mSharedPreferences.getBoolean("is_single_looping", false)) {
					setNext();
					Log.i(TAG, "Loop---sequently");
				} else {
					Log.i(TAG, "Loop---singlely");
				}
				start();
				break;
			case BVIDEOVIEW_PREPARED:
				prevIV.setEnabled(true);
				playIV.setEnabled(true);
				nextIV.setEnabled(true);
				break;
			case BVIDEOVIEW_ERROR:
				// The toast is skipped when the screen is closing or backgrounded, but finish runs
				// in both cases.
				if (!isFinishing() && !isHomePressed) {
					showShortToast("该视频无法播放");
				}
				finish();
				break;
			case SET_SCREEN_FULL:
				setFullScreen(true);
				break;
			case SET_SCREEN_FULL_NON:
				setFullScreen(false);
				break;
			}
		}
	};

	/**
	 * 事件处理
	 * 
	 */
	private class EventHandler extends Handler {
		public EventHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case EVENT_PLAY_START:
				if (playerVV != null) {
					/**
					 * 等待播放器空闲，设置播放地址，恢复播放进度，开始播放并通知界面
					 */
					synchronized (SYNC_Playing) {
						// Loops rather than waiting once, since a wake-up does not prove the
						// status is idle; an interrupt is logged and the wait goes on.
						while (mPlayerStatus != PlayerStatus.PLAYER_IDLE) {
							try {
								SYNC_Playing.wait();
								Log.v(TAG, "wait player status to idle");
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					// The path is set outside the lock; status then becomes PREPARING, so the next
					// EVENT_PLAY_START blocks until completion, error, a user switch or onPause
					// sets idle.
					playerVV.setVideoPath(Constant.videos.get(curVideoIndex).getMp4Url());
					// A position saved by pause or onPause is applied once and cleared, so later
					// starts begin at zero.
					if (curPlayPosition > 0) {
						playerVV.seekTo(curPlayPosition);
						curPlayPosition = 0;
					}
					playerVV.showCacheInfo(true);
					playerVV.start();
					mPlayerStatus = PlayerStatus.PLAYER_PREPARING;
					mUIHandler.sendEmptyMessage(BVIDEOVIEW_START);
				}
				break;
			case EVENT_PLAY_NEXT:
				Log.i(TAG, "next");
				// Mid-playback the video is stopped and the rest is left to the completion path
				// that follows: single-loop mode steps here because BVIDEOVIEW_COMPLETION will
				// not, sequential mode lets BVIDEOVIEW_COMPLETION step. Either way the index moves
				// by one. Before playback it steps and starts directly.
				if (playerVV.getCurrentPosition() > 0) {
					if (mSharedPreferences.getBoolean("is_single_looping", false)) {
						setNext();
					}
					mUIHandler.sendEmptyMessage(BVIDEOVIEW_STOPPLAYBACK);
					Log.i(TAG, "next--1");
				} else {
					setNext();
					start();
					Log.i(TAG, "next--2");
				}
				break;
			case EVENT_PLAY_PREV:
				/**
				 * 上一个视频
				 */
				Log.i(TAG, "prev");
				// Same scheme backwards: sequential mode steps back twice because
				// BVIDEOVIEW_COMPLETION steps forward once, so index 5 goes to 3 here and to 4
				// after completion; single-loop mode steps back once and completion keeps it.
				if (playerVV.getCurrentPosition() > 0) {
					setPrev();
					if (!mSharedPreferences.getBoolean("is_single_looping", false)) {
						setPrev();
					}
					mUIHandler.sendEmptyMessage(BVIDEOVIEW_STOPPLAYBACK);
					Log.i(TAG, "prev--1");
				} else {
					setPrev();
					start();
					Log.i(TAG, "prev--2");
				}
				break;
				
			case VIDEO_VOLUME_UP:
				
				// Looked up once on the handler thread and reused; FLAG_SHOW_UI shows the system
				// volume panel.
				if (audioManager == null) {
					audioManager = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
				}
				
				audioManager.adjustStreamVolume(
						AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_RAISE,
						AudioManager.FLAG_SHOW_UI);

				break;
				
			case VIDEO_VOLUME_DOWN:

				if (audioManager == null) {
					audioManager = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
				}
				
				audioManager.adjustStreamVolume(
						AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_LOWER,
						AudioManager.FLAG_SHOW_UI);

				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		String action = "";
		switch (view.getId()) {
		case R.id.iv_loop_way:
			action = "loopway";
			// The flag is read again at each completion and each next or prev, so the new mode
			// applies at the next switch.
			boolean isSingleLooping = !mSharedPreferences.getBoolean("is_single_looping", false);
			if (isSingleLooping) {
				loopIV.setBackgroundResource(R.drawable.single_loop_selector);
				showShortToast("单曲播放");
			} else {
				loopIV.setBackgroundResource(R.drawable.sequent_loop_selector);
				showShortToast("顺序播放");
			}
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			editor.putBoolean("is_single_looping", isSingleLooping);
			editor.commit();
			break;
		case R.id.iv_return:
			action = "return";
			// Releases any waiting start before closing so the handler thread is not left blocked.
			synchronized (SYNC_Playing) {
				mPlayerStatus = PlayerStatus.PLAYER_IDLE;
				SYNC_Playing.notify();
			}
			finish();
			break;
		case R.id.iv_play_prev:
			// 上一首
			action = "prev";
			synchronized (SYNC_Playing) {
				mPlayerStatus = PlayerStatus.PLAYER_IDLE;
				SYNC_Playing.notify();
			}
			mEventHandler.sendEmptyMessage(EVENT_PLAY_PREV);
			break;
		case R.id.iv_play_or_stop:
			// 恢复和暂停
			action = "resume or pause";
			// Unlike the center key, this does not show or hide the bars.
			if (playerVV != null) {
				if (playerVV.isPlaying()) {
					pause();
				} else {
					restart();
				}
			}
			break;
		case R.id.iv_play_next:
			// 下一首
			action = "next";
			synchronized (SYNC_Playing) {
				mPlayerStatus = PlayerStatus.PLAYER_IDLE;
				SYNC_Playing.notify();
			}
			mEventHandler.sendEmptyMessage(EVENT_PLAY_NEXT);
			break;
		default:
			action = "default";
			break;
		}
		Log.i(TAG, "onClick---" + view.getId() + "---" + action);
	}

	@Override
	protected void onPause() {
		Log.i(TAG, "onPause");
		super.onPause();
		// Marks the screen as backgrounded so a completion from the stop below does not advance
		// and an error shows no toast.
		isHomePressed = true;
		// Only a prepared video is stopped with its position saved for onResume's start; in any
		// other state the waiting start is released and the screen closes.
		if (mPlayerStatus == PlayerStatus.PLAYER_PREPARED) {
			curPlayPosition = playerVV.getCurrentPosition();
			playerVV.stopPlayback();
		} else {
			synchronized (SYNC_Playing) {
				mPlayerStatus = PlayerStatus.PLAYER_IDLE;
				SYNC_Playing.notify();
			}
			finish();
		}
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
		}
	}

	@Override
	protected void onResume() {
		Log.i(TAG, "onResume");
		super.onResume();
		// onResume can run many times; acquire only if not already held, release happens in
		// onPause and onDestroy.
		if (mWakeLock != null && !mWakeLock.isHeld()) {
			mWakeLock.acquire();
		}
		// Cleared before start, which seeks to the position saved in onPause.
		isHomePressed = false;
		start();
	}

	@Override
	protected void onDestroy() {
		Log.i(TAG, "onDestroy");
		super.onDestroy();
		// Queued messages on both handlers are dropped before the thread quits, so no pending step
		// runs after destruction.
		mUIHandler.removeCallbacksAndMessages(null);
		/**
		 * 释放资源
		 */
		mEventHandler.removeCallbacksAndMessages(null);
		mHandlerThread.quit();
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
			mWakeLock = null;
		}
		playerVV = null;
	}

	private String getBVVAppKey() {
		Log.i(TAG, "getBVVAppKey");
		String appKey = null;
		try {
			ActivityInfo info = getPackageManager().getActivityInfo(
					this.getComponentName(), PackageManager.GET_META_DATA);
			// Reads this activity's meta-data, not the application's; a missing entry in the
			// package manager is logged and null returned.
			appKey = info.metaData.getString("baidu_video_app_key");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appKey;
	}

	private String getBVV1st16SCRKey() {
		Log.i(TAG, "getBVV1st16SCRKey");
		String scrKey = null;
		try {
			ActivityInfo info = getPackageManager().getActivityInfo(
					this.getComponentName(), PackageManager.GET_META_DATA);
			String tmp = info.metaData.getString("baidu_video_secret_key");
			// Only values longer than 16 characters are cut to their first 16; a value of 16 or
			// fewer leaves scrKey null.
			if (tmp.length() > 16) {
				scrKey = tmp.substring(0, 16);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return scrKey;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Marks the back path for onCompletion and cancels pending bar toggles.
		isBackPressed = true;
		mUIHandler.removeMessages(SET_SCREEN_FULL);
		mUIHandler.removeMessages(SET_SCREEN_FULL_NON);
		Log.i(TAG, "onBackPressed");
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Log.i(TAG, "onKeyUp");
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			// Only a press released within 500 ms toggles the loop mode, the same way as the loop
			// button; longer presses just reach the default handling.
			if (event.getEventTime() - event.getDownTime() <= 500) {
				boolean isSingleLooping = !mSharedPreferences.getBoolean("is_single_looping", false);
				if (isSingleLooping) {
					loopIV.setBackgroundResource(R.drawable.single_loop_selector);
					showShortToast("单曲播放");
				} else {
					showShortToast("顺序播放");
					loopIV.setBackgroundResource(R.drawable.sequent_loop_selector);
				}
				SharedPreferences.Editor editor = mSharedPreferences.edit();
				editor.putBoolean("is_single_looping", isSingleLooping);
				editor.commit();
			}
			break;
		default:
			break;
		}

		return super.onKeyUp(keyCode, event);
	}

}
