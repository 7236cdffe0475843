/*
 * Stand-in for the TV box that runs the app: under Robolectric it starts the launcher activity and
 * then each activity that a screen starts, closes the ones that finish, and lets time run, the
 * main looper's clock together with the wall clock that timers and network threads use.
 */
package tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class Device {

	private static final long STEP = 20;

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

	public Device() {
		// A device has its storage mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Starts the launcher activity, as a tap on the app's icon does. */
	public Activity start() {
		return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/** Starts the activity that the intent names, above the one on top. */
	public Activity launch(Intent intent) {
		ComponentName component = intent.resolveActivity(app.getPackageManager());
		if (component == null) {
			return null;
		}
		ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if (below != null) {
			below.pause();
		}
		ActivityController<? extends Activity> controller;
		try {
			controller = Robolectric.buildActivity(
					Class.forName(component.getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		stack.add(controller);
		controller.setup();
		if (below != null) {
			// A real device would also call onSaveInstanceState on the covered activity as it
			// stops; this stub only stops it, so no saved state is ever made for it.
			below.stop();
		}
		settle();
		return controller.get();
	}

	/** Lets the given milliseconds of time run. */
	public void run(long millis) {
		for (long passed = 0; passed < millis; passed += STEP) {
			try {
				Thread.sleep(STEP);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP));
			settle();
		}
	}

	/** The activity on top. */
	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Goes to the home screen, as the remote's home key does. */
	public void leave() {
		// On a real device the home key also makes Android call onSaveInstanceState on the
		// activity it sends to the background; here the top activity is only paused and stopped,
		// so onSaveInstanceState never runs.
		stack.get(stack.size() - 1).pause().stop();
		settle();
	}

	/** Comes back to this app, as a relaunch does. */
	public void comeBack() {
		stack.get(stack.size() - 1).restart().resume();
		settle();
	}

	/** Starts what the screens started and closes what they finished. */
	private void settle() {
		shadowOf(Looper.getMainLooper()).idle();
		Intent next;
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			launch(next);
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> controller = stack.get(i);
			if (controller.get().isFinishing()) {
				stack.remove(i);
				if (i == stack.size()) {
					// The top one: the one below comes back before it goes.
					controller.pause();
					if (!stack.isEmpty()) {
						stack.get(stack.size() - 1).restart().resume();
					}
					controller.stop();
				}
				controller.destroy();
				i = Math.min(i, stack.size());
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
