/*
 * Shows the end-of-stage screen. onCreate loads the Stage by the id passed to newInstance and
 * picks STAGE or LEVEL mode. For a stage not yet finished outside FREE mode, it awards score,
 * stage and level progress and crystals through UserInfo, then saves the stage as finished.
 * onCreateView binds the views and styles the header for the mode; on the first pass it runs a
 * chained fade-in whose last step attaches the click handlers. A click either shares a screenshot
 * of the container, through one of the social classes or a chooser intent, or reports to the
 * host's OnFragmentInteractionListener. A background check may set a newly earned mind title,
 * which the next button then passes on instead of continuing.
 */
package biz.jallanix.coloring3d.activity.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import biz.jallanix.coloring3d.R;
import biz.jallanix.coloring3d.audio.SoundsManager;
import biz.jallanix.coloring3d.model.AchiveEvent;
import biz.jallanix.coloring3d.model.Constants;
import biz.jallanix.coloring3d.model.MindTitle;
import biz.jallanix.coloring3d.model.Stage;
import biz.jallanix.coloring3d.model.StoreEvent;
import biz.jallanix.coloring3d.model.UserInfo;
import biz.jallanix.coloring3d.social.Facebook;
import biz.jallanix.coloring3d.social.Google;
import biz.jallanix.coloring3d.social.SocialEvent;
import biz.jallanix.coloring3d.social.Twitter;
import biz.jallanix.coloring3d.social.VKontakte;
import biz.jallanix.coloring3d.utils.FileUtils;
import biz.jallanix.coloring3d.utils.ProgressDialogFragment;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;

import java.util.Date;

import rx.Observable;
import rx.Subscription;
import rx.android.app.AppObservable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EndGameFragment extends Fragment implements View.OnClickListener {

    /**
     * Set from the activity in onAttach and cleared in onDetach. onClick ignores every click while
     * it is null.
     */
    private OnFragmentInteractionListener mListener;

    private static final String ARG_GAME_MODE = "gameMode";

    private static final String ARG_STAGE_ID = "stageID";

    /**
     * These codes select the branch in shareScreenshot. onClick maps the vk, tw, fb and share
     * buttons to SHARE_VK, SHARE_TW, SHARE_FB and SHARE_INTENT.
     */
    private static final int SHARE_INTENT = 0;
    private static final int SHARE_VK = 1;
    private static final int SHARE_FB = 2;
    private static final int SHARE_TW = 3;
    private static final int SHARE_GP = 4;
    @InjectView(R.id.nextButton)
    TextView mNextButton;

    @InjectView(R.id.content)
    LinearLayout mContent;

    @InjectView(R.id.header)
    LinearLayout mHeader;

    @InjectView(R.id.headerContentPart)
    View mHeaderContentPart;

    @InjectView(R.id.titleText)
    TextView mTitleText;

    @InjectView(R.id.pointsCountText)
    TextView mPointsCountText;

    @InjectView(R.id.cristalsCountText)
    TextView mCristalsCountText;

    @InjectView(R.id.headerTitleText)
    TextView mHeaderTitleText;

    @InjectView(R.id.flagLeftPartImage)
    ImageView mFlagLeftPartImage;

    @InjectView(R.id.flagRightPartImage)
    ImageView mFlagRightPartImage;

    @InjectView(R.id.container)
    RelativeLayout mContainer;

    @InjectView(R.id.vk_button)
    ImageView mVkButton;

    @InjectView(R.id.fb_button)
    ImageView mFbButton;

    @InjectView(R.id.share_button)
    ImageView mShareButton;

    @InjectView(R.id.buttons)
    LinearLayout mButtons;

    @InjectView(R.id.tw_button)
    ImageView mTwButton;

    /**
     * Created anew by each shareScreenshot call. It is dismissed by a delayed post or by a social
     * share callback, depending on the target.
     */
    private ProgressDialogFragment progressDialogFragment;
    /**
     * Kept in fields so each share callback can unsubscribe its own subscription after the first
     * event.
     */
    private Subscription vkSubscription;
    private Subscription fbSubscription;
    private Subscription twitterSubscription;

    private Constants.GameMode gameMode = Constants.GameMode.NORMAL;
    private Mode mode = Mode.STAGE;
    private Stage stage;


    /**
     * Title earned by this finish, set on the main thread by checkGrandNewTitle. While it is null,
     * the next button continues instead of granting a title.
     */
    private MindTitle granded;
    /**
     * Instance state only. It becomes true once the entry animation has started or the view was
     * shown directly, so a later onCreateView for the same instance skips the fade-in.
     */
    private boolean animated = false;
    /**
     * True when nothing was awarded here, because the stage was already finished or the mode is
     * FREE. It hides both count lines.
     */
    private boolean finished = false;

    public enum Mode {STAGE, LEVEL}

    /**
     * The mode and stage id travel in the argument Bundle so they are available again when the
     * fragment is recreated; onCreate reads them back.
     */
    public static EndGameFragment newInstance(Constants.GameMode gameMode, long stageID) {
        EndGameFragment fragment = new EndGameFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_GAME_MODE, gameMode);
        args.putLong(ARG_STAGE_ID, stageID);
        fragment.setArguments(args);
        return fragment;
    }

    public EndGameFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            gameMode = (Constants.GameMode) getArguments().getSerializable(ARG_GAME_MODE);
            long stageID = getArguments().getLong(ARG_STAGE_ID);
            // Looks up the stage row by its database id.
            stage = new Select().from(Stage.class).where("id = ?", stageID).executeSingle();

            // Every tenth stage closes a level. An orderIndex of 9, 19 or 29 leaves a remainder of
            // 9 and selects LEVEL; 10 leaves 0 and selects STAGE.
            if (stage.getOrderIndex() % 10 == 9) {
                mode = Mode.LEVEL;
            } else {
                mode = Mode.STAGE;
            }
            // The else branch saves the stage with isFinish set. A later onCreate for the same
            // stage therefore lands here and grants nothing a second time.
            if (stage.isFinish() || gameMode == Constants.GameMode.FREE) {
                finished = true;
            } else {
                UserInfo.getInstance().setCurrentStageIndex(UserInfo.getInstance().getCurrentStageIndex() + 1);
                // Adds the mode's score to the running total. For example, a total of 120 plus a
                // mode score of 10 gives 130, which checkGrandNewTitle then reads.
                UserInfo.getInstance().setScoreCount(UserInfo.getInstance().getScoreCount() + gameMode.getScore());
                if (Google.getInstance().isConnected()) {
                    Google.getInstance().sendLeaderboard(gameMode.getScore());
                }
                if (mode == Mode.LEVEL) {
                    UserInfo.getInstance().setCurrentLevelIndex(UserInfo.getInstance().getCurrentLevelIndex() + 1);
                    UserInfo.getInstance().setCristalsCount(UserInfo.getInstance().getCristalsCount() + 1);
                    // In LEVEL mode, the StoreEvent row and the stage save below share one
                    // ActiveAndroid transaction. It is committed only after stage.save().
                    ActiveAndroid.beginTransaction();
                    StoreEvent storeEvent = new StoreEvent();
                    storeEvent.setEventType(StoreEvent.StoreEventType.CRISTALS_GRANT_BY_LEVEL);
                    storeEvent.setDate(new Date());
                    storeEvent.setValue(1);
                    storeEvent.save();
                }
                stage.setFinish(true);
                stage.setFinishedMode(gameMode);
                stage.setScore(gameMode.getScore());
                stage.save();
                if (mode == Mode.LEVEL) {
                    ActiveAndroid.setTransactionSuccessful();
                    ActiveAndroid.endTransaction();
                }
                // Runs after the score update so that the title lookup sees the new total.
                checkGrandNewTitle();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_end_game, container, false);
        ButterKnife.inject(this, view);
        String titleTextPart;
        // STAGE plays its sound and then falls through to default, taking the blue styling and the
        // hidden crystals line. Only LEVEL shows the level name, the green flags and the crystals
        // line.
        switch (mode) {
            case LEVEL:
                SoundsManager.getInstance().play(SoundsManager.LEVEL);
                titleTextPart = " " + stage.getLevel().getName();
                mHeaderTitleText.setBackgroundColor(getResources().getColor(R.color.default_green));
                mFlagLeftPartImage.setImageResource(R.drawable.ic_flag_green_left);
                mFlagRightPartImage.setImageResource(R.drawable.ic_flag_green_right);
                break;
            case STAGE:
                SoundsManager.getInstance().play(SoundsManager.STAGE);
            default:
                titleTextPart = " " + getString(R.string.stage);
                mCristalsCountText.setVisibility(View.GONE);
                mHeaderTitleText.setBackgroundColor(getResources().getColor(R.color.default_blue));
                mFlagLeftPartImage.setImageResource(R.drawable.ic_flag_blue_left);
                mFlagRightPartImage.setImageResource(R.drawable.ic_flag_blue_right);
                break;
        }

        // When nothing was awarded, neither count line is shown. Otherwise the points line reads,
        // for example, +10 for a mode score of 10.
        if (finished) {
            mCristalsCountText.setVisibility(View.GONE);
            mPointsCountText.setVisibility(View.GONE);
        } else {
            mPointsCountText.setText("+" + gameMode.getScore());
        }

        // Appends the suffix to the title text that comes from the inflated layout, so the suffix
        // is added once per inflation.
        mTitleText.setText(mTitleText.getText() + titleTextPart);

        // A click listener makes the root clickable, so taps on empty areas are consumed here
        // instead of reaching views behind the fragment.
        view.setOnClickListener(v -> {
            //ignore
        });

        // Every animated part starts fully transparent. The layout listener below then fades the
        // parts in once layout has given them their sizes.
        if (animated == false) {
            mContent.setAlpha(0.0f);

            mHeader.setAlpha(0.0f);
            mHeaderContentPart.setAlpha(0.0f);

            mButtons.setAlpha(0.0f);

            mTitleText.setAlpha(0.0f);
            mPointsCountText.setAlpha(0.0f);
            mCristalsCountText.setAlpha(0.0f);

            // Waits for a layout pass so the header scales from its real size. The listener is
            // never removed and fires again on later passes.
            mHeader.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                // run the entry animation only once, while the header is still hidden
                if (mHeader != null && mHeader.getAlpha() == 0.0f) {

                    // offset is the start delay in ms for each following step. For an unfinished
                    // LEVEL: header 0–1000, header part and content at 1000, title at 1500, points
                    // at 2000, crystals at 2500, buttons at 3000, clicks live at 3500. When
                    // finished: title at 1500, buttons at 2000, clicks at 2500.
                    long offset = 0;

                    mHeader.setScaleX(0);
                    mHeader.setScaleY(0);

                    mHeader.animate().setInterpolator(new OvershootInterpolator()).setDuration(1000)
                            .alpha(1).scaleY(1).scaleX(1).start();
                    offset += 1000;

                    mHeaderContentPart.animate().setInterpolator(new DecelerateInterpolator()).setDuration(500)
                            .alpha(1).setStartDelay(offset).start();

                    mContent.animate().setInterpolator(new DecelerateInterpolator()).setDuration(500)
                            .alpha(1).setStartDelay(offset).start();

                    offset += 500;

                    mTitleText.animate().setInterpolator(new DecelerateInterpolator()).setDuration(500)
                            .alpha(1).setStartDelay(offset).start();

                    offset += 500;

                    // A hidden line adds no delay, so each later step starts 500 ms earlier.
                    if (mPointsCountText.getVisibility() != View.GONE) {
                        mPointsCountText.animate().setInterpolator(new DecelerateInterpolator()).setDuration(500)
                                .alpha(1).setStartDelay(offset).start();
                        // The sound is posted with the same delay as the fade-in of its line, so
                        // both start together.
                        mPointsCountText.postDelayed(() -> SoundsManager.getInstance().play(SoundsManager.GRANT_POINTS), offset);
                        offset += 500;
                    }

                    if (mCristalsCountText.getVisibility() != View.GONE) {
                        mCristalsCountText.animate().setInterpolator(new DecelerateInterpolator()).setDuration(500)
                                .alpha(1).setStartDelay(offset).start();
                        mCristalsCountText.postDelayed(() -> SoundsManager.getInstance().play(SoundsManager.GRANT_CRYSTALS), offset);
                        offset += 500;
                    }

                    mButtons.animate().setInterpolator(new DecelerateInterpolator()).setDuration(500)
                            .alpha(1).setStartDelay(offset).start();
                    offset += 500;

                    // Click handlers are attached only after the buttons have faded in. The check
                    // skips them if the fragment was removed during the up to 3.5 s wait.
                    mHeader.postDelayed(() -> {
                        if (isFragmentUIActive()) {
                            mShareButton.setOnClickListener(this);
                            mNextButton.setOnClickListener(this);
                            mFbButton.setOnClickListener(this);
                            mVkButton.setOnClickListener(this);
                            mTwButton.setOnClickListener(this);
                        }
                    }, offset);
                    animated = true;
                }
            });
        } else {
            // Handles a view recreated for an instance that already animated. It shifts header and
            // content up by half their combined height: for example, 400 + 200 = 600 gives -300
            // px. It attaches the click handlers at once. With no guard, this runs on every layout
            // pass.
            mHeader.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                int height = mContent.getHeight() + mHeader.getHeight();
                mHeader.setTranslationY(-height / 2);
                mContent.setTranslationY(-height / 2);
                mShareButton.setOnClickListener(this);
                mFbButton.setOnClickListener(this);
                mVkButton.setOnClickListener(this);
                mNextButton.setOnClickListener(this);
                mTwButton.setOnClickListener(this);
                animated = true;
            });
        }
        return view;

    }

    /**
     * Used by delayed callbacks that may fire after the fragment has left its activity.
     */
    public boolean isFragmentUIActive() {
        return isAdded() && !isDetached() && !isRemoving();
    }

    /**
     * Looks up the title for the current score on the io scheduler and drops the result if none
     * matches or it equals the stored index. Otherwise it stores the new index and saves an
     * AchiveEvent before delivering the title on the main thread into granded.
     */
    private void checkGrandNewTitle() {

        // The string only starts the chain; map ignores its value.
        Observable<MindTitle> mindTitleObservable = Observable.just("Check And Grand")
                .map(titile -> MindTitle.findMindTitle(UserInfo.getInstance().getScoreCount()))
                .filter(mindTitle -> mindTitle != null)
                .filter(mindTitle -> mindTitle.getOrderIndex() != UserInfo.getInstance().getMindTitleIndex())
                .doOnNext(mindTitle -> {
                    UserInfo.getInstance().setMindTitleIndex(mindTitle.getOrderIndex());
                    AchiveEvent event = new AchiveEvent();
                    event.setDate(new Date());
                    event.setEventType(AchiveEvent.AchiveEventType.GRANT_NEW_MIND_TITLE);
                    event.setValue(mindTitle.getName(getResources()));
                    event.setValue2(mindTitle.getOrderIndex());
                    event.save();
                })
                .subscribeOn(Schedulers.io());

        mindTitleObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(mindTitle -> {
                    EndGameFragment.this.granded = mindTitle;
                });
    }

    /**
     * Waits 100 ms, then dims the container and hides the buttons. It captures on the next post so
     * the hidden buttons are left out of the image. The background and buttons are restored right
     * after the share call has started.
     */
    public void shareScreenshot(int to) {
        progressDialogFragment = new ProgressDialogFragment();
        progressDialogFragment.show(getFragmentManager(), null);
        mButtons.postDelayed(() -> {
            mContainer.setBackgroundColor(Color.argb(50, 0, 0, 0));
            mButtons.setVisibility(View.GONE);
            mButtons.post(() -> {
                Bitmap bmp = takeScreenshot();
                // SHARE_TW and SHARE_GP dismiss the progress dialog after 100 ms and SHARE_INTENT
                // after 1000 ms. VK and FB leave the dismissal to their share callbacks.
                switch (to) {
                    case SHARE_TW:
                        shareTW(bmp);
                        mButtons.postDelayed(progressDialogFragment::dismissAllowingStateLoss, 100);
                        break;
                    case SHARE_VK:
                        shareVK(bmp);
                        break;
                    case SHARE_FB:
                        shareFB(bmp);
                        break;
                    case SHARE_GP:
                        mButtons.postDelayed(progressDialogFragment::dismissAllowingStateLoss, 100);
                        break;
                    case SHARE_INTENT:
                        shareIntent(bmp);
                        mButtons.postDelayed(progressDialogFragment::dismissAllowingStateLoss, 1000);
                        break;
                    default:
                        break;
                }
                mContainer.setBackgroundColor(Color.TRANSPARENT);
                mButtons.setVisibility(View.VISIBLE);
            });
        }, 100);
    }

    private void shareTW(Bitmap bmp) {
        // bindActivity ties delivery to the activity. The first event shows any error, dismisses
        // the progress dialog and ends this subscription.
        twitterSubscription = AppObservable.bindActivity(getActivity(), Twitter.getInstance().share(bmp, getString(R.string.share_text)))
                .subscribe(socialEvent -> {
                    Log.d("", socialEvent.toString());
                    showError(socialEvent);
                    progressDialogFragment.dismissAllowingStateLoss();
                    twitterSubscription.unsubscribe();
                });
    }

    private void shareFB(Bitmap bmp) {
        // Same flow as shareTW, with fbSubscription kept so the callback can end it.
        fbSubscription = AppObservable.bindActivity(getActivity(), Facebook.getInstance().share(bmp, getString(R.string.share_text)))
                .subscribe(socialEvent -> {
                    Log.d("", socialEvent.toString());
                    showError(socialEvent);
                    progressDialogFragment.dismissAllowingStateLoss();
                    fbSubscription.unsubscribe();
                });
    }

    private void shareVK(Bitmap bmp) {
        // Same flow as shareTW, with vkSubscription kept so the callback can end it.
        vkSubscription = AppObservable.bindActivity(getActivity(), VKontakte.getInstance().share(bmp, getString(R.string.share_text)))
                .subscribe(socialEvent -> {
                    Log.d("", socialEvent.toString());
                    showError(socialEvent);
                    progressDialogFragment.dismissAllowingStateLoss();
                    vkSubscription.unsubscribe();
                });
    }

    private void showError(SocialEvent event) {
        // Only a failed event shows a dialog with the event's error text; a success shows nothing.
        if (!event.succes) {
            new AlertDialog.Builder(getActivity()).setMessage(event.error).setNeutralButton(R.string.ok, null).show();
        }
    }

    private void shareIntent(Bitmap bmp) {
        // Saves the bitmap through FileUtils, then attaches the returned Uri as the PNG stream,
        // together with the share text, to a chooser.
        Uri uri = FileUtils.saveScreenshot(getActivity(), bmp);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/png");
        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));
        share.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(share, "Share Result"));
    }

    /**
     * Returns the container's drawing cache, which reflects the dimmed background and hidden
     * buttons set by shareScreenshot. Returns null once onDestroyView has reset the bound views.
     */
    public Bitmap takeScreenshot() {
        View rootView = mContainer;
        if (rootView != null) {
            rootView.setDrawingCacheEnabled(true);
            return rootView.getDrawingCache();
        }
        return null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            switch (v.getId()) {
                case R.id.vk_button:
                    shareScreenshot(SHARE_VK);
                    break;
                case R.id.tw_button:
                    shareScreenshot(SHARE_TW);
                    break;
                case R.id.fb_button:
                    shareScreenshot(SHARE_FB);
                    break;
                case R.id.share_button:
                    shareScreenshot(SHARE_INTENT);
                    break;
                case R.id.nextButton:
                    if (granded == null) {
                        mListener.onEndGameDialogContinue();
                    } else {
                        mListener.onGrantNewTitle(granded);
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    /**
     * Implemented by the host activity. Each click on the next button calls exactly one of these
     * two methods.
     */
    public interface OnFragmentInteractionListener {
        void onGrantNewTitle(MindTitle mindTitle);

        void onEndGameDialogContinue();
    }

}
