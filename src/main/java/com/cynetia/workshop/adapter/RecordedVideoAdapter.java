/*
 * Lists recorded videos by name, labeling each row with a day number taken from its position, and
 * passes taps to the OnRecyclerView callback. Rows are inflated in onCreateViewHolder, where the
 * holder also tints the file-type icon, and are filled in onBindViewHolder from the name at that
 * position. The list of names is kept as given and only read.
 */
package com.cynetia.workshop.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cynetia.R;
import com.cynetia.customviews.SnapTextView;
import com.cynetia.recyclerviewutils.OnRecyclerView;

import java.util.ArrayList;

public final class RecordedVideoAdapter extends RecyclerView.Adapter<RecordedVideoAdapter.VideoHolder> {

    private OnRecyclerView onRecylclerview;
    private final ArrayList<String> arrayList;

    public RecordedVideoAdapter(ArrayList<String> items, OnRecyclerView onRecylclerview) {
        this.arrayList = items;
        this.onRecylclerview = onRecylclerview;
    }


    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.online_recorded_video_row, parent, false);
        return new VideoHolder(view);
    }

    @Override
    public void onBindViewHolder(final VideoHolder holder, final int position) {

        // The day label is the day string plus position + 1, so position 0 reads as day 1 and
        // position 2 as day 3; the number follows list order, not anything in the video name.
        String videoName = arrayList.get(position);
        ((SnapTextView) holder.itemView.findViewById(R.id.day)).setText(holder.itemView.getContext().getString(R.string.day) + " " + (position + 1));
        ((SnapTextView) holder.itemView.findViewById(R.id.name)).setText(videoName);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap reports the position captured in the final parameter when this row was
                // bound, rather than a value read at tap time.
                onRecylclerview.onClick(position, view);

            }
        });


    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public static final class VideoHolder extends RecyclerView.ViewHolder {

        /**
         * The tint is the same for every row, so it is applied once when the holder is created
         * instead of on each bind.
         */
        public VideoHolder(View view) {
            super(view);
            ((ImageView) view.findViewById(R.id.fileType)).setColorFilter(ContextCompat.getColor(view.getContext(), R.color.blue));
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
