/*
 * Shows a list of RatingModel rows, each with a star label, a percentage text and a ProgressBar
 * filled to the model's progress. onCreateViewHolder inflates workshop_rating_row, and
 * MyViewHolder looks up the row's three views once. onBindViewHolder then fills those views and
 * passes the bar to setProgressColor, which picks a drawable from the model's id. The constructor
 * keeps a reference to the caller's list rather than a copy, so later changes to that list show
 * only after the adapter is notified.
 */
package com.cynetia.ui.workshop.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cynetia.R;
import com.cynetia.ui.workshop.model.RatingModel;

import java.util.ArrayList;

public class RatingProgressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ArrayList<RatingModel> ratings;

    public RatingProgressAdapter(Activity context, ArrayList<RatingModel> ratings) {
        this.mContext = context;
        this.ratings = ratings;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView reuses a holder only for the same
        // position and creates one per row through onCreateViewHolder, which ignores viewType.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        RatingModel model = ratings.get(position);
        myViewHolder.star.setText(model.star);
        // A progress of 75 shows as the label 75%.
        myViewHolder.percentage.setText(model.progress + "%");
        setProgressColor(model.id, model.progress, myViewHolder.progress);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        v = inflater.inflate(R.layout.workshop_rating_row, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return ratings.size();
    }


    protected class MyViewHolder extends RecyclerView.ViewHolder {


        private TextView star;
        private TextView percentage;
        private ProgressBar progress;


        public MyViewHolder(View itemView) {
            super(itemView);
            this.star = itemView.findViewById(R.id.star);
            this.percentage = itemView.findViewById(R.id.percentage);
            this.progress = itemView.findViewById(R.id.progress);
        }
    }

    /**
     * The fill is set before the switch, so an id outside 1 to 5 still updates the progress value.
     * Ids 1 to 5 each select their own progress drawable.
     */
    private void setProgressColor(int id, int progress, ProgressBar pb) {
        pb.setProgress(progress);
        int colorDrawable = 0;
        switch (id) {
            case 1:
                colorDrawable = R.drawable.progressbar_drawable_one_star;
                break;
            case 2:
                colorDrawable = R.drawable.progressbar_drawable_two_star;
                break;
            case 3:
                colorDrawable = R.drawable.progressbar_drawable_three_star;
                break;
            case 4:
                colorDrawable = R.drawable.progressbar_drawable_four_star;
                break;
            case 5:
                colorDrawable = R.drawable.progressbar_drawable_dividercolor;
                break;
            default:
                // unknown star level keeps the current drawable
                return;
        }
        pb.setProgressDrawable(ContextCompat.getDrawable(pb.getContext(), colorDrawable));
    }
}
