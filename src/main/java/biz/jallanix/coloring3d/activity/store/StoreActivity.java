/*
 * Runs the in-app store screen as a two-page ViewPager, with crystal packs on page 0 and level
 * packs on page 1, each shown as a ListFragment backed by StoreFragmentListAdapter. The two top
 * buttons and a marker view that slides a quarter screen width left or right follow the current
 * page, whether it changed by a swipe or by a button tap. Releasing a card starts a purchase for
 * that item's product SKU through GoogleInApp and saves a StoreEvent with the item's type, value
 * and the current time. onActivityResult hands results to GoogleInApp first, and the game mode
 * read from the launching intent is only passed on to the history screen.
 */
package biz.jallanix.coloring3d.activity.store;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import biz.jallanix.coloring3d.R;
import biz.jallanix.coloring3d.activity.BaseActivity;
import biz.jallanix.coloring3d.audio.SoundsManager;
import biz.jallanix.coloring3d.model.Constants;
import biz.jallanix.coloring3d.model.Level;
import biz.jallanix.coloring3d.model.StoreEvent;
import biz.jallanix.coloring3d.model.UserInfo;
import biz.jallanix.coloring3d.social.GoogleInApp;
import biz.jallanix.coloring3d.utils.LevelCircleTransform;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.activeandroid.query.Select;
import com.squareup.picasso.Picasso;

import java.util.Date;

public class StoreActivity extends BaseActivity {

    @InjectView(R.id.tb_toolbar)
    Toolbar toolbar;
    @InjectView(R.id.ctristalsButton)
    Button mCtristalsButton;
    @InjectView(R.id.levelsButton)
    Button mLevelsButton;
    @InjectView(R.id.topPanel)
    LinearLayout mTopPanel;
    @InjectView(R.id.markerView)
    View mMarkerView;

    /**
     * Stays null when the intent has no extras, and is forwarded unchanged as "Game_mode" to
     * HistoryActivity.
     */
    private Constants.GameMode gameMode;

    private static final String LOG_TAG = StoreActivity.class.getSimpleName();

    /**
     * Display width in pixels, read once in onCreate. The marker rests at minus or plus a quarter
     * of it, e.g. -270 or 270 for a 1080-pixel display.
     */
    private int screenWidth;

    @InjectView(R.id.viewPager)
    ViewPager mViewPager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_store);
        // Must come after setContentView, because the views are looked up in the inflated layout;
        // every injected field is null before this call.
        ButterKnife.inject(this);

        // getExtras returns null for an intent with no extras, so the game mode is read only when
        // there are some.
        if (getIntent().getExtras() != null) {
            gameMode = (Constants.GameMode) getIntent().getExtras().getSerializable("Game_mode");
        }

        // The toolbar must be set first so that getSupportActionBar has a bar to return. The up
        // arrow it enables arrives in onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);



        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;

        mViewPager.setOffscreenPageLimit(3);

        // Each pager position maps to one list fragment, built from its index.
        final StoreFragmetsAdapter adapter = new StoreFragmetsAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Mirrors onClickCristals and onClickLevels, so a swipe gives the same button
                // colours and marker position as a tap. Page indexes other than 0 and 1 are
                // ignored.
                switch (i) {
                    case 0:
                        mCtristalsButton.setBackgroundResource(R.color.default_green);
                        mLevelsButton.setBackgroundResource(R.drawable.bt_selector_green_invert);

                        // Integer division, so with a width of 1080 the marker slides to -270 over
                        // 250 ms.
                        mMarkerView.animate().setDuration(250).setInterpolator(new AccelerateDecelerateInterpolator()).translationX(-screenWidth / 4).start();
                        break;
                    case 1:
                        mLevelsButton.setBackgroundResource(R.color.default_green);
                        mCtristalsButton.setBackgroundResource(R.drawable.bt_selector_green_invert);

                        mMarkerView.animate().setDuration(250).setInterpolator(new AccelerateDecelerateInterpolator()).translationX(screenWidth / 4).start();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        mViewPager.setOffscreenPageLimit(2);

        // Runs on every layout pass. A translation of exactly 0 means the marker has not been
        // placed yet, so it jumps to the page-0 position without animation. Once it sits at plus
        // or minus a quarter width, later passes leave it alone.
        mMarkerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mMarkerView.getTranslationX() == 0)
                    mMarkerView.setTranslationX(-(screenWidth / 4));
            }
        });

        // Sets up GoogleInApp with this activity; buyItem and onActivityResult later use its
        // shared instance.
        GoogleInApp.initialize(this);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home plays a click, closes the screen and reports the item as handled; any other item
        // falls back to the base class.
        boolean result = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                SoundsManager.getInstance().play(SoundsManager.CLICK);
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // GoogleInApp sees the result first, and the base handler runs only when
        // processOnActivityResult returns false.
        if (!GoogleInApp.getInstance()
                .processOnActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Sets the page-1 button colours and marker position at once, then scrolls the pager. When the
     * page really changes, onPageSelected applies the same state again.
     */
    public void onClickLevels(View view) {
        SoundsManager.getInstance().play(SoundsManager.CLICK);

        mLevelsButton.setBackgroundResource(R.color.default_green);
        mCtristalsButton.setBackgroundResource(R.drawable.bt_selector_green_invert);

        mMarkerView.animate().setDuration(250).setInterpolator(new AccelerateDecelerateInterpolator()).translationX(screenWidth / 4).start();

        mViewPager.setCurrentItem(1, true);
    }

    public void onClickCristals(View view) {
        SoundsManager.getInstance().play(SoundsManager.CLICK);

        mCtristalsButton.setBackgroundResource(R.color.default_green);
        mLevelsButton.setBackgroundResource(R.drawable.bt_selector_green_invert);

        mMarkerView.animate().setDuration(250).setInterpolator(new AccelerateDecelerateInterpolator()).translationX(-screenWidth / 4).start();

        mViewPager.setCurrentItem(0, true);
    }

    /**
     * Passes the current game mode, which may be null, to HistoryActivity.
     */
    public void onClickHistory(View view) {
        SoundsManager.getInstance().play(SoundsManager.CLICK);

        Intent intent = new Intent(this, HistoryActivity.class);
        intent.putExtra("Game_mode", gameMode);
        startActivity(intent);
    }


    /**
     * Two fixed pages. FragmentStatePagerAdapter may destroy and recreate page fragments, so each
     * page's index travels in its arguments.
     */
    public static class StoreFragmetsAdapter extends FragmentStatePagerAdapter {

        public StoreFragmetsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 yields crystal packs and position 1 yields level packs, as decided in
            // StoreFragmentFragment.onCreate.
            return StoreFragmentFragment.newInstance(position);
        }

    }

    public static class StoreFragmentFragment extends ListFragment {
        /**
         * Page index taken from the arguments. 0 selects crystal packs and any other value selects
         * level packs.
         */
        int mNum;

        /**
         * Create a new instance of StoreFragmentFragment, providing "num"
         * as an argument.
         */
        static StoreFragmentFragment newInstance(int num) {
            StoreFragmentFragment f = new StoreFragmentFragment();

            // Supply num input as an argument.
            Bundle args = new Bundle();
            args.putInt("num", num);
            f.setArguments(args);

            return f;
        }

        /**
         * When creating, retrieve this instance's number from its arguments.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // When there are no arguments, the default of 1 gives the level list.
            mNum = getArguments() != null ? getArguments().getInt("num") : 1;

            StoreEvent.StoreEventType eventType;
            if (mNum == 0) {
                eventType = StoreEvent.StoreEventType.CRISTALS_BUY;
            } else {
                eventType = StoreEvent.StoreEventType.LEVELS_BUY;
            }


            StoreItem items[];
            // The item list is rebuilt on every onCreate. value holds the crystal count or level
            // count, and buyItem copies it into the saved StoreEvent.
            switch (eventType) {
                case CRISTALS_BUY:
                    items = new StoreItem[4];
                    items[0] = new StoreItem("Crystals 100", "1 usd", null, 100, eventType, "biz.jallanix.coloring3d.diamonds10");
                    items[1] = new StoreItem("Crystals 200", "2 usd", null, 200, eventType, "biz.jallanix.coloring3d.diamonds200");
                    items[2] = new StoreItem("Crystals 500", "4 usd", null, 500, eventType, "biz.jallanix.coloring3d.diamonds500");
                    items[3] = new StoreItem("Crystals 1000", "8 usd", null, 1000, eventType, "biz.jallanix.coloring3d.diamonds1000");


                    // getActivity supplies the context that the adapter uses to inflate its cells.
                    setListAdapter(new StoreFragmentListAdapter(getActivity(), items));
                    break;
                case LEVELS_BUY:
                    items = new StoreItem[3];
                    items[0] = new StoreItem("1 Level", "0.5 usd", null, 1, eventType, "biz.jallanix.coloring3d.level1");
                    items[1] = new StoreItem("2 Levels", "1 usd", null, 2, eventType, "biz.jallanix.coloring3d.level2");
                    items[2] = new StoreItem("5 Levels", "2 usd", null, 5, eventType, "biz.jallanix.coloring3d.eventpresentlevel7");

                    setListAdapter(new StoreFragmentListAdapter(getActivity(), items));
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            switch (mNum) {
                case 1:
                    break;
            }
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Done here rather than in onCreate because getListView needs the created view; it
            // removes the gaps between cards.
            getListView().setDividerHeight(0);
        }
    }


    /**
     * Holds one purchasable pack. image is null in every item built here; setup picks the picture
     * from eventType instead.
     */
    public static class StoreItem {
        public String title;
        public String price;
        public String image;
        public int value;
        public StoreEvent.StoreEventType eventType;
        public String productSKU;

        public StoreItem(String title, String price, String image, int value, StoreEvent.StoreEventType eventType, String productSKU) {
            this.title = title;
            this.price = price;
            this.image = image;
            this.value = value;
            this.eventType = eventType;
            this.productSKU = productSKU;
        }
    }


    /**
     * values is kept alongside the copy given to ArrayAdapter so getView can index it directly;
     * the row count comes from ArrayAdapter over the same array.
     */
    public static class StoreFragmentListAdapter extends ArrayAdapter<StoreItem> {
        private final Context context;
        private final StoreItem[] values;

        public StoreFragmentListAdapter(Context context, StoreItem[] values) {
            super(context, R.layout.cell_store, values);
            this.context = context;
            this.values = values;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // A new cell is inflated and its views are looked up once. A recycled cell reuses the
            // ViewHolder stored in its tag.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.cell_store, null);

                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // setup runs for every row, because a recycled cell still shows the previous item's
            // text, image, visibility and touch listener.
            viewHolder.setup(values[position]);

            return convertView;
        }

        class ViewHolder {
            @InjectView(R.id.imageView)
            ImageView mImageView;
            @InjectView(R.id.itemName)
            TextView mItemName;
            @InjectView(R.id.itemPrice)
            TextView mItemPrice;
            @InjectView(R.id.cardView)
            CardView cardView;

            ViewHolder(View view) {
                ButterKnife.inject(this, view);
            }

            public void setup(final StoreItem item) {
                mItemName.setText(item.title);
                mItemPrice.setText(item.price);
                // Reset because a recycled card may have been hidden by the missing-level branch
                // below.
                cardView.setVisibility(View.VISIBLE);

                if (item.eventType == StoreEvent.StoreEventType.LEVELS_BUY) {
                    // Preview the last level this purchase would unlock
                    int imageLevelId = UserInfo.getInstance().getBuyedLevelCount() + 3 + item.value - 1;
                    // orderIndex = bought levels + 3 + value - 1. With 2 levels bought, the
                    // 5-level pack queries level 9 and the 1-level pack queries level 5.
                    Level level = new Select().from(Level.class).where("orderIndex = ?", imageLevelId).executeSingle();
                    if (level != null) {
                        String image = level.getImagePath();
                        Picasso.with(mImageView.getContext()).load(image).fit().transform(new LevelCircleTransform()).into(mImageView);
                    } else {
                        // When no level has that index, the whole card is hidden, so the pack
                        // cannot be tapped.
                        cardView.setVisibility(View.GONE);
                    }
                } else if (item.eventType == StoreEvent.StoreEventType.CRISTALS_BUY) {
                    Picasso.with(mImageView.getContext()).load(R.drawable.ic_store_crystal).fit().into(mImageView);
                }


                // The listener is replaced on each setup so that the captured item matches the row
                // now shown.
                cardView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        switch (motionEvent.getAction()) {
                            // Returning true on DOWN is what lets this listener receive the later
                            // UP or CANCEL of the same gesture.
                            case MotionEvent.ACTION_DOWN:
                                cardView.animate().setDuration(10).scaleX(0.95f).scaleY(0.95f);
                                return true;
                            case MotionEvent.ACTION_UP:
                                cardView.animate().setDuration(75).scaleX(1).scaleY(1);
                                // The purchase starts on release; CANCEL only restores the card's
                                // scale.
                                buyItem(item);
                                return true;
                            case MotionEvent.ACTION_CANCEL:
                                cardView.animate().setDuration(25).scaleX(1).scaleY(1);
                                return true;
                            default:
                                return false;
                        }
                    }
                });

            }

        }

        /**
         * Plays a click and builds a StoreEvent from the item's type, the current time and the
         * pack value. It then starts the Google purchase for the item's SKU and saves the event
         * once that call returns.
         */
        private void buyItem(StoreItem item) {
            SoundsManager.getInstance().play(SoundsManager.CLICK);

            StoreEvent event = new StoreEvent();
            event.setEventType(item.eventType);
            event.setDate(new Date());
            event.setValue(item.value);

            switch (item.eventType) {
                case CRISTALS_BUY:
                    //Buy crystals
                    GoogleInApp.getInstance().purchase(item.productSKU);
                    break;
                case LEVELS_BUY:
                    //Buy levels
                    GoogleInApp.getInstance().purchase(item.productSKU);
                    // For level packs, value2 is the bought-level count + 3 - 1, e.g. 4 with 2
                    // levels bought. The rows are then redrawn, so each level preview queries its
                    // image again with the current count.
                    event.setValue2(UserInfo.getInstance().getBuyedLevelCount() + 3 - 1);
                    notifyDataSetChanged();
                    break;
            }

            event.save();
        }
    }
}
