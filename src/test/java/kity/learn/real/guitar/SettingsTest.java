/*
 * Opens settings as the menu and the chord pad start them and checks the eight preferences with
 * their defaults, and that entries picked in the list dialogs reach a running chord pad through
 * the default preferences both screens share.
 */
package kity.learn.real.guitar;

import static kity.learn.real.guitar.ChordsTest.CLEAN;
import static kity.learn.real.guitar.ChordsTest.loaded;
import static kity.learn.real.guitar.ChordsTest.strum;
import static kity.learn.real.guitar.ChordsTest.tapSlot;
import static kity.learn.real.guitar.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private static PreferenceScreen screen(PreferencesActivity activity) {
		// The settings fragment replaces the activity's content view, so it is found by that id.
		return ((PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content))
				.getPreferenceScreen();
	}

	/** Clicks a list preference on the screen, then an entry of its dialog. */
	private static void choose(PreferenceScreen screen, String key, int entry) {
		// Clicks the preference at its adapter position, as a list tap would, to open its dialog;
		// the first idle lets the dialog show, the second lets the chosen value be saved.
		for (int position = 0; position < screen.getRootAdapter().getCount(); position++)
			if (screen.getRootAdapter().getItem(position) == screen.findPreference(key))
				screen.onItemClick(null, null, position, 0);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void settingsFromTheMenuShowTheEightPreferencesWithDefaults() {
		PreferenceScreen screen = screen(open(PreferencesActivity.class, 3).get());
		// Defaults: clean effect, fretboard 1, twelve chords, three boxes on and two off.
		assertEquals(8, screen.getPreferenceCount());
		assertEquals("0", ((ListPreference) screen.findPreference("effect")).getValue());
		assertEquals("1", ((ListPreference) screen.findPreference("fretboard")).getValue());
		assertEquals("12", ((ListPreference) screen.findPreference("chordsNumber")).getValue());
		for (String on : new String[] { "showFretNumbers", "arrow", "edit" })
			assertTrue(on, ((CheckBoxPreference) screen.findPreference(on)).isChecked());
		for (String off : new String[] { "muteStrings", "playSelected" })
			assertFalse(off, ((CheckBoxPreference) screen.findPreference(off)).isChecked());
	}

	@Test
	public void valuesChosenOnTheScreenReachTheRunningChordPad() throws Exception {
		ChordsActivity chords = open(ChordsActivity.class, 2).get();
		ChordsView view = loaded(chords);
		// On the chord pad, menu item 2 starts settings.
		shadowOf(chords).clickMenuItem(2);
		PreferenceScreen screen = screen(
				Robolectric.buildActivity(PreferencesActivity.class, shadowOf(chords).getNextStartedActivity()).setup().get());
		// Entry 1 of chordsNumber is "25" and entry 2 of fretboard is "2".
		choose(screen, "chordsNumber", 1);
		choose(screen, "fretboard", 2);

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(chords);
		assertEquals("25", preferences.getString("chordsNumber", null));
		assertEquals("2", preferences.getString("fretboard", null));
		// Redrawn before tapping, as the grid now has five columns: slot 4 ends the first row and
		// strums E major, frets 0 2 2 1 0 0.
		Screens.draw(view);
		tapSlot(view, 4, 5);
		strum(view);
		int[] eMajor = { 0, 2, 2, 1, 0, 0 };
		for (int string = 0; string < 6; string++)
			assertTrue("string " + string, shadowOf(view.soundPool).wasResourcePlayed(CLEAN[string][eMajor[string]]));
	}
}
