/*
 * Runs one coloring stage. It reads the stage's polygons from the database on a background thread,
 * sizes the drawing area after layout, and paints the stage into a bitmap over a background built
 * from the level image. Taps are matched to polygons; when the selected color matches (or, in free
 * mode, a color it binds), a circular fill animation runs, and only then does the polygon count as
 * filled, with the last fill opening the end-game panel. A 33 ms timer repaints the main bitmap on
 * the UI thread when the redraw flag is set, while a separate thread draws the magnifier and
 * animation into an overlay bitmap. Flags such as redraw, redrawZoom and clearZoom carry work
 * between the touch handler, the drawing thread and the timer, and fill state changes go through
 * synchronized methods.
 */
package biz.jallanix.coloring3d.activity.game;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import biz.jallanix.coloring3d.R;
import biz.jallanix.coloring3d.activity.BaseActivity;
import biz.jallanix.coloring3d.activity.game.HintsSelectionFragment.Hints;
import biz.jallanix.coloring3d.activity.misc.SettingsActivity;
import biz.jallanix.coloring3d.activity.store.AchivesActivity;
import biz.jallanix.coloring3d.activity.store.StoreActivity;
import biz.jallanix.coloring3d.audio.MusicService;
import biz.jallanix.coloring3d.audio.SoundsManager;
import biz.jallanix.coloring3d.model.Constants.GameMode;
import biz.jallanix.coloring3d.model.MindTitle;
import biz.jallanix.coloring3d.model.Polygon;
import biz.jallanix.coloring3d.model.Stage;
import biz.jallanix.coloring3d.model.StoreEvent;
import biz.jallanix.coloring3d.model.UserInfo;
import biz.jallanix.coloring3d.social.Facebook;
import biz.jallanix.coloring3d.social.Twitter;
import biz.jallanix.coloring3d.social.VKontakte;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.activeandroid.query.Select;
import com.slidinglayer.SlidingLayer;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as the callback target for the preview, toolbar, hint selection, end-game and new-title
 * fragments, whose events arrive through the overrides below.
 */
public class GameActivity extends BaseActivity
        implements PreviewFragment.OnFragmentInteractionListener,
        ToolbarFragment.OnFragmentInteractionListener, HintsSelectionFragment.OnFragmentInteractionListener,
        EndGameFragment.OnFragmentInteractionListener,
        TitleNewFragment.OnFragmentInteractionListener {

    private static final String TAG = GameActivity.class.getSimpleName();

    /**
     * Set by ButterKnife.inject in onCreate from these ids, so each id must exist in activity_game
     * or injection fails.
     */
    @InjectView(R.id.backgroundImage) ImageView mBackgroundImage;
    @InjectView(R.id.toolbarLayout) FrameLayout mToolbarLayout;
    @InjectView(R.id.bottomPanel) LinearLayout mBottomPanel;
    @InjectView(R.id.menu_state_icon) ImageView mMenuStateIcon;
    @InjectView(R.id.points_count_text) TextView mPointsCountText;
    @InjectView(R.id.cristals_count_text) TextView mCristalsCountText;
    @InjectView(R.id.slidingLayer1) SlidingLayer mSlidingLayer;
    @InjectView(R.id.imageView3) ImageView mImageView;
    @InjectView(R.id.imageView4) ImageView mImageView4;
    @InjectView(R.id.hintText) TextView mHintText;
    @InjectView(R.id.hintLayout) RelativeLayout mHintLayout;

    /**
     * Overlay layer shown in mImageView4, the same size as the game view; the drawing thread
     * paints the magnifier and the fill animation into it.
     */
    private Bitmap bitmapZoom;
    /**
     * Main layer with the stage outlines and fills, shown in mImageView and repainted by draw() on
     * the UI thread.
     */
    private Bitmap bitmap;
    private Canvas canvas;
    private Canvas canvasZoom;
    /**
     * Display size from determineSizes; the width sets both stageSize and zoomSize.
     */
    private int H;
    private int W;
    /**
     * Null until the background load has read it; the layout listener waits for it before sizing
     * anything.
     */
    private Stage stage;
    private long stageID;
    private GameMode gameMode;
    /**
     * Side length in pixels of the square stage area, 75% of the display width.
     */
    private int stageSize;
    /**
     * Raw view coordinates of the latest touch, or of the play area center after a zoom step; they
     * center the magnifier's source window and the fill animation.
     */
    private int xOffset;
    private int yOffset;
    private int xZoomOffset = 0;
    private int yZoomOffset = 0;
    /**
     * Top-left corner of the magnifier square on the overlay, derived from the touch point.
     */
    private int xZoomScreenOffset;
    private int yZoomScreenOffset;
    /**
     * Scale between the game view and bitmapZoomPrepared; the zoom buttons keep it between 1.1 and
     * 2.0 in steps of 0.1.
     */
    private float ZOOM_SCALE = 1.5f;
    /**
     * Requests from the touch handler and zoom buttons to the drawing thread: draw the magnifier,
     * or wipe the overlay. When both are set in one pass, the wipe wins.
     */
    private boolean redrawZoom;
    private boolean clearZoom;
    /**
     * True between ACTION_DOWN and ACTION_UP. downTime holds the down moment in ms and is set to 0
     * by the drawing thread once the 200 ms hold has passed.
     */
    private boolean pointDown;
    private long downTime;
    /**
     * Moment of the last zoom step; the centered magnifier it shows is wiped 2000 ms later unless
     * a finger is down.
     */
    private long zoomChangeTime;

    private boolean zoomChange;
    private Paint paintStroke;
    private Paint paintFill;
    private Bitmap bitmapBackground;
    private EndGameFragment endGameFragment;
    /**
     * Every distinct polygon of the stage; notFilledpolygons holds those still unfilled, and the
     * game ends when it becomes empty.
     */
    private List<Polygon> polygons;
    private List<Polygon> notFilledpolygons;
    private PreviewFragment previewFragment;
    /**
     * Set once the preview fragment is dismissed; touches are ignored until then.
     */
    private boolean started;
    /**
     * Tells the timer's UI-thread task to repaint the main bitmap and the zoom source.
     */
    private boolean redraw;
    /**
     * Background and stage scaled up by ZOOM_SCALE; drawZoom copies a window of it into the
     * magnifier.
     */
    private Bitmap bitmapZoomPrepared;
    private Bitmap bitmapZoomOverlay;
    private Canvas canvasZoomPrepared;
    private ToolbarFragment toolbarFragment;

    private TitleNewFragment titleNewFragment;

    /**
     * Free mode only: maps a stage color to the color the player chose for it.
     */
    private Map<Integer, Integer> colorMap;
    /**
     * Polygons grouped by stage color, used for easy-mode fills, figure hints and color hints.
     */
    private Map<Integer, List<Polygon>> polygonsColorMap;

    /**
     * Top-left corner of the stage inside the game view; subtracting it turns view coordinates
     * into stage coordinates.
     */
    private int touchHorOffset;
    private int touchVerOffset;

    /**
     * Drawing thread. Once it exists, later layout passes no longer rebuild the bitmaps.
     */
    Thread thread;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        ButterKnife.inject(this);

        Facebook.initialize(this);
        VKontakte.initialize(this);
        Twitter.initialize(this);

        // Without extras stageID keeps its field default 0; with extras but no id key it becomes
        // -1, and the activity closes below before music or loading start.
        if (getIntent().getExtras() != null) {
            gameMode = (GameMode) getIntent().getExtras().getSerializable("Game_mode");
            stageID = getIntent().getExtras().getLong("Game_stage_id", -1);
        }

        if (stageID < 0) {
            finish();

            return;
        }

        // Switches the music service to game music; onDestroy switches it back to menu music.
        Intent intent = new Intent(this, MusicService.class);
        intent.setAction("biz.jallanix.coloring3D.ACTION_PLAY_GAME_MUSIC");
        startService(intent);

        // Init stage
        initStage();

        // Game mode
        if (gameMode == GameMode.FREE) {
            // Free mode has no fixed palette, so colors are bound on first use and the hints
            // button is hidden.
            colorMap = new HashMap<>();
            findViewById(R.id.hintsPanelButton).setVisibility(View.GONE);
        }

        //Preview Fragment
        previewFragment = PreviewFragment.newInstance(stageID);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.previewLayout, previewFragment)
                .commitAllowingStateLoss();

        //Toolbar Fragment
        toolbarFragment = ToolbarFragment.newInstance(stageID);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.toolbarLayout, toolbarFragment)
                .commitAllowingStateLoss();

        // While hidden, the hint panel is parked far off-screen; startHint moves it back to 0.
        mHintLayout.setTranslationX(-10000);

        // Init slide menu
        initSlideMenu();

        // Init game surface
        initGameSurface();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets the drawing thread work only while the activity is in the foreground; onPause
        // clears it again.
        needDrawing.set(true);

        VKontakte.getInstance().onResume(this);
        Facebook.getInstance().onResume(this);

        // Reloads both counters from UserInfo each time the screen returns to the foreground.
        updateScores();
    }

    @Override
    protected void onPause() {
        super.onPause();
        needDrawing.set(false);
    }

    private void updateScores() {
        mPointsCountText.setText("" + UserInfo.getInstance().getScoreCount());
        mCristalsCountText.setText("" + UserInfo.getInstance().getCristalsCount());
    }

    Subscription loadStageSubscription;

    private void initStage() {
        polygons = new ArrayList<>();
        polygonsColorMap = new HashMap<>();
        notFilledpolygons = new ArrayList<>();

        // The stage is read with ActiveAndroid on the io scheduler, and its polygons are then fed
        // through createDistinctObservable. The subscriber receives nothing itself; only the side
        // effects of the chain matter.
        Observable<Polygon> loadStage =
                Observable.just(stageID).map((stageId) -> {
                    stage = new Select().from(Stage.class)
                            .where("id = ?", stageID).executeSingle();
                    return stage;
                }).flatMap(
                        stage -> createDistinctObservable(stage)
                ).subscribeOn(Schedulers.io());

        // A layout pass that came before the stage was read is repeated once it has been read.
        loadStageSubscription = loadStage
                .observeOn(AndroidSchedulers.mainThread())
                .doOnCompleted(mImageView::requestLayout)
                .subscribe();
    }

    /**
     * Clears each polygon's fill flag, then keeps only the first polygon for each strPoints value,
     * so a repeated shape counts once. Each kept polygon goes into polygons, notFilledpolygons and
     * its color group. Example: colors red, blue, red with different shapes give {red: [first,
     * third], blue: [second]}.
     */
    final Observable<Polygon> createDistinctObservable(Stage stage) {
        return Observable.from(stage.getPolygons()).doOnNext((polygon) -> {
            polygon.fill = false;
        }).distinct(polygon -> polygon.strPoints).doOnNext((polygon) -> {
            polygons.add(polygon);
            notFilledpolygons.add(polygon);

            List<Polygon> list = polygonsColorMap.get(polygon.color);
            if (list != null) {
                list.add(polygon);
            } else {
                List<Polygon> newlist = new ArrayList<>();
                newlist.add(polygon);
                polygonsColorMap.put(polygon.color, newlist);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Creates the paints and attaches two listeners to the game view: a layout listener that
     * builds the drawing surfaces, and a touch listener that drives the magnifier and taps.
     */
    private void initGameSurface() {
        paintFill = new Paint();
        paintFill.setStyle(Paint.Style.FILL);
        paintFill.setColor(Color.WHITE);

        paintFillZoom = new Paint();
        paintFillZoom.setStyle(Paint.Style.FILL);
        paintFillZoom.setColor(Color.WHITE);
        paintFillZoom.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        paintStroke = new Paint();
        paintStroke.setStyle(Paint.Style.STROKE);
        paintStroke.setColor(Color.BLACK);
        paintStroke.setStrokeWidth(2);

        paintStrokeZoom = new Paint();
        paintStrokeZoom.setStyle(Paint.Style.STROKE);
        paintStrokeZoom.setColor(Color.BLACK);
        paintStrokeZoom.setStrokeWidth(2);
        paintStrokeZoom.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        paintShadow = new Paint();
        paintShadow.setFlags(Paint.ANTI_ALIAS_FLAG);
        paintShadow.setColor(Color.BLACK);
        paintShadow.setStyle(Paint.Style.FILL);
        // Soft black shadow drawn under the stage when the background is composed.
        paintShadow.setShadowLayer(12, 0, 0, Color.BLACK);

        // View sizes are known only after layout. Until the drawing thread exists, each layout
        // pass after the stage has been read re-measures and rebuilds the bitmaps.
        mImageView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if (thread == null && stage != null) {
                determineSizes();
                createBitmaps();
                initFirstFrame();
            }
        });
        mImageView.setOnTouchListener((view, event) -> {
            if (!started) {
                return false;
            }

            // Touch point in stage coordinates; for example, x 400 with touchHorOffset 135 gives
            // 265.
            int xTouch = (int) event.getX() - touchHorOffset;
            int yTouch = (int) event.getY() - touchVerOffset;

            // Runs for every action, so the magnifier position follows the finger.
            determineZoomOffsets(event, xTouch, yTouch);

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pointDown = true;
                    downTime = new Date().getTime();
                    break;
                case MotionEvent.ACTION_UP:
                    pointDown = false;
                    actionUp(xTouch, yTouch);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A move redraws the magnifier only after the finger has been down 200 ms: a
                    // down at 1000 followed by a move at 1150 does nothing, while a move at 1250
                    // draws. Once the drawing thread has reset downTime to 0, every move redraws.
                    if (downTime > 0) {
                        if ((new Date().getTime() - downTime) > 200) {
                            redrawZoom = true;
                        }
                    }else {
                        redrawZoom = true;
                    }
                    break;
            }

            // Consuming the event keeps the following MOVE and UP events coming to this listener.
            return true;
        });
    }

    /**
     * Tests every polygon that contains the tap, not only the first. polygonFilled stays true once
     * any of them fills or is already filled. The method is synchronized with the other fill-state
     * methods because the drawing thread also changes fills.
     */
    private synchronized void actionUp(int xTouch, int yTouch) {
        boolean polygonFilled = false;
        Polygon foundPolygon = null;
        for (Polygon polygon : polygons) {
            if (polygon.contain(xTouch, yTouch, stageSize)) {
                foundPolygon = polygon;
                if (hint != null && hint == Hints.FIGURE) {
                    polygonFilled = actionUpHint(polygonFilled, polygon);
                    continue;
                }
                if (gameMode == GameMode.FREE) {
                    actionUpPolygonFreeMode(polygon);
                }
                polygonFilled = actionUpPolygon(polygonFilled, polygon);
            }
        }
        if (hint != null && hint == Hints.FIGURE) {
            if (polygonFilled) {
                endHint();
            } else {
                mImageView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_shake_game));
            }
        } else {
            // In hard mode, a wrong tap on a polygon unfills the whole stage. A tap on an already
            // filled polygon counts as success and has no penalty.
            if (!polygonFilled && foundPolygon != null) {
                if (gameMode == GameMode.HARD) {
                    onResetPolygons();
                }
            }
            // Also covers taps that hit no polygon at all.
            if (!polygonFilled) {
                SoundsManager.getInstance().play(SoundsManager.ERROR);
                mImageView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_shake_game));
            }
        }
        // Every tap ends by hiding the magnifier.
        clearZoom = true;
    }

    /**
     * On the first tap, binds the polygon's stage color to the selected color, unless the selected
     * color is already bound to another stage color. Example: with {} and color A tapped in X the
     * map becomes {A: X}; B tapped in X then stays unbound and fails; B tapped in Y gives {A: X,
     * B: Y}.
     */
    private void actionUpPolygonFreeMode(Polygon polygon) {
        if (!polygon.fill) {
            Integer mappedColor = colorMap.get(polygon.color);
            if (mappedColor == null && !colorMap.containsValue(selectedColor)) {
                colorMap.put(polygon.color, selectedColor);
            }
        }
    }

    /**
     * In free mode the target is the bound color, so a stage color with no binding never matches.
     * A match starts the fill animation; the fill flag itself is set later in endAnimation.
     */
    private boolean actionUpPolygon(boolean polygonFilled, Polygon polygon) {
        Integer polygonColor = polygon.color;
        if (gameMode == GameMode.FREE) {
            polygonColor = colorMap.get(polygon.color);
        }
        if (!polygon.fill && polygonColor != null && polygonColor == selectedColor) {
            SoundsManager.getInstance().play(SoundsManager.FILL);
            polygonFilled = true;
            fillPolygon(polygon, polygonColor);
        } else if (polygon.fill) {
            polygonFilled = true;
        }
        return polygonFilled;
    }

    /**
     * The figure hint fills the tapped polygon at once, without animation; in easy mode the
     * polygon's whole stage color group is filled with it. If the polygon is already filled, the
     * incoming flag is returned unchanged.
     */
    private boolean actionUpHint(boolean polygonFilled, Polygon polygon) {
        if (!polygon.fill) {
            polygonFilled = true;
            polygon.fill = true;
            if (gameMode == GameMode.EASY) {
                List<Polygon> list = polygonsColorMap.get(polygon.color);
                for (Polygon sameColorPolygon : list) {
                    sameColorPolygon.fill = true;
                    notFilledpolygons.remove(sameColorPolygon);
                }
            } else {
                notFilledpolygons.remove(polygon);
            }

            if (notFilledpolygons.size() == 0) {
                onGameEnd();
            }

            redraw = true;
        }
        return polygonFilled;
    }

    private void initSlideMenu() {
        // Puts the up icon into Picasso's cache before onOpen first displays it.
        Picasso.with(this).load(R.drawable.ic_game_menu_up).fetch();
        mSlidingLayer.setOnInteractListener(new SlidingLayer.OnInteractListener() {
            boolean firstClose = true;

            @Override
            public void onOpen() {
                SoundsManager.getInstance().play(SoundsManager.CLICK);
                Picasso.with(GameActivity.this).load(R.drawable.ic_game_menu_up).into(mMenuStateIcon);
            }

            @Override
            public void onOpened() {

            }

            @Override
            public void onClose() {
                // The first close callback plays no click; later ones do.
                if (firstClose) {
                    firstClose = false;
                } else {
                    SoundsManager.getInstance().play(SoundsManager.CLICK);
                }
                Picasso.with(GameActivity.this).load(R.drawable.ic_game_menu_down).into(mMenuStateIcon);
            }

            @Override
            public void onClosed() {

            }
        });

        // Touches on the overlay close an open layer and are consumed; when the layer is closed
        // they pass through.
        findViewById(R.id.slidingLayer_overlay).setOnTouchListener((view, event) -> {
            if (mSlidingLayer.isOpened()) {
                mSlidingLayer.closeLayer(true);
                return true;
            }

            return false;
        });
    }

    private void initFirstFrame() {
        redraw = true;
    }

    /**
     * Starts the drawing thread at most once. It loops until onDestroy interrupts it and calls
     * checkAndDraw whenever needDrawing is set.
     */
    private void runUpdateUI() {
        if (thread == null) {
            thread = new Thread(() -> {
                while (!thread.isInterrupted()) {
                    if (needDrawing.get()) {
                        checkAndDraw();
                    }
                }
            });

            thread.start();
        }
    }

    /**
     * Runs checkAndMainDraw every 1000/30 = 33 ms on a timer thread; that method moves its own
     * work onto the UI thread.
     */
    private void runUpdateMainUI() {
        if (timer == null) {
            timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    checkAndMainDraw();
                }
            }, 0l, 1000 / 30);
        }
    }

    /**
     * Builds the layers at the game view's size: the main bitmap, the overlay, the background and
     * a copy scaled by ZOOM_SCALE (1080x1500 at 1.5 gives 1620x2250). The drawing loops start only
     * after Picasso delivers the level image.
     */
    private void createBitmaps() {
        if (bitmap != null) {
            bitmap.recycle();
        }

        bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);

        mImageView.setImageBitmap(bitmap);

        // Zoom
        bitmapZoom = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        canvasZoom = new Canvas(bitmapZoom);
        mImageView4.setImageBitmap(bitmapZoom);

        // Background
        bitmapBackground = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);

        bitmapZoomPrepared = Bitmap.createBitmap((int) (bitmapWidth * ZOOM_SCALE),
                                                 (int) (bitmapHeight * ZOOM_SCALE), Bitmap.Config.ARGB_8888);
        canvasZoomPrepared = new Canvas(bitmapZoomPrepared);

        //load stage preview
        Picasso.with(this)
                .load(stage.getLevel().getImagePath())
                .resize(bitmapWidth, bitmapHeight)
                .into(stagePreviewTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        Canvas canvas = new Canvas(bitmapBackground);
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        stage.drawShadow(canvas, paintShadow, stageSize, touchHorOffset, touchVerOffset);
                        mBackgroundImage.setImageBitmap(bitmapBackground);
                        createPreparedZoom();

                        runUpdateMainUI();
                        runUpdateUI();
                    }

                    // If the load fails, neither drawing loop is started.
                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                });

        // Frame image that drawZoom places over the magnifier.
        bitmapZoomOverlay = BitmapFactory.decodeResource(getResources(), R.drawable.img_zoom);
    }

    /**
     * Picasso holds a target only weakly, so the screen keeps the preview's until it arrives.
     */
    private Target stagePreviewTarget;

    /**
     * Replaces the zoom source at the current ZOOM_SCALE and stretches the background into it.
     * Setting redraw lets draw() paint the stage polygons on top at the same scale.
     */
    private void createPreparedZoom() {
        if (bitmapZoomPrepared != null) {
            bitmapZoomPrepared.recycle();
            bitmapZoomPrepared = null;
        }
        bitmapZoomPrepared = Bitmap.createBitmap((int) (bitmapWidth * ZOOM_SCALE), (int) (bitmapHeight * ZOOM_SCALE),
                                                 Bitmap.Config.ARGB_8888);
        canvasZoomPrepared = new Canvas(bitmapZoomPrepared);
        canvasZoomPrepared.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        canvasZoomPrepared.drawBitmap(bitmapBackground,
                new Rect(0, 0, bitmapBackground.getWidth(), bitmapBackground.getHeight()),
                new Rect(0, 0, (int) (bitmapBackground.getWidth() * ZOOM_SCALE),
                         (int) (bitmapBackground.getHeight() * ZOOM_SCALE)), null);

        redraw = true;
    }

    /**
     * Must run after layout, because it reads the measured sizes of the views. A 1080-pixel-wide
     * display gives stageSize 810 and zoomSize 540.
     */
    private void determineSizes() {
        Display currentDisplay = getWindowManager().getDefaultDisplay();
        W = currentDisplay.getWidth();
        H = currentDisplay.getHeight();

        stageSize = (int) (W * 0.75);
        zoomSize = (int) (W * 0.5);

        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }

        bitmapWidth = mImageView.getWidth();
        bitmapHeight = mImageView.getHeight();

        // Center the stage in the space left between the action bar, toolbar and bottom panel
        touchHorOffset = (mImageView.getWidth() - stageSize) / 2;
        touchVerOffset = (mImageView.getHeight() - actionBarHeight - mToolbarLayout.getHeight() - mBottomPanel.getHeight() - stageSize) / 2 + actionBarHeight;
    }

    /**
     * Dispatches on the button's id: hints opens the selection dialog for the current mode; shop
     * and achievements open their screens with NORMAL mode as the extra.
     */
    public void onClickBottomPanelButton(View view) {
        SoundsManager.getInstance().play(SoundsManager.CLICK);

        switch (view.getId()) {
            case R.id.hintsPanelButton:
                HintsSelectionFragment fragment = HintsSelectionFragment
                        .newInstance(gameMode);
                fragment.show(getSupportFragmentManager(), null);
                break;
            case R.id.shopPanelButton: {
                Intent intent = new Intent(this, StoreActivity.class);
                intent.putExtra("Game_mode", GameMode.NORMAL);
                startActivity(intent);
            }
            break;
            case R.id.achivePanelButton: {
                Intent intent = new Intent(this, AchivesActivity.class);
                intent.putExtra("Game_mode", GameMode.NORMAL);
                startActivity(intent);
            }
            break;
        }
    }

    /**
     * Passes activity results on to the Twitter, VKontakte and Facebook helpers.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Twitter.getInstance().onActivityResult(requestCode, resultCode, data);
        VKontakte.getInstance().onActivityResult(this, requestCode, resultCode, data);
        Facebook.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Releases the bitmaps, stops the drawing thread and timer, and cancels the stage load, then
     * switches the music back to the menu track.
     */
    @Override
    protected void onDestroy() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (bitmapZoomPrepared != null) {
            bitmapZoomPrepared.recycle();
            bitmapZoomPrepared = null;
        }
        if (bitmapZoomOverlay != null) {
            bitmapZoomOverlay.recycle();
            bitmapZoomOverlay = null;
        }
        if (bitmapZoom != null) {
            bitmapZoom.recycle();
            bitmapZoom = null;
        }
        if (bitmapBackground != null) {
            bitmapBackground.recycle();
            bitmapBackground = null;
        }
        if (thread != null) {
            thread.interrupt();
        }
        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }
        if (loadStageSubscription != null) {
            loadStageSubscription.unsubscribe();
        }

        final Intent intent = new Intent(this, MusicService.class);
        intent.setAction("biz.jallanix.coloring3D.ACTION_PLAY_MENU_MUSIC");
        startService(intent);

        super.onDestroy();
        VKontakte.getInstance().onDestroy(this);
    }

    /**
     * Set in onResume and cleared in onPause; read by the drawing thread.
     */
    AtomicBoolean needDrawing = new AtomicBoolean(false);
    /**
     * True from the start of a checkAndDraw pass until the UI thread has handled the posts it
     * queued, so at most one overlay frame waits at a time.
     */
    private AtomicBoolean frameQueued = new AtomicBoolean(false);

    /**
     * Runs on the timer thread and posts its work, so draw() and the invalidate happen on the UI
     * thread.
     */
    private void checkAndMainDraw() {
        mImageView.post(() -> {
            if (redraw) {
                draw();
                redraw = false;

                mImageView.invalidate();
            }
        });
    }

    private void checkAndDraw() {
        // Skip while the previous frame is still waiting to be posted
        if (!frameQueued.get()) {
            frameQueued.set(true);
        } else {
            return;
        }

        // Overlay work runs in a fixed order (magnifier, then wipe, then animation), all onto
        // canvasZoom.
        boolean imageView4Update = false;
        // A held finger cancels the zoom-step timeout. After 200 ms the magnifier is drawn and
        // downTime is zeroed, so later moves redraw it at once.
        if (pointDown) {
            zoomChange = false;
            if (downTime > 0) {
                if ((new Date().getTime() - downTime) > 200) {
                    redrawZoom = true;
                    downTime = 0;
                }
            }
        }

        // After a zoom step with no finger down, the centered magnifier is wiped once 2000 ms have
        // passed.
        if (zoomChange) {
            if ((new Date().getTime() - zoomChangeTime) >= 2000) {
                clearZoom = true;
                zoomChange = false;
            }
        }

        if (redrawZoom) {
            drawZoom();
            imageView4Update = true;
            redrawZoom = false;
        }
        // Runs after drawZoom, so a wipe requested in the same pass removes the magnifier just
        // drawn.
        if (clearZoom) {
            clearZoom();
            imageView4Update = true;
            redrawZoom = false;
            clearZoom = false;
        }
        // The animation redraws the overlay on every pass until its progress reaches 1.
        if (animate) {
            drawAnimate();
            imageView4Update = true;
        }

        boolean finalImageView4Update = imageView4Update;
        mImageView.post(() -> {
            if (finalImageView4Update) {
                mImageView4.invalidate();
            }
            // The flag is cleared in a second post, so the next pass waits until the invalidate
            // message has been handled.
            mImageView.post(() -> {
                frameQueued.set(false);
            });
        });
    }

    private int bitmapWidth;
    private int bitmapHeight;

    private Paint paintAnimation;
    private Paint paintStrokeZoom;
    private Paint paintFillZoom;
    private Paint paintShadow;

    /**
     * In easy mode the whole group of the selected color is animated, already filled members
     * included; otherwise only the tapped polygon is. The animation is centered on the raw touch
     * point.
     */
    private void fillPolygon(Polygon polygon, Integer polygonColor) {
        Polygon[] polygons;
        if (gameMode == GameMode.EASY) {
            List<Polygon> list = polygonsColorMap.get(selectedColor);
            polygons = new Polygon[list.size()];
            list.toArray(polygons);
        } else {
            polygons = new Polygon[]{polygon};
        }
        animate(polygons, polygonColor, xOffset, yOffset);
    }


    /**
     * Fill flags are set only when the animation ends, not when the tap happens. A color hint is
     * charged here, after its animation. The drawing thread and the UI thread both change the
     * fill state, so the methods that do are synchronized.
     */
    private synchronized void endAnimation() {
        animate = false;
        for (Polygon polygon : polygonsToAnimate) {
            polygon.fill = true;
            // Removing a polygon that is no longer in the list leaves the list as it is, so a
            // refilled easy-mode group changes nothing here.
            notFilledpolygons.remove(polygon);
        }

        if (notFilledpolygons.size() == 0) {
            onGameEnd();
        }

        redraw = true;
        clearZoom = true;
        if (endColorHint) {
            endHint();
            endColorHint = false;
        }
    }

    /**
     * A running animation is finished first, so its polygons are committed. The radius is the
     * largest horizontal or vertical distance from the center to any polygon point, times the
     * square root of 2, so the circle reaches the corners of that square: largest distances of 300
     * and 120 give max 300 and a radius of sqrt(2*300*300) = 424. With no scheduler, the Rx chain
     * runs inside this call.
     */
    public synchronized void animate(final Polygon[] polygons, final int color, final int x, final int y) {
        if (animate) {
            endAnimation();
        }

        // Easy mode fills whole color groups in 800 ms; the other modes take 500 ms.
        animateDuration = gameMode == GameMode.EASY ? 800 : 500;

        final Observable<Polygon> from = Observable.from(polygons);
        polygonsToAnimate = polygons;
        animateColor = color;
        animateCenterX = x;
        animateCenterY = y;
        prepared = false;


        from.flatMap(p -> Observable.from(p.getPoints())).map(point -> {
            // The center is in view coordinates, so subtracting the touch offsets moves it into
            // the frame of the polygon points.
            int height = (int) Math.abs(animateCenterY - touchVerOffset - point.y);
            int width = (int) Math.abs(animateCenterX - touchHorOffset - point.x);
            return Math.max(width, height);
        }).scan((a, b) -> Math.max(a, b)).last().subscribe(max -> {
            animateRadius = (int) Math.sqrt(max * max * 2);
            animate = true;
            animateStartTime = new Date().getTime();
            Log.d(TAG, "animate animateRadius: " + animateRadius);
        });
    }

    /**
     * Progress is elapsed time divided by duration: 250 ms into 500 gives 0.5 and half the radius.
     * At 1 or more the animation ends and commits the fills.
     */
    public synchronized void drawAnimate() {
        Log.d(TAG, "drawAnimate start");
        long currentTime = new Date().getTime();
        float progress = (float) (currentTime - animateStartTime) / animateDuration;

        if (progress >= 1) {
            endAnimation();
        } else {
            // The first frame clears the overlay and paints the target polygons white as a mask.
            // Switching the paint to SRC_IN afterwards limits the colored circle to that mask.
            if (!prepared) {
                paintAnimation = new Paint();
                paintAnimation.setFlags(Paint.ANTI_ALIAS_FLAG);
                paintAnimation.setStyle(Paint.Style.FILL);
                paintAnimation.setColor(Color.WHITE);
                canvasZoom.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                canvasZoom.save();
                canvasZoom.translate(touchHorOffset, touchVerOffset);
                for (Polygon polygon : polygonsToAnimate) {
                    Path path = polygon.getPath(stageSize);
                    canvasZoom.drawPath(path, paintAnimation);
                }
                canvasZoom.restore();
                paintAnimation.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                prepared = true;
            }
            int currentRadius = (int) (animateRadius * progress);

            Log.d(TAG, "drawAnimate currentRadius: " + currentRadius);
            paintAnimation.setColor(animateColor);
            // The circle uses view coordinates, while the mask was drawn shifted by the stage
            // offsets, so both line up with the tapped spot.
            canvasZoom.drawCircle(animateCenterX, animateCenterY, currentRadius, paintAnimation);

            // The outlines are drawn after the circle on every frame, so they stay on top of it.
            Paint paint = new Paint();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.BLACK);
            canvasZoom.save();
            canvasZoom.translate(touchHorOffset, touchVerOffset);
            for (Polygon polygon : polygonsToAnimate) {
                Path path = polygon.getPath(stageSize);
                canvasZoom.drawPath(path, paint);
            }
            canvasZoom.restore();
            Log.d(TAG, "drawAnimate end");
        }
    }

    /**
     * Animation state shared by animate, drawAnimate and endAnimation; prepared records that the
     * mask for the current polygons has been painted.
     */
    private boolean animate = false;
    private Polygon[] polygonsToAnimate;
    private int animateColor;
    private int animateCenterX;
    private int animateCenterY;
    private boolean prepared = false;
    private long animateDuration = 800;
    private long animateStartTime;
    private int animateRadius;

    /**
     * Repaints the main bitmap from the stage's current fill state, passing colorMap only in free
     * mode. It then refreshes the zoom source so the magnifier shows the same fills.
     */
    public void draw() {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        stage.draw(canvas, paintFill, paintStroke, stageSize, touchHorOffset, touchVerOffset,
                   gameMode == GameMode.FREE ? colorMap : null);
        prepareZoomBitmap();
    }

    /**
     * Paints the stage into the scaled zoom source with its size and offsets multiplied by
     * ZOOM_SCALE, over the background drawn by createPreparedZoom.
     */
    public void prepareZoomBitmap() {
        stage.draw(canvasZoomPrepared, paintFill, paintStroke, stageSize * ZOOM_SCALE, (int) (touchHorOffset * ZOOM_SCALE),
                   (int) (touchVerOffset * ZOOM_SCALE), gameMode == GameMode.FREE ? colorMap : null);
    }

    private int xZoomScreenOffset2;
    private int yZoomScreenOffset2;

    /**
     * The magnifier square is centered horizontally on the finger, with its top 0.85 zoomSize
     * above it, which puts its center 0.35 zoomSize above the finger. Example: zoomSize 540 and y
     * 800 give a top of 341 and a center of 611.
     */
    private void determineZoomOffsets(MotionEvent event, int xTouch, int yTouch) {
        xOffset = (int) event.getX();
        yOffset = (int) event.getY();

        xZoomOffset = (int) (-xTouch * ZOOM_SCALE + zoomSize / 2);
        yZoomOffset = (int) (-yTouch * ZOOM_SCALE + zoomSize / 2);

        xZoomScreenOffset = (int) (event.getX() - zoomSize / 2);
        yZoomScreenOffset = (int) (event.getY() - zoomSize * 0.85f);

        xZoomScreenOffset2 = (int) (-event.getX() * ZOOM_SCALE + zoomSize / 2);
        yZoomScreenOffset2 = (int) (-event.getY() * ZOOM_SCALE + zoomSize / 2);
    }

    private int zoomSize;

    /**
     * Draws a white disc at the magnifier spot. With SRC_IN, it then copies into that disc a
     * zoomSize square of the zoom source centered on the scaled touch point, so only the disc area
     * shows. Example: scale 1.5, touch (400, 800) and zoomSize 540 take the source rectangle (330,
     * 930)-(870, 1470).
     */
    public void drawZoom() {
        Log.d("redrawZoom", "draw:CLEAR:start");
        canvasZoom.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        Log.d("redrawZoom", "draw:CLEAR:end");

        Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);

        Log.d("redrawZoom", "draw:drawCircle:start");
        canvasZoom.drawCircle(zoomSize / 2 + xZoomScreenOffset, zoomSize / 2 + yZoomScreenOffset, zoomSize / 2, paint);
        Log.d("redrawZoom", "draw:drawCircle:end");

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        Log.d("redrawZoom", "draw:bitmapBackground:start");
        canvasZoom.save();
        canvasZoom.drawBitmap(bitmapZoomPrepared,
                new Rect((int) (xOffset * ZOOM_SCALE - zoomSize * 0.5f), (int) (yOffset * ZOOM_SCALE - zoomSize * 0.5f),
                         (int) (xOffset * ZOOM_SCALE + zoomSize * 0.5f), (int) (yOffset * ZOOM_SCALE + zoomSize * 0.5f)),
                new Rect(xZoomScreenOffset, yZoomScreenOffset,
                         zoomSize + xZoomScreenOffset, zoomSize + yZoomScreenOffset
                ), paint);
        canvasZoom.restore();
        Log.d("redrawZoom", "draw:bitmapBackground:end");


        Log.d("redrawZoom", "draw:bitmapZoomOverlay:start");
        // The frame image is scaled to the same square and drawn with no blend mode over the disc.
        canvasZoom.drawBitmap(bitmapZoomOverlay,
                              new Rect(0, 0, bitmapZoomOverlay.getWidth(), bitmapZoomOverlay.getHeight()),
                              new Rect(xZoomScreenOffset, yZoomScreenOffset,
                                       zoomSize + xZoomScreenOffset, zoomSize + yZoomScreenOffset
                              ), null);
        Log.d("redrawZoom", "draw:bitmapZoomOverlay:start");

        // draw plus

        Log.d("redrawZoom", "draw:plus:start");
        // The paint still uses SRC_IN, so the red cross, 10 pixels each way from the center,
        // appears only over pixels already drawn.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(Color.RED);
        canvasZoom.drawLine(zoomSize / 2 + xZoomScreenOffset, zoomSize / 2 - 10 + yZoomScreenOffset,
                            zoomSize / 2 + xZoomScreenOffset, zoomSize / 2 + 10 + yZoomScreenOffset, paint);
        canvasZoom.drawLine(zoomSize / 2 - 10 + xZoomScreenOffset, zoomSize / 2 + yZoomScreenOffset,
                            zoomSize / 2 + 10 + xZoomScreenOffset, zoomSize / 2 + yZoomScreenOffset, paint);
        Log.d("redrawZoom", "draw:plus:start");

    }

    /**
     * Wipes the whole overlay, removing both the magnifier and any animation frame.
     */
    public void clearZoom() {
        canvasZoom.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    }

    private int selectedColor;
    private int actionBarHeight;
    private boolean endColorHint;
    private Hints hint = null;

    @Override
    public void onStartGame() {
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(0, R.anim.abc_fade_out)
                .remove(previewFragment)
                .commitAllowingStateLoss();
        previewFragment = null;
        started = true;
    }

    /**
     * While the color hint is active, choosing a color animates all of its unfilled polygons from
     * the stage center. A color with none left unfilled keeps the hint waiting for another.
     */
    @Override
    public void onColorSelected(final int color) {
        selectedColor = color;
        if (hint != null && hint == Hints.COLOR) {
            endColorHint = true;
            final List<Polygon> list = polygonsColorMap.get(color);
            Observable.from(list).filter(polygon -> !polygon.fill).toList()
                    .filter(polygonsList -> !polygonsList.isEmpty()).subscribe(polygonsList-> {
                Polygon[] polygons = new Polygon[polygonsList.size()];
                polygonsList.toArray(polygons);
                // The animation starts from the stage center: half the view width across, and
                // touchVerOffset plus half the stage down.
                animate(polygons, color, bitmapWidth / 2, touchVerOffset + stageSize / 2);
            });

        }
    }

    @Override
    public void onZoomIn() {
        ZOOM_SCALE += 0.1f;
        if (ZOOM_SCALE > 2.f) {
            ZOOM_SCALE = 2.f;
        } else {
            changeZoom();
        }
    }

    @Override
    public void onZoomOut() {
        ZOOM_SCALE -= 0.1f;
        if (ZOOM_SCALE < 1.1) {
            ZOOM_SCALE = 1.1f;
        } else {
            changeZoom();
        }
    }

    /**
     * Acts like a touch at the center of the free play area: it moves the magnifier there,
     * rebuilds the zoom source at the new scale and starts the 2000 ms timer after which
     * checkAndDraw wipes the magnifier.
     */
    private void changeZoom() {
        int xTouch = bitmapWidth / 2;
        int yTouch = (bitmapHeight - actionBarHeight - mToolbarLayout.getHeight() - mBottomPanel.getHeight()) / 2 + actionBarHeight;

        int xTouch2 = xTouch - touchHorOffset;
        int yTouch2 = yTouch - touchVerOffset;

        xOffset = xTouch;
        yOffset = yTouch;

        xZoomOffset = (int) (-xTouch2 * ZOOM_SCALE + zoomSize / 2);
        yZoomOffset = (int) (-yTouch2 * ZOOM_SCALE + zoomSize / 2);

        xZoomScreenOffset = xTouch - zoomSize / 2;
        yZoomScreenOffset = (int) (yTouch - zoomSize * 0.85f);

        xZoomScreenOffset2 = (int) (-xTouch * ZOOM_SCALE + zoomSize / 2);
        yZoomScreenOffset2 = (int) (-yTouch * ZOOM_SCALE + zoomSize / 2);

        createPreparedZoom();
        redrawZoom = true;

        zoomChange = true;
        zoomChangeTime = new Date().getTime();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back asks for confirmation instead of leaving right away.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SoundsManager.getInstance().play(SoundsManager.CLICK);
            goBack();

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void goBack() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.alert_exit_from_game)
                .setPositiveButton(R.string.yes, (dialog, which) -> {
                    dialog.dismiss();
                    finish();
                })
                .setNegativeButton(R.string.no, (arg0, arg1) -> { })
                .create().show();
    }

    @Override
    public synchronized void onResetPolygons() {
        notFilledpolygons = new ArrayList<>();
        for (Polygon polygon : polygons) {
            polygon.fill = false;
            notFilledpolygons.add(polygon);
        }
        redraw = true;
    }

    public void onGameMenuMenuClicked(View view) {
        SoundsManager.getInstance().play(SoundsManager.CLICK);
        goBack();
    }

    public void onGameMenuSettingsClicked(View view) {
        SoundsManager.getInstance().play(SoundsManager.CLICK);
        Intent intent = new Intent(this, SettingsActivity.class);
        intent.putExtra("HIDE_START_NEW_GAME", true);
        startActivity(intent);
    }

    /**
     * May be called from the drawing thread. Posting to the view runs the fragment change on the
     * UI thread 250 ms later, in the preview container.
     */
    private void onGameEnd() {
        mImageView.postDelayed(() -> {
            endGameFragment = EndGameFragment.newInstance(gameMode, stage.getId());
            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out)
                    .replace(R.id.previewLayout, endGameFragment)
                    .commitAllowingStateLoss();
        }, 250);
    }

    @Override
    public void onEndGameDialogContinue() {
        SoundsManager.getInstance().play(SoundsManager.CLICK);

        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out)
                .remove(endGameFragment)
                .commitAllowingStateLoss();
        endGameFragment = null;

        finish();
    }

    @Override
    public void onGrantNewTitle(MindTitle mindTitle) {
        mImageView.postDelayed(() -> {
            titleNewFragment = TitleNewFragment.newInstance(mindTitle);
            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out)
                    .replace(R.id.previewLayout, titleNewFragment)
                    .commitAllowingStateLoss();
        }, 250);
    }

    @Override
    public void onDialogCanceled() {
        SoundsManager.getInstance().play(SoundsManager.CLICK);
    }

    @Override
    public void onDialogSelect(Hints hint) {
        SoundsManager.getInstance().play(SoundsManager.CLICK);
        updateScores();

        startHint(hint);
    }

    /**
     * The hint is set inside the post, so it takes effect on the UI thread. The panel is moved
     * on-screen and faded in over 500 ms.
     */
    private void startHint(Hints hint) {
        mHintLayout.post(() -> {
            this.hint = hint;
            if (hint == Hints.FIGURE) {
                mHintText.setText(R.string.figure_hint_text);
            } else if (hint == Hints.COLOR) {
                mHintText.setText(R.string.color_hint_text);
            }

            mHintLayout.setTranslationX(0);
            mHintLayout.setAlpha(0);
            mHintLayout.animate().setDuration(500).alpha(1).start();
        });
    }

    /**
     * Ends the hint without charging crystals. The panel is parked off-screen once its 500 ms fade
     * has finished.
     */
    public void cancelHint(View view) {
        mHintLayout.post(() -> {
            SoundsManager.getInstance().play(SoundsManager.CLICK);
            hint = null;
            updateScores();

            mHintLayout.animate().setDuration(500)
                       .alpha(0)
                       .start();

            mHintLayout.postDelayed(() -> mHintLayout.setTranslationX(-10000), 500);
        });
    }

    /**
     * Charges the crystal price of the active hint and records it as a StoreEvent with a negative
     * value, then clears the hint and hides the panel. The hint is read inside the post, so a hint
     * already cleared charges nothing.
     */
    private void endHint() {
        mHintLayout.post(() -> {
            if (hint == Hints.FIGURE) {
                SoundsManager.getInstance().play(SoundsManager.HINT_FIGURE);
                UserInfo.getInstance().setCristalsCount(
                        UserInfo.getInstance().getCristalsCount() - Hints.FIGURE.getCristalCount());

                StoreEvent storeEvent = new StoreEvent();
                storeEvent.setEventType(StoreEvent.StoreEventType.CRISTALS_SPEND_TO_FIGURE_HINT);
                storeEvent.setDate(new Date());
                storeEvent.setValue(-Hints.FIGURE.getCristalCount());
                storeEvent.save();
            } else if (hint == Hints.COLOR) {
                SoundsManager.getInstance().play(SoundsManager.HINT_COLOR);
                UserInfo.getInstance().setCristalsCount(
                        UserInfo.getInstance().getCristalsCount() - Hints.COLOR.getCristalCount());

                StoreEvent storeEvent = new StoreEvent();
                storeEvent.setEventType(StoreEvent.StoreEventType.CRISTALS_SPEND_TO_COLOR_HINT);
                storeEvent.setDate(new Date());
                storeEvent.setValue(-Hints.COLOR.getCristalCount());
                storeEvent.save();
            }

            this.hint = null;
            updateScores();

            mHintLayout.animate().setDuration(500)
                       .alpha(0)
                       .start();

            mHintLayout.postDelayed(() -> mHintLayout.setTranslationX(-10000), 500);
        });
    }

    @Override
    public void onTitleNewDialogContinue() {
        SoundsManager.getInstance().play(SoundsManager.CLICK);

        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out)
                .remove(titleNewFragment)
                .commitAllowingStateLoss();
        titleNewFragment = null;

        finish();
    }
}
