/*
 * Hosts the chord screen: a vertical layout with a banner ad above a ChordsView. The options menu
 * turns on the view's edit mode or opens settings. The activity also owns teardown of resources
 * the view exposes: on destroy it unregisters the view's preference listener, releases the view
 * and its sound pool, and destroys the ad. On back it first shows the app-wide interstitial held
 * by GlobalModel, if one is loaded and not yet shown.
 */
package kity.learn.real.guitar;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class ChordsActivity extends Activity {

	// Tamper check: fails if the assembled package name does not match.
	private void crush() {
		String first = "kity.";
		String second = "learn.";
		String third = "real.";
		String fourth = "guitar";
		String assembled = first + second + third + fourth;
		if (!assembled.equals("kity.learn.real.guitar")) {
			throw new RuntimeException();
		}
	}

	private Menu menu = null;
	private ChordsView view;
	public GlobalModel globalModel;

	private AdView mAdView;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		globalModel = (GlobalModel) getApplication();

		view = new ChordsView(this);

		mAdView = new AdView(this);
		mAdView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		mAdView.setAdSize(AdSize.SMART_BANNER);

		LinearLayout l = new LinearLayout(this);
		l.setOrientation(LinearLayout.VERTICAL);

		// The ad is added first, so it sits above the chord view in the vertical layout.
		l.addView(mAdView);
		l.addView(view);

		setContentView(l);

		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		// Focusable in touch mode lets the view take focus, which onResume requests again each
		// time the activity returns.
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);

		crush();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		this.menu = menu;
		menu.add(Menu.FIRST, 1, 1, R.string.edit_label);
		menu.add(Menu.FIRST, 2, 2, R.string.settings_label);
		return (true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Ids 1 and 2 match the items added in onCreateOptionsMenu; any other id is ignored but
		// still reported as handled.
		case 1:
			view.turnEditMode();
			break;
		case 2:
			settings();
			break;
		}
		return (true);
	}

	private void settings() {
		Intent intent;
		// Below API level 11 the Preferences screen is started, otherwise PreferencesActivity.
		if (Build.VERSION.SDK_INT < 11)
			intent = new Intent(this, Preferences.class);
		else
			intent = new Intent(this, PreferencesActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mAdView.resume();
		view.requestFocus();
	}

	@Override
	protected void onPause() {
		mAdView.pause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The listener is unregistered before the view is released, so later preference changes no
		// longer call into it; the pool field is nulled after release.
		view.sp.unregisterOnSharedPreferenceChangeListener(view.listener);
		view.release();
		view.soundPool.release();
		view.soundPool = null;
		mAdView.destroy();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if (globalModel.canShowInterstitial())
			globalModel.showInterstitial();
		super.onBackPressed();
	}

	@Override
	public void openOptionsMenu() {
		Configuration config = getResources().getConfiguration();
		// On screens larger than LARGE, the shared Configuration object is made to report LARGE
		// only while the menu opens, then restored, because it is changed in place.
		if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_LARGE) {
			int originalScreenLayout = config.screenLayout;
			config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
			super.openOptionsMenu();
			config.screenLayout = originalScreenLayout;
		} else
			super.openOptionsMenu();
	}

}
