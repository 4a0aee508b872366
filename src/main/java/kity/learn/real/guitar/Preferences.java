/*
 * Settings screen below API level 11: shows res/xml/preferences.xml, whose values land in the
 * default SharedPreferences that the views read and listen to.
 */
package kity.learn.real.guitar;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class Preferences extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
