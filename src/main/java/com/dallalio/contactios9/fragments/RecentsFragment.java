/*
 * Recent-calls screen with All and Missed radio buttons over a swipeable list. initData shows any
 * calls cached in AppState.recents right away and starts a MissedCallFilterTask on them. Every
 * onResume starts a RecentLoadTask, whose RecentsLoadListener may replace the list, the adapter
 * and the missed list. currentRecents points at whichever of allRecents or missedRecents is shown,
 * showingAll records which one, and the row delete handler relies on both to remove an entry from
 * each list. The package-visible fields are written by those listener classes.
 */
package com.dallalio.contactios9.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.dallalio.contactios9.R;
import com.dallalio.contactios9.adapters.RecentsAdapter;
import com.dallalio.contactios9.async.MissedCallFilterTask;
import com.dallalio.contactios9.async.RecentLoadTask;
import com.dallalio.contactios9.base.BaseFragment;
import com.dallalio.contactios9.data.AppState;
import com.dallalio.contactios9.entities.RecentEntity;
import com.dallalio.contactios9.views.listviews.SwipeListView;
import com.dallalio.contactios9.views.others.ProgressWheel;

import java.util.ArrayList;
import java.util.List;

public class RecentsFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String paramOne;
    private String paramTwo;
    RadioButton allRadio;
    private RadioButton missedRadio;


    SwipeListView recentList;

    RecentsAdapter recentAdapter;

    ProgressWheel progressWheel;

    /**
     * Once loaded, allRecents is the same list object as AppState.recents; missedRecents has no
     * initial value here and is filled by the filter task's callback.
     */
    List<RecentEntity> allRecents;
    List<RecentEntity> missedRecents;

    private RecentLoadTask loadTask;
    MissedCallFilterTask refreshTask;

    RecentsFragmentListener listener;
    /**
     * True while All is the selected tab; onCheckedChanged keeps it in step with currentRecents.
     */
    boolean showingAll = true;

    /**
     * Starts empty so it is not null before any list arrives.
     */
    List<RecentEntity> currentRecents = new ArrayList<>();


    @Override
    protected void initData() {
        // An empty cache leaves the list without an adapter. The onResume load then builds one,
        // because RecentsLoadListener does not return early while the cache is empty.
        if (AppState.recents.size() > 0) {
            allRecents = AppState.recents;
            currentRecents = allRecents;

            recentAdapter = new RecentsAdapter(getActivity(), currentRecents, recentList, new RecentItemActionHandler(this));
            recentList.setAdapter(recentAdapter);

            progressWheel.setVisibility(View.GONE);

            refreshTask = new MissedCallFilterTask(getActivity(), new RecentListCallback(this));
            refreshTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, allRecents);
        }
    }

    @Override
    protected void initViews(View view) {

        progressWheel = (ProgressWheel) view.findViewById(R.id.dialog);

        allRadio = (RadioButton) view.findViewById(R.id.rdb_fragment_recents__all);
        missedRadio = (RadioButton) view.findViewById(R.id.rdb_fragment_recents__missed);

        recentList = (SwipeListView) view.findViewById(R.id.ltv_fragment_recents__call);


        // Rows open only by swiping, not by long press.
        recentList.setSwipeOpenOnLongPress(false);
        allRadio.setOnCheckedChangeListener(this);
        missedRadio.setOnCheckedChangeListener(this);

        recentList.setSwipeListViewListener(new RecentsSwipeListener(this));

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (RecentsFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement RecentsFragmentListener");
        }
    }

    /**
     * Both radio buttons report here; the one being unchecked arrives with isChecked false and is
     * ignored. The adapter can still be null if no list has loaded yet, in which case only the
     * fields change.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if (buttonView == allRadio) {
                currentRecents = allRecents;
                if (recentAdapter != null) {
                    recentAdapter.setEntities(allRecents);
                }
                showingAll = true;
            } else if (buttonView == missedRadio) {
                currentRecents = missedRecents;
                if (recentAdapter != null) {
                    recentAdapter.setFilteredEntities(missedRecents);
                }
                showingAll = false;
            }
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            paramOne = getArguments().getString(ARG_PARAM1);
            paramTwo = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_recents, container, false);
    }

    /**
     * Cancels both background tasks so their results are not delivered to this detached fragment,
     * then drops the host reference and hides the progress wheel.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        if (loadTask != null) {
            loadTask.cancel(true);
        }

        if (refreshTask != null) {
            refreshTask.cancel(true);
        }

        listener = null;
        progressWheel.setVisibility(View.GONE);
    }


    /**
     * The call log is read again on every resume, so returning to the screen picks up new calls.
     */
    @Override
    public void onResume() {
        super.onResume();

        loadTask = new RecentLoadTask(getActivity(), new RecentsLoadListener(this));
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }


}
