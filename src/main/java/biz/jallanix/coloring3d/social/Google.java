/*
 * Manages one GoogleApiClient for Google+ sign-in and Play Games, used for achievements and a
 * single leaderboard. initialize builds the singleton around an ActionBarActivity, start and stop
 * connect and disconnect it, and the class itself receives the connection callbacks. When
 * connecting fails, the mResolvingError flag lets only one resolution run at a time: either the
 * Play services resolution activity, whose result comes back through onActivityResult, or an error
 * dialog whose dismissal clears the flag. Leaderboard calls submit a score or open the leaderboard
 * screen through the same client.
 */
package biz.jallanix.coloring3d.social;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.plus.Plus;

import java.util.concurrent.TimeUnit;

public class Google implements
        com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks,
        com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener {


	private static Google google;

	/**
	 * Kept as an Activity because resolutions must start activities for a result and the error
	 * dialog needs its fragment manager.
	 */
	private ActionBarActivity context;

	public static final int REQUEST_LEADERBOARD = 42;
	public static final String LEADERBOARD_ID = "CggIlsyezkoQAhAA";

	private GoogleApiClient mGoogleApiClient;

    /**
     * True while a resolution activity or error dialog is showing, and connection failures that
     * arrive meanwhile are only logged.
     */
    private boolean mResolvingError = false;

    private static final String DIALOG_ERROR = "dialog_error";
    private static final int REQUEST_RESOLVE_ERROR = 1001;


    private Google(ActionBarActivity context) {

		this.context = context;

		mGoogleApiClient = new GoogleApiClient.Builder(context)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(Plus.API)
				.addScope(Plus.SCOPE_PLUS_LOGIN)
				.addApi(Games.API)
				.addScope(Games.SCOPE_GAMES)
				.build();

	}

	public static void initialize(ActionBarActivity context){
		google = new Google(context);
	}


	public static Google getInstance(){
		return google;
	}



	public void start() {
		mGoogleApiClient.connect();
	}

	public void stop() {
		if (mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}	}

	public boolean isConnected(){
		return mGoogleApiClient.isConnected();

	}


    public void loadAchievements(){
        float waitTime = 60;

        PendingResult<Achievements.LoadAchievementsResult> pendingResult = Games.Achievements.load(mGoogleApiClient, true);
        // Blocks the calling thread for up to 60 seconds while the load runs, and the true
        // argument forces fresh data from the server.
        Achievements.LoadAchievementsResult loadResult = pendingResult.await((long) waitTime, TimeUnit.SECONDS);
        int status = loadResult.getStatus().getStatusCode();
        if(status != GamesStatusCodes.STATUS_OK){
            // The result is released on this early return too, since it holds resources either
            // way.
            loadResult.release();
            return;
        }
        AchievementBuffer achievements = loadResult.getAchievements();
        int bufSize = achievements.getCount();
        for (int i = 0; i < bufSize; i++) {
            Achievement ach = achievements.get(i);
            String id = ach.getAchievementId();
            boolean isUnlocked = (ach.getState() == Achievement.STATE_UNLOCKED);
            boolean isIncremental = (ach.getType() == Achievement.TYPE_INCREMENTAL);
            if (isIncremental) {
                int curSteps = ach.getCurrentSteps();
            }
        }
        // The buffer is closed before the result is released, once the loop has read every entry.
        achievements.close();
        loadResult.release();
    }


	@Override
	public void onConnected(Bundle bundle) {
		// Connected to Google Play services!

		Log.d("GoogleApiClient", "on connected");
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// The connection has been interrupted; reconnect.
		Log.d("GoogleApiClient", "onConnectionSuspended");

		// Asks for a new connection at once, so the next callback is onConnected or
		// onConnectionFailed.
		mGoogleApiClient.connect();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// This callback is important for handling errors that
		// may occur while attempting to connect with Google.
		Log.d("GoogleApiClient", "onConnectionFailed" + result.toString());

        if (!mResolvingError) {
            if (result.hasResolution()) {
                try {
                    // Set before starting the resolution so that a failure arriving meanwhile does
                    // not launch a second one.
                    mResolvingError = true;
                    result.startResolutionForResult(context, REQUEST_RESOLVE_ERROR);
                } catch (IntentSender.SendIntentException e) {
                    // There was an error with the resolution intent. Try again.
                    mGoogleApiClient.connect();
                    // connect is asynchronous, so clearing the flag afterwards still lets the next
                    // failure be handled.
                    mResolvingError = false;
                }
            } else {
                // Show dialog using GooglePlayServicesUtil.getErrorDialog()
                showErrorDialog(result.getErrorCode());
                // Stays true until ErrorDialogFragment.onDismiss clears it.
                mResolvingError = true;
            }
        }
	}


    /**
     * The Activity must call this with its results. Only REQUEST_RESOLVE_ERROR is handled, and a
     * cancelled resolution clears the flag without reconnecting.
     */
    public void onActivityResult (int requestCode, int resultCode) {

        if (requestCode == REQUEST_RESOLVE_ERROR) {
            mResolvingError = false;
            if (resultCode == Activity.RESULT_OK) {
                mGoogleApiClient.connect();
            }
        }

    }


    /* Creates a dialog for an error message */
    private void showErrorDialog(int errorCode) {
        // Create a fragment for the error dialog
        ErrorDialogFragment dialogFragment = new ErrorDialogFragment();
        // Pass the error that should be displayed
        Bundle args = new Bundle();
        // The code travels in the arguments Bundle so the fragment can rebuild the dialog after it
        // is recreated.
        args.putInt(DIALOG_ERROR, errorCode);
        dialogFragment.setArguments(args);
        dialogFragment.show(context.getSupportFragmentManager(), "errordialog");
    }



    /* Shows the Google Play services error dialog and clears the resolving flag when dismissed. */
    public static class ErrorDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Get the error code and retrieve the appropriate dialog
            int errorCode = this.getArguments().getInt(DIALOG_ERROR);
            // Passing REQUEST_RESOLVE_ERROR means any action the dialog starts reports back
            // through onActivityResult with the same request code.
            return GooglePlayServicesUtil.getErrorDialog(errorCode,
                    getActivity(), REQUEST_RESOLVE_ERROR);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Reaches the singleton directly, so initialize must have run.
            Google.getInstance().mResolvingError = false;
        }
    }


    public void sendLeaderboard(long newPoints){

        // Returns without waiting, and no submission result is checked.
        Games.Leaderboards.submitScore(mGoogleApiClient, LEADERBOARD_ID, newPoints);

    }


    public void showLeaderboard(Activity activity){

        // The leaderboard screen reports back to the given Activity with REQUEST_LEADERBOARD.
        activity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, LEADERBOARD_ID), REQUEST_LEADERBOARD);

    }



}
