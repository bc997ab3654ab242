/*
 * Settings screen that toggles sound and music preferences, starts a new game, opens the
 * how-to-play screen and handles up navigation. onCreate binds the views and draws the toggle
 * labels and icons from SettingsPref, and the click handlers flip those flags and redraw with the
 * same mapping. Starting again asks for confirmation and then runs an Rx chain on an io thread.
 * That chain clears finished stages in one database transaction and zeroes the UserInfo progress
 * indexes. Its result comes back on the main thread, where the progress dialog is dismissed.
 */
package biz.jallanix.coloring3d.activity.misc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import biz.jallanix.coloring3d.R;
import biz.jallanix.coloring3d.SettingsPref;
import biz.jallanix.coloring3d.activity.BaseActivity;
import biz.jallanix.coloring3d.audio.SoundsManager;
import biz.jallanix.coloring3d.model.Stage;
import biz.jallanix.coloring3d.model.UserInfo;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SettingsActivity extends BaseActivity {

    @InjectView(R.id.tb_toolbar)
    Toolbar toolbar;
    @InjectView(R.id.tv_button_start_again)
    TextView mTvButtonStartAgain;
    @InjectView(R.id.iv_button_disable_sound)
    ImageView mIvButtonDisableSound;
    @InjectView(R.id.tv_button_disable_sound)
    TextView mTvButtonDisableSound;
    @InjectView(R.id.iv_button_disable_music)
    ImageView mIvButtonDisableMusic;
    @InjectView(R.id.tv_button_disable_music)
    TextView mTvButtonDisableMusic;
    @InjectView(R.id.tv_button_how_play)
    TextView mTvButtonHowPlay;
    @InjectView(R.id.scrollView)
    ScrollView mScrollView;
    @InjectView(R.id.startNewGameButton)
    LinearLayout mStartNewGameButton;

    /**
     * Held only while a reset is running. It is shown before the subscription and set back to null
     * when the result arrives.
     */
    ProgressDialog progressDialog;

    /**
     * Read from the HIDE_START_NEW_GAME extra. The default of false leaves the start-new-game row
     * visible.
     */
    boolean hideStartNewGame = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Must run after setContentView, because the views are looked up in the layout that call
        // inflates.
        ButterKnife.inject(this);

        ButterKnife.inject(this);

        // Relies on toolbar having been injected above, which also makes getSupportActionBar
        // return a bar here.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // When there are no extras the flag keeps its default, so the button stays visible.
        if (getIntent().getExtras() != null){
            hideStartNewGame = getIntent().getBooleanExtra("HIDE_START_NEW_GAME", false);
        }

        mStartNewGameButton.setVisibility(hideStartNewGame ? View.GONE : View.VISIBLE);

        SettingsPref settingsPref = SettingsPref.getInstance(this);

        // Labels and icons show the action a tap would take. While sound is disabled, the text is
        // bt_enable_sound and the icon is ic_sound_enabled.
        mTvButtonDisableSound.setText(settingsPref.isSoundDisable()
        ? R.string.bt_enable_sound : R.string.bt_disable_sound);

        mTvButtonDisableMusic.setText(settingsPref.isMusicDisable()
                ? R.string.bt_enable_music : R.string.bt_disable_music);

        mIvButtonDisableSound.setImageResource(settingsPref.isSoundDisable()
                ? R.drawable.ic_sound_enabled : R.drawable.ic_sound_disabled);

        mIvButtonDisableMusic.setImageResource(settingsPref.isMusicDisable()
                ? R.drawable.ic_music_enabled : R.drawable.ic_music_disabled);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) item plays a click, closes this screen and reports the item as handled.
        // Any other item is passed to the superclass.
        boolean isHandle = false;
        switch (item.getItemId()){
            case android.R.id.home:
                SoundsManager.getInstance().play(SoundsManager.CLICK);
                finish();
                isHandle = true;
                break;
            default:
                isHandle = super.onOptionsItemSelected(item);
                break;
        }
        return isHandle;
    }

    /**
     * Plays a click and asks for confirmation. Yes starts resetProgress, and No only dismisses the
     * dialog, so progress is untouched.
     */
    public void onClickStartAgain(View view) {

        SoundsManager.getInstance().play(SoundsManager.CLICK);

        new AlertDialog.Builder(this)
                .setMessage(R.string.alert_start_new_game)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        resetProgress();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();

    }

    /**
     * The dialog cannot be cancelled, so the user waits until the chain reports back. The failure
     * alert appears only when the emitted value is false.
     */
    private void resetProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);

        progressDialog.show();

        // observeOn moves the callback to the main thread, where dismissing the dialog and
        // building the alert are done.
        createResetProgressProcess()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean success) {
                        progressDialog.dismiss();
                        progressDialog = null;
                        if (!success){

                            new AlertDialog.Builder(SettingsActivity.this)
                                    .setMessage(R.string.alert_start_new_fail)
                                    .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .create()
                                    .show();

                        }
                    }
                });
    }

    /**
     * Emits a single value. The string is only a trigger that starts the two maps, and
     * subscribeOn(io) runs both the query and the writes off the main thread.
     */
    private Observable<Boolean> createResetProgressProcess(){
        return Observable.just("Reset progress")
                .map(new Func1<String, List<Stage>>() {
                    @Override
                    public List<Stage> call(String s) {
                        // Selects only stages whose finish column is true. Other stages are not
                        // read, so their scores stay as they are.
                        return new Select().from(Stage.class)
                                .where("finish = ?", true)
                                .execute();
                    }
                })
                .map(new Func1<List<Stage>, Boolean>() {
                    @Override
                    public Boolean call(List<Stage> stages) {

                        // Groups every save into one commit. Marking the transaction successful
                        // before endTransaction is what commits it, and ending without that mark
                        // rolls the saves back.
                        ActiveAndroid.beginTransaction();
                        for (Stage stage: stages){
                            stage.setFinish(false);
                            stage.setScore(0);
                            stage.save();
                        }
                        ActiveAndroid.setTransactionSuccessful();
                        ActiveAndroid.endTransaction();

                        // Runs after the commit. It sets the level, mind title, score and stage
                        // indexes to 0 so the player restarts from the first stage.
                        UserInfo.getInstance().setCurrentLevelIndex(0);
                        UserInfo.getInstance().setMindTitleIndex(0);
                        UserInfo.getInstance().setScoreCount(0);
                        UserInfo.getInstance().setCurrentStageIndex(0);

                        return true;
                    }
                })
                .subscribeOn(Schedulers.io());

    }

    /**
     * Flips the stored sound flag, then redraws the label and icon with the same mapping as
     * onCreate. Example: sound on (isSoundDisable false), one tap sets it to true, and the row
     * shows bt_enable_sound with ic_sound_enabled.
     */
    public void onClickSound(View view) {
        SoundsManager.getInstance().play(SoundsManager.CLICK);

        SettingsPref settingsPref = SettingsPref.getInstance(this);
        settingsPref.setSoundDisable(!settingsPref.isSoundDisable());

        TextView tvDisableSound = (TextView) findViewById(R.id.tv_button_disable_sound);
        tvDisableSound.setText(settingsPref.isSoundDisable()
        ? R.string.bt_enable_sound : R.string.bt_disable_sound);

        ImageView ivDisableSound = (ImageView) findViewById(R.id.iv_button_disable_sound);
        ivDisableSound.setImageResource(settingsPref.isSoundDisable()
                ? R.drawable.ic_sound_enabled : R.drawable.ic_sound_disabled);
    }

    /**
     * Same toggle as onClickSound, but for music. Example: music off (true), one tap sets it to
     * false, and the row shows bt_disable_music with ic_music_disabled.
     */
    public void onClickMusic(View view) {
        SoundsManager.getInstance().play(SoundsManager.CLICK);

        SettingsPref settingsPref = SettingsPref.getInstance(this);
        settingsPref.setMusicDisable(!settingsPref.isMusicDisable());

        TextView tvDisableMusic = (TextView) findViewById(R.id.tv_button_disable_music);
        tvDisableMusic.setText(settingsPref.isMusicDisable()
                ? R.string.bt_enable_music : R.string.bt_disable_music);

        ImageView ivDisableMusic = (ImageView) findViewById(R.id.iv_button_disable_music);
        ivDisableMusic.setImageResource(settingsPref.isMusicDisable()
                ? R.drawable.ic_music_enabled : R.drawable.ic_music_disabled);
    }

    /**
     * Plays a click and opens HowPlayActivity. This screen is not finished, so Back returns to it.
     */
    public void onClickHowPlay(View view) {
        SoundsManager.getInstance().play(SoundsManager.CLICK);
        Intent howPlayIntent = new Intent(this, HowPlayActivity.class);
        startActivity(howPlayIntent);
    }
}
