/*
 * Wraps the VK SDK in RxJava observables for logging in and for posting a bitmap with text to the
 * signed-in user's wall. One shared instance is created by initialize from an Activity and fetched
 * with getInstance. The Activity must forward onResume, onActivityResult and onDestroy so the
 * SDK's UI helper follows its lifecycle. Login results arrive through SDK listener callbacks,
 * which store the token and push events into a shared PublishSubject. share chains authorize, a
 * wall photo upload and a wall post, and a failure event at any step is passed on instead of the
 * later steps.
 */
package biz.jallanix.coloring3d.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import biz.jallanix.coloring3d.R;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;
import com.vk.sdk.VKSdkListener;
import com.vk.sdk.VKUIHelper;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.api.model.VKAttachments;
import com.vk.sdk.api.model.VKPhotoArray;
import com.vk.sdk.api.photo.VKImageParameters;
import com.vk.sdk.api.photo.VKUploadImage;

import rx.Observable;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

public class VKontakte {

    private static final String TAG = VKontakte.class.getSimpleName();
    /**
     * Single shared instance; it stays null until initialize runs, so getInstance returns null
     * before then.
     */
    private static VKontakte vKontakte;
    /**
     * Current access token; null means not logged in, which makes authorize start the SDK login
     * flow.
     */
    private VKAccessToken token;
    private Context context;
    /**
     * Permissions requested at login; the wall and photos calls in share depend on them.
     */
    private static final String[] sMyScope = new String[] {
            "friends",
            "wall",
            "photos"
    };

    public static void initialize(Activity context){
        VKUIHelper.onCreate(context);
        // Keeps the application context rather than the Activity, so the stored context outlives
        // the calling Activity.
        vKontakte = new VKontakte(context.getApplicationContext());
    }

    public static VKontakte getInstance(){
        return vKontakte;
    }

    private VKontakte(Context context){
        this.context = context;
        VKSdk.initialize(vkSdkListener, context.getString(R.string.vk_app_id));
        // Restores a saved session if one exists, so isAuthorized can be true at start without a
        // new login.
        if(VKSdk.wakeUpSession()) {
            Log.d(TAG, "sessionWakeUpped");
            this.token = VKSdk.getAccessToken();
        }
    }

    /**
     * Turns SDK auth callbacks into VKontakteLoginEvent values on subject. Only the two success
     * callbacks replace token; expiry emits a failure and leaves token unchanged.
     */
    private VKSdkListener vkSdkListener = new VKSdkListener() {
        @Override
        public void onCaptchaError(VKError error) {
            Log.d(TAG, "onCaptchaError");
            // Uses the API error's message when present, otherwise the SDK's own error message.
            subject.onNext(new VKontakteLoginEvent(false, error.apiError != null ? error.apiError.errorMessage : error.errorMessage));
        }

        @Override
        public void onTokenExpired(VKAccessToken newToken) {
            Log.d(TAG, "onTokenExpired");
            subject.onNext(new VKontakteLoginEvent(false, "Token Expired"));
        }

        @Override
        public void onAccessDenied(VKError authorizationError) {
            Log.d(TAG, "onAccessDenied");
            subject.onNext(new VKontakteLoginEvent(false, authorizationError.apiError != null ? authorizationError.apiError.errorMessage : authorizationError.errorMessage));
        }

        @Override
        public void onReceiveNewToken(VKAccessToken newToken) {
            Log.d(TAG, "onReceiveNewToken");

            token = newToken;
            subject.onNext(new VKontakteLoginEvent(true, null));
        }

        @Override
        public void onAcceptUserToken(VKAccessToken token) {
            Log.d(TAG, "onAcceptUserToken");
            VKontakte.this.token = token;
            subject.onNext(new VKontakteLoginEvent(true, null));
        }
    };

    /**
     * Hot subject shared by every authorize call; events emitted before a subscriber attaches are
     * not replayed to it.
     */
    PublishSubject<SocialEvent> subject = PublishSubject.create();

    public void onResume(Activity context){
        VKUIHelper.onResume(context);
    }

    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        VKUIHelper.onActivityResult(context, requestCode, resultCode, data);
    }

    public Observable<SocialEvent> authorize() {

        if (this.token == null) {

            // Starts the SDK login; the outcome comes back through vkSdkListener once
            // onActivityResult is forwarded.
            VKSdk.authorize(sMyScope, true, false);

            return subject.asObservable().subscribeOn(Schedulers.io());
        } else {
            // A token is already held, so one success event is emitted at once with no login
            // screen.
            return Observable.just((SocialEvent) new VKontakteLoginEvent(true, null));
        }
    }

    public Observable<SocialEvent> share(Bitmap bitmap, String text){

        // A failed login event passes through unchanged; on success, switchMap drops any earlier
        // upload chain if a newer login event arrives.
        return authorize().switchMap(socialEvent -> socialEvent.succes ? getShareImageObservable(bitmap, text) : Observable.just(socialEvent));
    }

    private Observable<SocialEvent> getShareImageObservable(Bitmap bmp, String text) {

        // BehaviorSubject keeps the latest result, so a subscriber that attaches after the request
        // finished still receives it.
        BehaviorSubject<SocialEvent> resultSubject = BehaviorSubject.create();

        // The upload starts as soon as this method runs, not on subscription, and sends the bitmap
        // as a JPEG at quality 0.9.
        VKRequest request  = VKApi.uploadWallPhotoRequest(new VKUploadImage(bmp, VKImageParameters.jpgImage(0.9f)), Long.valueOf(token.userId), 0);

        request.executeWithListener(new VKRequest.VKRequestListener() {

            @Override
            public void onComplete(VKResponse response) {
                VKPhotoArray photoArray = ((VKPhotoArray) response.parsedModel);
                // Only the first returned photo becomes the post's attachment.
                VKAttachments attachments = new VKAttachments(photoArray.get(0));

                resultSubject.onNext(new VKontaktePostEvent(true, null, attachments));
            }

            @Override
            public void onError(VKError error) {
                resultSubject.onNext(new VKontaktePostEvent(false, error.apiError != null ? error.apiError.errorMessage : error.errorMessage));
            }
        });

        return resultSubject
                .asObservable()
                .subscribeOn(Schedulers.io())
                .switchMap(event -> {

                            // This cast holds because resultSubject only ever receives
                            // VKontaktePostEvent values.
                            VKontaktePostEvent postEvent = ((VKontaktePostEvent) event);

                            return postEvent.succes && postEvent.attachments != null
                                    ? getShareImagePostObservable(postEvent.attachments, text)
                                    : Observable.just(event);
                        }
                );
    }

    private Observable<SocialEvent> getShareImagePostObservable(VKAttachments attachments, String text) {
        BehaviorSubject<SocialEvent> resultSubject = BehaviorSubject.create();

        // Posts to the user's own wall with the uploaded photo and the given text.
        VKRequest post = VKApi.wall().post(VKParameters.from("owner_id", token.userId, "attachments", attachments, "message", text));

        post.executeWithListener(new VKRequest.VKRequestListener() {

            @Override
            public void onComplete(VKResponse response) {
                // This success event carries no attachments, so it is the final event of the share
                // chain.
                resultSubject.onNext(new VKontaktePostEvent(true, null));
            }

            @Override
            public void onError(VKError error) {
                resultSubject.onNext(new VKontaktePostEvent(false, error.apiError != null ? error.apiError.errorMessage : error.errorMessage));
            }
        });

        return resultSubject.asObservable().subscribeOn(Schedulers.io());
    }

    public void onDestroy(Activity activity){
        VKUIHelper.onDestroy(activity);
    }

    public boolean isAuthorized(){
        return token != null;
    }

    /**
     * Clearing token makes the next authorize call start a new login.
     */
    public void logout(){
        VKSdk.logout();
        token = null;
    }

    public class VKontakteLoginEvent extends SocialEvent {
        public VKontakteLoginEvent(boolean succes, String error) {
            super(succes, error);
        }
    }

    /**
     * attachments is set only when an upload succeeds; its presence decides whether a wall post
     * follows.
     */
    public class VKontaktePostEvent extends SocialEvent {

        VKAttachments attachments;

        public VKontaktePostEvent(boolean succes, String error) {
            super(succes, error);
        }

        public VKontaktePostEvent(boolean succes, String error, VKAttachments attachments) {
            super(succes, error);
            this.attachments = attachments;
        }
    }
}
