/*
 * Shows the levels stored in the database as a swipeable pager, one page per level ordered by
 * orderIndex, and opens the stage screen for a level that is bought and unlocked. onCreate reads
 * the game mode from the intent into a static field. The fragments and the bottom-panel handler
 * later read that field to build intents and compute score gifts. loadLevels queries the levels,
 * prefetches each level's image at screen size, then installs the adapter and jumps to the user's
 * current level. Each page reloads its Level by id and refreshes its gift, lock and buy views on
 * every resume, while ZoomOutPageTransformer shrinks pages as they slide away from the centre.
 */
package biz.jallanix.coloring3d.activity.levels;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import biz.jallanix.coloring3d.R;
import biz.jallanix.coloring3d.activity.BaseActivity;
import biz.jallanix.coloring3d.activity.store.AchivesActivity;
import biz.jallanix.coloring3d.activity.store.StoreActivity;
import biz.jallanix.coloring3d.audio.SoundsManager;
import biz.jallanix.coloring3d.model.Constants;
import biz.jallanix.coloring3d.model.Level;
import biz.jallanix.coloring3d.model.MindTitle;
import biz.jallanix.coloring3d.model.UserInfo;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.activeandroid.query.Select;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

public class LevelSelectActivity extends BaseActivity {

    /**
     * Static so the static nested LevelFragment can read it. It is written only when the launching
     * intent has extras, so otherwise it keeps whatever an earlier instance stored.
     */
    static Constants.GameMode gameMode;

    @InjectView(R.id.vp_pager)
    ViewPager viewPager;

    @InjectView(R.id.tb_toolbar)
    Toolbar toolbar;

    private List<Level> levels;
    /**
     * Kept so onDestroy can unsubscribe from the level query started in loadLevels.
     */
    Subscription subscription;

    @InjectView(R.id.hintsPanelButton)
    ImageView mHintsPanelButton;

    @InjectView(R.id.shopPanelButton)
    ImageView mShopPanelButton;

    @InjectView(R.id.achivePanelButton)
    ImageView mAchivePanelButton;

    @InjectView(R.id.bottomPanel)
    LinearLayout mBottomPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level_select);
        ButterKnife.inject(this);
        // The hints button from the shared bottom panel is hidden on this screen.
        if (mHintsPanelButton != null) {
            mHintsPanelButton.setVisibility(View.GONE);
        }
        if (getIntent().getExtras() != null) {
            // The "Game_mode" key must match the key that startLevel and onClickBottomPanelButton
            // use when passing the mode on.
            gameMode = (Constants.GameMode) getIntent().getExtras().getSerializable("Game_mode");
            toolbar.setBackgroundColor(gameMode.color(this));
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Passing true draws pages in reverse order, so the page nearer the centre stays on top
        // while the transformer scales the others.
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        loadLevels();
    }


    private void loadLevels() {
        // With no schedulers set, the RxJava chain runs synchronously on the calling thread, so
        // the query, prefetch and adapter setup all finish inside onCreate. If the query fails,
        // onErrorReturn substitutes an empty list, and the pager then shows no pages instead of
        // the error reaching the subscriber.
        subscription = Observable.just(Level.class)
                .map((Func1<Class<Level>, List<Level>>) modelClass -> new Select().from(modelClass).orderBy("orderIndex ASC").execute())
                .onErrorReturn(throwable -> new ArrayList<>())
                .subscribe(levels -> {
                    this.levels = levels;
                    // Warm the image cache for every level
                    for (Level level : levels) {
                        Display currentDisplay = getWindowManager().getDefaultDisplay();
                        // The load and resize arguments match the into() call in
                        // LevelFragment.onCreateView, so the fetched bitmaps land under the same
                        // cache entries the pages later ask for.
                        Picasso.with(this).load(level.getImagePath()).noFade().resize(currentDisplay.getWidth(), currentDisplay.getHeight()).fetch();
                    }
                    viewPager.setAdapter(new DetailsAdapter(getSupportFragmentManager(), levels));
                    // The current level index is used directly as the pager position, and false
                    // jumps there without a scroll animation.
                    viewPager.setCurrentItem(UserInfo.getInstance().getCurrentLevelIndex(), false);
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        subscription.unsubscribe();
        viewPager = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up arrow enabled in onCreate just closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * FragmentStatePagerAdapter drops off-screen fragments and saves their state, so any page may
     * be rebuilt through getItem as the user swipes.
     */
    public static class DetailsAdapter extends FragmentStatePagerAdapter {
        private List<Level> levels;

        public DetailsAdapter(FragmentManager fm, List<Level> levels) {
            super(fm);
            this.levels = levels;
        }

        @Override
        public int getCount() {
            return levels.size();
        }

        @Override
        public Fragment getItem(int position) {
            Level level = levels.get(position);
            // Only the level's id travels to the fragment, so a recreated fragment can reload the
            // level from its arguments.
            return LevelFragment.newInstance(level);
        }
    }

    public static class LevelFragment extends Fragment {
        @InjectView(R.id.tv_name)
        TextView mTvName;

        @InjectView(R.id.contentImageView)
        ImageView mContentImageView;

        @InjectView(R.id.scoreGiftText)
        TextView mScoreGiftText;

        @InjectView(R.id.titleGiftText)
        TextView mTitleGiftText;

        @InjectView(R.id.cristalsGiftText)
        TextView mCristalsGiftText;

        @InjectView(R.id.lockLevelView)
        FrameLayout mLockLevelView;

        @InjectView(R.id.giftsText)
        TextView mGiftsText;

        @InjectView(R.id.giftsLayaut)
        RelativeLayout mGiftsLayaut;

        @InjectView(R.id.content)
        RelativeLayout mContent;

        @InjectView(R.id.buyLevelView)
        FrameLayout mBuyLevelView;

        Observable<Drawable> drawableObservable;
        Level level;


        static LevelFragment newInstance(Level num) {
            LevelFragment f = new LevelFragment();
            Bundle args = new Bundle();
            args.putLong("num", num.getId());
            f.setArguments(args);
            return f;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Falls back to id 1 when the fragment has no arguments.
            long l = getArguments() != null ? getArguments().getLong("num") : 1;
            level = Level.load(Level.class, l);

        }

        Subscription subscription;

        @Override
        public View onCreateView(
                LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

            final View rootView = inflater.inflate(R.layout.fragment_level_selection_level, container, false);
            ButterKnife.inject(this, rootView);
            Display currentDisplay = getActivity().getWindowManager().getDefaultDisplay();
            // Uses the same screen-sized request as the prefetch in loadLevels, so it can be
            // served from the warmed cache.
            Picasso.with(getActivity()).load(level.getImagePath()).noFade().resize(currentDisplay.getWidth(), currentDisplay.getHeight()).into(mContentImageView);
            // The bought check comes first, so an unbought level gets the error sound and shake
            // whether or not it is locked. Only a bought and unlocked level plays the open sound
            // and starts its stages.
            mContent.setOnClickListener(v -> {
                if (!level.isBuyed()) {
                    SoundsManager.getInstance().play(SoundsManager.ERROR);
                    rootView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_shake));
                } else if (level.isLock()) {
                    SoundsManager.getInstance().play(SoundsManager.ERROR);
                    rootView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_shake));
                } else {
                    SoundsManager.getInstance().play(SoundsManager.LEVEL_OPEN);
                    startLevel();
                }
            });
            return rootView;
        }

        private void startLevel() {
            Intent intent = new Intent(getActivity(), StageSelectActivity.class);
            intent.putExtra("level", level.getId());
            // Forwards the static game mode so the stage screen uses the same mode.
            intent.putExtra("Game_mode", gameMode);
            getActivity().startActivity(intent);
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
        }

        @Override
        public void onResume() {
            super.onResume();
            // Views are refreshed on every resume, not only when created. UserInfo is read afresh
            // each time, while the level flags come from the Level loaded in onCreate.
            setupView();
        }

        private void setupView() {

            mTvName.setText(level.getName());

            int pointCount;
            MindTitle mindTitle;

            // Each level covers ten stages, and orderIndex*10+10 is where the next level's stages
            // begin. For the current level, the gift is the score for the stages left. Example:
            // orderIndex 2, current stage 23 and per-stage score S give 30-23 = 7 stages, so the
            // gift is 7S, and the title is looked up for the current score plus 7S.
            if (level.getOrderIndex() == UserInfo.getInstance().getCurrentLevelIndex()) {
                int lastOrderIndex = level.getOrderIndex() * 10 + 10;
                int countIndexToLast = (lastOrderIndex - UserInfo.getInstance().getCurrentStageIndex());
                pointCount =  countIndexToLast * gameMode.getScore();
                mindTitle = MindTitle.findMindTitle(UserInfo.getInstance().getScoreCount() + pointCount);
            } else {
                // For any other level, the shown gift is a full ten stages' score. The title,
                // however, is projected from the current stage to the end of that level. For
                // example, orderIndex 4 with current stage 23 counts 50-23 = 27 stages, or 27S
                // points.
                pointCount = 10 * gameMode.getScore();
                int lastOrderIndex = level.getOrderIndex() * 10 + 10;
                int countIndexToLast = (lastOrderIndex - UserInfo.getInstance().getCurrentStageIndex());
                int allPointCount = countIndexToLast * gameMode.getScore();
                mindTitle = MindTitle.findMindTitle(UserInfo.getInstance().getScoreCount() + allPointCount);
            }

            mScoreGiftText.setText(" + " + pointCount);
            mCristalsGiftText.setText(" + 1");
            // The title gift appears only when the projected title differs from the user's present
            // title and its orderIndex is not -1. INVISIBLE keeps the text's layout space, so the
            // page does not shift.
            if (mindTitle.getOrderIndex() != UserInfo.getInstance().getMindTitleIndex() && mindTitle.getOrderIndex() != -1) {
                mTitleGiftText.setText(mindTitle.getName(getResources()));
                mTitleGiftText.setVisibility(View.VISIBLE);
            } else {
                mTitleGiftText.setVisibility(View.INVISIBLE);
            }

            // The buy overlay takes precedence, and the lock overlay can show only for a bought
            // level.
            if (!level.isBuyed()) {
                mLockLevelView.setVisibility(View.GONE);
                mBuyLevelView.setVisibility(View.VISIBLE);
            } else {
                mBuyLevelView.setVisibility(View.GONE);
                mLockLevelView.setVisibility(level.isLock() ? View.VISIBLE : View.GONE);
            }

            // A finished level hides both the gifts label and its gift rows.
            mGiftsText.setVisibility(level.isFinished() ? View.GONE : View.VISIBLE);
            mGiftsLayaut.setVisibility(level.isFinished() ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }
    }

    /**
     * This is an inner, non-static class, so each instance belongs to the activity that creates it
     * in onCreate.
     */
    public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

        private static final float MIN_SCALE = 0.8f;
        private static final float MIN_ALPHA = 1f;

        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();

            // Position is measured in page widths from the centre, where 0 is centred, -1 is one
            // page to the left and 1 is one page to the right.
            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);

            } else if (position <= 1) { // [-1,1]
                // Modify the default slide transition to shrink the page as well
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                // Example: a 1000x1600 page at position 0.5 gets scaleFactor max(0.8, 0.5) = 0.8.
                // Then vertMargin is 160 and horzMargin is 100, so translationX is -100 + 80 =
                // -20, pulling the shrunk page toward the centre.
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;

                if (position < 0) {
                    view.setTranslationX(horzMargin - vertMargin / 2);
                } else {
                    view.setTranslationX(-horzMargin + vertMargin / 2);
                }

                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

                // Because MIN_ALPHA is 1, the factor (1 - MIN_ALPHA) is 0 and alpha stays 1 across
                // [-1,1]. Only pages beyond one width away become transparent.
                view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }

    /**
     * The click sound plays for any view passed in, and ids other than the shop and achievements
     * buttons only play that sound.
     */
    public void onClickBottomPanelButton(View v) {
        SoundsManager.getInstance().play(SoundsManager.CLICK);
        switch (v.getId()) {
            case R.id.shopPanelButton:
                Intent intent = new Intent(this, StoreActivity.class);
                intent.putExtra("Game_mode", gameMode);
                startActivity(intent);
                break;
            case R.id.achivePanelButton:
                intent = new Intent(this, AchivesActivity.class);
                intent.putExtra("Game_mode", gameMode);
                startActivity(intent);
                break;
        }
    }
}
