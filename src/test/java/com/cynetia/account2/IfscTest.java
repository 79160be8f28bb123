package com.cynetia.account2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynetia.R;
import com.cynetia.ifsccode.FindIfscePresentor;
import com.cynetia.ifsccode.FindIfsceView;
import com.cynetia.ifsccode.StateDistrictSelectionActivity;
import com.cynetia.ui.HomeScreen;

import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A14: bank / IFSC lookup. */
public class IfscTest extends ShellBase {

    /** The screen side of the lookup: what the presenter hands over. */
    static class Lookup implements FindIfsceView {
        final Activity host;
        final List<String> rows = new ArrayList<>();
        String ifsc;
        int loaders;

        Lookup(Activity host) {
            this.host = host;
        }

        @Override public void onShowLoader() { loaders++; }
        @Override public void onHideLoader() { loaders--; }
        @Override public void clearList() { rows.clear(); }
        @Override public void addDataBranchList(String bank, JSONObject branch, String district) {
            rows.add(bank + " / " + branch.optString("BRANCH") + " / " + district);
        }
        @Override public void notifyBranchListAdapter() {}
        @Override public void addData() {}
        @Override public void addDatadistList(String bank, String state, JSONObject row) { rows.add(bank + " / " + state); }
        @Override public void notifydistListAdapter() {}
        @Override public void onIFSCCodeReceive(String code) { ifsc = code; }
        @Override public void onDeattach() {}
        @Override public Activity getActivityContext() { return host; }
    }

    private static FindIfscePresentor presenter(FindIfsceView view) throws Exception {
        Constructor<?> c = Class.forName("com.cynetia.ifsccode.FindIfscePresentorImpl").getDeclaredConstructor(FindIfsceView.class);
        c.setAccessible(true);
        return (FindIfscePresentor) c.newInstance(view);
    }

    private static void await(Lookup lookup, int rows) {
        long end = System.currentTimeMillis() + 5000;
        while ((lookup.rows.size() < rows && lookup.ifsc == null || lookup.loaders > 0) && System.currentTimeMillis() < end) idle(100);
    }

    private static List<String> shown(RecyclerView list) {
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
    public void bankOfAStateThenBranchAndIfsc() throws Exception {
        HomeScreen home = signIn("student@example.test", "Student@123");
        Lookup lookup = new Lookup(home);
        FindIfscePresentor presenter = presenter(lookup);
        presenter.getDisttList("Maharashtra");
        await(lookup, 2);
        assertEquals(Arrays.asList("STATE BANK OF INDIA / MAHARASHTRA", "HDFC BANK / MAHARASHTRA"), lookup.rows);

        ArrayList<String> banks = new ArrayList<>(Arrays.asList("STATE BANK OF INDIA", "HDFC BANK"));
        Intent pick = new Intent(app, StateDistrictSelectionActivity.class).putExtra("issue_bank", banks);
        StateDistrictSelectionActivity select = start(StateDistrictSelectionActivity.class, pick);
        RecyclerView list = select.findViewById(R.id.recycler_view);
        type(select, R.id.editTextsearch, "hdfc");
        assertEquals(Arrays.asList("HDFC BANK"), shown(list));
        list.getChildAt(0).performClick();
        assertEquals("HDFC BANK", shadowOf(select).getResultIntent().getStringExtra("bank_name"));

        lookup.rows.clear();
        presenter.getBranchList("Pune");
        await(lookup, 2);
        assertEquals(Arrays.asList("STATE BANK OF INDIA / PUNE MAIN / PUNE", "HDFC BANK / KOTHRUD / PUNE"), lookup.rows);
        presenter.getIfscCode("HDFC BANK", "KOTHRUD");
        await(lookup, 99);
        assertEquals("HDFC0000101", lookup.ifsc);
    }

    @Test
    public void bankListFilterAndItsClearButton() {
        ArrayList<String> banks = new ArrayList<>(Arrays.asList("STATE BANK OF INDIA", "HDFC BANK", "ICICI Bank"));
        StateDistrictSelectionActivity select = start(StateDistrictSelectionActivity.class,
                new Intent(app, StateDistrictSelectionActivity.class).putExtra("issue_bank", banks).putExtra("district", true));
        assertEquals(app.getString(R.string.district), text(select, R.id.headertext));
        RecyclerView list = select.findViewById(R.id.recycler_view);
        type(select, R.id.editTextsearch, "bank ");
        assertEquals(banks, shown(list));
        type(select, R.id.editTextsearch, "of");
        assertEquals(Arrays.asList("STATE BANK OF INDIA"), shown(list));
        assertEquals(View.VISIBLE, select.findViewById(R.id.closedbtn).getVisibility());
        click(select, R.id.closedbtn);
        assertEquals("", text(select, R.id.editTextsearch));
        assertEquals(banks, shown(list));
        assertEquals(View.GONE, select.findViewById(R.id.closedbtn).getVisibility());
    }

    @Test
    public void unknownPlaceShowsTheLookupMessage() throws Exception {
        HomeScreen home = signIn("student@example.test", "Student@123");
        Lookup lookup = new Lookup(home);
        FindIfscePresentor presenter = presenter(lookup);
        presenter.getBranchList("Atlantis");
        assertMessage(home, "No records found for Atlantis");
        presenter.getIfscCode("HDFC BANK", "NOWHERE");
        assertMessage(home, "No branch found for NOWHERE / HDFC BANK");
        assertEquals(0, lookup.loaders);
        assertEquals(0, lookup.rows.size());
    }
}
