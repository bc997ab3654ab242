/*
 * Shows the store purchase history as a list of cards, newest first. onCreate binds views and sets
 * the toolbar as action bar, then subscribes to loadHistory, which queries every StoreEvent row on
 * an io thread and delivers the list on the main thread as the adapter's dataset. Each row shows
 * the event's date and text, plus the bought level's picture for level purchases or a crystal icon
 * otherwise. onDestroy unsubscribes so a late result is not delivered.
 */
package biz.jallanix.coloring3d.activity.store;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import biz.jallanix.coloring3d.R;
import biz.jallanix.coloring3d.activity.BaseActivity;
import biz.jallanix.coloring3d.audio.SoundsManager;
import biz.jallanix.coloring3d.model.Constants;
import biz.jallanix.coloring3d.model.Level;
import biz.jallanix.coloring3d.model.StoreEvent;
import biz.jallanix.coloring3d.utils.LevelCircleTransform;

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
import rx.schedulers.Schedulers;

public class HistoryActivity extends BaseActivity {

    /**
     * Filled from the "Game_mode" extra; left null when the intent carries no extras.
     */
    private Constants.GameMode gameMode;

    private Subscription loadHistorySubscription;

    @InjectView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @InjectView(R.id.tb_toolbar)
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        // Must follow setContentView, since binding looks up the toolbar and recycler view in the
        // inflated layout.
        ButterKnife.inject(this);

        if (getIntent().getExtras() != null) {
            gameMode = (Constants.GameMode) getIntent().getExtras().getSerializable("Game_mode");
        }

        setSupportActionBar(toolbar);

        // getSupportActionBar returns the toolbar set on the previous line; enabling up shows the
        // arrow whose clicks arrive as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter is created once, when the single query result arrives; observeOn moves that
        // delivery to the main thread, where views must be touched.
        loadHistorySubscription = loadHistory()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(events -> {
                    RecyclerViewAdapter adapter = new RecyclerViewAdapter(this, events);
                    mRecyclerView.setAdapter(adapter);
                });
    }

    @Override
    protected void onDestroy() {
        // Relies on onCreate having assigned the subscription; unsubscribing drops a result that
        // arrives after the activity is gone.
        loadHistorySubscription.unsubscribe();
        super.onDestroy();
    }

    /**
     * just("") emits one placeholder item that map replaces with all StoreEvent rows sorted by
     * date descending; subscribeOn runs that query on the io scheduler, and cache keeps the list
     * for any later subscriber.
     */
    private Observable<List<Model>> loadHistory() {
        return Observable.just("")

                .map(x -> new Select()
                        .from(StoreEvent.class)
                        .orderBy("date DESC")
                        .execute())

                .cache()
                .subscribeOn(Schedulers.io());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {

            // Up arrow: plays the click sound, then closes this screen.
            case android.R.id.home:
                SoundsManager.getInstance().play(SoundsManager.CLICK);
                finish();
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);

        }
        return handled;
    }

    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

        private final List<Model> mDataset;
        private final Context mContext;

        public RecyclerViewAdapter(Context context, List<Model> dataset) {
            mContext = context;
            mDataset = dataset;
        }

        @Override
        public RecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_history, parent, false);
            ViewHolder holder = new ViewHolder(v);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            // Every row is a StoreEvent because the list comes from the StoreEvent query, so the
            // cast holds.
            StoreEvent event = (StoreEvent) mDataset.get(position);
            viewHolder.setup(event);
        }

        @Override
        public int getItemCount() {
            return mDataset.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public StoreEvent event;

            @InjectView(R.id.imageView)
            ImageView mImageView;

            @InjectView(R.id.info_text)
            TextView mInfoText;

            @InjectView(R.id.date_text)
            TextView mDateText;

            @InjectView(R.id.cardView)
            CardView cardView;

            public ViewHolder(View v) {
                super(v);
                ButterKnife.inject(this, v);
            }

            /**
             * Called on every bind, including when a recycled holder is reused for another
             * position, so it overwrites all row content and the touch listener.
             */
            public void setup(StoreEvent event) {
                this.event = event;

                // The pattern comes from a string resource, so each translation can order the date
                // fields; a new formatter is made per bind.
                SimpleDateFormat sdf = new SimpleDateFormat(mContext.getString(R.string.history_date_format), Locale.getDefault());
                mDateText.setText(sdf.format(event.getDate()));

                mInfoText.setText(event.getEventType().getHistoryText(HistoryActivity.this, event.getValue()));

                // For a level purchase, value2 holds the level's orderIndex, which is used to
                // fetch that Level row and load its image path cropped to a circle.
                if (event.getEventType() == StoreEvent.StoreEventType.LEVELS_BUY) {
                    Level level = new Select()
                            .from(Level.class)
                            .where("orderIndex = ?", event.getValue2())
                            .executeSingle();
                    String image = level.getImagePath();
                    Picasso.with(mImageView.getContext())
                            .load(image)
                            .fit()
                            .transform(new LevelCircleTransform())
                            .into(mImageView);
                } else {
                    Picasso.with(mImageView.getContext())
                            .load(R.drawable.ic_store_crystal)
                            .fit()
                            .into(mImageView);
                }

                // Returning true for ACTION_DOWN claims the gesture, so the card also receives the
                // matching UP or CANCEL, which shrinks it back from the 1% enlargement over 100
                // ms.
                cardView.setOnTouchListener((view, motionEvent) -> {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            cardView.animate()
                                    .setDuration(100)
                                    .scaleX(1.01f)
                                    .scaleY(1.01f);
                            return true;

                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            cardView.animate()
                                    .setDuration(100)
                                    .scaleX(1.0f)
                                    .scaleY(1.0f);
                            return true;
                    }
                    return false;
                });
            }
        }
    }
}
