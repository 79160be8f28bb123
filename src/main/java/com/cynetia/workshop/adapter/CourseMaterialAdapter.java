/*
 * Shows a list of CourseMaterial entries as rows, each with a file-type icon and the material's
 * name, and passes row taps to the OnRecyclerView callback. RecyclerView calls onCreateViewHolder
 * to inflate a row and onBindViewHolder to fill it from the list entry at that position. The list
 * is kept by reference rather than copied, so changes to it show only after the adapter is
 * notified. The isDigital flag given at construction picks the icon and text style for every row.
 */
package com.cynetia.workshop.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynetia.R;
import com.cynetia.customviews.SnapTextView;
import com.cynetia.font.CustomTypeFace;
import com.cynetia.recyclerviewutils.OnRecyclerView;
import com.cynetia.ui.workshop.model.CourseMaterial;
import com.cynetia.utils.FileUtils;

import java.util.ArrayList;

public final class CourseMaterialAdapter extends RecyclerView.Adapter<CourseMaterialAdapter.CategoryHolder> {

    /**
     * Final, so every row takes the same branch in onBindViewHolder and the bold black styling
     * never has to be undone on a recycled row.
     */
    private final boolean isDigital;
    private OnRecyclerView onRecylclerview;
    private final ArrayList<CourseMaterial> arrayList;

    public CourseMaterialAdapter(ArrayList<CourseMaterial> items, boolean isDigital, OnRecyclerView onRecylclerview) {
        this.isDigital = isDigital;
        this.arrayList = items;
        this.onRecylclerview = onRecylclerview;
    }


    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.online_course_material_row, parent, false);
        return new CategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(final CategoryHolder holder, int position) {

        CourseMaterial courseMaterial = arrayList.get(position);

        // Digital materials all share the certificate icon and a bold black name at a pixel size
        // read from dimens; other materials get an icon chosen from the extension of course_url.
        if (isDigital) {
            ((ImageView) holder.itemView.findViewById(R.id.fileType)).setImageResource(R.drawable.ic_certificate);
            SnapTextView name = holder.itemView.findViewById(R.id.name);
            name.setTypeface(CustomTypeFace.SourceSansPro_Bold);
            name.setTextColor(Color.BLACK);
            name.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    holder.itemView.getResources().getDimension(R.dimen.size_13_dot_33));
        } else {
            String extension = FileUtils.getExtension(courseMaterial.course_url);
            FileUtils.setFileIcon(extension, holder.itemView.findViewById(R.id.fileType));
        }

        ((SnapTextView) holder.itemView.findViewById(R.id.name)).setText(courseMaterial.name);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition is read at tap time, so the index stays current if rows were
                // inserted or removed after this bind; it can be RecyclerView.NO_POSITION while
                // such a change is still pending.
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

    public ArrayList<CourseMaterial> getArrayList() {
        return arrayList;
    }

    public OnRecyclerView getOnRecylclerview() {
        return onRecylclerview;
    }

    public void setOnRecylclerview(OnRecyclerView onRecylclerview) {
        this.onRecylclerview = onRecylclerview;
    }

    public boolean isDigital() {
        return isDigital;
    }
}
