package biz.jallanix.coloring3d.activity.game;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import biz.jallanix.coloring3d.R;
import biz.jallanix.coloring3d.audio.SoundsManager;
import biz.jallanix.coloring3d.model.Stage;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.activeandroid.query.Select;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PreviewFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PreviewFragment extends Fragment {
    // Constants
    private static final String ARG_STAGE_ID = "param1";

    // Variables
    private OnFragmentInteractionListener mListener;
    private long mStageID;
    private CountDownTimer countDownTimer;
    private Stage stage;
    private int stageSize;
    private Bitmap bitmap;

    @InjectView(R.id.startGameButton)
    Button mStartGameButton;
    @InjectView(R.id.titleTextView)
    TextView mTitleTextView;
    @InjectView(R.id.countdownTextView)
    TextView mCountdownTextView;
    @InjectView(R.id.imageView)
    ImageView mImageView;

    public PreviewFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param stageID ID stage.
     * @return A new instance of fragment PreviewFragment.
     */
    public static PreviewFragment newInstance(long stageID) {
        PreviewFragment fragment = new PreviewFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_STAGE_ID, stageID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stage and its preview bitmap are built only when arguments exist. Otherwise the
        // image stays empty.
        if (getArguments() != null) {
            mStageID = getArguments().getLong(ARG_STAGE_ID);

            Display currentDisplay = getActivity().getWindowManager().getDefaultDisplay();
            int dw = currentDisplay.getWidth();

            // The preview side is 75% of screen width; for example, 800 px gives 600.
            stageSize = (int) (dw * 0.75);

            // If no stage row matches the id, no bitmap is made and nothing is shown.
            Stage stage = new Select().from(Stage.class).where("id = ?", mStageID).executeSingle();
            if (stage != null) {
                // Called before drawing; its return value is not used.
                stage.getPolygons();
                createBitmap(stage);

                // onCreate runs before onCreateView, so this view is normally not bound yet.
                // onCreateView applies the bitmap instead.
                if (mImageView != null) {
                    mImageView.setImageBitmap(bitmap);
                }

            }
        }
    }

    private void createBitmap(Stage stage) {
        this.stage = stage;

        // The stage is drawn at a 12 px offset on every side; a 600 px stage gives a 624×624
        // bitmap.
        int padding = 12;
        bitmap = Bitmap.createBitmap(stageSize + padding * 2, stageSize + padding * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paintFill = new Paint();
        paintFill.setStyle(Paint.Style.FILL);
        paintFill.setColor(0xFFFFFFFF);


        Paint paintStroke = new Paint();
        paintStroke.setStyle(Paint.Style.STROKE);
        paintStroke.setColor(0xFF000000);
        paintStroke.setStrokeWidth(2);

        stage.drawShadow(canvas, stageSize, padding, padding);
        stage.draw(canvas, paintFill, paintStroke, stageSize, padding, padding, true, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_preview, container, false);
        ButterKnife.inject(this, view);

        // Consume clicks so they don't reach views underneath
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Setup on click listener for start button
        mStartGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStartButtonPressed();
            }
        });

        if (bitmap != null) {
            mImageView.setImageBitmap(bitmap);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Cancels any timer from an earlier resume so only one countdown can fire onStartGame.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // 10-second countdown that ticks every 100 ms.
        countDownTimer = new CountDownTimer(10 * 1000, 100) {
            int last;

            @Override
            public void onTick(long millisUntilFinished) {
                // Null check needed because onDestroyView clears the bound views while the timer
                // may still be running.
                if (mCountdownTextView != null) {
                    // Rounds to the nearest second: 9450 ms shows 9 and 9500 ms shows 10.
                    mCountdownTextView.setText("" + Math.round((millisUntilFinished / 1000.0f)));
                    last = Integer.valueOf(mCountdownTextView.getText().toString());
                }
            }

            @Override
            public void onFinish() {
                if (mCountdownTextView != null) {
                    mCountdownTextView.setText("0");
                }
                // Starts the game automatically when the countdown ends, unless the fragment is
                // detached.
                if (mListener != null) {
                    mListener.onStartGame();
                }
            }
        };

        // Starts 500 ms after resume, unless paused by then. The Runnable reads the field at run
        // time, so it starts whichever timer is current then.
        mCountdownTextView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isResumed()) {
                    countDownTimer.start();
                }
            }
        }, 500);

    }

    @Override
    public void onPause() {
        super.onPause();
        // The countdown must not start the game behind a paused host; onResume begins a new one.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void onStartButtonPressed() {
        SoundsManager.getInstance().play(SoundsManager.CLICK);
        // Cancels the timer first so the countdown cannot fire onStartGame again after a manual
        // start.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (mListener != null) {
            mListener.onStartGame();
        }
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
        // The bitmap is recycled here and must not be drawn afterwards. It is only rebuilt when
        // onCreate runs again.
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the view fields to null, so callbacks that may still run must null-check them.
        ButterKnife.reset(this);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onStartGame();
    }

}
