/*
 * Shows a one-entry list of course packages, lets the user mark one, and returns it to the caller.
 * onCreate inflates the layout and calls setGUI, which wires the Continue and back icons to
 * onClick and builds the list through setAdapter. The list and its per-item isSelected flags are
 * the only selection state. Both Continue and Back close with the same right-slide animation.
 */
package com.cynetia.workshop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynetia.R;
import com.cynetia.ui.BaseActivity;
import com.cynetia.ui.workshop.model.PackageModel;
import com.cynetia.utils.UIUtil;
import com.cynetia.workshop.adapter.PackageAdapter;

import java.util.ArrayList;

public final class ChoosePackageOptions extends BaseActivity implements View.OnClickListener {

   /**
    * Kept as a field so the row-click lambda and continueButtonclick can reach the same adapter;
    * it is assigned before the list is attached, so any click finds it set.
    */
   private PackageAdapter adapterPackage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.choose_package_online_classes);
        setGUI();
    }

    private  void setGUI(){
        findViewById(R.id.continueButton).setOnClickListener(this);
        findViewById(R.id.leftIcon).setOnClickListener(this);

        TextView headerText = findViewById(R.id.headertext);
        headerText.setText(getString(R.string.choose_package));
        setAdapter();
    }

    private void setAdapter() {
        LinearLayoutManager mgr = new LinearLayoutManager(this);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // The list does not take part in nested scrolling with its parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(mgr);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        ArrayList<PackageModel> arrayList = new ArrayList<>();
        PackageModel packageModel = new PackageModel();
        packageModel.image = "";
        packageModel.month = "1 Month";
        packageModel.price = "499";

        arrayList.add(packageModel);

        // Row clicks clear every flag and then set the tapped one, so at most one package is
        // selected. For example, tapping position 0 leaves only that entry flagged, and
        // notifyDataSetChanged redraws all rows to show it.
        adapterPackage = new PackageAdapter(arrayList, (position, view) -> {
            for(PackageModel item : arrayList){
                item.isSelected = false;
            }
            arrayList.get(position).isSelected = true;
            adapterPackage.notifyDataSetChanged();
        });

        recyclerView.setAdapter(adapterPackage);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The animation is set after the Back handling so the closing slide replaces the default
        // transition.
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    @Override
    public void onClick(View view) {
        UIUtil.clickAlpha(view);
        switch (view.getId()) {
            case R.id.continueButton:
                continueButtonclick();
                break;
            case R.id.leftIcon:
                onBackPressed();
                break;
        }
    }

    /** Hands the chosen package back to the caller, then leaves as Back does. */
    private void continueButtonclick() {
        // If nothing is selected, setResult is never called and the caller gets Android's default
        // cancelled result. A single selection is guaranteed by the row handler, so at most one
        // extra is sent.
        for (PackageModel packageModel : adapterPackage.getArrayList()) {
            if (packageModel.isSelected)
                setResult(RESULT_OK, new Intent().putExtra("package", packageModel));
        }
        finish();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }
}
