/*
 * Robolectric tests of the IFSC lookup reached from Settings. The lookup starts
 * StateDistrictSelectionActivity once per step: bank, state, district, then branch. pick plays the
 * user's side of each step and hands the picker's result intent back with receiveResult, because
 * the test delivers activity results itself. After the last pick the lookup shows the code from
 * the server data. Rows are read from a RecyclerView laid out at a fixed size.
 */
package com.cynetia.account2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynetia.R;
import com.cynetia.ifsccode.FindIfsceActivity;
import com.cynetia.ifsccode.StateDistrictSelectionActivity;
import com.cynetia.ui.setting.SettingsActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A14: bank / IFSC lookup. */
public class IfscTest extends ShellBase {

    /** Settings -> "Find IFSC code". */
    private FindIfsceActivity openLookup() {
        SettingsActivity settings = openSettings("student@example.test", "Student@123");
        click(settings, R.id.findIfsc);
        return start(FindIfsceActivity.class, nextStarted(settings, FindIfsceActivity.class));
    }

    /**
     * Waits for the lookup to open the picker, checks its title and rows, taps the row named and
     * hands the picked name back to the lookup.
     */
    private void pick(FindIfsceActivity lookup, int title, List<String> rows, String name) {
        Intent intent = awaitStarted(lookup, StateDistrictSelectionActivity.class);
        StateDistrictSelectionActivity select = start(StateDistrictSelectionActivity.class, intent);
        assertEquals(app.getString(title), text(select, R.id.headertext));
        RecyclerView list = select.findViewById(R.id.recycler_view);
        assertEquals(rows, shown(list));
        // The row is found by its shown name; a name outside the laid-out rows gives index -1, no
        // child, and the click fails.
        list.getChildAt(shown(list).indexOf(name)).performClick();
        shadowOf(lookup).receiveResult(intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
    }

    private List<String> banks() {
        return Arrays.asList(app.getResources().getStringArray(R.array.issue_bank));
    }

    @Test
    public void bankThenStateDistrictAndBranchGiveTheIfsc() {
        FindIfsceActivity lookup = openLookup();
        click(lookup, R.id.bank);
        pick(lookup, R.string.select_bank, banks(), "HDFC BANK");
        // Only states that have HDFC branches are offered.
        pick(lookup, R.string.select_state, Arrays.asList("MAHARASHTRA", "KARNATAKA"), "MAHARASHTRA");
        // The state's branches of other banks (SBI's Nashik) are left out.
        pick(lookup, R.string.district, Arrays.asList("PUNE"), "PUNE");
        pick(lookup, R.string.branch, Arrays.asList("KOTHRUD"), "KOTHRUD");
        // The code arrives after the branch pick, so it is awaited; the progress view is hidden by
        // then.
        await("the IFSC code", () -> !text(lookup, R.id.ifsc).isEmpty());
        assertEquals("HDFC0000101", text(lookup, R.id.ifsc));
        assertEquals("HDFC BANK", text(lookup, R.id.bank));
        assertEquals(View.GONE, lookup.findViewById(R.id.progress).getVisibility());
    }

    private static List<String> shown(RecyclerView list) {
        // Measuring and laying out at 720 by 1280 pixels makes the RecyclerView create its row
        // views; only rows that fit in that height get a child, so the names returned are the
        // visible rows in order.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvBankName)).getText().toString());
        }
        return names;
    }

    @Test
    public void bankListFilterAndItsClearButton() {
        ArrayList<String> banks = new ArrayList<>(Arrays.asList("STATE BANK OF INDIA", "HDFC BANK", "ICICI Bank"));
        // The "district" extra set to true makes the picker use the district title even though its
        // rows are banks.
        StateDistrictSelectionActivity select = start(StateDistrictSelectionActivity.class,
                new Intent(app, StateDistrictSelectionActivity.class).putExtra("issue_bank", banks).putExtra("district", true));
        assertEquals(app.getString(R.string.district), text(select, R.id.headertext));
        RecyclerView list = select.findViewById(R.id.recycler_view);
        // "bank " still keeps all three, including "HDFC BANK" with nothing after BANK, so the
        // query is matched trimmed and without regard to case; "of" then leaves only "STATE BANK
        // OF INDIA".
        type(select, R.id.editTextsearch, "bank ");
        assertEquals(banks, shown(list));
        type(select, R.id.editTextsearch, "of");
        assertEquals(Arrays.asList("STATE BANK OF INDIA"), shown(list));
        // The clear button shows only while there is search text; clicking it empties the field
        // and restores the full list.
        assertEquals(View.VISIBLE, select.findViewById(R.id.closedbtn).getVisibility());
        click(select, R.id.closedbtn);
        assertEquals("", text(select, R.id.editTextsearch));
        assertEquals(banks, shown(list));
        assertEquals(View.GONE, select.findViewById(R.id.closedbtn).getVisibility());
    }

    @Test
    public void bankWithoutBranchesShowsTheLookupMessage() {
        FindIfsceActivity lookup = openLookup();
        click(lookup, R.id.bank);
        pick(lookup, R.string.select_bank, banks(), "CANARA BANK");
        // A bank with no branches ends at the message, and no further picker is started.
        assertMessage(lookup, "No records found for CANARA BANK");
        assertEquals(null, shadowOf(lookup).getNextStartedActivity());
        assertEquals(View.GONE, lookup.findViewById(R.id.progress).getVisibility());
    }
}
