/*
 * Shows a toolbar of zoom, reset, previous/next buttons and a grid of color buttons, one for each
 * distinct polygon color of a stage, and forwards taps to the host activity through
 * OnFragmentInteractionListener. On creation it starts a background loader that reads the stage,
 * collects its polygon colors into a set ordered by hue, saturation and value, and stores the set
 * in colors. The grid is built by fillColorsGrid only once both the view and the colors exist:
 * onCreateView fills it when the load already finished, and onLoadFinished fills it when the view
 * already exists. Filling selects the first color and reports it, and later color taps move the
 * selection.
 */
package biz.jallanix.coloring3d.activity.game;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageButton;

import biz.jallanix.coloring3d.R;
import biz.jallanix.coloring3d.audio.SoundsManager;
import biz.jallanix.coloring3d.model.Polygon;
import biz.jallanix.coloring3d.model.Stage;

import com.activeandroid.query.Select;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;

/**
 * Use the {@link ToolbarFragment#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
public class ToolbarFragment extends Fragment implements View.OnClickListener{
    /**
     * Bundle key under which newInstance stores the stage id and onCreate reads it back.
     */
    private static final String ARG_STAGE_ID = "param1";

    private OnFragmentInteractionListener mListener;

    long mStageID;

    /**
     * Stays null until the background load delivers the ordered set, which is how onCreateView
     * tells whether the grid can be filled yet.
     */
    TreeSet<Integer> colors;
    /**
     * Color buttons in grid order, rebuilt on each fill and walked by deselectButtons to clear the
     * old selection.
     */
    LinkedList<Button> buttons;

    private int colorButtonWidth;
    private int colorButtonHeight;
    private int colorButtonMargin;

    /**
     * Package-private so the generated injector can assign these fields directly.
     */
    @InjectView(R.id.colorGrid) GridLayout mColorGrid;
    @InjectView(R.id.zoomOutButton) ImageButton mZoomOutButton;
    @InjectView(R.id.zoomInButton) ImageButton mZoomInButton;
    @InjectView(R.id.prevButton) ImageButton mPrevButton;
    @InjectView(R.id.nextButton) ImageButton mNextButton;
    @InjectView(R.id.resetButton) ImageButton mResetButton;

    /**
     * The framework recreates fragments through this no-argument constructor, so state comes only
     * from the arguments bundle.
     */
    public ToolbarFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param stageID ID of current stage
     * @return A new instance of fragment ToolbarFragment.
     */
    public static ToolbarFragment newInstance(long stageID) {
        ToolbarFragment fragment = new ToolbarFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_STAGE_ID, stageID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mStageID = getArguments().getLong(ARG_STAGE_ID);

            // Loader id 0 on the activity's loader manager, and forceLoad starts it at once
            // instead of waiting for the manager to start it.
            getActivity().getSupportLoaderManager().initLoader(0, null, new LoaderManager.LoaderCallbacks<TreeSet<Integer>>() {
                @Override
                public Loader<TreeSet<Integer>> onCreateLoader(int id, Bundle args) {
                    return new AsyncTaskLoader<TreeSet<Integer>>(getActivity()) {
                        @Override
                        public TreeSet<Integer> loadInBackground() {
                            Stage stage = new Select().from(Stage.class).where("id = ?", mStageID).executeSingle();
                            List<Polygon> polygons = stage.getPolygons();

                            // Two colors with equal weight compare as equal, so the set keeps only
                            // one of them, not both.
                            TreeSet<Integer> colors = new TreeSet<Integer>((lhs, rhs) -> {
                                float[] lhsHSV = new float[3];
                                Color.colorToHSV(lhs, lhsHSV);
                                float[] rhsHSV = new float[3];
                                Color.colorToHSV(rhs, rhsHSV);

                                // Hue (0 to 360) dominates, saturation and value (0 to 1) only
                                // break near ties: pure red gives 0*100 + 1*10 + 1 = 11, pure blue
                                // gives 240*100 + 10 + 1 = 24011, so red sorts before blue.
                                float lhsW = lhsHSV[0] * 100 + lhsHSV[1] * 10 + lhsHSV[2];
                                float rhsW = rhsHSV[0] * 100 + rhsHSV[1] * 10 + rhsHSV[2];

                                return Float.compare(lhsW, rhsW);
                            });

                            for (Polygon polygon: polygons) {
                                colors.add(polygon.color);
                            }
                            return colors;
                        }
                    };
                }

                @Override
                public void onLoadFinished(Loader<TreeSet<Integer>> loader, TreeSet<Integer> data) {
                    colors = data;
                    // The load can finish before onCreateView has run, in which case the grid is
                    // filled there instead.
                    if (mColorGrid != null) {
                        fillColorsGrid();
                    }
                }

                @Override
                public void onLoaderReset(Loader<TreeSet<Integer>> loader) {

                }
            }).forceLoad();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_toolbar, container, false);
        ButterKnife.inject(this, view);

        mZoomInButton.setOnClickListener(this);
        mZoomOutButton.setOnClickListener(this);
        mPrevButton.setOnClickListener(this);
        mNextButton.setOnClickListener(this);
        mResetButton.setOnClickListener(this);

        if (colors != null){
            fillColorsGrid();
        }

        return view;
    }

    final void fillColorsGrid(){
        Display currentDisplay = getActivity().getWindowManager().getDefaultDisplay();

        int W = currentDisplay.getWidth();

        int colorsCount = colors.size();
        int columns = colorsCount / 3;
        if (columns > 6){
            columns = 6;
        } else if (columns < 3) {
            columns = 3;
        }

        int rows = (colorsCount / columns) + (colorsCount % columns > 0 ? 1 : 0);
        if (rows < 3){
        }

        columns = rows = 6; // TODO Компактный расчет размеров QSpace

        mColorGrid.setColumnCount(columns);
        mColorGrid.setRowCount(rows);

        // With the fixed 6 by 6 grid and a 1080 pixel wide display, width is (1080/6)*0.9 = 162,
        // height is (int)(162*0.666) = 107, and the margin is (1080/14)*0.1 = 77*0.1, truncated to
        // 7.
        colorButtonWidth = (int)((W/Math.max(columns, rows))*0.9);
        colorButtonHeight = (int)(colorButtonWidth*0.666);

        colorButtonMargin = (int)((W/(Math.max(columns, rows)*2+2))*0.1);

        // The grid can be filled twice, from onCreateView and from a later load, so the buttons of
        // an earlier fill are removed.
        mColorGrid.removeAllViews();
        buttons = new LinkedList<>();
        for (Integer color : colors) {
            final Button button = new Button(getActivity());

            // mutate gives this button its own drawable state, so setting its color does not
            // recolor other buttons that load the same shape resource.
            GradientDrawable defaultDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.bt_shape_cornel).mutate();
            defaultDrawable.setColor(color);

            GradientDrawable selectedDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.bt_shape_cornel_stroke).mutate();
            selectedDrawable.setColor(color);

            StateListDrawable states = new StateListDrawable();
            // A state list uses the first entry whose states match, so the empty catch-all entry
            // has to come last or the selected look would never show.
            states.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
            states.addState(new int[]{android.R.attr.state_pressed}, selectedDrawable);
            states.addState(new int[]{}, defaultDrawable);

            button.setBackgroundDrawable(states);

            // The tag carries the color value that onClick and the initial selection read back
            // with an int cast.
            button.setTag(color);
            button.setOnClickListener(this);

            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = colorButtonWidth;
            params.height = colorButtonHeight;
            params.bottomMargin = colorButtonMargin;
            params.topMargin = colorButtonMargin;
            params.leftMargin = colorButtonMargin;
            params.rightMargin = colorButtonMargin;

            buttons.add(button);
            mColorGrid.addView(button, params);
        }

        // Needs at least one color, because getFirst throws on an empty list. The first color in
        // hue order starts out selected and is reported to the listener.
        View v = buttons.getFirst();
        v.setSelected(true);
        mListener.onColorSelected((int)v.getTag());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement the listener, and the cast fails at attach time
            // with a message naming the activity if it does not.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so clicks after detaching reach no activity, which onClick checks before
        // dispatching.
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        // The click sound plays for every tap, even when no listener is attached.
        SoundsManager.getInstance().play(SoundsManager.CLICK);
        if (mListener != null) {
            switch (v.getId()) {
                case R.id.nextButton:
                case R.id.prevButton:
                    // TODO
                    break;
                case R.id.zoomOutButton:
                    mListener.onZoomOut();
                    break;
                case R.id.zoomInButton:
                    mListener.onZoomIn();
                    break;
                case R.id.resetButton:
                    mListener.onResetPolygons();
                    break;
                // Color buttons are created in code without an id, so only they reach this branch,
                // and their tag holds the color.
                default:
                    // Clears the old selection before marking the tapped button, so at most one
                    // color button shows the selected shape.
                    deselectButtons();
                    v.setSelected(true);
                    mListener.onColorSelected((int) v.getTag());
            }

        }
    }

    private void deselectButtons(){
        for (Button button: buttons){
            button.setSelected(false);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p/>
     * See the Android Training lesson <a href=
     * "http://developer.android.com/training/basics/fragments/communicating.html"
     * >Communicating with Other Fragments</a> for more information.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called from the toolbar's zoom buttons. The color callback receives the packed ARGB int
         * stored in the button's tag.
         */
        public void onZoomIn();
        public void onZoomOut();

        public void onColorSelected(int color);

        /**
         * Sent when the reset button is tapped.
         */
        public void onResetPolygons();

    }

}
