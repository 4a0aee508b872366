/*
 * Drives the chord pad as a user would: each test picks the chords option from the menu, reports
 * the first five clean frets loaded, then taps slots, buttons and strings and checks which samples
 * the view's sound pool played. The geometry helpers rebuild the pad's layout from the view size:
 * a grid of slots, a button row under it and a strum area across the bottom tenth. Settings change
 * through commits to the default SharedPreferences, which the running view listens to, or through
 * the pad's menu and dialogs.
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.SoundPool;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class ChordsTest {

	/**
	 * Clean samples by [string][fret]; CLEAN[1][3] is pitch 5 + 3 = 8 of the clean row, the C3
	 * sample.
	 */
	static final int[][] CLEAN = SoundManager.getSound(0);

	private ActivityController<ChordsActivity> controller;
	private ChordsView view;

	@Before
	public void openChordsMode() throws Exception {
		controller = open(ChordsActivity.class, 2);
		view = loaded(controller.get());
	}

	static ChordsView loaded(ChordsActivity activity) throws InterruptedException {
		ChordsView view = (ChordsView) ((ViewGroup) content(activity)).getChildAt(1);
		// Only frets 0 to 4 are reported; every chord these tests play stays within frets 0 to 3.
		loadSamples(() -> view.soundPool, 0, 5);
		draw(view);
		return view;
	}

	private ShadowSoundPool pool() {
		return shadowOf(view.soundPool);
	}

	/** Taps the centre of a chord slot in a grid of four or five columns. */
	static void tapSlot(ChordsView view, int slot, int columns) {
		// Slot width is (width - 80) / columns in integer division, height 0.8 of it, with 10 px
		// gaps and a 20 px margin; a 480 px view gives slot 6 of four columns width 100, height
		// 80, x = 2 * 110 + 20 + 50 = 290 and y = 1 * 90 + 20 + 80 = 190.
		int width = (view.getWidth() - 80) / columns;
		int height = (int) (width * 0.8);
		tap(view, slot % columns * (width + 10) + 20 + width / 2f, slot / columns * (height + 10) + 20 + height);
	}

	/** Y of a point in the row of buttons below the twelve slots, the edit button left and the arrow right. */
	private float buttonRow() {
		int width = (view.getWidth() - 80) / 4;
		int height = (int) (width * 0.8);
		// Lies below the three rows of twelve slots; with slot height 80 this is 2 * 90 + 20 + 120
		// + 64 = 384.
		return 2 * (height + 10) + 20 + height * 1.5f + height * 0.8f;
	}

	private static float string(ChordsView view, int string) {
		// The division comes first, so a 480 px view puts string 2 at 80 * 2.5 = 200.
		return view.getWidth() / 6 * (string + 0.5f);
	}

	/** Slides across the strum area below the grid from the low E string to the high E string. */
	static void strum(ChordsView view) {
		float y = view.getHeight() * 0.9f;
		// The press at x = 10 lands in string 0's column, so the slide starts on the low E.
		touch(view, MotionEvent.ACTION_DOWN, 10, y);
		for (int string = 1; string < 6; string++)
			touch(view, MotionEvent.ACTION_MOVE, string(view, string), y);
		touch(view, MotionEvent.ACTION_UP, view.getWidth() - 10, y);
	}

	private void tapString(int string) {
		tap(view, string(view, string), view.getHeight() * 0.9f);
	}

	private void choose(int item) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		// Lets the item's click handler run before the test reads its result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void strumPlaysTheDefaultCMajorAndMuteSilencesItsXString() {
		strum(view);
		// Slot 0 is selected at start; its frets from low to high E are 0 3 2 0 1 0.
		int[] cMajor = { 0, 3, 2, 0, 1, 0 };
		for (int string = 0; string < 6; string++)
			assertTrue("string " + string, pool().wasResourcePlayed(CLEAN[string][cMajor[string]]));

		PreferenceManager.getDefaultSharedPreferences(controller.get()).edit().putBoolean("muteStrings", true).commit();
		pool().clearPlayed();
		strum(view);
		// With muting on, this chord's open low E is skipped while the other strings still sound.
		assertFalse(pool().wasResourcePlayed(CLEAN[0][0]));
		assertTrue(pool().wasResourcePlayed(CLEAN[1][3]));
	}

	@Test
	public void playSelectedStrumsATappedChord25msApart() {
		PreferenceManager.getDefaultSharedPreferences(controller.get()).edit().putBoolean("playSelected", true).commit();
		tapSlot(view, 1, 4);
		// By 25 ms string 1 has sounded but not string 2, and by 125 ms all five have; string 0
		// never sounds for this chord.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
		assertTrue(pool().wasResourcePlayed(CLEAN[1][3]));
		assertFalse(pool().wasResourcePlayed(CLEAN[2][1]));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		int[] cMinor = { 0, 3, 1, 0, 1, 3 };
		for (int string = 1; string < 6; string++)
			assertTrue("string " + string, pool().wasResourcePlayed(CLEAN[string][cMinor[string]]));
		assertFalse(pool().wasResourcePlayed(CLEAN[0][0]));
	}

	@Test
	public void arrowSelectsTheNextChordAndWrapsToTheFirst() {
		float arrowX = view.getWidth() - 60;
		tap(view, arrowX, buttonRow());
		tapString(2);
		assertTrue(pool().wasResourcePlayed(CLEAN[2][1]));
		// Twelve taps in all go from slot 0 through slot 11 back to slot 0, where string 2 is at
		// fret 2.
		for (int i = 0; i < 11; i++)
			tap(view, arrowX, buttonRow());
		pool().clearPlayed();
		tapString(2);
		assertTrue(pool().wasResourcePlayed(CLEAN[2][2]));
	}

	@Test
	public void editedSlotIsKeptAndOpenResetsIt() throws Exception {
		// Menu item 1 switches editing on: a slot tap then opens a list, and choosing 7 then 1
		// saves "7.1" under chord2 in the activity's private preferences.
		shadowOf(controller.get()).clickMenuItem(1);
		tapSlot(view, 2, 4);
		choose(7);
		choose(1);
		assertEquals("7.1", controller.get().getPreferences(Context.MODE_PRIVATE).getString("chord2", null));

		tapSlot(view, 3, 4);
		choose(12);
		assertEquals("Open", controller.get().getPreferences(Context.MODE_PRIVATE).getString("chord3", null));
		// The second click leaves editing, so the tap selects slot 3, whose saved "Open" strums
		// every string open.
		shadowOf(controller.get()).clickMenuItem(1);
		tapSlot(view, 3, 4);
		strum(view);
		for (int string = 0; string < 6; string++)
			assertTrue("string " + string, pool().wasResourcePlayed(CLEAN[string][0]));

		// A fresh activity rereads the saved slot: "7.1" strums frets 3 1 0 0 3 3.
		ChordsView next = loaded(open(ChordsActivity.class, 2).get());
		tapSlot(next, 2, 4);
		strum(next);
		int[] gMinor = { 3, 1, 0, 0, 3, 3 };
		for (int string = 0; string < 6; string++)
			assertTrue("string " + string, shadowOf(next.soundPool).wasResourcePlayed(CLEAN[string][gMinor[string]]));
	}

	@Test
	public void editButtonOpensTheOptionsMenu() {
		assertNull(shadowOf(controller.get()).getOptionsMenu());
		tap(view, 50, buttonRow());
		assertNotNull(shadowOf(controller.get()).getOptionsMenu());
	}

	@Test
	public void backShowsTheInterstitialOncePerLoad() {
		GlobalModel globalModel = controller.get().globalModel;
		assertFalse(globalModel.canShowInterstitial());
		// After a load, the back press shows the interstitial and uses that load up.
		globalModel.initializeInterstitial();
		controller.get().onBackPressed();
		assertFalse(globalModel.canShowInterstitial());
	}

	@Test
	public void samplesOfThePoolAnEffectChangeDropsCountForNothing() throws Exception {
		ChordsView next = (ChordsView) ((ViewGroup) content(open(ChordsActivity.class, 2).get())).getChildAt(1);
		// Four frets leave the first pool unfinished; after the effect change its late report must
		// not count for the new pool, which plays drive samples once effect 1 is reported.
		loadSamples(() -> next.soundPool, 0, 4);
		SoundPool dropped = next.soundPool;
		PreferenceManager.getDefaultSharedPreferences(controller.get()).edit().putString("effect", "1").commit();
		shadowOf(dropped).notifyResourceLoaded(CLEAN[5][4], true);
		loadSamples(() -> next.soundPool, 1, 5);
		draw(next);
		strum(next);
		int[] cMajor = { 0, 3, 2, 0, 1, 0 };
		for (int string = 1; string < 6; string++)
			assertTrue("string " + string, shadowOf(next.soundPool).wasResourcePlayed(SoundManager.getSound(1)[string][cMajor[string]]));
	}

	@Test
	public void destroyUnregistersTheListenerAndReleasesThePool() {
		// Destroying nulls the pool; the commit after it passes only if no listener still acts on
		// the released view.
		controller.pause().stop().destroy();
		assertNull(view.soundPool);
		PreferenceManager.getDefaultSharedPreferences(controller.get()).edit().putString("effect", "1").commit();
	}
}
