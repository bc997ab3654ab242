/*
 * Shows a title-less dialog with four mode buttons and a cancel button, and reports the choice to
 * the hosting activity. onAttach takes the activity as the listener. onCreateView inflates the
 * layout, binds the buttons and sends every click to onClick, which dismisses the dialog and then
 * calls onDialogSelect with the matching mode or onDialogCanceled. onDestroyView unbinds the views
 * and onDetach drops the listener.
 */
package biz.jallanix.coloring3d.activity.levels;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import biz.jallanix.coloring3d.R;
import biz.jallanix.coloring3d.model.Constants;

import butterknife.ButterKnife;
import butterknife.InjectView;

/**
 * Dialog for picking the game mode, each in its mode colour. The hosting activity must implement
 * OnFragmentInteractionListener, or attaching throws.
 */
public class DifficultSelectionFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Set in onAttach and cleared in onDetach; while it is null, clicks are ignored and the dialog
     * stays open.
     */
    private OnFragmentInteractionListener mListener;

    @InjectView(R.id.easyButton)
    TextView mEasyButton;
    @InjectView(R.id.normalButton)
    TextView mNormalButton;
    @InjectView(R.id.hardButton)
    TextView mHardButton;
    @InjectView(R.id.freeButton)
    TextView mFreeButton;
    @InjectView(R.id.cancelButton)
    TextView mCancelButton;

    public DifficultSelectionFragment() {
        // Required empty public constructor
    }

    public static DifficultSelectionFragment newInstance() {
        return new DifficultSelectionFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to run before any content is added to the window, so it is called
        // here on the fresh dialog, before the view from onCreateView is placed in it.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_difficult_selection, container, false);
        // Fills the five @InjectView fields from the inflated view; they are null before this
        // call, so the listeners can only be set after it.
        ButterKnife.inject(this, view);

        mEasyButton.setOnClickListener(this);
        mNormalButton.setOnClickListener(this);
        mHardButton.setOnClickListener(this);
        mFreeButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that is not a listener gets a ClassCastException naming the activity, so the
            // error points at the host and not at this cast.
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
            // The dialog is dismissed before the listener is notified, as in HintsSelectionFragment.
            dismissAllowingStateLoss();
            // An id missing from the switch leaves the dialog dismissed and reports nothing; only
            // the five buttons are given this listener, so the fragment's own views never reach
            // that case.
            switch (v.getId()) {
                case R.id.easyButton:
                    mListener.onDialogSelect(Constants.GameMode.EASY);
                    break;
                case R.id.normalButton:
                    mListener.onDialogSelect(Constants.GameMode.NORMAL);
                    break;
                case R.id.hardButton:
                    mListener.onDialogSelect(Constants.GameMode.HARD);
                    break;
                case R.id.freeButton:
                    mListener.onDialogSelect(Constants.GameMode.FREE);
                    break;
                case R.id.cancelButton:
                    mListener.onDialogCanceled();
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields through the injector's reset, so no views are held between
        // onDestroyView and the next onCreateView.
        ButterKnife.reset(this);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onDialogCanceled();

        void onDialogSelect(Constants.GameMode mode);
    }
}
