/*
 * Custom-drawn main menu with a title, three options (solo, chords, settings), a buy-pro line and
 * an optional social icon. onDraw recomputes every hit rectangle from the current view size on
 * each frame, and the touch handlers test against those same rectangles, so hit areas exist only
 * after the first draw. hilited carries the pressed option from touch handling to drawing: 0 none,
 * 1 solo, 2 chords, 3 settings. Actions reach the owning Main through the context cast.
 */
package kity.learn.real.guitar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

public class MainView extends View {

	private Context ctx;
	private boolean loaded = false;
	private Bitmap bgBitmap;
	private Rect bgSrcRect;
	private Rect bgDestRect;

	private Rect titleDstRect;
	private Rect soloDstRect;
	private Rect chordsDstRect;
	private Rect settingsDstRect;
	private Rect proDstRect;

	private String title = "Digits Guitar";
	private String solo = "Solo mode";
	private String chords = "Chords mode";
	private String settings = "Settings";

	private Rect rect = new Rect();

	private Typeface font;
	private Paint proText;
	private Paint titleText;
	private Paint optionText;
	private Paint optionHilitedText;

	private int hilited = 0;
	private int optionHeight;

	private Bitmap fbBitmap;
	private Rect fbSrcRect;
	private Rect fbDstRect;

	private Main main;

	/**
	 * The context must be a Main, or the cast throws. Fonts and paints load here; the background
	 * waits for the first draw because it depends on the view size.
	 */
	public MainView(Context context) {
		super(context);
		main = (Main) context;
		ctx = context;
		loadBitmaps();
	}

	private void loadBitmaps() {
		titleDstRect = new Rect();
		soloDstRect = new Rect();
		chordsDstRect = new Rect();
		settingsDstRect = new Rect();
		proDstRect = new Rect();

		fbBitmap = BitmapFactory.decodeResource(ctx.getResources(),
				R.drawable.fb);
		fbSrcRect = new Rect();
		fbSrcRect.left = 0;
		fbSrcRect.top = 0;
		fbSrcRect.right = fbBitmap.getWidth();
		fbSrcRect.bottom = fbBitmap.getHeight();
		fbDstRect = new Rect();

		font = Typeface.createFromAsset(ctx.getAssets(), "guitar_on_stage.ttf");

		proText = new Paint();
		proText.setColor(Color.BLACK);
		proText.setStyle(Paint.Style.FILL);
		proText.setTextAlign(Paint.Align.CENTER);
		proText.setAntiAlias(true);

		titleText = new Paint();
		titleText.setColor(Color.BLACK);
		titleText.setStyle(Paint.Style.FILL);
		titleText.setTextAlign(Paint.Align.CENTER);
		titleText.setAntiAlias(true);
		titleText.setTypeface(font);

		optionText = new Paint();
		optionText.setColor(Color.DKGRAY);
		optionText.setStyle(Paint.Style.FILL);
		optionText.setTextAlign(Paint.Align.CENTER);
		optionText.setAntiAlias(true);
		optionText.setTypeface(font);

		optionHilitedText = new Paint();
		optionHilitedText.setColor(0xff888844);
		optionHilitedText.setStyle(Paint.Style.FILL);
		optionHilitedText.setTextAlign(Paint.Align.CENTER);
		optionHilitedText.setAntiAlias(true);
		optionHilitedText.setTypeface(font);
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The background is chosen once, from the size at the first draw: if both sides are at
		// most 800 the 800 image is used, otherwise the 1280 one. Later size changes keep that
		// choice, but the bitmap is stretched over the full view every frame.
		if (!loaded) {
			loaded = true;
			if (getHeight() <= 800 && getWidth() <= 800)
				bgBitmap = BitmapFactory.decodeResource(ctx.getResources(),
						R.drawable.menu_bg800);
			else
				bgBitmap = BitmapFactory.decodeResource(ctx.getResources(),
						R.drawable.menu_bg1280);
			bgSrcRect = new Rect();
			bgSrcRect.left = 0;
			bgSrcRect.right = bgBitmap.getWidth();
			bgSrcRect.top = 0;
			bgSrcRect.bottom = bgBitmap.getHeight();
			bgDestRect = new Rect();
		}

		// Example for height 1000: optionHeight is 200, the title box spans 80..340, solo
		// 300..500, chords 520..720 after a 20px gap, settings 740..940, and the buy-pro baseline
		// sits at 960. Text sizes scale from optionHeight: options 160, title 220, buy-pro 50.
		optionHeight = getHeight() / 5;
		titleText.setTextSize(1.1f * optionHeight);
		optionText.setTextSize(0.8f * optionHeight);
		optionHilitedText.setTextSize(0.8f * optionHeight);
		proText.setTextSize(0.25f * optionHeight);

		bgDestRect.left = 0;
		bgDestRect.right = getWidth();
		bgDestRect.top = 0;
		bgDestRect.bottom = getHeight();

		canvas.drawBitmap(bgBitmap, bgSrcRect, bgDestRect, null);

		titleDstRect.left = (int) (0.25 * getWidth());
		titleDstRect.right = (int) (0.95 * getWidth());
		titleDstRect.top = (int) (optionHeight * 0.4);
		titleDstRect.bottom = (int) (titleDstRect.top + optionHeight * 1.3);

		soloDstRect.left = (int) (0.5 * getWidth());
		soloDstRect.right = (int) (0.9 * getWidth());
		soloDstRect.top = (int) (optionHeight * 1.5);
		soloDstRect.bottom = soloDstRect.top + optionHeight;

		// The paint centers the text horizontally, and its baseline goes at the box's vertical
		// middle, so the glyphs sit above that middle.
		canvas.drawText(
				title,
				titleDstRect.left + (titleDstRect.right - titleDstRect.left)
						/ 2,
				titleDstRect.top + (titleDstRect.bottom - titleDstRect.top) / 2,
				titleText);

		if (hilited == 1)
			canvas.drawText(
					solo,
					soloDstRect.left + (soloDstRect.right - soloDstRect.left)
							/ 2,
					soloDstRect.top + (soloDstRect.bottom - soloDstRect.top)
							/ 2, optionHilitedText);
		else
			canvas.drawText(
					solo,
					soloDstRect.left + (soloDstRect.right - soloDstRect.left)
							/ 2,
					soloDstRect.top + (soloDstRect.bottom - soloDstRect.top)
							/ 2, optionText);

		chordsDstRect.left = (int) (0.5 * getWidth());
		chordsDstRect.right = (int) (0.9 * getWidth());
		chordsDstRect.top = soloDstRect.bottom + optionHeight / 10;
		chordsDstRect.bottom = chordsDstRect.top + optionHeight;
		if (hilited == 2)
			canvas.drawText(
					chords,
					chordsDstRect.left
							+ (chordsDstRect.right - chordsDstRect.left) / 2,
					chordsDstRect.top
							+ (chordsDstRect.bottom - chordsDstRect.top) / 2,
					optionHilitedText);
		else
			canvas.drawText(
					chords,
					chordsDstRect.left
							+ (chordsDstRect.right - chordsDstRect.left) / 2,
					chordsDstRect.top
							+ (chordsDstRect.bottom - chordsDstRect.top) / 2,
					optionText);

		settingsDstRect.left = (int) (0.5 * getWidth());
		settingsDstRect.right = (int) (0.9 * getWidth());
		settingsDstRect.top = chordsDstRect.bottom + optionHeight / 10;
		settingsDstRect.bottom = settingsDstRect.top + optionHeight;
		if (hilited == 3)
			canvas.drawText(
					settings,
					settingsDstRect.left
							+ (settingsDstRect.right - settingsDstRect.left)
							/ 2,
					settingsDstRect.top
							+ (settingsDstRect.bottom - settingsDstRect.top)
							/ 2, optionHilitedText);
		else
			canvas.drawText(
					settings,
					settingsDstRect.left
							+ (settingsDstRect.right - settingsDstRect.left)
							/ 2,
					settingsDstRect.top
							+ (settingsDstRect.bottom - settingsDstRect.top)
							/ 2, optionText);

		// Drawn twice: a red copy offset 1px right and down, then black on top, giving a shadow.
		// The paint is left black for the next frame.
		proText.setColor(0xffaa0000);
		canvas.drawText(main.getString(R.string.buy_pro), 0.5f * getWidth()
				+ 1, settingsDstRect.bottom + optionHeight / 10 + 1, proText);
		proText.setColor(0xff000000);
		canvas.drawText(main.getString(R.string.buy_pro), 0.5f * getWidth(),
				settingsDstRect.bottom + optionHeight / 10, proText);
		// The bounds are relative to the baseline, with a negative top, so the tap area starts one
		// text height above the baseline. It spans the text width centered on the view and runs to
		// the view's bottom.
		proText.getTextBounds(main.getString(R.string.buy_pro), 0, main
				.getString(R.string.buy_pro).length(), rect);
		proDstRect.left = getWidth() / 2 - (rect.right - rect.left) / 2;
		proDstRect.right = proDstRect.left + rect.right - rect.left;
		proDstRect.top = settingsDstRect.bottom + optionHeight / 10
				- rect.bottom + rect.top;
		proDstRect.bottom = getHeight();

		if (main.fb) {
			// The icon box starts at 1% of width and 90% of height; it is 0.05 of width wide and
			// 0.06 of width tall. For 800x1000 it spans x 8..48 and y 900..948.
			fbDstRect.left = (int) (0.01 * getWidth());
			fbDstRect.top = (int) (0.9 * getHeight());
			fbDstRect.right = (int) (0.06 * getWidth());
			fbDstRect.bottom = (int) (fbDstRect.top + 0.06 * getWidth());
			canvas.drawBitmap(fbBitmap, fbSrcRect, fbDstRect, null);
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		// Only down, up and move are handled and consumed; every other action goes to View.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				|| event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_MOVE) {
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				press(event.getX(), event.getY());
			if (event.getAction() == MotionEvent.ACTION_UP)
				select(event.getX(), event.getY());
			if (event.getAction() == MotionEvent.ACTION_MOVE)
				move(event.getX(), event.getY());
			result = true;
		} else
			result = super.onTouchEvent(event);
		return result;
	}

	/**
	 * Rectangles are tested in order and the first match wins. Options only highlight here, while
	 * the buy-pro and icon areas act at once on the down event.
	 */
	private void press(float x, float y) {
		if (soloDstRect.contains((int) x, (int) y)) {
			hilited = 1;
		} else if (chordsDstRect.contains((int) x, (int) y)) {
			hilited = 2;
		} else if (settingsDstRect.contains((int) x, (int) y)) {
			hilited = 3;
		} else if (proDstRect.contains((int) x, (int) y)) {
			main.openMarket();
		} else if (main.fb && fbDstRect.contains((int) x, (int) y)) {
			main.facebook();
		}
		invalidate();
	}

	/**
	 * Release clears the highlight and launches the option under the finger at that moment, which
	 * need not be the one pressed.
	 */
	private void select(float x, float y) {
		hilited = 0;
		if (soloDstRect.contains((int) x, (int) y)) {
			start(1);
		} else if (chordsDstRect.contains((int) x, (int) y)) {
			start(2);
		} else if (settingsDstRect.contains((int) x, (int) y)) {
			start(3);
		}
		invalidate();
	}

	/**
	 * Move re-highlights the option under the finger, or clears the highlight when none is there.
	 */
	private void move(float x, float y) {
		hilited = 0;
		if (soloDstRect.contains((int) x, (int) y)) {
			hilited = 1;
		} else if (chordsDstRect.contains((int) x, (int) y)) {
			hilited = 2;
		} else if (settingsDstRect.contains((int) x, (int) y)) {
			hilited = 3;
		}
		invalidate();
	}

	@SuppressLint("NewApi")
	private void start(int mode) {
		Intent intent;
		switch (mode) {
		case 1:
			intent = new Intent(ctx, VirtualGuitarActivity.class);
			main.startActivity(intent);
			break;
		case 2:
			intent = new Intent(ctx, ChordsActivity.class);
			main.startActivity(intent);
			break;
		case 3:
			// Below API level 11 the Preferences screen is used, otherwise PreferencesActivity;
			// the NewApi suppression covers this branch.
			if (Build.VERSION.SDK_INT < 11)
				intent = new Intent(ctx, Preferences.class);
			else
				intent = new Intent(ctx, PreferencesActivity.class);
			main.startActivity(intent);
			break;
		}
	}
}
