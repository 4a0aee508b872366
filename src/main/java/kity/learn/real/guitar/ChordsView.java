/*
 * Shows a grid of chord buttons over a background image and plays one guitar sample per string,
 * picked by the selected chord's fret on that string, when the area below the grid is tapped or
 * swiped. The constructor reads settings, builds parallel chord arrays from codes saved per
 * button, and starts a worker thread that creates a SoundPool and queues 6 by 5 samples.
 * Completion callbacks count those samples, and isLoaded holds back both the grid drawing and
 * every play call until all 30 have arrived. Touches flow through onTouchEvent to press and move,
 * which hit-test rectangles laid out by the latest onDraw; pushButton decodes the chosen pattern
 * into stringsFrets, which playback then indexes. In edit mode a button tap runs two dialogs, root
 * then type, that replace that button's chord and save its code, while a preference listener
 * refreshes the flags and rebuilds the pool when the effect changes.
 */
package kity.learn.real.guitar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

public class ChordsView extends View {
	 /**
	  * Replaced whenever the effect preference changes; the load-complete callback compares
	  * against this field to ignore samples from an earlier pool.
	  */
	 public SoundPool soundPool; 
	 private String[] chordsStrings;
	 private String[] chordsNamesArray;
	 private String[] chordsNames;
	 /**
	  * Six-character fret patterns, one per button, parallel to chordsNames and buttonsRects; each
	  * character is 'x' for a muted string or a single-digit fret.
	  */
	 private String[] chords;
	 private Rect srcGRect;
	 private Rect dstGRect;
	 private Rect arrowSrcRect;
	 private Rect arrowDstRect;
	 private Rect buttonSrcRect;
	 private Rect editSrcRect;
	 private Rect editDstRect;
	 private Bitmap buttonNormal;
	 private Bitmap buttonSelected;
	 private Bitmap arrowBitmap;
	 private Bitmap gBitmap;
	 private Bitmap editBitmap;
	 private Paint text;
	 private Paint loadText;
	 /**
	  * Sample ids from SoundPool.load, indexed [string][fret] with frets 0 to 4, filled on the
	  * loader thread.
	  */
	 private int[][] ids;
	 /**
	  * Fret of each of the six strings for the selected chord, or -1 when that string is muted;
	  * only pushButton sets it.
	  */
	 private int[] stringsFrets;
	 /**
	  * Raw resource ids per string and fret for the current effect, as returned by
	  * SoundManager.getSound; load() reads the first five columns of each row.
	  */
	 private int[][] sounds;
	 /**
	  * Completed sample loads for the current pool; 30 (six strings by five frets) means ready,
	  * and an effect change resets it to 0.
	  */
	 private int loaded=0;
	 private int width;
	 private int height;
	 /**
	  * Root index picked in the first edit dialog; secondDialog and its click handlers read it to
	  * choose the type list and to build the saved code.
	  */
	 private int choice;
	 private int buttonWidth;
	 private int buttonHeight;
	 private int stringWidth;
	 /**
	  * Together with upped, this keeps a drag from retriggering one string: a play happens only on
	  * entering a new string column or after a finger was lifted. Starting at -1 lets the first
	  * touch play.
	  */
	 private int lastPlayedString;
	 private int pressedString;
	 private int selectedButton;
	 private int previousEffect;
	 private int actualEffect;
	 private int chordsNumber;
	 /**
	  * Set by the first onDraw once the background bitmap and its rectangles exist; press()
	  * depends on dstGRect from that draw.
	  */
	 private boolean load=false;
	 private boolean upped;
	 private boolean arrowPressed=false;
	 /**
	  * Whether the sharp background has replaced the blurred one that is shown while samples load.
	  */
	 private boolean bitmapLoaded=false;
	 private boolean mute;
	 private boolean playSelected;
	 private boolean arrowButton;
	 private boolean editButton=true;
	 private boolean editPressed=false;
	 private boolean editMode;
	 public  SharedPreferences sp;
	 public  SharedPreferences.OnSharedPreferenceChangeListener listener;
	 private Typeface font;
	 private Rect[] buttonsRects;
	 private ChordsActivity ca;
	 /**
	  * True while a second finger is down; drags are ignored then, so only taps play.
	  */
	 private boolean isMulti=false;
	 private Context ctx;
	 private Thread loaderThread;
	 
	 
	 /**
	  * Reads settings, builds the chord tables, starts sample loading on a worker thread and
	  * registers for preference changes. loadChords must run before pushButton(0), which reads
	  * chords[0], and loadBitmaps must run before the first onDraw, which uses its paints and
	  * rectangles.
	  */
	 public ChordsView(final Context context) {
	     super(context);
	     ctx=context;
	     ca = (ChordsActivity)ctx;
	     choice=1;
	     stringsFrets = new int[6];
	     for(int i=0; i<6;i++){
	     	stringsFrets[i]=0;
	     }
	     lastPlayedString=-1;
	     selectedButton=0;
	     sp = PreferenceManager.getDefaultSharedPreferences(ctx);
	     mute = sp.getBoolean("muteStrings", false);
		 playSelected = sp.getBoolean("playSelected", false);
		 arrowButton = sp.getBoolean("arrow", true);
		 editButton = sp.getBoolean("edit", true);
		 sounds = new int[6][13];
		 actualEffect = Integer.parseInt(sp.getString("effect", "0"));
		 previousEffect = actualEffect;
		 // The chord count sets the grid: 25 buttons use 5 columns, any other count uses 4.
		 // loadChords() and getDefaultChord() must cover every index below it.
		 chordsNumber = Integer.parseInt(sp.getString("chordsNumber", "12"));
		 loadChords();
		 // The ids are fetched before the loader thread starts, because load() reads sounds on
		 // that thread.
		 sounds = SoundManager.getSound(actualEffect);
		 loaderThread=new Thread(new Runnable(){
			@Override
			public void run() {
				createSoundPool();
				load();
			}
		 	});
		 loaderThread.start();
		 // Every change to the default preferences refreshes the display flags; only an effect
		 // change rebuilds the sound pool.
		 listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
			   public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
				   mute = sp.getBoolean("muteStrings", false);
				   playSelected = sp.getBoolean("playSelected", false);
				   arrowButton = sp.getBoolean("arrow", true);
				   editButton = sp.getBoolean("edit", true);
				   previousEffect = actualEffect;
				   actualEffect = Integer.parseInt(sp.getString("effect", "0"));
				   // The chord count is read afresh on every preference change. The layout arrays
				   // are rebuilt only when the count really differs, since loadChords() also reloads
				   // every saved chord.
				   if(chordsNumber != Integer.parseInt(sp.getString("chordsNumber", "12"))){
					   chordsNumber  = Integer.parseInt(sp.getString("chordsNumber", "12"));
					   loadChords();
				   }
				   if(previousEffect!= actualEffect){
					   // Resetting the count first makes isLoaded false, so drawing and play calls
					   // stop using the old pool before it is released.
					   loaded = 0;
					   // Waits for the loader thread to finish queueing into the pool released here.
					   try {
						   loaderThread.join();
					   } catch (InterruptedException e) {
					   }
					   soundPool.release();
					   soundPool = null;
					   // The new ids are in place before the new loader thread reads them.
					   sounds = SoundManager.getSound(actualEffect);
					   // Clearing the flag and reloading the blurred image brings back the startup
					   // loading screen; onDraw swaps to the sharp image once all 30 new samples
					   // are in.
					   bitmapLoaded=false;
						if(getHeight()<=800 && getWidth()<=800){
				       	  gBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.gryf800_blur);
				        }
				        else{
				       	  gBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.gryf1280_blur);
				        }
						post(new Runnable(){
							@Override
							public void run() {
								invalidate();
							}
						});
						loaderThread=new Thread(new Runnable(){
							@Override
							public void run() {
								createSoundPool();
								load();
							}
						});
						loaderThread.start();
					}
			     }
			};
			// The listener field keeps the listener reachable, since SharedPreferences holds
			// registered listeners only weakly.
			sp.registerOnSharedPreferenceChangeListener(listener);
		 editMode = false;
		 upped=true;
		 // getChord, getChordName and the edit dialogs also overwrite these two arrays as working
		 // buffers, so their contents reflect the latest lookup.
		 chordsNamesArray = getResources().getStringArray(R.array.CchordType);
		 chordsStrings = getResources().getStringArray(R.array.Cstrings);
		 // Selects the first button so stringsFrets holds a chord before any touch.
		 pushButton(0);
		loadBitmaps();
	   // Asks the activity's globalModel whether an interstitial may show and shows it if so; the
	   // same check runs again when loading completes.
	   if(ca.globalModel.canShowInterstitial()){
	 	   ca.globalModel.showInterstitial();
	    }
	 }
	 
	 /**
	  * Queues one sample per string and fret, 6 by 5, so 30 completion callbacks are expected,
	  * which is the count isLoaded compares against.
	  */
	 private void load(){
		 ids = new int[6][5];
		for(int i=0; i<6; i++){
			ids[i] = new int[5];
		}
			for(int i=0; i<6; i++){
				for(int j=0; j<5; j++){
					// This runs on a worker thread and assumes soundPool was created just before
					// by createSoundPool(). The two calls must stay in that order.
					ids[i][j]=soundPool.load(ctx, sounds[i][j], 1);
				}
			}	
	 }
	 
	 private void createSoundPool(){
	    	// Up to six streams can play at once, one per string.
	    	soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
		    soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				
				@Override
				public void onLoadComplete(SoundPool soundPool, int sampleId,
						int status) {
					// Every completed sample of the current pool raises the count, whatever its
					// status, so a failed load still counts toward the 30. A dropped pool counts for
					// nothing.
					if(soundPool != ChordsView.this.soundPool){
						return;
					}
					loaded++;
						if(isLoaded()){
							if(ca.globalModel.canShowInterstitial()){
						 	   ca.globalModel.showInterstitial();
						    }
							// Redrawing here switches the view from the loading screen to the
							// buttons as soon as the 30th sample arrives.
							invalidate();
					}
					
				}
			});
	    }
	 
	 /**
	  * Rebuilds the per-button arrays for the current chordsNumber. Each button's key chord<i> in
	  * the activity's own preferences holds a code of the form root.type, such as 2.1, or the word
	  * Open; a missing key falls back to getDefaultChord. getChord turns a code into a fret
	  * pattern and getChordName turns it into a label.
	  */
	 private void loadChords(){
		 	// Only the rectangles' count is set here; onDraw fills in their coordinates.
		 	buttonsRects = new Rect[chordsNumber];
		 	for(int i=0; i<chordsNumber; i++){
			    	buttonsRects[i] = new Rect();
			 }
			chords = new String[chordsNumber];
		    for(int i=0; i<chordsNumber; i++){
		    	chords[i] = getChord(ca.getPreferences(Context.MODE_PRIVATE).getString(String.format("chord%d", i), getDefaultChord(i)));
		    }
		    chordsNames = new String[chordsNumber];
		    for(int i=0; i<chordsNumber; i++){
				chordsNames[i] = getChordName(ca.getPreferences(Context.MODE_PRIVATE).getString(String.format("chord%d", i), getDefaultChord(i)));
		    }
		    invalidate();
	 }
	 
	 
	 /**
	  * Gives the code for a button with no saved choice. Indexes 0 to 13 pair roots 0, 2, 4, 5, 7,
	  * 9 and 11 with types 0 and 1 in turn, 14 is Open, and 15 to 24 do the same for roots 1, 3,
	  * 6, 8 and 10; for example, index 9 gives 7.1, which is root 7, type 1.
	  */
	 private String getDefaultChord(int i){
		 String chord = null;
		 switch (i) {
		case 0:
			chord = "0.0";
			break;
		case 1:
			chord = "0.1";
			break;
		case 2:
			chord = "2.0";
			break;
		case 3:
			chord = "2.1";
			break;
		case 4:
			chord = "4.0";
			break;
		case 5:
			chord = "4.1";
			break;
		case 6:
			chord = "5.0";
			break;
		case 7:
			chord = "5.1";
			break;
		case 8:
			chord = "7.0";
			break;
		case 9:
			chord = "7.1";
			break;
		case 10:
			chord = "9.0";
			break;
		case 11:
			chord = "9.1";
			break;
		case 12:
			chord = "11.0";
			break;
		case 13:
			chord = "11.1";
			break;
		case 14:
			chord = "Open";
			break;
		case 15:
			chord = "1.0";
			break;
		case 16:
			chord = "1.1";
			break;
		case 17:
			chord = "3.0";
			break;
		case 18:
			chord = "3.1";
			break;
		case 19:
			chord = "6.0";
			break;
		case 20:
			chord = "6.1";
			break;
		case 21:
			chord = "8.0";
			break;
		case 22:
			chord = "8.1";
			break;
		case 23:
			chord = "10.0";
			break;
		case 24:
			chord = "10.1";
			break;
		// Every index from 25 up shares this code.
		default:
			chord = "12.0";
			break;
		}
		return chord;
	 }
	 
	 /**
	  * Prepares the paints, the button and icon bitmaps, and source rectangles that each cover a
	  * whole bitmap; onDraw places the destination rectangles later.
	  */
	 private void loadBitmaps(){
		    text = new Paint();
		    text.setColor(Color.BLACK);
		    text.setStyle(Style.FILL);
		    text.setTextAlign(Align.CENTER);
		    text.setAntiAlias(true);
		   
		    buttonNormal = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.button_normal_small);
		    buttonSelected = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.button_selected_small);
		    arrowBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.arrow);
		    editBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.menu_button_wide);
		    
		    buttonSrcRect = new Rect();
		    buttonSrcRect.left = 0;
			buttonSrcRect.right = buttonNormal.getWidth();
			buttonSrcRect.top = 0;
			buttonSrcRect.bottom = buttonNormal.getHeight();
			
			arrowSrcRect = new Rect();
			arrowSrcRect.left = 0;
			arrowSrcRect.right = arrowBitmap.getWidth();
			arrowSrcRect.top = 0;
			arrowSrcRect.bottom = arrowBitmap.getHeight();
			
			editSrcRect = new Rect();
			editSrcRect.left = 0;
			editSrcRect.top = 0;
			editSrcRect.right = editBitmap.getWidth();
			editSrcRect.bottom = editBitmap.getHeight();
			
			arrowDstRect = new Rect();
			editDstRect = new Rect();
		    // The loading label uses a font from the app's assets.
		    font = Typeface.createFromAsset(ctx.getAssets(), "guitar_on_stage.ttf");
		    loadText = new Paint();
			loadText.setColor(Color.LTGRAY);
			loadText.setStyle(Style.FILL);
			loadText.setTextAlign(Align.CENTER);
			loadText.setAntiAlias(true);
			loadText.setTypeface(font);
	 }
	 
	 @Override
	 protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The first draw picks the background by size: if both sides are at most 800 pixels it
		// uses the 800 image, otherwise the 1280 one. The blurred version stays until the sounds
		// are ready.
		if(load==false){
			if(getHeight()<=800 && getWidth()<=800){
				gBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.gryf800_blur);
	        }
	        else{
	       	  gBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.gryf1280_blur);
	        }
			 srcGRect = new Rect();
			 srcGRect.left=0;
			 srcGRect.top=0;
			 srcGRect.right=gBitmap.getWidth();
			 srcGRect.bottom=gBitmap.getHeight();
			 dstGRect = new Rect();
			 dstGRect.left=0;
			 dstGRect.top=0;
			 load = true;
		}
		height=getHeight();
		width=getWidth();
		// The loading text is a tenth of the longer side, so a 720 by 1280 view gives size 128.
		loadText.setTextSize(Math.max(getWidth(), getHeight())/10);
		stringWidth=width/6;
		dstGRect.right=width;
		dstGRect.bottom=height;
	 	// Example: a width of 720 with 12 chords gives 4 columns, buttonWidth (720-80)/4 = 160 and
	 	// buttonHeight 128; 25 chords switch the grid to 5 columns.
	 	buttonWidth= (width-80)/ (chordsNumber==25?5:4);
	 	buttonHeight = (int) (buttonWidth*0.8);
	 	
		if(isLoaded()!=true){
		    canvas.drawBitmap(gBitmap, srcGRect, dstGRect, null);
		    // x is half the shorter side and y half the longer, which centres the text when the
		    // view is taller than it is wide.
		    canvas.drawText("Loading...", Math.min(getWidth(), getHeight())/2, Math.max(getWidth(), getHeight())/2, loadText);
		}
		else{
			
			if(bitmapLoaded==false){
				if(getHeight()<=800 && getWidth()<=800){
					gBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.gryf800);
		        }
		        else{
		        	gBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.gryf1280);
		        }
				bitmapLoaded=true;
			}
			canvas.drawBitmap(gBitmap, srcGRect, dstGRect, null);
			text.setTextSize(buttonHeight*0.3f);
			for(int i=0; i<chordsNumber; i++){
				// Columns step by buttonWidth+10 from a 20-pixel margin, and rows by
				// buttonHeight+10 plus an extra half button at the top. With 160 by 128 buttons,
				// i=5 is column 1, row 1: left 190, top 138+20+64 = 222, bottom 350.
				buttonsRects[i].left = i%(chordsNumber==25?5:4) *(buttonWidth+10)+20;
				buttonsRects[i].right = buttonsRects[i].left + buttonWidth;
				buttonsRects[i].top = (int) ((i/ (chordsNumber==25?5:4) *(buttonHeight+10)+20)+buttonHeight*0.5);
				buttonsRects[i].bottom = buttonsRects[i].top + buttonHeight;
				if(selectedButton == i){
					canvas.drawBitmap(buttonSelected, buttonSrcRect, buttonsRects[i], null);
				}
				else{
					canvas.drawBitmap(buttonNormal, buttonSrcRect, buttonsRects[i], null);
				}
				// The label's baseline sits at 65% of the button height.
				canvas.drawText(chordsNames[i], buttonsRects[i].left+buttonWidth/2,(float) (buttonsRects[i].top+buttonHeight*0.65), text);
			}
			if(arrowButton==true){
				// The arrow sits under the last button's column and the edit button under the
				// first column, both 0.3 button heights below the bottom of the grid.
				arrowDstRect.left = buttonsRects[chordsNumber-1].left;
				arrowDstRect.right = arrowDstRect.left+buttonWidth;
				arrowDstRect.top = (int) (buttonsRects[chordsNumber-1].bottom+buttonHeight*0.3);
				arrowDstRect.bottom = arrowDstRect.top+buttonHeight;
				if(arrowPressed){
					canvas.drawBitmap(buttonSelected, buttonSrcRect, arrowDstRect, null);
				}
				else{
					canvas.drawBitmap(buttonNormal, buttonSrcRect, arrowDstRect, null);
				}
				canvas.drawBitmap(arrowBitmap, arrowSrcRect, arrowDstRect, null);
			}
			if(editButton == true){
				editDstRect.left = buttonsRects[0].left;
				editDstRect.right = editDstRect.left+buttonWidth;
				editDstRect.top = (int) (buttonsRects[chordsNumber-1].bottom+buttonHeight*0.3);
				editDstRect.bottom = editDstRect.top+buttonHeight;
				if(editPressed){
					canvas.drawBitmap(buttonSelected, buttonSrcRect, editDstRect, null);
				}
				else{
					canvas.drawBitmap(buttonNormal, buttonSrcRect, editDstRect, null);
				}
				canvas.drawBitmap(editBitmap, editSrcRect, editDstRect, null);
			}
			if(editMode == true){
				text.setTextSize(buttonHeight*0.3f);
				text.setColor(Color.WHITE);
				// The hint is centred 2.3 button heights below the grid, and the colour is then
				// restored so button labels stay black.
				canvas.drawText(ctx.getString(R.string.edit_button1), getWidth()/2, (float) (buttonsRects[chordsNumber-1].bottom+buttonHeight*2.3f), text);
				text.setColor(Color.BLACK);
			}
		}
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int pointerIndex = event.getActionIndex();
	    final int action = event.getActionMasked();
		switch(action)
		{
		case MotionEvent.ACTION_UP:
			isMulti=false;
			upped=true;
			select(event.getX(),event.getY());
			break;
		case MotionEvent.ACTION_POINTER_UP:
			upped=true;
			arrowPressed=false;
			editPressed=false;
		    break;
		case MotionEvent.ACTION_DOWN:
			isMulti=false;
			press(event.getX(pointerIndex), event.getY(pointerIndex));
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			 isMulti=true;
			 press(event.getX(pointerIndex), event.getY(pointerIndex));
			 break;
		case MotionEvent.ACTION_MOVE:
			if(isMulti==false){
				// getX() without an index reads the first pointer, which is the only pointer when
				// isMulti is false.
				move(event.getX(),event.getY());
			}
			break;
		}
		invalidate();
		return true;
	}

	/**
	 * Strums while dragging: the finger's column picks one of six strings, and a string sounds
	 * when the drag enters its column.
	 */
	private void move(float x, float y) {
		// Drags over the button grid, above the bottom of its last row, never play.
		if(y>dstGRect.bottom || y<dstGRect.top || x < dstGRect.left || x > dstGRect.right || y < buttonsRects[chordsNumber-1].bottom){
			return;
		}
		if(arrowButton == true && arrowDstRect.contains((int)x, (int)y)){
			return;
		}
		if(editMode==true){
			return;
		}
		else{
			// Columns are width/6 wide. With width 720, x = 250 gives 249/120 = 2, so string 2,
			// and x = 720 gives 5; the clamp keeps anything past the last column on string 5.
			pressedString = (int)((x-1)/stringWidth);
			if(pressedString>5){
				pressedString = 5;
			}
			if(lastPlayedString!=pressedString || upped==true){
				// A muted string (-1) plays its open sample, ids[..][0], unless the muteStrings
				// setting is on, in which case it stays silent.
				if(stringsFrets[pressedString]==-1){
					if(mute==false){
						if(isLoaded()==true){soundPool.play(ids[pressedString][0], 1, 1, 1, 0, 1);}
					}
				}
				else{
					if(isLoaded()==true){soundPool.play(ids[pressedString][stringsFrets[pressedString]], 1, 1, 1, 0, 1);}
				}
				lastPlayedString=pressedString;
				upped=false;
			}
			return;
		}
		
	}

	/**
	 * Handles a finger going down by testing the arrow, the edit button, the string area and the
	 * chord buttons in that order; the first two return at once.
	 */
	private void press(float x, float y) {
			
			// dstGRect is null until the first onDraw, so a touch before then throws a
			// NullPointerException, which is caught here and ignored.
			try{
				if(y>dstGRect.bottom || y<dstGRect.top || x < dstGRect.left || x > dstGRect.right ){
					return;
				}
			}
			catch(Exception e){
				return;
			}
			
			
			
			// The arrow moves the selection one button ahead and wraps from the last button back
			// to 0; it does nothing in edit mode.
			if(arrowButton == true && arrowDstRect.contains((int)x, (int)y) && editMode == false){
				arrowPressed=true;
				if(selectedButton<chordsNumber-1){pushButton(selectedButton+1);}
				else{pushButton(0);}
				invalidate();
				return;
			}
			if(editButton == true && editDstRect.contains((int)x, (int)y)){
				editPressed=true;
				if(editMode == true){disableEditMode();}
				else{
					// Outside edit mode, the edit button opens the activity's options menu rather
					// than turning on edit mode itself.
					ca.openOptionsMenu();
				}
				invalidate();
				return;
			}
			// Below the grid, a tap plays the one string under the finger, using the same column
			// rule and muting as move.
			if(y>buttonsRects[chordsNumber-1].bottom){
				pressedString = (int)((x-1)/stringWidth);
				if(pressedString>5){
					pressedString = 5;
				}
				if(lastPlayedString!=pressedString || upped==true){
					if(stringsFrets[pressedString]==-1){
						if(mute==false){
							if(isLoaded()==true){soundPool.play(ids[pressedString][0], 1, 1, 1, 0, 1);}
						}
					}
					else{
						if(isLoaded()==true){soundPool.play(ids[pressedString][stringsFrets[pressedString]], 1, 1, 1, 0, 1);}
					}
					lastPlayedString=pressedString;
					upped=false;
				}
			}
			for(int i=0;i<chordsNumber;i++){
				
				if(buttonsRects[i].contains((int)x, (int)y)){
					pushButton(i);
					invalidate();
					// In edit mode a button tap opens the chord dialogs and returns early, so edit
					// mode stays on for further edits; a tap that hits no button falls through to
					// the end and turns edit mode off.
					if(editMode == true){
						editChord(i);
						return;
					}
					else{
						// With playSelected on, tapping a button also strums its chord: each
						// unmuted string k is posted k*25 ms later, so string 0 sounds at once and
						// string 5 after 125 ms.
						if(playSelected==true&& y<buttonsRects[chordsNumber-1].bottom){
							for(int k=0; k<6; k++){
								final int j=k;
								if(stringsFrets[k]!=-1){
									new Handler().postDelayed(new Runnable() {
										
										@Override
										public void run() {
											// The fret is read when the runnable runs, so it
											// follows stringsFrets at that moment, and only frets
											// 0 to 4, the columns of ids, are played.
											if(j <= 5 && j >= 0 && stringsFrets[j] <= 4 && stringsFrets[j] >= 0){
												if(isLoaded()==true){soundPool.play(ids[j][stringsFrets[j]], 1, 1, 1, 0, 1);}
											}
										}
									}, k*25);
									// Re-arming upped lets the next drag over the strings play
									// from its first column.
									upped=true;
								} 
								
								
							}
						}
					}
				}
			}
			if(editMode == true){
				disableEditMode();
			}
	}

	/**
	 * Makes the given button current and decodes its six-character pattern into stringsFrets, one
	 * character per string: 'x' becomes -1 and a digit becomes that fret, so "x32010" gives -1, 3,
	 * 2, 0, 1, 0. Any other character makes parseInt throw NumberFormatException.
	 */
	private void pushButton(int selected) {
		selectedButton=selected;
		String chord = chords[selected];
		for(int i=0; i<6; i++){
			if(chord.charAt(i) == 'x'){
				stringsFrets[i]=-1;
			}else{
			stringsFrets[i] = Integer.parseInt(""+chord.charAt(i));
			}
		}
	}

	/**
	 * Runs on the final finger up: clears both button highlights and re-arms string playing.
	 */
	private void select(float x, float y){
		upped=true;
		arrowPressed=false;
		editPressed=false;
		invalidate();
	}
	
	/**
	 * Starts the two-step edit of button j: the first list picks a root, stored in choice, and
	 * clicking it opens secondDialog for the type.
	 */
	private void editChord(final int j){
		(new AlertDialog.Builder(ctx)).setTitle(
				R.string.edit_chord_root_title).setItems(
						R.array.chordRoot,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int chooseWhich) {
						choice = chooseWhich;
						secondDialog(j);
					}
				}).show();
	}
	

	
	

/**
 * For choices 0 to 11, shows that root's type list. A click stores the pattern and label for
 * button j and saves the code choice.type, read from the field at click time; for example, root 9
 * with type 3 saves "9.3", which getChord and getChordName read back on the next loadChords.
 * Choice 12 sets the open chord directly, with no second list.
 */
private void secondDialog(final int j) {
	
	switch (choice) {
	case 0:
		(new AlertDialog.Builder(ctx)).setTitle(
				R.string.edit_chord_title).setItems(
						R.array.CchordType,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int i) {
								chordsStrings = getResources().getStringArray(R.array.Cstrings);
								chords[j] = chordsStrings[i];
								chordsNamesArray = getResources().getStringArray(R.array.CchordType);
								chordsNames[j] = chordsNamesArray[i];
								// commit writes at once, and the stored value is the code rather
								// than the pattern, so a saved chord is looked up again in the
								// resource arrays on reload.
								ca.getPreferences(Context.MODE_PRIVATE).edit().putString("chord"+j, choice+"."+i).commit();
								invalidate();
							}
						}).show();
		break;

	case 1:
		(new AlertDialog.Builder(ctx)).setTitle(
				R.string.edit_chord_title).setItems(
						R.array.C2chordType,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int i) {
								chordsStrings = getResources().getStringArray(R.array.C2strings);
								chords[j] = chordsStrings[i];
								chordsNamesArray = getResources().getStringArray(R.array.C2chordType);
								chordsNames[j] = chordsNamesArray[i];
								ca.getPreferences(Context.MODE_PRIVATE).edit().putString("chord"+j, choice+"."+i).commit();
								invalidate();
							}
						}).show();
		break;

	case 2:
		(new AlertDialog.Builder(ctx)).setTitle(
				R.string.edit_chord_title).setItems(
						R.array.DchordType,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int i) {
								chordsStrings = getResources().getStringArray(R.array.Dstrings);
								chords[j] = chordsStrings[i];
								chordsNamesArray = getResources().getStringArray(R.array.DchordType);
								chordsNames[j] = chordsNamesArray[i];
								ca.getPreferences(Context.MODE_PRIVATE).edit().putString("chord"+j, choice+"."+i).commit();
								invalidate();
							}
						}).show();
		break;

	case 3:
		(new AlertDialog.Builder(ctx)).setTitle(
				R.string.edit_chord_title).setItems(
						R.array.D2chordType,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int i) {
								chordsStrings = getResources().getStringArray(R.array.D2strings);
								chords[j] = chordsStrings[i];
								chordsNamesArray = getResources().getStringArray(R.array.D2chordType);
								chordsNames[j] = chordsNamesArray[i];
								ca.getPreferences(Context.MODE_PRIVATE).edit().putString("chord"+j, choice+"."+i).commit();
								invalidate();
							}
						}).show();
		break;

	case 4:
		(new AlertDialog.Builder(ctx)).setTitle(
				R.string.edit_chord_title).setItems(
						R.array.EchordType,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int i) {
								chordsStrings = getResources().getStringArray(R.array.Estrings);
								chords[j] = chordsStrings[i];
								chordsNamesArray = getResources().getStringArray(R.array.EchordType);
								chordsNames[j] = chordsNamesArray[i];
								ca.getPreferences(Context.MODE_PRIVATE).edit().putString("chord"+j, choice+"."+i).commit();
								invalidate();
							}
						}).show();
		break;
	case 5:
		(new AlertDialog.Builder(ctx)).setTitle(
				R.string.edit_chord_title).setItems(
						R.array.FchordType,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int i) {
								chordsStrings = getResources().getStringArray(R.array.Fstrings);
								chords[j] = chordsStrings[i];
								chordsNamesArray = getResources().getStringArray(R.array.FchordType);
								chordsNames[j] = chordsNamesArray[i];
								ca.getPreferences(Context.MODE_PRIVATE).edit().putString("chord"+j, choice+"."+i).commit();
								invalidate();
							}
						}).show();
		break;
	case 6:
		(new AlertDialog.Builder(ctx)).setTitle(
				R.string.edit_chord_title).setItems(
						R.array.F2chordType,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int i) {
								chordsStrings = getResources().getStringArray(R.array.F2strings);
								chords[j] = chordsStrings[i];
								chordsNamesArray = getResources().getStringArray(R.array.F2chordType);
								chordsNames[j] = chordsNamesArray[i];
								ca.getPreferences(Context.MODE_PRIVATE).edit().putString("chord"+j, choice+"."+i).commit();
								invalidate();
							}
						}).show();
		break;
	case 7:
		(new AlertDialog.Builder(ctx)).setTitle(
				R.string.edit_chord_title).setItems(
						R.array.GchordType,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int i) {
								chordsStrings = getResources().getStringArray(R.array.Gstrings);
								chords[j] = chordsStrings[i];
								chordsNamesArray = getResources().getStringArray(R.array.GchordType);
								chordsNames[j] = chordsNamesArray[i];
								ca.getPreferences(Context.MODE_PRIVATE).edit().putString("chord"+j, choice+"."+i).commit();
								invalidate();
							}
						}).show();
		break;
	case 8:
		(new AlertDialog.Builder(ctx)).setTitle(
				R.string.edit_chord_title).setItems(
						R.array.G2chordType,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int i) {
								chordsStrings = getResources().getStringArray(R.array.G2strings);
								chords[j] = chordsStrings[i];
								chordsNamesArray = getResources().getStringArray(R.array.G2chordType);
								chordsNames[j] = chordsNamesArray[i];
								ca.getPreferences(Context.MODE_PRIVATE).edit().putString("chord"+j, choice+"."+i).commit();
								invalidate();
							}
						}).show();
		break;
	case 9:
		(new AlertDialog.Builder(ctx)).setTitle(
				R.string.edit_chord_title).setItems(
						R.array.AchordType,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int i) {
								chordsStrings = getResources().getStringArray(R.array.Astrings);
								chords[j] = chordsStrings[i];
								chordsNamesArray = getResources().getStringArray(R.array.AchordType);
								chordsNames[j] = chordsNamesArray[i];
								ca.getPreferences(Context.MODE_PRIVATE).edit().putString("chord"+j, choice+"."+i).commit();
								invalidate();
							}
						}).show();
		break;
	case 10:
		(new AlertDialog.Builder(ctx)).setTitle(
				R.string.edit_chord_title).setItems(
						R.array.A2chordType,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int i) {
								chordsStrings = getResources().getStringArray(R.array.A2strings);
								chords[j] = chordsStrings[i];
								chordsNamesArray = getResources().getStringArray(R.array.A2chordType);
								chordsNames[j] = chordsNamesArray[i];
								ca.getPreferences(Context.MODE_PRIVATE).edit().putString("chord"+j, choice+"."+i).commit();
								invalidate();
							}
						}).show();
		break;
	case 11:
		(new AlertDialog.Builder(ctx)).setTitle(
				R.string.edit_chord_title).setItems(
						R.array.BchordType,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int i) {
								chordsStrings = getResources().getStringArray(R.array.Bstrings);
								chords[j] = chordsStrings[i];
								chordsNamesArray = getResources().getStringArray(R.array.BchordType);
								chordsNames[j] = chordsNamesArray[i];
								ca.getPreferences(Context.MODE_PRIVATE).edit().putString("chord"+j, choice+"."+i).commit();
								invalidate();
							}
						}).show();
		break;
	case 12:
		// The open chord has every string at fret 0 and is saved under the literal code Open,
		// which both parsers check before reading digits.
		chords[j] = "000000";
		chordsNames[j] = "Open";
		ca.getPreferences(Context.MODE_PRIVATE).edit().putString("chord"+j, "Open").commit();
		invalidate();
		break;
	}
}
	
	/**
	 * Public toggle for edit mode; each call flips it and redraws.
	 */
	public void turnEditMode(){
		editMode=!editMode;
		invalidate();
	}
	
	private void enableEditMode(){
		editMode=true;
		invalidate();
	}
	
	 private void disableEditMode(){
		 editMode=false;
		 invalidate();
	 }
	 
	 /**
	  * Parses a code root.type, where each part has one or two digits. For "11.1" the second
	  * character is not a dot, so the root is 11 and the type is the character after the dot, 1;
	  * for "9.12" the root is 9 and the type is 12. The root picks a type-name array, and its
	  * entry at the type index is the label, which also stays in chordsNamesArray.
	  */
	 private String getChordName(String string){
		 	if(string.equals("Open")){
		 		return "Open";
		 	}
			String chordRoot = "";
			String chordType = "";
			chordRoot += string.charAt(0);
			if(string.charAt(1)!='.'){
				chordRoot += string.charAt(1);
			}
			
			if(string.charAt(1)=='.'){
				chordType += string.charAt(2);
				if(string.length()>3 && string.charAt(3)>='0' && string.charAt(3)<='9'){
					chordType += string.charAt(3);
				}
			}else{
				chordType += string.charAt(3);
				if(string.length()>4 && string.charAt(4)>='0' && string.charAt(4)<='9'){
					chordType += string.charAt(4);
				}
			}
			
			int rootNumber = Integer.parseInt(chordRoot);
			int typeNumber = Integer.parseInt(chordType);
			
			switch (rootNumber) {
			case 0:
				chordsNamesArray = getResources().getStringArray(R.array.CchordType);
				break;
			case 1:
				chordsNamesArray = getResources().getStringArray(R.array.C2chordType);
				break;
			case 2:
				chordsNamesArray = getResources().getStringArray(R.array.DchordType);
				break;
			case 3:
				chordsNamesArray = getResources().getStringArray(R.array.D2chordType);
				break;
			case 4:
				chordsNamesArray = getResources().getStringArray(R.array.EchordType);
				break;
			case 5:
				chordsNamesArray = getResources().getStringArray(R.array.FchordType);
				break;
			case 6:
				chordsNamesArray = getResources().getStringArray(R.array.F2chordType);
				break;
			case 7:
				chordsNamesArray = getResources().getStringArray(R.array.GchordType);
				break;
			case 8:
				chordsNamesArray = getResources().getStringArray(R.array.G2chordType);
				break;
			case 9:
				chordsNamesArray = getResources().getStringArray(R.array.AchordType);
				break;
			case 10:
				chordsNamesArray = getResources().getStringArray(R.array.A2chordType);
				break;
			case 11:
				chordsNamesArray = getResources().getStringArray(R.array.BchordType);
				break;
			}
			
			return chordsNamesArray[typeNumber];
		}
	 
		/**
		 * Same parse as getChordName, but the root picks a fret-pattern array and the result is
		 * the six-character pattern that pushButton decodes; Open maps to all open strings.
		 * chordsStrings keeps the looked-up array.
		 */
		private String getChord(String string){
			if(string.equals("Open")){
		 		return "000000";
		 	}
			String chordRoot = "";
			String chordType = "";
			chordRoot += string.charAt(0);
			if(string.charAt(1)!='.'){
				chordRoot += string.charAt(1);
			}
			
			if(string.charAt(1)=='.'){
				chordType += string.charAt(2);
				if(string.length()>3 && string.charAt(3)>='0' && string.charAt(3)<='9'){
					chordType += string.charAt(3);
				}
			}else{
				chordType += string.charAt(3);
				if(string.length()>4 && string.charAt(4)>='0' && string.charAt(4)<='9'){
					chordType += string.charAt(4);
				}
			}
			
			int rootNumber = Integer.parseInt(chordRoot);
			int typeNumber = Integer.parseInt(chordType);
			
			switch (rootNumber) {
			case 0:
				chordsStrings = getResources().getStringArray(R.array.Cstrings);
				break;
			case 1:
				chordsStrings = getResources().getStringArray(R.array.C2strings);
				break;
			case 2:
				chordsStrings = getResources().getStringArray(R.array.Dstrings);
				break;
			case 3:
				chordsStrings = getResources().getStringArray(R.array.D2strings);
				break;
			case 4:
				chordsStrings = getResources().getStringArray(R.array.Estrings);
				break;
			case 5:
				chordsStrings = getResources().getStringArray(R.array.Fstrings);
				break;
			case 6:
				chordsStrings = getResources().getStringArray(R.array.F2strings);
				break;
			case 7:
				chordsStrings = getResources().getStringArray(R.array.Gstrings);
				break;
			case 8:
				chordsStrings = getResources().getStringArray(R.array.G2strings);
				break;
			case 9:
				chordsStrings = getResources().getStringArray(R.array.Astrings);
				break;
			case 10:
				chordsStrings = getResources().getStringArray(R.array.A2strings);
				break;
			case 11:
				chordsStrings = getResources().getStringArray(R.array.Bstrings);
				break;
			}
			return chordsStrings[typeNumber];
		}
		
		/**
		 * True only when exactly 30 completions have been counted, the 6 by 5 samples queued by
		 * load(); drawing the grid and every play call wait on it.
		 */
		private boolean isLoaded(){
			if(loaded == 30){
				return true;
			}
			else{
				return false;
			}
			
		}
		public void release(){
			// Waits for the loader thread, so the pool that the activity releases next is complete.
			try {
				loaderThread.join();
			} catch (InterruptedException e) {
			}
			// A recycled bitmap can no longer be drawn, so this belongs at the end of the view's
			// use.
			if(gBitmap!=null){gBitmap.recycle();}
			}
}
