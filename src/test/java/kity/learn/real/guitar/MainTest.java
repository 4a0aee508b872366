/*
 * Checks the landscape main menu with real pixel drawing: its background and title ink, where each
 * option's press and release lead, the launch count behind the rate dialog, and the icon near the
 * bottom left whose dialog opens a profile or hides the icon for good. Each launch builds a new
 * Main while preferences carry over between the launches of one test.
 */
package kity.learn.real.guitar;

import static kity.learn.real.guitar.Screens.choose;
import static kity.learn.real.guitar.Screens.click;
import static kity.learn.real.guitar.Screens.draw;
import static kity.learn.real.guitar.Screens.launch;
import static kity.learn.real.guitar.Screens.menu;
import static kity.learn.real.guitar.Screens.tap;
import static kity.learn.real.guitar.Screens.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainTest {

	/**
	 * Colors read back from the rendered screen: the bare menu background, and the icon's color at
	 * the probe point.
	 */
	private static final int MENU_BACKGROUND = 0xffe8dcc0;
	private static final int FB_ICON = 0xff3b5998;

	private static int fbIconPixel(Main main) {
		MainView view = menu(main);
		Bitmap screen = draw(view);
		// Probes 3.5 % across and 2 px below 90 % of the height; once the icon is hidden this
		// shows the background.
		return screen.getPixel((int) (0.035 * view.getWidth()), (int) (0.9 * view.getHeight()) + 2);
	}

	private static void tapFbIcon(Main main) {
		MainView view = menu(main);
		tap(view, 0.035f * view.getWidth(), 0.9f * view.getHeight() + 4);
	}

	@Test
	public void menuDrawsAndStartsTheInterstitialLoad() {
		Main main = launch();
		MainView view = menu(main);
		Bitmap screen = draw(view);
		assertEquals(MENU_BACKGROUND, screen.getPixel(2, view.getHeight() / 2));
		boolean titleInk = false;
		// Options are a fifth of the height tall; the title is sought as pure black pixels between
		// 0.4 and 1.05 option heights down, right of the first quarter.
		int optionHeight = view.getHeight() / 5;
		for (int x = view.getWidth() / 4; x < view.getWidth() * 0.95; x++)
			for (int y = (int) (optionHeight * 0.4); y < optionHeight * 1.05; y++)
				titleInk |= screen.getPixel(x, y) == 0xff000000;
		assertTrue(titleInk);
		// Showing the menu starts the interstitial load.
		assertTrue(((GlobalModel) main.getApplication()).canShowInterstitial());
	}

	@Test
	public void rateDialogShowsOnTheSixthLaunchOnly() {
		// Launches 1 to 7 share one launch count kept in preferences; only the sixth adds a
		// dialog, and its positive button opens the app's own store page.
		for (int launch = 1; launch <= 7; launch++) {
			AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
			Main main = launch();
			AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
			if (launch != 6) {
				assertSame("launch " + launch, before, latest);
				continue;
			}
			assertNotSame(before, latest);
			click(latest, AlertDialog.BUTTON_POSITIVE);
			assertEquals("https://play.google.com/store/apps/details?id=kity.learn.real.guitar",
					shadowOf(main).getNextStartedActivity().getDataString());
		}
	}

	@Test
	public void optionsStartTheirScreensOnRelease() {
		assertEquals(VirtualGuitarActivity.class.getName(), choose(launch(), 1).getComponent().getClassName());
		assertEquals(ChordsActivity.class.getName(), choose(launch(), 2).getComponent().getClassName());
		assertEquals(PreferencesActivity.class.getName(), choose(launch(), 3).getComponent().getClassName());

		Main main = launch();
		MainView view = menu(main);
		draw(view);
		// Pressed on option 1, whose centre is 2 option heights or 0.4 of the height down, but
		// released off it, so nothing starts.
		touch(view, MotionEvent.ACTION_DOWN, view.getWidth() * 0.7f, view.getHeight() * 0.4f);
		touch(view, MotionEvent.ACTION_UP, view.getWidth() * 0.1f, view.getHeight() * 0.5f);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void buyProOpensTheStorePage() {
		Main main = launch();
		MainView view = menu(main);
		draw(view);
		// Unlike the options, this strip at the bottom edge starts its store page on the press
		// itself.
		touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() - 2);
		assertEquals("https://play.google.com/store/apps/details?id=com.kity.digits.electric.guitar",
				shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void fbIconOpensTheDialogWhosePositiveButtonOpensTheProfile() {
		Main main = launch();
		assertEquals(FB_ICON, fbIconPixel(main));
		tapFbIcon(main);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals("https://www.facebook.com/sampledeveloper", shadowOf(main).getNextStartedActivity().getDataString());

		// With a package of this name installed, the positive button opens the profile through
		// that app's own link instead of the web page.
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		shadowOf(main.getPackageManager()).installPackage(facebook);
		tapFbIcon(main);
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("fb://profile/PROFILE_ID", shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void fbNeutralHidesTheIconForGoodAndNegativeOnlyCloses() {
		Main main = launch();
		draw(menu(main));
		tapFbIcon(main);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Negative closes the dialog without starting anything and leaves the icon drawn.
		click(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(FB_ICON, fbIconPixel(main));

		tapFbIcon(main);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Neutral hides the icon in this and later launches; a tap there afterwards raises no new
		// dialog.
		click(dialog, AlertDialog.BUTTON_NEUTRAL);
		assertEquals(MENU_BACKGROUND, fbIconPixel(main));
		Main next = launch();
		assertEquals(MENU_BACKGROUND, fbIconPixel(next));
		tapFbIcon(next);
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}
}
