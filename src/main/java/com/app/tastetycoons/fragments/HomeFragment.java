/*
 * Shows HomeActivity's dish list in a RecyclerView with endless paging, an empty-state panel and a
 * progress bar. The activity pushes data through the ListLoading callbacks onListLoaded, clearList
 * and populatePlayList. The scroll listener calls activity.loadMore when the user nears the end.
 * The loading flag makes the paging one request at a time: the listener clears it when it fires,
 * and onListLoaded sets it again. Item taps open DetailsActivity with the dish, and the adapter
 * reports scroll positions that populatePlayList later restores.
 */
package com.app.tastetycoons.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.tastetycoons.adapters.ListAdapter;
import com.app.tastetycoons.model.Dish;
import com.app.tastetycoons.recipereel.DetailsActivity;
import com.app.tastetycoons.recipereel.FeedbackActivity;
import com.app.tastetycoons.recipereel.HomeActivity;
import com.app.tastetycoons.recipereel.R;
import com.app.tastetycoons.ui.ProgressBarCircularIndeterminate;
import com.app.tastetycoons.utils.RecipeReelLog;
import com.app.tastetycoons.utils.RecipeReelUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class HomeFragment extends Fragment implements HomeActivity.ListLoading {

    private RecyclerView mRecyclerView;
    private ListAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private boolean loading = true;
    /**
     * Recomputed from the layout manager on every scroll event; they hold no state between events.
     */
    int pastVisiblesItems, visibleItemCount, loadThreshold;
    private ProgressBarCircularIndeterminate progressBar;
    HomeActivity activity;
    private int listItemIndex, listItemTop;
    private View LayemptyContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // The fragment instance is kept across configuration changes, so fields such as
        // listItemIndex and the loading flag survive a rotation.
        setRetainInstance(true);
        progressBar = (ProgressBarCircularIndeterminate) rootView.findViewById(R.id.progressBar);
        LayemptyContainer = rootView.findViewById(R.id.lay_lay_home_empty_container);
        TextView txtNoItemFeedback = (TextView) rootView.findViewById(R.id.txt_home_no_search_content_feedback);
        txtNoItemFeedback.setText(Html.fromHtml(getString(R.string.txt_home_nothing_to_show_sub2)));
        txtNoItemFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
            }
        });
        progressBar.setBackgroundColor(getResources().getColor(R.color.material_blue_500));
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.list_main);
        LayemptyContainer.setVisibility(View.GONE);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new ListAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);

        rootView.findViewById(R.id.btn_home_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeActivity homeActivity = (HomeActivity) getActivity();
                // The reset clears the hashtag filter, collapses the search view and rebuilds the
                // options menu before asking for confirmation.
                homeActivity.clearHashTag();
                homeActivity.menu_search.collapseActionView();
                homeActivity.invalidateOptionsMenu();
                homeActivity.showResetConfirmationDialog();
            }
        });
        mAdapter.SetOnItemClickListener(new ListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), DetailsActivity.class);
                Bundle bundle = new Bundle();
                // DetailsActivity receives the dish as the serializable "data" entry inside the
                // "bundle" extra.
                bundle.putSerializable("data", mAdapter.getItem(position));
                intent.putExtra("bundle", bundle);
                // Uses the activity field set in onAttach, not getActivity().
                RecipeReelUtils.gaLogEvent(activity, "Home Category", "Home item selected", mAdapter.getItem(position).getName());
                startActivity(intent);
            }

            @Override
            public void setScrollPosition(int index, int top) {
                // The adapter reports the index and pixel offset of a row here, and
                // populatePlayList scrolls back to it.
                listItemIndex = index;
                listItemTop = top;
            }

            @Override
            public RecyclerView getListView() {
                return mRecyclerView;
            }

            @Override
            public void setTitle(String dishName) {
                ((HomeActivity) getActivity()).setTitle(dishName);
            }

        });
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                {
                    visibleItemCount = mLayoutManager.getChildCount();
                    // Loading starts four items before the end. With 20 items the threshold is 16,
                    // so 6 visible rows starting at position 10 reach 16 and trigger a request.
                    loadThreshold = mLayoutManager.getItemCount() - 4;
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                    if (loading) {
                        // A threshold of -3 means the adapter holds exactly one item, which
                        // onListLoaded also treats as an empty list, so no page is requested then.
                        if ((visibleItemCount + pastVisiblesItems) >= loadThreshold && (loadThreshold != -3)) {
                            // Cleared before calling loadMore so further scroll events do not
                            // request the same page again. Only onListLoaded sets it back, so if
                            // loadMore returns false, paging stays off until the next list
                            // arrives.
                            loading = false;
                            RecipeReelLog.d(visibleItemCount + ":::" + pastVisiblesItems + ":::" + loadThreshold);
                            Log.v("...", "Last Item Wow !");
                            // The progress bar is shown only when the activity reports that it
                            // actually started loading another page.
                            if (activity.loadMore())
                                progressBar.setVisibility(View.VISIBLE);
                            else
                                progressBar.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null) {
            // The favourite state is re-read on every resume, and notifyDataSetChanged rebinds all
            // rows so each one shows the refreshed state.
            mAdapter.refeshFavouriteList();
            mAdapter.notifyDataSetChanged();
        }
    }

    private void setScrollListener() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the fragment is attached to any activity other
        // than HomeActivity.
        this.activity = (HomeActivity) activity;
    }

    @Override
    public void onListLoaded(List<Dish> list, boolean clearList, boolean forNotifyData) { // update existing list
        mAdapter.setList(list, clearList);
        // Re-enables the scroll listener so the next approach to the end can request another page.
        loading = true;
        // An item count of one or less counts as empty, so the no-content panel with its feedback
        // link is shown.
        if (mAdapter.getItemCount() <= 1) {
            LayemptyContainer.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            LayemptyContainer.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
        // Runs after both branches, so the bar always ends hidden once a list arrives, including
        // in the non-empty case.
        progressBar.setVisibility(View.INVISIBLE);
        Log.e("BreakPoint ===== ", "list size " + list.size());
    }

    @Override
    public void clearList(boolean clear) {
        // A false argument leaves the adapter's contents unchanged.
        if (clear)
            mAdapter.clearList();
    }

    private void initAdSense(View rootView) {
        AdView mAdView = (AdView) rootView.findViewById(R.id.ad_view_home);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }

    @Override
    public void populatePlayList() {
        // The adapter restores its earlier list first; the scroll position must be applied after
        // that, or it would point into the wrong data.
        mAdapter.populatePreviousPlayList();
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        // Restores the row index and top offset last reported through setScrollPosition; both are
        // 0 if none was reported.
        layoutManager.scrollToPositionWithOffset(listItemIndex, listItemTop);
    }
}
