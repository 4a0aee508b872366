package kity.learn.real.guitar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Test helpers: the app's screens as Android starts them, drawn and touched. */
final class Screens {

	private Screens() {
	}

	static Main launch() {
		return Robolectric.buildActivity(Main.class).setup().get();
	}

	static MainView menu(Main main) {
		return (MainView) content(main);
	}

	static View content(Activity activity) {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	static Bitmap draw(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	static void tap(View view, float x, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
	}

	/** Presses and releases a menu option (1 solo, 2 chords, 3 settings) and returns what it started. */
	static Intent choose(Main main, int option) {
		MainView view = menu(main);
		draw(view);
		int optionHeight = view.getHeight() / 5;
		float y = optionHeight * (2f + 1.1f * (option - 1));
		tap(view, view.getWidth() * 0.7f, y);
		return shadowOf(main).getNextStartedActivity();
	}

	/** Starts the screen a menu option opens, as the menu starts it. */
	static <T extends Activity> ActivityController<T> open(Class<T> type, int option) {
		return Robolectric.buildActivity(type, choose(launch(), option)).setup();
	}

	/**
	 * Waits for the loader thread to queue the table's first frets, whose last sample is queued last,
	 * then reports each sample loaded once.
	 */
	static void loadSamples(Supplier<SoundPool> pool, int effect, int frets) throws InterruptedException {
		int[][] sounds = SoundManager.getSound(effect);
		Set<Integer> reported = new HashSet<>();
		reported.add(sounds[5][frets - 1]);
		for (int tries = 0;; tries++) {
			try {
				shadowOf(pool.get()).notifyResourceLoaded(sounds[5][frets - 1], true);
				break;
			} catch (RuntimeException notYet) {
				if (tries > 1000)
					throw notYet;
				Thread.sleep(10);
			}
		}
		for (int[] string : sounds)
			for (int fret = 0; fret < frets; fret++)
				if (reported.add(string[fret]))
					shadowOf(pool.get()).notifyResourceLoaded(string[fret], true);
	}
}
