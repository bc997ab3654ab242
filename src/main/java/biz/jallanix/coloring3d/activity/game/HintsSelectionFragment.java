/*
 * Shows a title-less dialog in which the player picks a hint, figure or color, paid for in
 * crystals. newInstance stores the game mode in the arguments, onCreate reads it back, and
 * onCreateView uses it to hide the color option in easy mode before routing all four buttons to
 * onClick. onClick keeps the choice in hintSelected, swaps the two selection icons, and on select
 * compares the price from Hints with the balance in UserInfo. The host activity must implement
 * OnFragmentInteractionListener and is told of a cancel or of the chosen hint.
 */
package biz.jallanix.coloring3d.activity.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import biz.jallanix.coloring3d.R;
import biz.jallanix.coloring3d.activity.store.StoreActivity;
import biz.jallanix.coloring3d.model.Constants;
import biz.jallanix.coloring3d.model.UserInfo;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;

public class HintsSelectionFragment extends DialogFragment implements View.OnClickListener {
    // Constants
    private static final String ARG_GAME_MODE = "game_mode";

    // Variables
    private Constants.GameMode gameMode;
    /**
     * Defaults to FIGURE, so pressing select without touching either option asks for the figure
     * hint; this is also the only choice in easy mode, where the color option is hidden.
     */
    private Hints hintSelected = Hints.FIGURE;
    private OnFragmentInteractionListener mListener;

    @InjectView(R.id.figureButton)
    LinearLayout mFigureButton;
    @InjectView(R.id.colorButton)
    LinearLayout mColorButton;
    @InjectView(R.id.cancelButton)
    TextView mCancelButton;
    @InjectView(R.id.selectButton)
    TextView mSelectButton;
    @InjectView(R.id.figureButtonIcon)
    ImageView mFigureButtonIcon;
    @InjectView(R.id.colorButtonIcon)
    ImageView mColorButtonIcon;
    @InjectView(R.id.cristalsCountText)
    TextView mCristalsCountText;

    public HintsSelectionFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param gameMode game mode
     * @return A new instance of fragment HintsSelectionFragment.
     */
    public static HintsSelectionFragment newInstance(Constants.GameMode gameMode) {
        HintsSelectionFragment fragment = new HintsSelectionFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_GAME_MODE, gameMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments gameMode stays null, which onCreateView treats like any mode other
        // than EASY and so keeps the color option visible.
        if (getArguments() != null) {
            gameMode = (Constants.GameMode) getArguments().getSerializable(ARG_GAME_MODE);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The window feature has to be requested before the dialog's content is set, which is why
        // it is done here on the freshly created dialog.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_hints_selection, container, false);
        ButterKnife.inject(this, view);

        // fetch only warms Picasso's cache with both selection icons, so the first tap on an
        // option can swap its icon without waiting on a load.
        Picasso.with(getActivity()).load(R.drawable.ic_select_selected).fetch();
        Picasso.with(getActivity()).load(R.drawable.ic_select_unselected).fetch();

        if (gameMode == Constants.GameMode.EASY) {
            mColorButton.setVisibility(View.GONE);
        }

        mFigureButton.setOnClickListener(this);
        mColorButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
        mSelectButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The balance is read on every resume rather than once, so a count changed while the
        // dialog was hidden, for example in the store opened from the alert below, shows when it
        // returns.
        mCristalsCountText.setText(getString(R.string.hint_selection_cristal_count,
                UserInfo.getInstance().getCristalsCount()));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast is the only check that the host can receive the callbacks; a host without
            // the interface fails here at attach time.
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
                case R.id.figureButton:
                    Picasso.with(getActivity()).load(R.drawable.ic_select_selected).into(mFigureButtonIcon);
                    Picasso.with(getActivity()).load(R.drawable.ic_select_unselected).into(mColorButtonIcon);
                    hintSelected = Hints.FIGURE;
                    break;

                case R.id.colorButton:
                    Picasso.with(getActivity()).load(R.drawable.ic_select_unselected).into(mFigureButtonIcon);
                    Picasso.with(getActivity()).load(R.drawable.ic_select_selected).into(mColorButtonIcon);
                    hintSelected = Hints.COLOR;
                    break;

                case R.id.cancelButton:
                    // The dialog is dismissed before the callback, and dismissAllowingStateLoss
                    // lets that go through even when the host has already saved its state.
                    dismissAllowingStateLoss();
                    mListener.onDialogCanceled();
                    break;

                case R.id.selectButton:
                    // Example: with a balance of 4, FIGURE costs 3 and goes to the listener, while
                    // COLOR costs 5 and leads to the alert; nothing here deducts crystals.
                    if (UserInfo.getInstance().getCristalsCount() >= hintSelected.getCristalCount()) {
                        dismissAllowingStateLoss();
                        mListener.onDialogSelect(hintSelected);
                    } else {
                        // The hint dialog stays open behind this alert, so after cancel the player
                        // can still switch to a cheaper hint.
                        new AlertDialog.Builder(getActivity())
                                .setMessage(R.string.alert_absent_crystals)
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setPositiveButton(R.string.buy, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent in = new Intent(getActivity(), StoreActivity.class);
                                        in.putExtra("Game_mode", Constants.GameMode.NORMAL);
                                        startActivity(in);
                                    }
                                })
                                .create()
                                .show();
                    }
                    break;
            }
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onDialogCanceled();

        void onDialogSelect(Hints selectedHint);
    }

    /**
     * Each hint carries its price in crystals, which the select button compares against the user's
     * balance.
     */
    public enum Hints {
        FIGURE(3),
        COLOR(5);

        private int cristalCount;

        Hints(int cristalCount) {
            this.cristalCount = cristalCount;
        }

        public int getCristalCount() {
            return cristalCount;
        }
    }

}
