/*
 * Shows video thumbnails, each labeled with a day number from its position, in square cards sized
 * to a third of the screen width. The holder constructor does the sizing once per inflated view.
 * onBindViewHolder sets the label, loads the thumbnail URL with Glide or clears the image when it
 * is null or empty, and routes taps to the OnRecyclerView callback with the bound position.
 */
package com.cynetia.workshop.adapter;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cynetia.R;
import com.cynetia.customviews.SnapTextView;
import com.cynetia.recyclerviewutils.OnRecyclerView;

import java.util.ArrayList;

public final class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.CategoryHolder> {

    private OnRecyclerView onRecylclerview;
    private final ArrayList<String> arrayList;

    public VideoAdapter(ArrayList<String> items, OnRecyclerView onRecylclerview) {
        this.arrayList = items;
        this.onRecylclerview = onRecylclerview;
    }


    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.online_class_video_row, parent, false);
        return new CategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(final CategoryHolder holder, final int position) {

        String thumbnail = arrayList.get(position);
        holder.itemView.findViewById(R.id.indicate).setVisibility(View.VISIBLE);

        SnapTextView dayValue = holder.itemView.findViewById(R.id.dayValue);
        dayValue.setText(dayValue.getContext().getString(R.string.day) + " " + (position + 1));
        ImageView ivNotesThumb = holder.itemView.findViewById(R.id.ivNotesThumb);
        // An empty or null thumbnail clears the image so a recycled card does not keep the
        // previous video's picture; loads use the application context, so they are not tied to the
        // hosting screen's lifecycle.
        if (!(thumbnail == null || thumbnail.length() == 0)) {

            Glide.with(ivNotesThumb.getContext().getApplicationContext())
                    .load(thumbnail).into(ivNotesThumb);
        } else {
            ivNotesThumb.setImageDrawable(null);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRecylclerview.onClick(position, view);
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
            // Each item takes a third of the screen width; the card is a square inside it.
            Resources r = view.getResources();
            // On a 1080-pixel-wide display this gives 360, and if size_20 resolves to 40 pixels
            // the card side is 320; integer division drops the remainder, so a 1081-pixel display
            // also gives 360.
            int widthPixel = (r.getDisplayMetrics().widthPixels / 3);
            // Layout params are present because onCreateViewHolder inflates with the parent, which
            // supplies them; setting width here takes effect before the row is first laid out.
            view.getLayoutParams().width = widthPixel;
            int side = widthPixel - view.getResources().getDimensionPixelSize(R.dimen.size_20);

            CardView roundLay = view.findViewById(R.id.roundLay);
            roundLay.getLayoutParams().width = side;
            roundLay.getLayoutParams().height = side;
            // setCardElevation takes pixels, so the shadow is 3 pixels at any screen density.
            roundLay.setCardElevation(3);
        }
    }

    public ArrayList<String> getArrayList() {
        return arrayList;
    }

    public OnRecyclerView getOnRecylclerview() {
        return onRecylclerview;
    }

    public void setOnRecylclerview(OnRecyclerView onRecylclerview) {
        this.onRecylclerview = onRecylclerview;
    }

}
