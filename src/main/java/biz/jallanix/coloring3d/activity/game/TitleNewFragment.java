/*
 * Shows an animated reveal of a newly granted title, its name and circular image, then lets the
 * user continue or share a screenshot of it. newInstance stores only the title's order index,
 * onCreate rebuilds the MindTitle from it, and onCreateView injects the views, hides them and runs
 * a staggered intro on the first layout pass. Click listeners are attached only after the intro
 * ends; onClick then either notifies the host activity or calls shareScreenshot. shareScreenshot
 * shows a progress dialog, captures mContainer without the buttons, and hands the bitmap to the
 * system chooser or to one of three social share helpers. Those helpers' Rx subscribers dismiss
 * the shared progressDialogFragment and show any error.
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
import biz.jallanix.coloring3d.model.MindTitle;
import biz.jallanix.coloring3d.social.Facebook;
import biz.jallanix.coloring3d.social.SocialEvent;
import biz.jallanix.coloring3d.social.Twitter;
import biz.jallanix.coloring3d.social.VKontakte;
import biz.jallanix.coloring3d.utils.FileUtils;
import biz.jallanix.coloring3d.utils.MindTitleCircleTransform;
import biz.jallanix.coloring3d.utils.ProgressDialogFragment;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;

import rx.Subscription;
import rx.android.app.AppObservable;

public class TitleNewFragment extends Fragment implements View.OnClickListener {

    /**
     * Argument key holding the title's order index as an int, not the title object itself.
     */
    private static final String ARG_MIND_TITLE = "ARG_MIND_TITLE";

    /**
     * Share targets chosen in shareScreenshot's switch.
     */
    private static final int SHARE_INTENT = 0;
    private static final int SHARE_VK = 1;
    private static final int SHARE_FB = 2;
    private static final int SHARE_TW = 3;
    private static final int SHARE_GP = 4;

    /**
     * Rebuilt in onCreate from the stored order index; onCreateView dereferences it, so the
     * fragment must be created through newInstance.
     */
    private MindTitle mindTitle;
    /**
     * Set in onAttach and cleared in onDetach; onClick ignores every click while it is null.
     */
    private OnFragmentInteractionListener mListener;

    @InjectView(R.id.nextButton) TextView mNextButton;
    @InjectView(R.id.content) LinearLayout mContent;
    @InjectView(R.id.header) LinearLayout mHeader;
    @InjectView(R.id.headerContentPart) View mHeaderContentPart;
    @InjectView(R.id.titleText) TextView mTitleText;
    @InjectView(R.id.upperContentPart) View mUpperContentPart;
    @InjectView(R.id.levelImage) ImageView mLevelImage;
    @InjectView(R.id.levelName) TextView mLevelName;
    @InjectView(R.id.upperContent) RelativeLayout mUpperContent;
    @InjectView(R.id.vk_button) ImageView mVkButton;
    @InjectView(R.id.fb_button) ImageView mFbButton;
    @InjectView(R.id.share_button) ImageView mShareButton;
    @InjectView(R.id.buttons) LinearLayout mButtons;
    @InjectView(R.id.container) RelativeLayout mContainer;
    @InjectView(R.id.tw_button) ImageView mTwButton;
    /**
     * Replaced on every shareScreenshot call; the delayed dismiss and the share subscribers
     * dismiss whichever instance is current when they run.
     */
    private ProgressDialogFragment progressDialogFragment;
    /**
     * Each subscription is kept in a field so its own subscriber can unsubscribe after handling
     * the first event.
     */
    private Subscription vkSubscription;
    private Subscription fbSubscription;
    private Subscription twitterSubscription;

    /**
     * Only getOrderIndex goes into the bundle, so after recreation onCreate gets an equivalent
     * title through the int constructor.
     */
    public static TitleNewFragment newInstance(MindTitle mindTitle) {
        TitleNewFragment fragment = new TitleNewFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_MIND_TITLE, mindTitle.getOrderIndex());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Android re-creates fragments through this no-argument constructor on restore, which is why
     * all state travels in the arguments bundle.
     */
    public TitleNewFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mindTitle = new MindTitle(getArguments().getInt(ARG_MIND_TITLE));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_title_new, container, false);
        ButterKnife.inject(this, view);

        // Consume clicks so they don't reach the views underneath
        view.setOnClickListener(v -> { });
        mLevelName.setText(mindTitle.getName(getResources()));

        // Every part except the level image starts fully transparent; the layout listener treats
        // header alpha 0 as the sign that the intro has not run yet.
        mContent.setAlpha(0);
        mHeader.setAlpha(0);
        mHeaderContentPart.setAlpha(0);
        mButtons.setAlpha(0);
        mTitleText.setAlpha(0);
        mLevelName.setAlpha(0);
        mUpperContentPart.setAlpha(0);

        // The image stays opaque but is turned edge-on by a -90 degree Y rotation, so it is
        // invisible until it rotates back to 0.
        mLevelImage.setAlpha(1f);
        mLevelImage.setRotationY(-90);

        // Picasso loads and circle-crops the image asynchronously, so it may arrive before or
        // during the rotate-in.
        Picasso.with(getActivity()).load(mindTitle.getImagePath()).transform(new MindTitleCircleTransform(getResources())).into(mLevelImage);

        // The listener is never removed and fires on every layout pass; the null check covers
        // passes after reset, and the alpha check limits the intro to a header that is still
        // hidden.
        mHeader.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if (mHeader != null && mHeader.getAlpha() == 0) {

                SoundsManager.getInstance().play(SoundsManager.GRANT_TITTLE);

                int totalHeight = mContent.getHeight() + mHeader.getHeight() + mUpperContent.getHeight();

                // The header grows from zero scale with an overshoot over 1000 ms.
                mHeader.setScaleX(0);
                mHeader.setScaleY(0);
                mHeader.animate().setInterpolator(new OvershootInterpolator()).setDuration(1000).alpha(1).scaleY(1).scaleX(1).start();
                // Timeline in ms: header 0 to 1000; header part, upper part and content fade 1000
                // to 1500; title text 1500 to 2000; level name and image 2000 to 3000; buttons
                // 3000 to 3500.
                mHeaderContentPart.animate().setInterpolator(new DecelerateInterpolator()).setDuration(500).alpha(1).setStartDelay(1000).start();
                mUpperContentPart.animate().setInterpolator(new DecelerateInterpolator()).setDuration(500).alpha(1).setStartDelay(1000).start();
                mContent.animate().setInterpolator(new DecelerateInterpolator()).setDuration(500).alpha(1).setStartDelay(1000).start();
                mTitleText.animate().setInterpolator(new DecelerateInterpolator()).setDuration(500).alpha(1).setStartDelay(1500).start();
                mLevelName.animate().setInterpolator(new DecelerateInterpolator()).setDuration(1000).alpha(1).setStartDelay(2000).start();
                mLevelImage.animate().setInterpolator(new DecelerateInterpolator()).setDuration(1000).alpha(1).rotationY(0).setStartDelay(2000).start();
                mButtons.animate().setInterpolator(new DecelerateInterpolator()).setDuration(500).alpha(1).setStartDelay(3000).start();

                // Clicks are enabled only at 3500 ms, when the buttons have finished fading in
                // (3000 delay + 500 duration). Until then the buttons have no listeners.
                // The view may be gone by then, and ButterKnife.reset has cleared the buttons.
                mHeader.postDelayed(() -> {
                    // One check covers all five buttons because reset clears them together.
                    if (mShareButton != null) {
                        mShareButton.setOnClickListener(TitleNewFragment.this);
                        mNextButton.setOnClickListener(TitleNewFragment.this);
                        mFbButton.setOnClickListener(TitleNewFragment.this);
                        mVkButton.setOnClickListener(TitleNewFragment.this);
                        mTwButton.setOnClickListener(TitleNewFragment.this);
                    }
                }, 3500);
            }
        });
        return view;
    }

    /**
     * Shows the progress dialog first, then after 100 ms dims the container to alpha 50 of 255 and
     * hides the buttons. The capture is posted as a separate message after those changes, so the
     * bitmap shows the dimmed screen without buttons.
     */
    public void shareScreenshot(final int to) {

        progressDialogFragment = new ProgressDialogFragment();
        progressDialogFragment.show(getFragmentManager(), null);

        mButtons.postDelayed(() -> {

            mContainer.setBackgroundColor(Color.argb(50, 0, 0, 0));
            mButtons.setVisibility(View.GONE);

            mButtons.post(() -> {
                final Bitmap bmp = takeScreenshot();
                switch (to) {
                    case SHARE_INTENT:
                        shareIntent(bmp);
                        // The chooser gives no completion callback, so the dialog is dismissed
                        // after a fixed 1000 ms; the social paths dismiss it in their subscribers
                        // instead.
                        mButtons.postDelayed(progressDialogFragment::dismissAllowingStateLoss, 1000);
                        break;
                    case SHARE_VK:
                        shareVK(bmp);
                        break;
                    case SHARE_FB:
                        shareFB(bmp);
                        break;
                    case SHARE_TW:
                        shareTW(bmp);
                        break;
                    case SHARE_GP:
                        mButtons.postDelayed(progressDialogFragment::dismissAllowingStateLoss, 100);
                        break;
                }
                // Background and buttons are restored as soon as the share is started, without
                // waiting for the share to finish.
                mContainer.setBackgroundColor(Color.TRANSPARENT);
                mButtons.setVisibility(View.VISIBLE);
            });
        }, 100);
    }

    /**
     * bindActivity delivers the share result on the main thread tied to the host activity, so the
     * subscriber can show dialogs. On the first event it logs it, shows any error, dismisses the
     * progress dialog and unsubscribes.
     */
    private void shareTW(Bitmap bmp) {
        twitterSubscription = AppObservable.bindActivity(getActivity(), Twitter.getInstance().share(bmp, getString(R.string.share_text)))
                .subscribe(socialEvent -> {
                    Log.d("", socialEvent.toString());
                    showError(socialEvent);
                    progressDialogFragment.dismissAllowingStateLoss();
                    twitterSubscription.unsubscribe();
                });
    }

    /**
     * Same flow as shareTW, using the Facebook helper and fbSubscription.
     */
    private void shareFB(Bitmap bmp) {
        fbSubscription = AppObservable.bindActivity(getActivity(), Facebook.getInstance().share(bmp, getString(R.string.share_text)))
                .subscribe(socialEvent -> {
                    Log.d("", socialEvent.toString());
                    showError(socialEvent);
                    progressDialogFragment.dismissAllowingStateLoss();
                    fbSubscription.unsubscribe();
                });
    }

    /**
     * Same flow as shareTW, using the VKontakte helper and vkSubscription.
     */
    private void shareVK(Bitmap bmp) {
        vkSubscription = AppObservable.bindActivity(getActivity(), VKontakte.getInstance().share(bmp, getString(R.string.share_text))).subscribe(socialEvent -> {
            Log.d("", socialEvent.toString());
            showError(socialEvent);
            progressDialogFragment.dismissAllowingStateLoss();
            vkSubscription.unsubscribe();
        });
    }

    /**
     * Only a failed event shows a dialog, with event.error as its message; a successful share
     * shows nothing.
     */
    private void showError(SocialEvent event) {
        if (!event.succes) {
            new AlertDialog.Builder(getActivity()).setMessage(event.error).setNeutralButton(R.string.ok, null).show();
        }
    }

    private void shareIntent(Bitmap bmp) {
        // The bitmap is written to a file first, because the send intent passes the image by its
        // Uri in EXTRA_STREAM rather than as bytes.
        Uri uri = FileUtils.saveScreenshot(getActivity(), bmp);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/png");
        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));
        share.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(share, "Share Result"));
    }

    /**
     * Enabling the drawing cache lets getDrawingCache render mContainer into a bitmap; it returns
     * null once reset has cleared the fields.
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
        // The host activity must implement OnFragmentInteractionListener; otherwise the cast
        // failure is rethrown with a message naming the activity.
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        // The buttons only receive this listener once the 3500 ms intro ends, and clicks are
        // dropped while the fragment is detached.
        if (mListener == null)
            return;
        switch (v.getId()) {
            case R.id.vk_button:
                shareScreenshot(SHARE_VK);
                break;
            case R.id.fb_button:
                shareScreenshot(SHARE_FB);
                break;
            case R.id.tw_button:
                shareScreenshot(SHARE_TW);
                break;
            case R.id.share_button:
                shareScreenshot(SHARE_INTENT);
                break;
            case R.id.nextButton:
                // The fragment only notifies the host; closing or replacing it is left to the
                // activity.
                mListener.onTitleNewDialogContinue();
                break;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the injected fields here is what the delayed listener setup and takeScreenshot
        // rely on when they run after the view is gone.
        ButterKnife.reset(this);
    }

    /**
     * Implemented by the host activity and called when the next button is pressed.
     */
    public interface OnFragmentInteractionListener {
        void onTitleNewDialogContinue();
    }

}
