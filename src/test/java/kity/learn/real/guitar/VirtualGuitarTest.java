/*
 * Drives the solo fretboard: each test opens it from menu option 1, reports samples loaded, then
 * presses cells and the strip right of the strings and checks what the view's sound pool played.
 * Rows show a window of frets, nine with the default fretboard and twelve with fretboard "2", and
 * arrows move that window within frets 0 to 15. An effect change swaps in a new pool whose samples
 * must be reported again.
 */
package kity.learn.real.guitar;

import static kity.learn.real.guitar.Screens.content;
import static kity.learn.real.guitar.Screens.draw;
import static kity.learn.real.guitar.Screens.loadSamples;
import static kity.learn.real.guitar.Screens.open;
import static kity.learn.real.guitar.Screens.tap;
import static kity.learn.real.guitar.Screens.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class VirtualGuitarTest {

	private static final int[][] CLEAN = SoundManager.getSound(0);

	private ActivityController<VirtualGuitarActivity> controller;
	private VirtualGuitarView view;

	@Before
	public void openSoloMode() {
		controller = open(VirtualGuitarActivity.class, 1);
		view = (VirtualGuitarView) content(controller.get());
	}

	private void loaded(int effect) throws InterruptedException {
		// All sixteen frets, so the sample waited for is [5][15].
		loadSamples(() -> view.soundPool, effect, 16);
		draw(view);
	}

	private ShadowSoundPool pool() {
		return shadowOf(view.soundPool);
	}

	/** Touches the centre of a visible cell: string 0 to 5, row 0 at the top of the window. */
	private void press(int action, int string, int row, int rows) {
		// Strings share the left 93 % of the width and rows the height below a 10 px top edge; an
		// 810 px view with 9 rows puts row 3 at 10 + 800 / 9 * 3.5, about 321.
		float x = view.getWidth() * 0.93f / 6 * (string + 0.5f);
		float y = 10 + (view.getHeight() - 10) / (float) rows * (row + 0.5f);
		touch(view, action, x, y);
	}

	private void tapCell(int string, int row) {
		press(MotionEvent.ACTION_DOWN, string, row, 9);
		press(MotionEvent.ACTION_UP, string, row, 9);
	}

	private void tapRight(float heightFraction) {
		// At 0.8 of the height the strip shifts the window one fret higher, at 0.3 one lower, and
		// at 0.55 it opens the menu.
		tap(view, view.getWidth() * 0.97f, view.getHeight() * heightFraction);
	}

	@Test
	public void touchPlaysTheCellAndASlidePlaysTheNext() throws Exception {
		loaded(0);
		// A press plays only its own cell; each move into another cell, along a string or across
		// to the next, plays that cell.
		press(MotionEvent.ACTION_DOWN, 2, 3, 9);
		assertTrue(pool().wasResourcePlayed(CLEAN[2][3]));
		assertFalse(pool().wasResourcePlayed(CLEAN[2][4]));
		press(MotionEvent.ACTION_MOVE, 2, 4, 9);
		assertTrue(pool().wasResourcePlayed(CLEAN[2][4]));
		press(MotionEvent.ACTION_MOVE, 3, 4, 9);
		assertTrue(pool().wasResourcePlayed(CLEAN[3][4]));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void beforeAllSamplesReportATouchPlaysNothingAndLoadingShows() throws Exception {
		// Drawn until every sample is reported; a tap before then is not played later.
		int loadingBackground = 0xff2e3440;
		assertEquals(loadingBackground, draw(view).getPixel(view.getWidth() / 2, view.getHeight() / 4));
		tapCell(1, 1);
		loaded(0);
		assertFalse(pool().wasResourcePlayed(CLEAN[1][1]));
		assertNotEquals(loadingBackground, draw(view).getPixel(view.getWidth() / 2, view.getHeight() / 4));
	}

	@Test
	public void arrowsMoveTheWindowWithinTheSixteenFrets() throws Exception {
		loaded(0);
		tapRight(0.8f);
		tapCell(0, 0);
		assertTrue(pool().wasResourcePlayed(CLEAN[0][1]));
		tapRight(0.3f);
		pool().clearPlayed();
		tapCell(0, 0);
		assertTrue(pool().wasResourcePlayed(CLEAN[0][0]));

		// The shifts stop at fret 7, the last start that keeps nine rows within frets 0 to 15.
		for (int i = 0; i < 10; i++)
			tapRight(0.8f);
		pool().clearPlayed();
		tapCell(0, 0);
		assertTrue(pool().wasResourcePlayed(CLEAN[0][7]));
		assertFalse(pool().wasResourcePlayed(CLEAN[0][8]));
	}

	@Test
	public void menuButtonOpensTheOptionsMenuWhoseSettingsItemStartsSettings() throws Exception {
		loaded(0);
		assertNull(shadowOf(controller.get()).getOptionsMenu());
		tapRight(0.55f);
		assertNotNull(shadowOf(controller.get()).getOptionsMenu());
		// Item 1 starts the settings class chosen for API level 11 and up.
		shadowOf(controller.get()).clickMenuItem(1);
		assertEquals(PreferencesActivity.class.getName(),
				shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void fretboardAndEffectSettingsReachTheView() throws Exception {
		loaded(0);
		PreferenceManager.getDefaultSharedPreferences(controller.get()).edit().putString("fretboard", "2")
				.putString("effect", "1").commit();
		loaded(1);
		// With twelve rows and no shift, row 10 is fret 10.
		press(MotionEvent.ACTION_DOWN, 1, 10, 12);
		assertTrue(pool().wasResourcePlayed(SoundManager.getSound(1)[1][10]));
	}

	@Test
	public void samplesOfThePoolAnEffectChangeDropsCountForNothing() throws Exception {
		// Fifteen frets leave the old pool unfinished; its late report of [5][15] must not count
		// for the new pool.
		loadSamples(() -> view.soundPool, 0, 15);
		SoundPool dropped = view.soundPool;
		PreferenceManager.getDefaultSharedPreferences(controller.get()).edit().putString("effect", "1").commit();
		shadowOf(dropped).notifyResourceLoaded(CLEAN[5][15], true);
		loaded(1);
		press(MotionEvent.ACTION_DOWN, 1, 1, 9);
		assertTrue(pool().wasResourcePlayed(SoundManager.getSound(1)[1][1]));
	}

	@Test
	public void destroyUnregistersTheListenerAndReleasesThePool() throws Exception {
		loaded(0);
		controller.pause().stop().destroy();
		// The commit after destroy passes only if no listener still acts on the released view.
		assertNull(view.soundPool);
		PreferenceManager.getDefaultSharedPreferences(controller.get()).edit().putString("effect", "1").commit();
	}
}
