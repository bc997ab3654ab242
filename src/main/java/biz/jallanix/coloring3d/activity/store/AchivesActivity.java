/*
 * Shows achievement events on two swipeable pages, chosen either by the pager or by two header
 * buttons, with a marker image sliding under the active button. Each page is a
 * StoreFragmentFragment whose index, 0 or 1, is kept in its arguments and picks both the query
 * order and the row caption. The query runs once on an io thread and is cached, and its list is
 * handed on the main thread to a RecyclerViewAdapter whose holders fill in date, image and
 * caption. onPageSelected and the two click handlers set the same button and marker state, so a
 * change to one must be mirrored in the others.
 */
package biz.jallanix.coloring3d.activity.store;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import biz.jallanix.coloring3d.R;
import biz.jallanix.coloring3d.activity.BaseActivity;
import biz.jallanix.coloring3d.audio.SoundsManager;
import biz.jallanix.coloring3d.model.AchiveEvent;
import biz.jallanix.coloring3d.model.Constants;
import biz.jallanix.coloring3d.model.MindTitle;
import biz.jallanix.coloring3d.utils.MindTitleCircleTransform;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.activeandroid.Model;
import com.activeandroid.query.Select;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AchivesActivity extends BaseActivity {


    @InjectView(R.id.tb_toolbar)
    Toolbar toolbar;
    @InjectView(R.id.myButton)
    Button mMyButton;
    @InjectView(R.id.friendsButton)
    Button mFriendsButton;
    @InjectView(R.id.topPanel)
    LinearLayout mTopPanel;
    @InjectView(R.id.markerView)
    ImageView mMarkerView;
    @InjectView(R.id.viewPager)
    ViewPager mViewPager;

    /**
     * Display width in pixels, read once in onCreate; a quarter of it is the marker's offset from
     * its laid-out position for each tab.
     */
    private int screenWidth;
    private Constants.GameMode gameMode;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achives);
        // Must follow setContentView so the annotated fields can be found in the inflated layout.
        ButterKnife.inject(this);
        ButterKnife.inject(this);


        if (getIntent().getExtras() != null) {
            gameMode = (Constants.GameMode) getIntent().getExtras().getSerializable("Game_mode");
        }


        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //screen size
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;

        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(new StoreFragmetsAdapter(
                getSupportFragmentManager()));
        // Keeps the header in step on swipes; setCurrentItem from the click handlers also arrives
        // here once the page actually changes.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        mMyButton.setBackgroundResource(R.color.default_green);
                        mFriendsButton.setBackgroundResource(R.drawable.bt_selector_green_invert);

                        // On a 1080 px screen this slides the marker to -270 px over 250 ms;
                        // integer division truncates, so an odd width such as 1081 also gives
                        // -270.
                        mMarkerView.animate().setDuration(250)
                                .setInterpolator(new AccelerateDecelerateInterpolator())
                                .translationX(-screenWidth / 4).start();
                        break;
                    case 1:
                        mFriendsButton.setBackgroundResource(R.color.default_green);
                        mMyButton.setBackgroundResource(R.drawable.bt_selector_green_invert);
                        mMarkerView.animate().setDuration(250)
                                .setInterpolator(new AccelerateDecelerateInterpolator())
                                .translationX(screenWidth / 4).start();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Replaces the limit of 3 set above; with only two pages either limit keeps the
        // neighbouring page's fragment alive.
        mViewPager.setOffscreenPageLimit(2);


        // Place the marker under the first tab once laid out
        mMarkerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on every layout pass but moves the marker only while it still sits at 0, so
                // a later layout does not undo a tab already chosen; without it the marker would
                // start at its laid-out position instead of under the first button.
                if (mMarkerView.getTranslationX() == 0) {
                    mMarkerView.setTranslationX(-(screenWidth / 4));
                }
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's up arrow: plays the click sound and closes the activity.
            case android.R.id.home:
                SoundsManager.getInstance().play(SoundsManager.CLICK);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * FragmentStatePagerAdapter may destroy page fragments and recreate them from saved state,
     * which is why each page keeps its index in arguments rather than only in a field.
     */
    public static class StoreFragmetsAdapter extends FragmentStatePagerAdapter {

        public StoreFragmetsAdapter(final FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Fixed at two: page 0 pairs with mMyButton and page 1 with mFriendsButton.
            return 2;
        }

        @Override
        public Fragment getItem(final int position) {
            // The pager position becomes the new fragment's mNum.
            return StoreFragmentFragment.newInstance(position);

        }
    }

    /**
     * loadHistory is built in onCreate, subscribed in onCreateView and unsubscribed in
     * onDestroyView, so that lifecycle order is required.
     */
    public static class StoreFragmentFragment extends Fragment {
        @InjectView(R.id.recycler_view)
        RecyclerView mRecyclerView;

        private int mNum;

        /**
         * Built once per fragment instance and cached, so a view recreated while the fragment
         * lives reuses the first query result.
         */
        private Observable<List<Model>> loadHistory;
        private Subscription loadHistorySubscription;

        /**
         * A factory rather than a constructor argument, because the framework recreates fragments
         * with the no-argument constructor and restores only the arguments bundle.
         */
        static StoreFragmentFragment newInstance(final int num) {
            StoreFragmentFragment f = new StoreFragmentFragment();

            // Supply num input as an argument.
            Bundle args = new Bundle();
            args.putInt("num", num);
            f.setArguments(args);

            return f;
        }

        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Falls back to 1 when no arguments were set, giving the ascending query and the
            // friend caption.
            mNum = getArguments() != null ? getArguments().getInt("num") : 1;

            // Only 0 and 1 assign loadHistory; any other number leaves it null for onCreateView.
            switch (mNum) {
                case 0:
                    loadHistory = loadHistory();
                    break;
                case 1:
                    loadHistory = loadFriendHistory();
                    break;
            }
        }

        @Override
        public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
            View roorView = inflater.inflate(R.layout.frgament_history, null);
            ButterKnife.inject(this, roorView);

            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));


            // subscribeOn in the loader puts the query on an io thread, and observeOn moves
            // delivery to the main thread because setting the adapter touches views; until the
            // list arrives the RecyclerView has no adapter.
            loadHistorySubscription = loadHistory.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<Model>>() {
                        @Override
                        public void call(final List<Model> list) {

                            RecyclerViewAdapter adapter = new RecyclerViewAdapter(getActivity(), list);
                            mRecyclerView.setAdapter(adapter);

                        }
                    });

            return roorView;
        }

        @Override
        public void onDestroyView() {
            // Stops delivery when the view goes away so a late result is not pushed into a
            // RecyclerView no longer shown; onCreateView subscribes again if the view is rebuilt.
            loadHistorySubscription.unsubscribe();
            super.onDestroyView();
        }

        /**
         * The single emitted value is ignored and only triggers map, so the database is read only
         * on subscription; rows come newest first by the date column.
         */
        private Observable<List<Model>> loadHistory() {
            return Observable.just("")
                    .map(new Func1<String, List<Model>>() {
                        @Override
                        public List<Model> call(final String s) {
                            return new Select().from(AchiveEvent.class).orderBy("date DESC").execute();
                        }
                    }).cache()
                    .subscribeOn(Schedulers.io());
        }

        /**
         * Same table and pipeline as loadHistory, ordered oldest first.
         */
        private Observable<List<Model>> loadFriendHistory() {
            return Observable.just("")
                    .map(new Func1<String, List<Model>>() {
                        @Override
                        public List<Model> call(final String s) {
                            return new Select().from(AchiveEvent.class).orderBy("date ASC").execute();
                        }
                    }).cache()
                    .subscribeOn(Schedulers.io());
        }


        /**
         * Inner, non-static class: holders read the enclosing fragment's mNum and call its
         * getString and getResources.
         */
        public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

            private final List<Model> mDataset;
            private final Context mContext;

            public class ViewHolder extends RecyclerView.ViewHolder {
                @InjectView(R.id.date_text)
                TextView mDateText;
                @InjectView(R.id.imageView)
                ImageView mImageView;
                @InjectView(R.id.info_text)
                TextView mInfoText;
                @InjectView(R.id.cardView)
                CardView cardView;

                public AchiveEvent event;

                public ViewHolder(final View v) {
                    super(v);
                    ButterKnife.inject(this, v);
                }

                /**
                 * Runs on every bind, so it must reset all row content and the touch listener for
                 * the new event.
                 */
                public void setup(final AchiveEvent event) {
                    this.event = event;
                    // The pattern comes from a string resource, so each locale can supply its own
                    // date layout; a new formatter is built per bind.
                    SimpleDateFormat sdf = new SimpleDateFormat(mContext.getString(R.string.history_date_format),
                            Locale.getDefault());

                    mDateText.setText(sdf.format(event.getDate()));

                    // getValue2 feeds MindTitle, whose image path Picasso loads, scales to the
                    // view with fit and passes through MindTitleCircleTransform.
                    MindTitle mindTitle = new MindTitle(event.getValue2());
                    Picasso.with(mImageView.getContext()).load(mindTitle.getImagePath()).fit()
                            .transform(new MindTitleCircleTransform(getResources()))
                            .into(mImageView);

                    // mNum picks the caption: 0 formats getValue into achive_my_history, 1 into
                    // achive_friend_history with the literal "Friend" as second argument.
                    switch (mNum) {
                        case 0:
                            mInfoText.setText(getString(R.string.achive_my_history, event.getValue()));
                            break;
                        case 1:
                            mInfoText.setText(getString(R.string.achive_friend_history, event.getValue(), "Friend"));
                            break;
                    }

                    cardView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(final View view, final MotionEvent motionEvent) {
                            // Returning true for down keeps the rest of the gesture coming to this
                            // listener, so up or cancel can undo the 1% enlargement; other actions
                            // return false.
                            switch (motionEvent.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    cardView.animate().setDuration(100).scaleX(1.01f).scaleY(1.01f);
                                    break;
                                case MotionEvent.ACTION_CANCEL:
                                case MotionEvent.ACTION_UP:
                                    cardView.animate().setDuration(100).scaleX(1).scaleY(1);
                                    break;
                                default:
                                    return false;
                            }
                            return true;
                        }
                    });

                }

            }


            public RecyclerViewAdapter(final Context context, final List<Model> dataset) {
                mContext = context;
                mDataset = dataset;
            }

            @Override
            public RecyclerViewAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
                // Passing the parent with attachToRoot false applies the row's layout params
                // without adding it, which RecyclerView does itself.
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_history, parent, false);

                ViewHolder vh = new ViewHolder(v);
                return vh;
            }

            @Override
            public void onBindViewHolder(final ViewHolder viewHolder, final int i) {

                // The cast holds because the list came from a Select on AchiveEvent.
                AchiveEvent event = (AchiveEvent) mDataset.get(i);
                viewHolder.setup(event);

            }

            @Override
            public int getItemCount() {
                return mDataset.size();
            }

        }

    }

    /**
     * Sets the same button and marker state as onPageSelected case 0, then smooth-scrolls to page
     * 0; when the page really changes, onPageSelected applies that state again.
     */
    public void onClickMy(final View view) {
        SoundsManager.getInstance().play(SoundsManager.CLICK);
        mMyButton.setBackgroundResource(R.color.default_green);
        mFriendsButton.setBackgroundResource(R.drawable.bt_selector_green_invert);

        mMarkerView.animate().setDuration(250)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .translationX(-screenWidth / 4).start();
        mViewPager.setCurrentItem(0, true);
    }

    /**
     * Counterpart of onClickMy for page 1, sliding the marker a quarter width to the right.
     */
    public void onClickFriends(final View view) {
        SoundsManager.getInstance().play(SoundsManager.CLICK);
        mFriendsButton.setBackgroundResource(R.color.default_green);
        mMyButton.setBackgroundResource(R.drawable.bt_selector_green_invert);
        mMarkerView.animate().setDuration(250)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .translationX(screenWidth / 4).start();
        mViewPager.setCurrentItem(1, true);
    }


}
