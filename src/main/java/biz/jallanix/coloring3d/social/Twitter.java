/*
 * Signs in to Twitter and posts an image with text, reporting each outcome as a SocialEvent
 * stream. The constructor restores a session saved in the "TWITTER" preferences and drops it if
 * the token has expired. The login callback saves the new session there and publishes a
 * TwitterLoginEvent on the shared subject, and logout clears both. share runs authorize and then
 * switches into a multipart upload through a Retrofit service, and the activity must forward its
 * results to onActivityResult for the login callback to run.
 */
package biz.jallanix.coloring3d.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.io.ByteArrayOutputStream;

import retrofit.client.Response;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

import rx.Observable;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class Twitter {

    private static final String TAG = Twitter.class.getSimpleName();
    private static Twitter twitter;

    private Activity context;
    TwitterAuthClient authClient;
    TwitterSession session;

    /**
     * Shared by every authorize call. A PublishSubject delivers only the events emitted after a
     * subscription is made, so a subscriber that arrives after login completes misses the result.
     */
    PublishSubject<SocialEvent> subject = PublishSubject.create();

    public class TwitterLoginEvent extends SocialEvent{
        public TwitterLoginEvent(boolean succes, String error) {
            super(succes, error);
        }
    }

    public class TwitterPostEvent extends SocialEvent{
        public TwitterPostEvent(boolean succes, String error) {
            super(succes, error);
        }
    }

    private Twitter(Activity context) {
        this.context = context;
        SharedPreferences prefs = context.getSharedPreferences("TWITTER", Context.MODE_PRIVATE);
        // A session is rebuilt only when a token was saved; a missing user id defaults to 0.
        if (prefs.getString("token", null) != null) {
            TwitterAuthToken token = new TwitterAuthToken(prefs.getString("token", null), prefs.getString("secret", null));
            session = new TwitterSession(token, prefs.getLong("userid", 0), prefs.getString("username", null));
            // An expired token counts as signed out, so the next authorize starts login.
            if (session.getAuthToken().isExpired()) {
                session = null;
            }
        }
        authClient = new TwitterAuthClient();
    }

    public static void initialize(Activity context) {
        twitter = new Twitter(context);
    }

    public static Twitter getInstance() {
        return twitter;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        authClient.onActivityResult(requestCode, resultCode, intent);
    }

    Callback<TwitterSession> loginCallback = new Callback<TwitterSession>() {
        @Override
        public void success(Result<TwitterSession> twitterSessionResult) {
            Log.d(TAG, "success: " + twitterSessionResult.data.getUserName());
            // The field is set before the event is published, so the switchMap lambda in share
            // reads the new session when the success event arrives.
            Twitter.this.session = twitterSessionResult.data;

            SharedPreferences shared_token = Twitter.this.context.getSharedPreferences("TWITTER", Context.MODE_PRIVATE);
            shared_token.edit()
                    .putString("token", session.getAuthToken().token)
                    .putString("secret", session.getAuthToken().secret)
                    .putLong("userid", session.getUserId())
                    .putString("username", session.getUserName())
                    .apply();

            subject.onNext(new TwitterLoginEvent(true, null));
        }

        @Override
        public void failure(TwitterException e) {
            Log.d(TAG, "failure: " + e.toString());
            // A failure is published as an event, not as a stream error, so the subject stays open
            // for later attempts.
            subject.onNext(new TwitterLoginEvent(false, e.getMessage()));
        }

    };

    /**
     * Without a session, login starts at call time rather than at subscription. The returned
     * stream does not complete by itself, and later login events also reach it. With a session, it
     * emits one success event and completes.
     */
    public Observable<SocialEvent> authorize() {
        Observable<SocialEvent> observable;
        if (session == null) {
            authClient.authorize(context, loginCallback);
            observable = subject.asObservable().subscribeOn(Schedulers.io());
        } else {
            observable = Observable.just(new TwitterLoginEvent(true, null));
        }
        return observable;
    }

    interface CustomService {
        @Multipart
        @POST("/1.1/statuses/update_with_media.json")
        Observable<Response> shareImage(
                @Part("status") String text,
                @Part("media") TypedInput image);
    }

    public Observable<SocialEvent> share(Bitmap bitmap, String text) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        byte[] bitmapdata =  bos.toByteArray();
        TypedInput inputImage = new TypedByteArray("application/octet-stream", bitmapdata);

        // A failed login event passes through unchanged. switchMap drops an upload still in
        // progress if another login event arrives.
        return authorize().switchMap(event -> event.succes ?
                getShareImageOpservable(session, text, inputImage) : Observable.just(event));
    }

    /**
     * An upload error becomes a Response with status -1 and the error message as its reason. Any
     * other status gives success=true, with the response's reason as the event's error text.
     */
    private Observable<SocialEvent> getShareImageOpservable(TwitterSession session, String text, TypedInput inputImage) {
        return Observable.just(session).subscribeOn(Schedulers.io())
                .map(MyTwitterApiClient::new)
                .flatMap(client -> client.getCustomService().shareImage(text, inputImage))
                // a failed request becomes a response with status -1
                .onErrorResumeNext(throwable -> Observable.just(
                        new Response("", -1, throwable.getLocalizedMessage(), null, null)))
                .map(response -> new TwitterPostEvent(response.getStatus() != -1, response.getReason()));
    }

    /**
     * A new client is built for each upload, bound to the session it receives.
     */
    static class MyTwitterApiClient extends TwitterApiClient {
        public MyTwitterApiClient(TwitterSession session) {
            super(session);
        }

        public CustomService getCustomService() {
            return getService(CustomService.class);
        }
    }

    /**
     * Reflects only the in-memory session, which may have been restored from preferences at
     * construction.
     */
    public boolean isAuthorized() {
        return session != null;
    }

    public void logout() {
        session = null;
        // The stored session would otherwise sign the user in again at the next start.
        context.getSharedPreferences("TWITTER", Context.MODE_PRIVATE).edit().clear().apply();
    }
}
