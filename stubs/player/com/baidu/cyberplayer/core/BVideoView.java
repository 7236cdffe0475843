/*
 * Stand-in for the player SDK's video view, which no registry here serves. It has only what the
 * app calls and hands the playing on to android.media.MediaPlayer. Positions are in seconds.
 */
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;

public class BVideoView extends View {

	public interface OnPreparedListener {
		void onPrepared();
	}

	public interface OnCompletionListener {
		void onCompletion();
	}

	public interface OnErrorListener {
		boolean onError(int what, int extra);
	}

	// Made on the main thread while the layout inflates, so its events come on the main thread.
	private final MediaPlayer player = new MediaPlayer();
	private String path;
	private int pendingSeek;
	private boolean prepared;
	private OnPreparedListener preparedListener;
	private OnCompletionListener completionListener;
	private OnErrorListener errorListener;

	public BVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				synchronized (BVideoView.this) {
					prepared = true;
					if (pendingSeek > 0) {
						mp.seekTo(pendingSeek * 1000);
						pendingSeek = 0;
					}
					mp.start();
				}
				if (preparedListener != null) {
					preparedListener.onPrepared();
				}
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				synchronized (BVideoView.this) {
					prepared = false;
				}
				if (completionListener != null) {
					completionListener.onCompletion();
				}
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				synchronized (BVideoView.this) {
					prepared = false;
				}
				return errorListener != null && errorListener.onError(what, extra);
			}
		});
	}

	/** The SDK's access and secret keys: taken, not checked. */
	public static void setAKSK(String ak, String sk) {
	}

	public void setDecodeMode(int mode) {
	}

	public void showCacheInfo(boolean show) {
	}

	public void setVideoPath(String path) {
		this.path = path;
	}

	public synchronized void seekTo(int seconds) {
		if (prepared) {
			player.seekTo(seconds * 1000);
		} else {
			pendingSeek = seconds;
		}
	}

	/** Prepares the path and plays it once prepared; onPrepared follows. */
	public synchronized void start() {
		prepared = false;
		try {
			player.reset();
			player.setDataSource(path);
			player.prepareAsync();
		} catch (Exception e) {
			if (errorListener != null) {
				errorListener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
		}
	}

	public synchronized void pause() {
		if (prepared) {
			player.pause();
		}
	}

	public synchronized void resume() {
		if (prepared) {
			player.start();
		}
	}

	public synchronized boolean isPlaying() {
		return prepared && player.isPlaying();
	}

	public synchronized int getCurrentPosition() {
		return prepared ? player.getCurrentPosition() / 1000 : 0;
	}

	public synchronized int getDuration() {
		return prepared ? player.getDuration() / 1000 : 0;
	}

	/** Stops what plays and reports it as completed. */
	public void stopPlayback() {
		synchronized (this) {
			if (prepared) {
				player.stop();
			}
			prepared = false;
		}
		if (completionListener != null) {
			completionListener.onCompletion();
		}
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		preparedListener = listener;
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
		completionListener = listener;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		errorListener = listener;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		player.release();
	}
}
