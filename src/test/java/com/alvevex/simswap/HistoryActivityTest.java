/*
 * Robolectric tests of the history screen for a signed-in user, run against the test server.
 * openHistory pins the default time zone to UTC, signs in, starts HistoryActivity and waits until
 * the first page of 20 tickets is loaded and at least two rows are laid out. The tests then read
 * row views, the adapter's mItemList and the detail dialog through the small text, background and
 * latestDialog helpers. restoreTimeZone puts the saved zone back after every test, so other test
 * classes keep their own default.
 */
package com.alvevex.simswap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvevex.simswap.ui.HistoryAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.TimeZone;

/**
 * The history of agent2's 26 tickets (stubs/carrier/users.json), 07702000001 to 07702000025
 * requested on 1 to 25 April 2024 (status = day % 3: pending ones have no review) and 07701000004
 * on 8 March.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
    /**
     * Captured when the test instance is built, before openHistory changes the default, so
     * restoreTimeZone can put back the zone that was in force.
     */
    private final TimeZone timeZone = TimeZone.getDefault();
    private HistoryActivity activity;
    private RecyclerView list;

    @Before
    public void openHistory() throws Exception {
        // Set before the activity is built, because every date string asserted below is formatted
        // in the default zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Application app = RuntimeEnvironment.getApplication();
        // The sign-in request needs the server, so this wait has to come before signIn.
        TestSupport.awaitServer();
        TestSupport.signIn(app, "agent2", "Agent2-pass");
        activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        list = activity.findViewById(R.id.recycler_view);
        // The first page holds 20 of the 26 tickets; childCount > 1 is also required because the
        // tests read rows 0 and 1 directly, and those views exist only after layout.
        TestSupport.await(() -> list.getAdapter().getItemCount() == 20 && list.getChildCount() > 1);
    }

    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(timeZone);
    }

    @Test
    public void firstPageThenNextPageOnScrollThenSearch() {
        // Rows are newest first, so the most recent ticket is at position 0 and the pending ticket
        // before it at position 1.
        assertEquals("07702000025", text(list.getChildAt(0), R.id.history_msisdn));
        assertEquals("25/04/2024 10:00", text(list.getChildAt(0), R.id.history_date_text_view));
        assertEquals("Approved", text(list.getChildAt(0), R.id.history_status));
        assertEquals("Pending", text(list.getChildAt(1), R.id.history_status));
        // An approved row gets the highlight colour and a pending row plain white; background()
        // reads the colour of each row's wrapper layout.
        assertEquals(activity.getColor(R.color.colorListViewHighlight), background(list.getChildAt(0)));
        assertEquals(Color.WHITE, background(list.getChildAt(1)));

        // A scroll far past the end reaches the last row, which makes the adapter load the next
        // page: 20 + 6 = 26 items.
        list.scrollBy(0, 100000);
        TestSupport.await(() -> list.getAdapter().getItemCount() == 26);
        // The ticket from the earlier month is the oldest, so it sorts last at index 25.
        assertEquals("07701000004", items().mItemList.get(25).getMsisdn());

        ((EditText) activity.findViewById(R.id.search_edit_text)).setText("07702000010");
        // A search replaces the list instead of appending to it, so a full number leaves exactly
        // one item.
        activity.findViewById(R.id.searchButton).performClick();
        TestSupport.await(() -> items().getItemCount() == 1);
        assertEquals("07702000010", items().mItemList.get(0).getMsisdn());
    }

    @Test
    public void prefixOnlySearchListsEverythingAndNoMatchShowsEmptyView() {
        EditText search = activity.findViewById(R.id.search_edit_text);
        View emptyView = activity.findViewById(R.id.empty_view);

        search.setText("07709999999");
        // The keyboard's search action starts the same search as the button.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.await(() -> emptyView.getVisibility() == View.VISIBLE);
        assertEquals(0, items().getItemCount());

        // A bare prefix matches every ticket, and the result starts again from a first page of 20,
        // not the 26 loaded before.
        search.setText("07");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.await(() -> items().getItemCount() == 20);
        assertEquals(View.GONE, emptyView.getVisibility());
    }

    @Test
    public void detailDialogHidesReviewRowsOfUnreviewedTicket() {
        // Row 0 is a reviewed ticket, so its dialog fills the review date, reason and remark.
        list.getChildAt(0).performClick();
        Dialog reviewed = latestDialog();
        assertEquals("07702000025", text(reviewed, R.id.msisdn_text_view));
        assertEquals("8996402000000000125", text(reviewed, R.id.iccid_text_view));
        assertEquals("25/04/2024 10:00", text(reviewed, R.id.date_text_view));
        assertEquals("Approved", text(reviewed, R.id.status_text_view));
        assertEquals("25/04/2024 15:30", text(reviewed, R.id.review_date_text_view));
        assertEquals("Lost SIM", text(reviewed, R.id.reason_text_view));
        assertEquals("Approved at the shop", text(reviewed, R.id.remark_text_view));
        reviewed.dismiss();

        list.getChildAt(1).performClick();
        Dialog pending = latestDialog();
        assertEquals("07702000024", text(pending, R.id.msisdn_text_view));
        assertEquals("Pending", text(pending, R.id.status_text_view));
        // A pending ticket has no review, so the three review wrappers are hidden rather than
        // showing empty text.
        assertEquals(View.GONE, pending.findViewById(R.id.review_date_wrapper).getVisibility());
        assertEquals(View.GONE, pending.findViewById(R.id.reason_wrapper).getVisibility());
        assertEquals(View.GONE, pending.findViewById(R.id.remark_wrapper).getVisibility());
    }

    private HistoryAdapter items() {
        // The cast is needed to reach HistoryAdapter's mItemList.
        return (HistoryAdapter) list.getAdapter();
    }

    private static Dialog latestDialog() {
        // Runs the work the click posted to the main looper, so the dialog is shown before it is
        // fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static int background(View row) {
        // The row background has to be a ColorDrawable; any other drawable makes this cast throw
        // ClassCastException.
        return ((ColorDrawable) row.findViewById(R.id.wrapper_layout).getBackground()).getColor();
    }
}
