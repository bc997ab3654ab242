/*
 * Shows the stages of one level as a grid of cells and lets the user start one. onCreate reads the
 * game mode and level id, loads the level, then starts the background image and an asynchronous
 * stage fetch whose result builds ten cells, each wrapped in a ViewHolder. Once built, the holders
 * are refreshed on every resume and free their icon bitmaps on destroy; stagesCreated tells both
 * steps whether the cells exist yet. Cell taps and the bottom panel buttons open the game, store
 * or achievements screens, each given the current game mode.
 */
package biz.jallanix.coloring3d.activity.levels;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import biz.jallanix.coloring3d.R;
import biz.jallanix.coloring3d.activity.BaseActivity;
import biz.jallanix.coloring3d.activity.game.GameActivity;
import biz.jallanix.coloring3d.activity.store.AchivesActivity;
import biz.jallanix.coloring3d.activity.store.StoreActivity;
import biz.jallanix.coloring3d.audio.SoundsManager;
import biz.jallanix.coloring3d.model.Constants;
import biz.jallanix.coloring3d.model.Level;
import biz.jallanix.coloring3d.model.Stage;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StageSelectActivity extends BaseActivity {

    @InjectView(R.id.tb_toolbar)
    Toolbar toolbar;
    @InjectView(R.id.gridLayout)
    LinearLayout gridLayout;

    @InjectView(R.id.hintsPanelButton)
    ImageView mHintsPanelButton;
    @InjectView(R.id.shopPanelButton)
    ImageView mShopPanelButton;
    @InjectView(R.id.achivePanelButton)
    ImageView mAchivePanelButton;

    @InjectView(R.id.bottomPanel)
    LinearLayout mBottomPanel;
    @InjectView(R.id.rootLayout)
    RelativeLayout mRootLayout;

    private int screenWidth;
    /**
     * Side length used for every stage icon bitmap, set in onCreate before any holder exists.
     */
    private int iconSize;
    private List<Stage> stages;
    /**
     * Stays null until createStages runs, which is why refresh and destroy check stagesCreated
     * first.
     */
    private List<ViewHolder> viewHolders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stage_select);
        ButterKnife.inject(this);

        Display currentDisplay = getWindowManager().getDefaultDisplay();
        screenWidth = currentDisplay.getWidth();
        // A quarter of the display width, truncated: on a 1080 px wide display the icons are 270
        // px.
        iconSize = (int) (screenWidth * 0.25);

        if (mHintsPanelButton != null)
            mHintsPanelButton.setVisibility(View.GONE);

        // Without extras gameMode stays null, and that null is what the game, store and
        // achievements intents then carry.
        if (getIntent().getExtras() != null) {
            gameMode = (Constants.GameMode) getIntent().getExtras().getSerializable("Game_mode");
            toolbar.setBackgroundColor(gameMode.color(this));
        }

        setSupportActionBar(toolbar);
        // The up arrow arrives as android.R.id.home in onOptionsItemSelected, which closes this
        // screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        long levelID;
        // On recreation the id saved by onSaveInstanceState wins over the intent's, so the same
        // level comes back; -1 is used when neither has one.
        if (savedInstanceState == null) {
            levelID = getIntent().getLongExtra("level", -1);
        } else {
            levelID= savedInstanceState.getLong("level", -1);
        }
        level =  Level.load(Level.class, levelID);

        // Without a level there is no background and no stages to show, so the screen closes.
        if (level != null) {
            setBackground();
            loadStages();
        } else {
            finish();
        }

    }

    private Level level;
    private Constants.GameMode gameMode;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves only the id; stages and cells are fetched and built again after recreation.
        outState.putLong("level", level.getId());
        super.onSaveInstanceState(outState);
    }

    private Subscription subscription;

    /**
     * The map runs on an io thread and the subscriber on the main thread, so cells are built on
     * the UI thread. Because that callback is posted to the main looper, onCreate has returned and
     * the subscription field is already set when the callback unsubscribes.
     */
    private void loadStages() {
        subscription = Observable.just(level)
                .map(loadedLevel -> {
                    stages = level.getStages();
                    return stages;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loadedStages -> {
                    stages = loadedStages;
                    createStages();
                    subscription.unsubscribe();
                });
    }

    /**
     * Picasso holds a target only weakly, so the screen keeps it until the image arrives.
     */
    private Target backgroundTarget;

    /**
     * The image is resized to the full display size and becomes the root layout's background; if
     * loading fails the background stays as it is.
     */
    private void setBackground() {
        Display currentDisplay = getWindowManager().getDefaultDisplay();
        Picasso.with(this).load(level.getImagePath()).noFade()
                .resize(currentDisplay.getWidth(), currentDisplay.getHeight()).into(backgroundTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                mRootLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        });
    }

    /**
     * Set at the start of createStages; onResume can run before the asynchronous fetch finishes,
     * and this flag keeps refresh and destroy from touching the null holder list.
     */
    private boolean stagesCreated = false;

    // Builds a 3x3 grid of stage cells followed by one full-width cell.
    private void createStages() {
        stagesCreated = true;
        LayoutInflater inflater = getLayoutInflater();
        viewHolders = new ArrayList<>();

        // i is the running stage index across rows: row j, column k reads stage 3*j+k, so row 1,
        // column 2 reads stage 5. The stage list needs at least ten entries, because stages.get
        // throws for a shorter list.
        int i = 0;
        for (int j = 0; j < 3; j++) {
            LinearLayout linearLayout = new LinearLayout(this);
            for (int k = 0; k < 3; k++) {

                RelativeLayout stageView = (RelativeLayout) inflater.inflate(R.layout.cell_stage, null, false);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // With equal weights the three cells in a row share the row's spare width evenly.
                params.weight = 1;
                linearLayout.addView(stageView, params);

                ViewHolder holder = new ViewHolder(stageView, stages.get(i));
                viewHolders.add(holder);
                i++;
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            gridLayout.addView(linearLayout, params);
        }

        // The tenth cell takes stage index 9 and spans the full width below the three rows.
        RelativeLayout stageView = (RelativeLayout) inflater.inflate(R.layout.cell_stage, null, false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Layout margins are in pixels, so this gap does not scale with screen density.
        params.bottomMargin = 16;
        gridLayout.addView(stageView, params);

        ViewHolder holder = new ViewHolder(stageView, stages.get(i));
        viewHolders.add(holder);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs again on each return from the game, so lock overlays and icons reflect progress
        // made there.
        refreshStages();
    }

    private void refreshStages() {
        if (stagesCreated) {
            for (ViewHolder viewHolder : viewHolders) {
                viewHolder.refresh();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A load still running must not build cells on the destroyed screen.
        if (subscription != null) {
            // Unsubscribing stops the main-thread callback from calling createStages after the
            // screen is gone.
            subscription.unsubscribe();
        }
        if (stagesCreated) {
            // Each holder clears its ImageView and recycles its bitmap; this runs only if the
            // cells were built.
            for (ViewHolder holder : viewHolders) {
                holder.destroy();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * The click sound plays for any view passed in. Only the shop and achievements ids open a
     * screen, each intent carrying gameMode under "Game_mode"; any other id does nothing more.
     */
    public void onClickBottomPanelButton(View v) {
        SoundsManager.getInstance().play(SoundsManager.CLICK);
        switch (v.getId()) {
            case R.id.shopPanelButton:
                Intent storeIntent = new Intent(this, StoreActivity.class);
                storeIntent.putExtra("Game_mode", gameMode);
                startActivity(storeIntent);
                break;
            case R.id.achivePanelButton:
                Intent achiveIntent = new Intent(this, AchivesActivity.class);
                achiveIntent.putExtra("Game_mode", gameMode);
                startActivity(achiveIntent);
                break;
        }
    }

    /**
     * One stage cell. It keeps its stage and the icon bitmap it currently shows, so refresh can
     * redraw the cell and destroy can free the bitmap.
     */
    class ViewHolder {

        @InjectView(R.id.imageView)
        ImageView mImageView;
        @InjectView(R.id.textView)
        TextView mTextView;
        @InjectView(R.id.frameLayout)
        FrameLayout mFrameLayout;
        @InjectView(R.id.lockStageView)
        FrameLayout mLockStageView;

        Bitmap bitmap;
        Stage stage;

        ViewHolder(View view, Stage stage) {
            this.stage = stage;
            ButterKnife.inject(this, view);
            mTextView.setText(stage.getName());
            mLockStageView.setVisibility(stage.isLock() ? View.VISIBLE : View.GONE);
            // The icon is drawn at iconSize, and the stage's finished state is passed in when it
            // is built.
            bitmap = stage.createBitmap(iconSize, stage.isFinish());
            mImageView.setImageBitmap(bitmap);

            // A finished stage asks for confirmation before replaying; any other stage plays the
            // click sound and opens the game at once.
            mFrameLayout.setOnClickListener((v) -> {
                if (stage.isFinish()) {
                    onStartFinishedStage();
                } else {
                    SoundsManager.getInstance().play(SoundsManager.CLICK);
                    startGame();
                }
            });

            // Tapping the lock overlay, which is visible only for locked stages, plays the error
            // sound and shakes the whole cell.
            mLockStageView.setOnClickListener((v) -> {
                SoundsManager.getInstance().play(SoundsManager.ERROR);
                view.startAnimation(AnimationUtils.loadAnimation(StageSelectActivity.this, R.anim.anim_shake));
            });

        }

        /**
         * Yes plays the click sound, dismisses the dialog and starts the game. No only plays the
         * click sound.
         */
        private void onStartFinishedStage() {
            new AlertDialog.Builder(StageSelectActivity.this)
                    .setMessage(R.string.alert_start_finished_stage)
                    .setPositiveButton(R.string.yes, (dialog, which) -> {
                        SoundsManager.getInstance().play(SoundsManager.CLICK);
                        dialog.dismiss();
                        startGame();
                    })
                    .setNegativeButton(R.string.no, (dialog, which) -> {
                        SoundsManager.getInstance().play(SoundsManager.CLICK);
                    })
                    .create()
                    .show();
        }

        private void startGame() {
            Intent intent = new Intent(StageSelectActivity.this, GameActivity.class);
            intent.putExtra("Game_mode", gameMode);
            // The game screen receives the stage by database id and the mode under the same
            // "Game_mode" key used elsewhere here.
            intent.putExtra("Game_stage_id", stage.getId());
            StageSelectActivity.this.startActivity(intent);
        }

        /**
         * Rereads the lock and finished state from the stage object and draws a new icon at
         * iconSize.
         */
        public void refresh() {
            mLockStageView.setVisibility(stage.isLock() ? View.VISIBLE : View.GONE);
            bitmap = stage.createBitmap(iconSize, stage.isFinish());
            mImageView.setImageBitmap(bitmap);
        }

        public void destroy() {
            // The view is cleared before recycle so the ImageView no longer draws the recycled
            // bitmap.
            mImageView.setImageBitmap(null);
            bitmap.recycle();
        }
    }
}
