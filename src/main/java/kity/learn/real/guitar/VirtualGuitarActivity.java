/*
 * Hosts the solo fretboard, a VirtualGuitarView. The options menu opens settings. On destroy it
 * unregisters the view's preference listener and releases the view and its sound pool.
 */
package kity.learn.real.guitar;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

public class VirtualGuitarActivity extends Activity {

	private VirtualGuitarView view;
	public GlobalModel globalModel;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the view is created: its constructor reads it.
		globalModel = (GlobalModel) getApplication();

		view = new VirtualGuitarView(this);
		setContentView(view);

		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(Menu.FIRST, 1, 1, R.string.settings_label);
		return (true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 1) {
			Intent intent;
			if (Build.VERSION.SDK_INT < 11)
				intent = new Intent(this, Preferences.class);
			else
				intent = new Intent(this, PreferencesActivity.class);
			startActivity(intent);
		}
		return (true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		view.requestFocus();
	}

	@Override
	protected void onDestroy() {
		view.sp.unregisterOnSharedPreferenceChangeListener(view.listener);
		view.release();
		view.soundPool.release();
		view.soundPool = null;
		super.onDestroy();
	}
}
