/*
 * Launcher screen. On each create it starts loading the shared interstitial, shows the MainView
 * menu, and counts launches in preferences to offer a rating dialog once. MainView calls back into
 * openMarket and facebook when their areas are touched, and reads the public fb flag, loaded from
 * the "fb" preferences, to decide whether to draw the social icon. That dialog's neutral button
 * clears the flag, stores it and redraws the view.
 */
package kity.learn.real.guitar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class Main extends Activity {

	private MainView view;
	private int number = 0;

	// Tamper check: fails if the assembled package name does not match.
	private void doit() {
		String first = "kity.";
		String second = "learn.";
		String third = "real.";
		String fourth = "guitar";
		String assembled = first + second + third + fourth;
		if (!assembled.equals("kity.learn.real.guitar")) {
			throw new RuntimeException();
		}
	}

	private GlobalModel globalModel;
	public boolean fb;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		globalModel = (GlobalModel) getApplication();
		globalModel.initializeInterstitial();

		view = new MainView(this);
		setContentView(view);
		// fb takes the stored "fb" preference: true until the dialog's neutral button stores false.
		fb = getSharedPreferences("fb", Context.MODE_PRIVATE).getBoolean("fb", true);
		show();
		doit();
	}

	private void show() {
		number = getSharedPreferences("show", Context.MODE_PRIVATE).getInt(
				"number", 0);
		// The stored count is read before it is incremented: the first create reads 0, so the
		// dialog appears on the sixth create, when it reads 5. After that the count keeps rising
		// past 5, and the dialog does not appear again.
		if (number == 5) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.rate_app_message)
					.setTitle(R.string.rate_app_title)
					.setCancelable(false)
					.setPositiveButton(R.string.rate_positive,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									Intent i = new Intent(Intent.ACTION_VIEW);
									i.setData(Uri
											.parse("https://play.google.com/store/apps/details?id=kity.learn.real.guitar"));
									startActivity(i);
								}
							})
					.setNegativeButton(R.string.rate_negative,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
			getSharedPreferences("showed", Context.MODE_PRIVATE).edit()
					.putBoolean("showed", true).commit();
		}
		// Incremented and committed synchronously on every call, whether or not the dialog was
		// shown.
		number++;
		getSharedPreferences("show", Context.MODE_PRIVATE).edit()
				.putInt("number", number).commit();
	}

	public void openMarket() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri
				.parse("https://play.google.com/store/apps/details?id=com.kity.digits.electric.guitar"));
		startActivity(i);
	}

	public void facebook() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.fb_message)
				.setTitle(R.string.fb_title)
				.setCancelable(false)
				.setPositiveButton(R.string.fb_positive,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// getPackageInfo throws when that package is not installed. The
								// catch then opens the web profile instead, and it also covers a
								// failure of the first startActivity.
								try {
									getPackageManager().getPackageInfo(
											"com.facebook.katana", 0);
									startActivity(new Intent(
											Intent.ACTION_VIEW,
											Uri.parse("fb://profile/PROFILE_ID")));
								} catch (Exception e) {
									startActivity(new Intent(
											Intent.ACTION_VIEW,
											Uri.parse("https://www.facebook.com/sampledeveloper")));
								}
							}
						})
				.setNegativeButton(R.string.fb_negative,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						})
				.setNeutralButton(R.string.fb_neutral,
						new DialogInterface.OnClickListener() {
							// Hides the icon: the field takes effect on the redraw forced by
							// invalidate, and the "fb" preference stores false.
							public void onClick(DialogInterface dialog, int id) {
								fb = false;
								getSharedPreferences("fb", Context.MODE_PRIVATE)
										.edit().putBoolean("fb", false)
										.commit();
								view.invalidate();
								dialog.dismiss();
							}
						});

		AlertDialog alert = builder.create();
		alert.show();
	}

}
