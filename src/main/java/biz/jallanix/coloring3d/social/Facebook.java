/*
 * Wraps the SimpleFacebook library as a process-wide singleton that logs the user in with fixed
 * permissions and publishes a bitmap as a photo. initialize sets the library configuration once,
 * and onResume must run before the other instance methods because it supplies the SimpleFacebook
 * instance they call. Login and publish results arrive in two listeners, which post each result
 * both to the default EventBus and to a shared PublishSubject. authorize and share turn that
 * subject into Observables filtered by event class, while authorize2 and share2 start the same
 * actions and leave the results to those two channels.
 */
package biz.jallanix.coloring3d.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import biz.jallanix.coloring3d.R;

import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.SimpleFacebookConfiguration;
import com.sromku.simple.fb.entities.Photo;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnLogoutListener;
import com.sromku.simple.fb.listeners.OnPublishListener;

import de.greenrobot.event.EventBus;

import rx.Observable;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class Facebook {


    private static final String TAG = Facebook.class.getSimpleName();
    /**
     * Set only by initialize, so getInstance returns null before that call.
     */
    private static Facebook facebook;


    // login user specified permissions
    public static final Permission[] permissions = new Permission[]{
            Permission.USER_PHOTOS,
            Permission.EMAIL,
            Permission.PUBLISH_ACTION
    };

    private Context context;

    /**
     * Null until onResume runs, and replaced on each onResume so it follows the current Activity.
     */
    private SimpleFacebook mSimpleFacebook;

    private Facebook(Context context) {

        this.context = context;

        SimpleFacebookConfiguration configuration = new SimpleFacebookConfiguration.Builder()
                .setAppId(context.getString(R.string.fb_app_id))
                .setPermissions(permissions)
                .build();

        // set the configuration
        SimpleFacebook.setConfiguration(configuration);

    }

    public static void initialize(Context context) {
        // Passing the application context keeps the singleton from holding on to whichever
        // Activity called it.
        facebook = new Facebook(context.getApplicationContext());
    }


    public static Facebook getInstance() {
        return facebook;
    }

    public void onResume(Activity activity) {
        // get the most recent instance of the Simple Facebook
        mSimpleFacebook = SimpleFacebook.getInstance(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int responseCode,
                                 Intent intent) {
        // Forwards activity results to the library, which needs them to finish a login it started.
        mSimpleFacebook.onActivityResult(activity, requestCode, responseCode, intent);
    }


    /*** LOGIN LISTENER ***/
    private OnLoginListener onLoginListener = new OnLoginListener() {
        @Override
        public void onLogin() {
            Log.i(TAG, "Logged in");
            EventBus.getDefault().post(new FacebookLoginEvent(true, null));
            // Each outcome goes to both channels, so EventBus subscribers and Observables from
            // authorize see the same kind of FacebookLoginEvent.
            subject.onNext(new FacebookLoginEvent(true, null));
        }

        @Override
        public void onNotAcceptingPermissions(Permission.Type type) {
            Log.w(TAG,
                    String.format("You didn't accept %s permissions", type.name()));
            EventBus.getDefault().post(new FacebookLoginEvent(false,
                    String.format("You didn't accept %s permissions", type.name())));
            subject.onNext(new FacebookLoginEvent(false,
                    String.format("You didn't accept %s permissions", type.name())));
        }

        @Override
        public void onThinking() {
            Log.i(TAG, "onThinking");
        }

        @Override
        public void onException(Throwable throwable) {
            Log.i(TAG, "onException: " + throwable);
            // The error text is the throwable's localized message, which may be null.
            EventBus.getDefault().post(new FacebookLoginEvent(false, throwable.getLocalizedMessage()));
            subject.onNext(new FacebookLoginEvent(false, throwable.getLocalizedMessage()));
        }

        @Override
        public void onFail(String reason) {
            Log.i(TAG, "onFail: " + reason);
            EventBus.getDefault().post(new FacebookLoginEvent(false, reason));
            subject.onNext(new FacebookLoginEvent(false, reason));
        }
    };

    /*** PUBLISH LISTENER ***/
    private OnPublishListener onPublishListener = new OnPublishListener() {
        @Override
        public void onComplete(String response) {
            super.onComplete(response);
            Log.i(TAG, "Shared: " + response);
            EventBus.getDefault().post(new FacebookPostEvent(true, null));
            subject.onNext(new FacebookPostEvent(true, null));
        }

        @Override
        public void onFail(String reason) {
            super.onFail(reason);
            Log.i(TAG, "onFail: " + reason);
            EventBus.getDefault().post(new FacebookPostEvent(false, reason));
            subject.onNext(new FacebookPostEvent(false, reason));
        }
    };

    public void authorize2() {
        // Does nothing when a session already exists, so in that case no event is posted at all.
        if (!mSimpleFacebook.isLogin()) {
            mSimpleFacebook.login(onLoginListener);
        }
    }

    /****
     * Authorization
     */
    PublishSubject<SocialEvent> subject = PublishSubject.create();

    public Observable<SocialEvent> authorize() {
        Observable<SocialEvent> observable;
        if (!mSimpleFacebook.isLogin()) {
            mSimpleFacebook.login(onLoginListener);
            // A PublishSubject delivers only events emitted after subscription, and this stream
            // passes only FacebookLoginEvent instances, so publish results are ignored.
            observable = subject
                    .asObservable()
                    .filter(e -> e instanceof FacebookLoginEvent)
                    .subscribeOn(Schedulers.io());
        } else {
            // When already logged in, this emits one success event and completes without touching
            // the library.
            observable = Observable.just(new FacebookLoginEvent(true, null));
        }




        return observable;
    }



    public void share2(Bitmap bitmap, String name) {
        // Do a publish

        Photo photo = new Photo.Builder()
                .setImage(bitmap)
                .setName(name)
                .build();

        mSimpleFacebook.publish(photo, false, onPublishListener);
    }


    public Observable<? extends SocialEvent> share(Bitmap bitmap, String name) {

        // Example: a successful login event switches to the publish stream, whose
        // FacebookPostEvent is then emitted; a failed login event is re-emitted unchanged and
        // nothing is published.
        return authorize()
                .switchMap(socialEvent -> {
                    if (socialEvent.succes) {
                        return getShareImageObservable(bitmap, name);
                    } else {
                        return Observable.just(socialEvent);
                    }
                });

    }


    private Observable<? extends SocialEvent> getShareImageObservable(Bitmap bitmap, String name) {
        // Do a publish

        Photo photo = new Photo.Builder()
                .setImage(bitmap)
                .setName(name)
                .build();

        // Publishing starts when switchMap calls this method, before the returned stream is
        // subscribed.
        mSimpleFacebook.publish(photo, false, onPublishListener);

        return subject
                .asObservable()
                .filter(e -> e instanceof FacebookPostEvent)
                .subscribeOn(Schedulers.io());
    }

    public boolean isAuthorized() {
        return mSimpleFacebook.isLogin();
    }

    public void logout() {
        // The logout outcome is ignored, so no event reaches EventBus or the subject.
        mSimpleFacebook.logout(new OnLogoutListener() {
            @Override
            public void onLogout() {

            }

            @Override
            public void onThinking() {

            }

            @Override
            public void onException(Throwable throwable) {

            }

            @Override
            public void onFail(String reason) {

            }
        });
    }


    /**
     * This is an inner, non-static class, so each event keeps a reference to the Facebook object
     * that created it.
     */
    public class FacebookLoginEvent extends SocialEvent {

        public FacebookLoginEvent(boolean succes, String error) {
            super(succes, error);
        }
    }

    public class FacebookPostEvent extends SocialEvent {
        public FacebookPostEvent(boolean succes, String error) {
            super(succes, error);
        }
    }

}
