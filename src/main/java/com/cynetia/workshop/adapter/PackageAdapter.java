/*
 * Renders PackageModel entries as rows with an optional image, a price whose currency prefix is
 * tinted, the month text and a check box driven by isSelected. RecyclerView inflates rows through
 * onCreateViewHolder and fills them in onBindViewHolder from the list entry at each position. The
 * adapter keeps the list it was given and only reads from it; selection lives in each model's
 * isSelected field, which the adapter displays but never writes. Row taps are forwarded to the
 * OnRecyclerView callback with the row's current adapter position.
 */
package com.cynetia.workshop.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cynetia.GlideApp;
import com.cynetia.R;
import com.cynetia.customviews.SnapTextView;
import com.cynetia.galleryutils.SmoothCheckBox;
import com.cynetia.recyclerviewutils.OnRecyclerView;
import com.cynetia.ui.workshop.model.PackageModel;

import java.util.ArrayList;

public final class PackageAdapter extends RecyclerView.Adapter<PackageAdapter.CategoryHolder> {

    private OnRecyclerView onRecylclerview;
    private final ArrayList<PackageModel> arrayList;

    public PackageAdapter(ArrayList<PackageModel> packageList, OnRecyclerView onRecylclerview) {
        this.arrayList = packageList;
        this.onRecylclerview = onRecylclerview;
    }


    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.online_course_package_row, parent, false);
        return new CategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(final CategoryHolder holder, int position) {

        PackageModel packageModel = arrayList.get(position);

        // A null or empty image skips the load and clears the ImageView.
        if (!TextUtils.isEmpty(packageModel.image) && !packageModel.image.equals("")) {
            GlideApp.with(holder.itemView)
                    .load(packageModel.image)
                    .into((ImageView) holder.itemView.findViewById(R.id.image));
        } else {
            ImageView imageView = holder.itemView.findViewById(R.id.image);
            // Clearing through Glide cancels any request still running for this ImageView from an
            // earlier bind, which could otherwise complete later and overwrite the emptied view.
            GlideApp.with(holder.itemView).clear(imageView);
            imageView.setImageDrawable(null);
        }

        // Only the currency text carries the color span; concat preserves it while the price and
        // the trailing /- stay uncolored, e.g. a price of 1200 becomes the tinted currency text,
        // then 1200/-.
        String currency = holder.itemView.getContext().getString(R.string.rs);
        SpannableString currencyStr = new SpannableString(currency);
        int currencyColor = ContextCompat.getColor(holder.itemView.getContext(), R.color.blue_cbe3fe);
        currencyStr.setSpan(new ForegroundColorSpan(currencyColor), 0, currencyStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ((SnapTextView) holder.itemView.findViewById(R.id.price)).setText(TextUtils.concat(currencyStr, packageModel.price, "/-"));
        ((SnapTextView) holder.itemView.findViewById(R.id.packageName)).setText(packageModel.month);

        // Each bind sets the check box one way or the other, since a reused row would otherwise
        // show the previous package's selection.
        if (packageModel.isSelected) {
            ((SmoothCheckBox) holder.itemView.findViewById(R.id.checkbox)).setChecked(true, true);
        } else {
            ((SmoothCheckBox) holder.itemView.findViewById(R.id.checkbox)).setChecked(false, true);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reading getAdapterPosition at click time keeps the reported index in step with
                // inserts and removals made after this row was bound.
                onRecylclerview.onClick(holder.getAdapterPosition(), view);

            }
        });


    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public static final class CategoryHolder extends RecyclerView.ViewHolder {

        public CategoryHolder(View view) {
            super(view);
        }
    }

    public ArrayList<PackageModel> getArrayList() {
        return arrayList;
    }

    public OnRecyclerView getOnRecylclerview() {
        return onRecylclerview;
    }

    public void setOnRecylclerview(OnRecyclerView onRecylclerview) {
        this.onRecylclerview = onRecylclerview;
    }
}
