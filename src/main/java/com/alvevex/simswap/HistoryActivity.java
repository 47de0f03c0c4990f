/*
 * Shows a paged, searchable list of swap tickets. getList asks HttpManager for 20 tickets at a
 * time starting at startIndex, appends them to the same list the HistoryAdapter displays, and
 * keeps total from each response. The scroll listener calls loadRemainItem, which fetches the next
 * page only while startIndex is below total, no request is running, and the list has reached its
 * end. A search, and every resume with an empty field, clears the list and loads again from offset
 * 0. Tapping a ticket opens it in a HistoryDetailDialog.
 */
package com.alvevex.simswap;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvevex.simswap.helper.LocaleHelper;
import com.alvevex.simswap.http.HttpManager;
import com.alvevex.simswap.model.SwapTicketListResponse;
import com.alvevex.simswap.ui.HistoryAdapter;
import com.alvevex.simswap.ui.HistoryDetailDialog;
import com.alvevex.simswap.ui.PhoneNumberEditText;

import java.util.ArrayList;

public class HistoryActivity extends BaseActivity {
    private static final String TAG = HistoryActivity.class.getSimpleName();
    /**
     * Filled only on downward scrolls and read by loadRemainItem. Before any scroll all three are
     * 0, so the end-of-list test 0 + 0 >= 0 passes.
     */
    int pastVisibleItems = 0, visibleItemCount = 0, totalItemCount = 0;

    ArrayList<SwapTicketListResponse.Ticket> tickets;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private PhoneNumberEditText mSearchEditText;
    private TextView mEmptyView;

    /**
     * startIndex is the offset of the next page and grows by the number of tickets received; total
     * is the server count from the last response.
     */
    private int startIndex = 0, total = 0;
    /**
     * Set before each request and cleared in both callbacks, so loadRemainItem cannot start a
     * second request at the same time.
     */
    private boolean isLoading;

    HistoryAdapter.OnItemClickListener onItemClickListener = new HistoryAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(SwapTicketListResponse.Ticket ticket) {
            HistoryDetailDialog historyDetailDialog = new HistoryDetailDialog();
            Bundle args = new Bundle();
            args.putSerializable(HistoryDetailDialog.TICKET_KEY, ticket);
            historyDetailDialog.setArguments(args);
            // The ticket goes to the dialog as a Serializable argument, so the dialog gets it
            // through its arguments.
            historyDetailDialog.show(getFragmentManager(), null);
        }
    };

    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Only downward scrolls refresh the counters and may load more; scrolling up never
            // fetches.
            if (dy > 0) {
                visibleItemCount = mLayoutManager.getChildCount();
                totalItemCount = mLayoutManager.getItemCount();
                pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();
                loadRemainItem();
            }
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            // A list too short to scroll never gets downward onScrolled calls, so the idle state
            // is the only trigger for the next page.
            if (!isRecyclerScrollable() && newState == RecyclerView.SCROLL_STATE_IDLE) {
                loadRemainItem();
            }
        }
    };
    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the search action is consumed; any other action returns false and keeps its
            // default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyboard();
                performSearch();
                return true;
            }

            return false;
        }

    };
    View.OnClickListener searchButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            performSearch();
            hideKeyboard();
        }

    };

    /**
     * Returns true if there are items in the RecyclerView that are currently off-screen. This allows us to test if the
     * user can scroll the list. If the list has no remaining options, there is no reason to initiate a fetch and the
     * last view will still be visible.
     *
     * @return True if this RecyclerView can be scrolled.
     */
    public boolean isRecyclerScrollable() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (layoutManager != null && adapter != null) {
            // Get the last visible view
            View lastVisibleItemView = layoutManager.findViewByPosition(
                    layoutManager.findLastCompletelyVisibleItemPosition());

            // Get its position
            final int VIEW_NONE = RecyclerView.NO_POSITION;
            // Example: with 5 items and item 4 the last one fully visible, 4 < 4 is false, so the
            // list is not scrollable; with no items the position is NO_POSITION (-1), and -1 < -1
            // is also false.
            int lastVisibleItemPosition =
                    lastVisibleItemView == null ? VIEW_NONE : layoutManager.getPosition(lastVisibleItemView);

            // Return true if it's not the last item
            return lastVisibleItemPosition < adapter.getItemCount() - 1;
        }
        // With no layout manager or adapter the list counts as not scrollable, which lets
        // onScrollStateChanged try a load.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        this.setTitle(getString(R.string.title_activity_history));
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The keyboard starts hidden even though the search field is on screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mSearchEditText = findViewById(R.id.search_edit_text);
        mSearchEditText.setOnEditorActionListener(editorActionListener);

        ImageButton searchButton = findViewById(R.id.searchButton);
        mEmptyView = findViewById(R.id.empty_view);


        searchButton.setOnClickListener(searchButtonOnClickListener);

        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        tickets = new ArrayList<>();
        // The adapter holds the same tickets list that getList and resetTicketList change, so
        // notifyDataSetChanged is enough to redraw it.
        HistoryAdapter mAdapter = new HistoryAdapter(tickets, onItemClickListener);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(onScrollListener);
        // With no tickets yet, this shows the empty view from the start.
        updateTableViewVisibility();
    }

    private void getList(String searchTerm) {
        String prefix = this.getString(R.string.phone_number_prefix);
        // A field holding only the phone prefix is sent as an empty term.
        if (searchTerm.equals(prefix))
            searchTerm = "";

        isLoading = true;
        showProgressDialog();
        // The request asks for 20 tickets starting at startIndex, in the language LocaleHelper
        // returns.
        new HttpManager(this).getSimSwapTicketList(LocaleHelper.getLanguage(this), searchTerm, startIndex, 20, new HttpManager.CallBack() {
            @Override
            public void onFailure(Throwable t) {
                isLoading = false;
                dismissProgressDialog();
                handleRequestFailure(t);
            }

            @Override
            public void onResponse(Object object) {
                isLoading = false;
                dismissProgressDialog();
                SwapTicketListResponse response = (SwapTicketListResponse) object;
                ArrayList<SwapTicketListResponse.Ticket> responseData = response.data;
                // total is replaced by each response and startIndex moves by the number of tickets
                // received; for example, after two full pages startIndex is 40, and loading
                // continues while 40 < total.
                total = response.total;
                startIndex += responseData.size();
                tickets.addAll(responseData);
                mRecyclerView.getAdapter().notifyDataSetChanged();
                updateTableViewVisibility();
            }
        });
    }

    private void loadRemainItem() {
        // Example: with 10 rows visible, the first visible at 10, and 20 loaded, 10 + 10 >= 20, so
        // the next page is fetched if total is above 20.
        if (startIndex < total) {
            if (!isLoading)
                if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                    String searchTerm = mSearchEditText.getText().toString().trim();
                    getList(searchTerm);
                }
        }
    }

    private void performSearch() {
        String searchTerm = mSearchEditText.getText().toString().trim();
        // The list and offset are reset before the request, so the new results start from offset 0
        // and do not add to the old ones.
        resetTicketList();
        this.getList(searchTerm);
    }

    private void resetTicketList() {
        tickets.clear();
        startIndex = 0;
        // The adapter is told about the cleared list right away, so it never shows rows that are
        // no longer there.
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    private void updateTableViewVisibility() {
        // The count comes from the adapter, which shows the tickets list, so the empty view shows
        // exactly when no tickets are loaded.
        int count = mRecyclerView.getAdapter().getItemCount();
        mEmptyView.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        String searchTerm = mSearchEditText.getText().toString();
        // Runs on every resume while the field is empty and no page is loading. The list is reset,
        // so it holds only the unfiltered pages from offset 0.
        if (searchTerm.equals("") && !isLoading) {
            performSearch();
        }
    }
}
