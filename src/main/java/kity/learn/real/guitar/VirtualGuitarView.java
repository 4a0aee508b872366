/*
 * Draws a six-string guitar fretboard as a custom Android view, turns touches into string and fret
 * cells, and plays one sample per cell through a SoundPool. A background thread creates the pool
 * and queues all 96 samples, and the pool's completion callback counts them. Until the count
 * reaches 96, onDraw shows a Loading screen and touches play nothing. Preference changes re-read
 * the visible fret count, the fret-number toggle and the effect; a new effect joins the old
 * loader, releases the pool and starts a fresh load. Arrow taps move fretShift, a window over the
 * 16 frets, and release() must run before the activity frees the pool.
 */
package kity.learn.real.guitar;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

public class VirtualGuitarView extends View {

    /**
     * Absolute fret (0 to 15) hit by the latest press or move, with fretShift already added.
     */
    private int pressedFret;
    /**
     * Together with lastPlayedFret, -1 until the first note; a drag staying in the same cell is
     * not replayed.
     */
    private int lastPlayedString;
    private int lastPlayedFret;
    /**
     * True after a finger lifts, so the next touch replays even the cell that was last played.
     */
    private boolean upped;
    private boolean showFretNumbers;
    public SoundPool soundPool;
    private Paint text;
    /**
     * Preference choice 0, 1 or 2; readFrets maps it to the visible row count in frets and
     * setFretHeight to the row height.
     */
    private int fret;
    private int frets;
    public SharedPreferences sp;
    /**
     * One sixth of the fretboard width, so x divided by it gives the string column 0 to 5.
     */
    private float fretWidth;
    private float fretHeight;
    /**
     * Latest stream per string, so a new note on the same string can stop the one still ringing.
     */
    private int [] stringsStreamIds;

    /**
     * SoundPool sample ids by [string][fret]; sounds holds the matching resource ids from
     * SoundManager.
     */
    private int [][] ids;
    private int [][] sounds;
    private Context ctx;
    private boolean  bitmapLoaded=false;
    public SharedPreferences.OnSharedPreferenceChangeListener listener;
    private int previousEffect;
    private int actualEffect;
    private Paint loadText;
    /**
     * Set by a second pointer going down; moves are then ignored until the next ACTION_DOWN or
     * ACTION_UP.
     */
    private boolean isMulti=false;
    /**
     * Completion callbacks counted for the current pool; isLoaded needs exactly 96.
     */
    private int loaded=0;
    /**
     * First visible fret; press keeps it between 0 and 16 minus frets, so the last window ends at
     * fret 15.
     */
    private int fretShift=0;
    private Thread loaderThread;
    /**
     * Set the first time load() rebuilds the pool after a failure; nothing resets it, so only one
     * rebuild can happen.
     */
    private boolean reloaded=false;
    private Bitmap g0Bitmap;
    private Bitmap g1Bitmap;
    private Bitmap g2Bitmap;
    private Bitmap blurBitmap;
    private Bitmap circleBitmap;
    private Bitmap arrowDownBitmap;
    private Bitmap arrowUpBitmap;
    private Bitmap menuBitmap;
    private Rect arrowSrcRect;
    private Rect arrowUpRect;
    private Rect arrowDownRect;
    private Rect dstMenuRect;
    private Rect srcMenuRect;
    private Rect srcGRect;
    private Rect dstGRect;
    private Rect srcBlurRect;
    private Rect dstBlurRect;
    private Rect srcCircleRect;
    private Rect dstCircleRect;
    private GlobalModel globalModel;

    public VirtualGuitarView(Context context)
    {
        super(context);
        this.ctx = context;
        upped = true;
        lastPlayedFret = -1;
        lastPlayedString = -1;
        sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        readFrets();
        showFretNumbers = sp.getBoolean("showFretNumbers",true);
        sounds = new int[6][16];
        // The effect is stored as a string; a non-numeric value makes parseInt throw.
        actualEffect = Integer.parseInt(sp.getString("effect", "0"));
        previousEffect = actualEffect;
        stringsStreamIds = new int [6];
        sounds = SoundManager.getSound(actualEffect);

        listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                // Runs for any key change, so every setting is re-read. setFretHeight uses the
                // fretboard size from the last draw.
                readFrets();
                showFretNumbers = sp.getBoolean("showFretNumbers",true);
                setFretHeight();
                previousEffect = actualEffect;
                actualEffect = Integer.parseInt(sp.getString("effect", "0"));
                if(previousEffect != actualEffect) {
                    loaded = 0;
                    // Waits for the loader thread to finish queueing into the pool released here.
                    try {
                        loaderThread.join();
                    } catch (InterruptedException e) {
                    }
                    soundPool.release();
                    soundPool = null;
                    sounds = SoundManager.getSound(actualEffect);
                    loaderThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            createSoundPool();
                            load();
                        }
                    });
                    loaderThread.start();
                }
                // Posts the redraw to the view's queue so the new row count, labels or Loading
                // screen appear.
                post(new Runnable() {
                    @Override
                    public void run() {
                        invalidate();
                    }
                });
            }
        };
        sp.registerOnSharedPreferenceChangeListener(listener);
        // Samples load on a separate thread so the constructor does not block. createSoundPool()
        // must run before load() because load() uses the pool it creates.
        loaderThread = new Thread(new Runnable() {
            @Override
            public void run() {
                createSoundPool();
                load();
            }
        });
        loaderThread.start();
        loadBitmaps();
        // The context must be a VirtualGuitarActivity; any other context fails this cast.
        globalModel = ((VirtualGuitarActivity)context).globalModel;
        if (globalModel.canShowInterstitial()) {
            globalModel.showInterstitial();
        }
    }

    /**
     * Queues every [string][fret] sample into the current pool. Completion is counted in the
     * listener set by createSoundPool(), not here.
     */
    private void load() {
        // A new id table on each call, so a restarted load never mixes ids from a released pool.
        ids = new int[6][16];
        for (int i = 0; i < 6; i++) {
            ids[i] = new int[16];
        }
        for (int j = 0; j < 6; j++) {
            for (int i = 0; i < 16; i++) {
                try {
                    // load only queues the sample; completion arrives later through the listener
                    // set in createSoundPool.
                    ids[j][i] = soundPool.load(ctx, sounds[j][i], 1);
                } catch (Exception e) {
                    // recreate the pool and start loading again from the beginning, once: the
                    // failed pool is released and what it counted is dropped. A second failure
                    // leaves the view on Loading.
                    if (reloaded)
                        return;
                    reloaded = true;
                    SoundPool failed = soundPool;
                    createSoundPool();
                    failed.release();
                    loaded = 0;
                    load();
                    return;
                }
            }
        }
    }

    private void createSoundPool()
    {
        // At most six streams at once, one per string; a seventh play makes the pool stop one of
        // them.
        soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC,0);

        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener
                () {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Counts every callback of the current pool, whatever the status: a dropped pool
                // may still report. A reset to 0 on effect change is what restarts the count.
                if (soundPool != VirtualGuitarView.this.soundPool)
                    return;
                loaded++;
                // True only on the 96th callback, so the fretboard appears once and the
                // interstitial is checked once per load.
                if(isLoaded()){
                    if (globalModel.canShowInterstitial()) {
                        globalModel.showInterstitial();
                    }
                    invalidate();}
            }
        });
    }

    private void readFrets()
    {
        int prevFret = fret;
        // Example: "2" gives frets 12, so fretShift can go up to 4. A value outside 0 to 2 keeps
        // the previous frets.
        fret = Integer.parseInt(sp.getString("fretboard","1"));
        if(fret!=prevFret){
            // A new row count changes the largest allowed fretShift, so the window starts again at
            // fret 0.
            fretShift = 0;
        }
        switch (fret)
        {
            case 0: frets = 6; break;
            case 1: frets = 9; break;
            case 2: frets = 12; break;
        }
    }

    /**
     * Runs in the constructor, before the view has a size, so it sets up only the size-independent
     * paints, arrow and menu bitmaps and rectangles.
     */
    private void loadBitmaps()
    {
        dstGRect = new Rect();
        dstGRect.left=0;
        // The fretboard starts 10 pixels down; the touch handlers subtract the same 10 from y.
        dstGRect.top=10;
        dstBlurRect = new Rect();
        dstBlurRect.left=0;
        dstBlurRect.top=10;
        dstCircleRect = new Rect();
        text = new Paint();
        text.setColor(0xbbbbbbbb);
        text.setStyle(Paint.Style.FILL);
        text.setTextAlign(Paint.Align.CENTER);
        text.setAntiAlias(true);
        // The asset font is used only for the Loading text; fret numbers keep the default
        // typeface.
        Typeface font = Typeface.createFromAsset(ctx.getAssets(), "guitar_on_stage.ttf");

        loadText = new Paint();
        loadText.setColor(Color.LTGRAY);
        loadText.setStyle(Paint.Style.FILL);
        loadText.setTextAlign(Paint.Align.CENTER);
        loadText.setAntiAlias(true);
        loadText.setTypeface(font);

        arrowDownBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.down);
        arrowUpBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.up);
        arrowSrcRect = new Rect();
        arrowSrcRect.top=0;
        arrowSrcRect.left=0;
        arrowSrcRect.bottom=arrowDownBitmap.getHeight();
        // Both arrows are drawn with this source rectangle taken from the down arrow.
        arrowSrcRect.right=arrowDownBitmap.getWidth();
        arrowUpRect=new Rect();
        arrowDownRect=new Rect();

        menuBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.menu_button);
        srcMenuRect = new Rect(0,0,menuBitmap.getWidth(),menuBitmap.getHeight());
        dstMenuRect = new Rect();
    }

    /**
     * Called from the first onDraw because getScreenSize needs the view's size, which is still
     * zero in the constructor.
     */
    private void loadFretboardBitmap()
    {
        g0Bitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.g0);
        g1Bitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.g1);
        g2Bitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.g2);
        circleBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.circle);
        // Sizes 2 and 3 both load the 960 blur image; only size 1 uses the 800 one.
        if(getScreenSize()==1) {
            blurBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.gryf_800_blur);
        }
        else if(getScreenSize()==2) {
            blurBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.gryf_960_blur);
        }
        else {
            blurBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.gryf_960_blur);
        }

        srcGRect = new Rect();
        srcGRect.left=0;
        srcGRect.top=0;
        srcGRect.right=g0Bitmap.getWidth();
        srcGRect.bottom=g0Bitmap.getHeight();
        srcBlurRect = new Rect();
        srcBlurRect.left=0;
        srcBlurRect.right=blurBitmap.getWidth();
        srcBlurRect.top=0;
        srcBlurRect.bottom=blurBitmap.getHeight();
        srcCircleRect = new Rect();
        srcCircleRect.left=0;
        srcCircleRect.right=circleBitmap.getWidth();
        srcCircleRect.top=0;
        srcCircleRect.bottom=circleBitmap.getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(!bitmapLoaded)
        {
            loadFretboardBitmap();
            bitmapLoaded=true;
        }

        float height = getHeight();
        // The fretboard takes 93 percent of the width; the strip to its right holds the arrows and
        // menu button.
        float width = getWidth() * 0.93f;
        loadText.setTextSize(Math.max(getWidth(), getHeight()) / 10);

        // Example for a 1000 by 600 view: width is 930, so the arrow column starts at 948, the up
        // arrow spans y 60 to 270 and the down arrow y 390 to 570.
        arrowUpRect.left=arrowDownRect.left=(int) (width*1.02);
        arrowUpRect.right=arrowDownRect.right=(int) (getWidth()*0.99);
        arrowDownRect.top=(int) (height*0.65);
        arrowDownRect.bottom=(int) (height *0.95);
        arrowUpRect.top=(int) (height*0.1);
        arrowUpRect.bottom=(int) (height *0.45);

        // The chained assignment sets the right edges to the full view width; the next two lines
        // give the menu the arrow column, so with the example it spans y 300 to 360.
        dstMenuRect.left=arrowUpRect.right=arrowDownRect.right=dstMenuRect.right=getWidth();
        dstMenuRect.left=arrowDownRect.left;
        dstMenuRect.right=arrowDownRect.right;
        dstMenuRect.top=(int) (arrowUpRect.bottom+(height*0.05));
        dstMenuRect.bottom=(int) (dstMenuRect.top + (height *0.1));

        // With the example, fretWidth is 155 and the fretboard rectangle is 930 by 600 from y 10.
        fretWidth = width / 6;
        dstBlurRect.right= (int) width;
        dstBlurRect.bottom=(int) height;

        setFretHeight();
        if (isLoaded()) {
            drawFretboard(canvas);
            // The same bound press uses, so the down arrow hides once the last window, ending at
            // fret 15, is shown.
            if (fretShift < 16-frets)
            {
                canvas.drawBitmap(arrowDownBitmap,arrowSrcRect,arrowDownRect,null);
            }
            if(fretShift > 0)
                canvas.drawBitmap(arrowUpBitmap,arrowSrcRect,arrowUpRect,null);
            canvas.drawBitmap(menuBitmap, srcMenuRect, dstMenuRect,null);
            if (showFretNumbers) {
                text.setTextSize(fretHeight*0.4f);
                // Draws frets plus one labels, fretShift to fretShift plus frets, at x 30, each
                // three quarters down its row.
                for (int i=fretShift;i<=frets+fretShift;i++)
                {
                    canvas.drawText("" + i,30, (float) ((i-fretShift) * fretHeight + fretHeight * 0.75+10), text);
                }
            }
        } else {
            canvas.drawBitmap(blurBitmap, srcBlurRect, dstBlurRect, null);
            // Positioned by the smaller and larger view dimensions rather than width and height.
            canvas.drawText("Loading...", Math.min(getWidth(), getHeight()) / 2,Math.max(getWidth(), getHeight()) / 2, loadText);
        }
}

    private void drawFretboard(Canvas canvas)
    {
        dstGRect.top=10;
        dstGRect.left=0;
        dstGRect.right=(int) (getWidth()*0.93f);
        // Row 0 is the first visible fret; each later row goes right below the one before.
        dstGRect.bottom=(int) (dstGRect.top + fretHeight);

        // The marker is scaled the way the row image is, then squared to the smaller side so it
        // stays round.
        float circleWidth = circleBitmap.getWidth()*(dstGRect.right-dstGRect.left)/g0Bitmap.getWidth();
        float circleHeight = circleBitmap.getHeight()*(dstGRect.bottom-dstGRect.top)/g0Bitmap.getHeight();

        if (circleWidth<circleHeight)
            circleHeight = circleWidth;
        else
            circleWidth = circleHeight;

        // g0 is used only when the window starts at fret 0; rows after it alternate between g1 and
        // g2.
        canvas.drawBitmap(fretShift==0?g0Bitmap:g1Bitmap,srcGRect,dstGRect,null);
        // Row 0 needs no check for 12 or 15: fretShift is at most 10, reached with six visible
        // frets.
        if(fretShift==3 || fretShift==5 || fretShift==7 || fretShift==9)
        {
            dstCircleRect.left=(int) ((dstGRect.right-dstGRect.left)*0.53125-circleWidth/2);
            dstCircleRect.right=(int) (dstCircleRect.left+circleWidth);
            dstCircleRect.top = (int) (dstGRect.top + (dstGRect.bottom-dstGRect.top)*0.4222-circleHeight/2);
            dstCircleRect.bottom=(int) (dstCircleRect.top+circleHeight);
            canvas.drawBitmap(circleBitmap,srcCircleRect,dstCircleRect,null);
        }
        // Row i shows absolute fret fretShift plus i, matching the row the touch handlers compute
        // from y.
        for(int i=1;i<frets;i++)
        {
            dstGRect.top=dstGRect.bottom;
            dstGRect.bottom=(int) (dstGRect.bottom + fretHeight);
            canvas.drawBitmap(i%2==0?g1Bitmap:g2Bitmap,srcGRect,dstGRect,null);
            if(fretShift+i==3 || fretShift+i==5 || fretShift+i==7 || fretShift+i==9 || fretShift+i==15)
            {
                dstCircleRect.left=(int) ((dstGRect.right-dstGRect.left)*0.53125-circleWidth/2);
                dstCircleRect.right=(int) (dstCircleRect.left+circleWidth);
                dstCircleRect.top = (int) (dstGRect.top + (dstGRect.bottom-dstGRect.top)*0.4222-circleHeight/2);
                dstCircleRect.bottom=(int) (dstCircleRect.top+circleHeight);
                canvas.drawBitmap(circleBitmap,srcCircleRect,dstCircleRect,null);
            }
            // Fret 12 gets two markers, near each side of the row, instead of the centred one.
            if (fretShift+i == 12)
            {
                dstCircleRect.left=(int) ((dstGRect.right-dstGRect.left)*0.1875-circleWidth/2);
                dstCircleRect.right=(int) (dstCircleRect.left+circleWidth);
                dstCircleRect.top = (int) (dstGRect.top + (dstGRect.bottom-dstGRect.top)*0.4222-circleHeight/2);
                dstCircleRect.bottom=(int) (dstCircleRect.top+circleHeight);
                canvas.drawBitmap(circleBitmap,srcCircleRect,dstCircleRect,null);
                dstCircleRect.left=(int) ((dstGRect.right-dstGRect.left)*0.8875-circleWidth/2);
                dstCircleRect.right=(int) (dstCircleRect.left+circleWidth);
                dstCircleRect.top = (int) (dstGRect.top + (dstGRect.bottom-dstGRect.top)*0.4222-circleHeight/2);
                dstCircleRect.bottom=(int) (dstCircleRect.top+circleHeight);
                canvas.drawBitmap(circleBitmap,srcCircleRect,dstCircleRect,null);
            }
        }
    }

    private void setFretHeight()
    {
        switch (fret) {
            case 0:
                // The factors are about 1/6, 1/9 and 1/12, so frets rows fill the height below the
                // 10-pixel top.
                fretHeight = (dstBlurRect.bottom - dstBlurRect.top) * 0.1667f;
                break;
            case 1:
                fretHeight = (dstBlurRect.bottom - dstBlurRect.top) * 0.1111f;
                break;
            case 2:
                fretHeight = (dstBlurRect.bottom - dstBlurRect.top) * 0.0833f;
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The action index picks the pointer that went down for ACTION_DOWN and
        // ACTION_POINTER_DOWN.
        int trackedPointIndex = event.getActionIndex();
        int action = event.getActionMasked();
        switch(action)
        {
            case MotionEvent.ACTION_DOWN:
                isMulti = false;
                press(event.getX(trackedPointIndex), event.getY(trackedPointIndex));
                break;
            case MotionEvent.ACTION_MOVE:
                // getX() and getY() read the first pointer only, so a drag is followed only while
                // one finger is down.
                if(!isMulti)
                    move(event.getX(),event.getY());
                break;
            case MotionEvent.ACTION_UP:
                isMulti = false;
                upped = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                isMulti = true;
                press(event.getX(trackedPointIndex), event.getY(trackedPointIndex));
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // isMulti stays set here, so moves stay ignored until a new ACTION_DOWN or the
                // last ACTION_UP.
                upped = true;
                break;
        }
        invalidate();
        // Returning true keeps the whole gesture, including later moves and ups, coming to this
        // view.
        return true;
    }

    private void move(float x, float y)
    {
        // Points outside the fretboard are ignored; arrows and menu react only to presses.
        if (y > dstBlurRect.bottom || y < dstBlurRect.top || x < dstBlurRect.left || x > dstBlurRect.right)
            return;
        // Example with fretWidth 155: x 400 gives string 2. A fraction from x below 1 casts to 0.
        int pressedString = (int) ((x - dstBlurRect.left-1) / fretWidth);
        if (pressedString > 5) pressedString = 5;

        // Example with fretHeight 65.5 and fretShift 3: y 200 gives row 2, so fret 5. Clamping
        // keeps it inside the 16-column table.
        pressedFret = (int) ((y-10) / fretHeight) + fretShift;
        if (pressedFret>15) pressedFret=15;
        if ((lastPlayedString != pressedString || lastPlayedFret != pressedFret || upped)) {
            if (isLoaded()) {
                if (lastPlayedString == pressedString) {
                    // Only a note on the same string is cut; notes on other strings keep ringing.
                    soundPool.stop(stringsStreamIds[pressedString]);
                }
                stringsStreamIds[pressedString] = soundPool.play(ids[pressedString][pressedFret], 1, 1, 1, 0, 1);
            }
            // Updated even before loading ends, so touches during Loading still move the replay
            // state.
            lastPlayedString = pressedString;
            lastPlayedFret = pressedFret;
            upped = false;
        }

    }

    private void press(float x,float y)
    {
        // The height check also covers the arrows and menu, which lie inside the fretboard's
        // vertical range.
        if (y > dstBlurRect.bottom || y < dstBlurRect.top || x < dstBlurRect.left)
            return;
        if (x <=dstBlurRect.right )
        {
            // The same mapping as move, without the one-pixel offset on x.
            int pressedString = (int) ((x - dstBlurRect.left) / fretWidth);
            if (pressedString > 5) pressedString = 5;

            pressedFret = (int) ((y-10) / fretHeight) + fretShift;
            if (pressedFret>15) pressedFret=15;
            if ((lastPlayedString != pressedString || lastPlayedFret != pressedFret || upped)) {
                if (isLoaded()) {
                    if (lastPlayedString == pressedString) {
                        soundPool.stop(stringsStreamIds[pressedString]);
                    }
                    stringsStreamIds[pressedString] = soundPool.play(ids[pressedString][pressedFret], 1, 1, 1, 0, 1);
                }
                lastPlayedString = pressedString;
                lastPlayedFret = pressedFret;
                upped = false;
            }
        }
        else if (arrowDownRect.contains((int) x,(int) y))
        {
            if (fretShift < 16-frets)
            {
                // Each tap moves the window one fret; fretShift stays at most 16 minus frets.
                fretShift++;
                invalidate();
            }
        }
        else if (arrowUpRect.contains((int) x,(int) y))
        {
            if(fretShift>0)
            {
                fretShift--;
                invalidate();
            }
        }
        else if(dstMenuRect.contains((int) x,(int) y))
        {
            ((VirtualGuitarActivity) ctx).openOptionsMenu();
        }
    }

    /**
     * Exactly 96 callbacks, the full table, must have arrived from the current pool.
     */
    private boolean isLoaded()
    {
        // 6 strings x 16 frets
        return loaded==96;
    }

    private int getScreenSize(){

        // Example: a 1280 by 720 view returns 3, a 900 by 500 view returns 2.
        if (getHeight()> 960 || getWidth() > 960)
            return 3;
        else if(getHeight() > 800 || getWidth() > 800)
            return 2;
        else
            return 1;
    }

    public void release()
    {
        // Waits for the loader thread, so the pool that the activity releases next is complete.
        try {
            loaderThread.join();
        } catch (InterruptedException e) {
        }
        // The fretboard bitmaps exist only after a first draw, so each one is checked for null.
        // Recycled bitmaps cannot be drawn again, so the view must not draw after this.
        if(g0Bitmap!=null)
        g0Bitmap.recycle();
        if(g1Bitmap!=null)
        g1Bitmap.recycle();
        if(g2Bitmap!=null)
        g2Bitmap.recycle();
        if(blurBitmap!=null)
        blurBitmap.recycle();
        if(arrowDownBitmap!=null)
        arrowDownBitmap.recycle();
        if(arrowUpBitmap!=null)
        arrowUpBitmap.recycle();
        if(circleBitmap!=null)
        circleBitmap.recycle();
        if(menuBitmap!=null)
        menuBitmap.recycle();
    }
}
