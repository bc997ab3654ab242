/*
 * Runs a profile screen where the user signs in to or out of Facebook, VK and Twitter and opens
 * Google Play Games. onCreate initializes the four provider singletons after injection, and the
 * lifecycle callbacks pass resume, activity results, stop and destroy to them. Each social handler
 * toggles: when authorized it logs out and resets its label; otherwise it subscribes to the
 * provider's authorize observable, bound to this activity, and shows logout after a successful
 * SocialEvent. onPostResume re-reads each provider's authorized state so the three labels match it
 * whenever the screen returns.
 */
package biz.jallanix.coloring3d.activity.misc;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import biz.jallanix.coloring3d.R;
import biz.jallanix.coloring3d.activity.BaseActivity;
import biz.jallanix.coloring3d.audio.SoundsManager;
import biz.jallanix.coloring3d.social.Facebook;
import biz.jallanix.coloring3d.social.Google;
import biz.jallanix.coloring3d.social.SocialEvent;
import biz.jallanix.coloring3d.social.Twitter;
import biz.jallanix.coloring3d.social.VKontakte;

import butterknife.ButterKnife;
import butterknife.InjectView;

import rx.Subscription;
import rx.android.app.AppObservable;
import rx.functions.Action1;

public class ProfileActivity extends BaseActivity {

    @InjectView(R.id.tb_toolbar)
    Toolbar toolbar;

    @InjectView(R.id.google_button_text)
    TextView mGoogleButtonText;

    @InjectView(R.id.facebook_button_text)
    TextView mFacebookButtonText;

    @InjectView(R.id.vk_button_text)
    TextView mVkButtonText;

    @InjectView(R.id.twitter_button_text)
    TextView mTwitterButtonText;

    /**
     * Pending Facebook authorize subscription; it is null until the first attempt and is kept so a
     * new tap or the callback itself can cancel it.
     */
    private Subscription fbSubscription;

    /**
     * Same role as fbSubscription, for the VK authorize flow.
     */
    private Subscription vkSubscription;

    /**
     * Same role as fbSubscription, for the Twitter authorize flow.
     */
    private Subscription twitterSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        ButterKnife.inject(this);
        // Every provider is initialized here, before the getInstance calls in the later lifecycle
        // callbacks and in the click handlers.
        Facebook.initialize(this);
        VKontakte.initialize(this);
        Twitter.initialize(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Google.initialize(this);
    }

    @Override
    protected void onResume() {
        // Facebook and VK receive onResume before super.onResume runs; Twitter and Google get no
        // resume call.
        Facebook.getInstance().onResume(this);
        VKontakte.getInstance().onResume(this);
        super.onResume();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Each label shows logout while its provider is authorized and the sign-in text otherwise.
        if (Facebook.getInstance().isAuthorized()) {
            mFacebookButtonText.setText(R.string.logout);
        } else {
            mFacebookButtonText.setText(R.string.bt_profile_facebook);
        }
        if (VKontakte.getInstance().isAuthorized()) {
            mVkButtonText.setText(R.string.logout);
        } else {
            mVkButtonText.setText(R.string.bt_profile_vk);
        }
        if (Twitter.getInstance().isAuthorized()) {
            mTwitterButtonText.setText(R.string.logout);
        } else {
            mTwitterButtonText.setText(R.string.bt_profile_twitter);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // VK, Facebook and Twitter each receive every result whatever the request code, and all
        // are called before super.
        VKontakte.getInstance().onActivityResult(this, requestCode, resultCode, data);
        Facebook.getInstance().onActivityResult(this, requestCode, resultCode, data);
        Twitter.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // VK is the only provider told about destruction.
        VKontakte.getInstance().onDestroy(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                SoundsManager.getInstance().play(SoundsManager.CLICK);
                // This ID represents the Home or Up button. In the case of this
                // activity, the Up button is shown.
                finish();
                break;

            default:
                result = super.onOptionsItemSelected(item);

        }
        return result;
    }

    public void onClickGooglePlayGames(View v) {
        SoundsManager.getInstance().play(SoundsManager.CLICK);
        // A tap while disconnected only starts connecting, and a tap once connected opens the
        // leaderboard.
        if (!Google.getInstance().isConnected()) {
            Google.getInstance().start();
        } else {
            Google.getInstance().showLeaderboard(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Google is stopped on every onStop, whether or not a connection was started.
        Google.getInstance().stop();
    }

    public void onClickFacebook(View v) {
        SoundsManager.getInstance().play(SoundsManager.CLICK);
        if (Facebook.getInstance().isAuthorized()) {
            Facebook.getInstance().logout();
            // Logging out resets the label at once, without waiting for a callback.
            mFacebookButtonText.setText(R.string.bt_profile_facebook);
        } else {
            // Only one event is handled per tap, because the callback unsubscribes after its first
            // event. A failure shows a dialog, and the label changes only on success.
            // A second tap before the answer replaces the first attempt's subscription.
            if (fbSubscription != null) {
                fbSubscription.unsubscribe();
            }
            // RxAndroid's bindActivity observes on the main thread and stops delivering once the
            // activity is finishing, so the callback may touch the label view.
            fbSubscription = AppObservable.bindActivity(this, Facebook.getInstance().authorize()
            ).subscribe(new Action1<SocialEvent>() {
                @Override
                public void call(SocialEvent e) {
                    Log.d("", e.toString());
                    // showError only reacts to failures, so it is called for every event.
                    showError(e);
                    if (e.succes) {
                        mFacebookButtonText.setText(R.string.logout);
                    }
                    fbSubscription.unsubscribe();
                }
            });
        }
    }

    public void onClickVK(View v) {
        SoundsManager.getInstance().play(SoundsManager.CLICK);
        if (VKontakte.getInstance().isAuthorized()) {
            VKontakte.getInstance().logout();
            mVkButtonText.setText(R.string.bt_profile_vk);
        } else {
            // Follows the same flow as onClickFacebook, with the VK provider and label.
            if (vkSubscription != null) {
                vkSubscription.unsubscribe();
            }
            vkSubscription = AppObservable.bindActivity(this, VKontakte.getInstance().authorize()
            ).subscribe(new Action1<SocialEvent>() {
                @Override
                public void call(SocialEvent e) {
                    Log.d("", e.toString());
                    showError(e);
                    if (e.succes) {
                        mVkButtonText.setText(R.string.logout);
                    }
                    vkSubscription.unsubscribe();
                }
            });

        }

    }

    public void onClickTW(View v) {
        SoundsManager.getInstance().play(SoundsManager.CLICK);
        if (Twitter.getInstance().isAuthorized()) {
            Twitter.getInstance().logout();
            mTwitterButtonText.setText(R.string.bt_profile_twitter);
        } else {
            // A pending Twitter attempt is cancelled before a new one is started, as for Facebook
            // and VK.
            if (twitterSubscription != null) {
                twitterSubscription.unsubscribe();
            }
            twitterSubscription = AppObservable.bindActivity(this, Twitter.getInstance().authorize()
            ).subscribe(new Action1<SocialEvent>() {
                @Override
                public void call(SocialEvent e) {
                    Log.d("", e.toString());
                    showError(e);
                    // The label changes only on success; a failure is left to the dialog from
                    // showError.
                    if (e.succes) {
                        mTwitterButtonText.setText(R.string.logout);
                    }
                    twitterSubscription.unsubscribe();

                }
            });

        }

    }

    /**
     * Shows event.error in a dialog whose single OK button only dismisses it; a successful event
     * shows nothing.
     */
    private void showError(SocialEvent event) {
        if (!event.succes) {
            new AlertDialog.Builder(this).setMessage(event.error).setNeutralButton(R.string.ok,
                    null).show();
        }
    }
}
