/*
 * Lists workshop sessions from DateModel rows, each row showing a day label, a formatted date, a
 * start-to-end time range and a title. Rows are inflated from workshop_schedule_row, and the
 * holder caches the four text views so binding only sets text.
 */
package com.cynetia.ui.workshop.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cynetia.R;
import com.cynetia.customviews.SnapTextView;
import com.cynetia.ui.workshop.model.DateModel;
import com.cynetia.utils.TimeUtils;

import java.util.ArrayList;

public class ScheduleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<DateModel> sessions;

    public ScheduleAdapter(ArrayList<DateModel> sessions) {
        this.sessions = sessions;
    }

    @Override
    public int getItemViewType(int position) {
        // There is one view type per position, so holders are reused only for the same row.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        DateModel model = sessions.get(position);
        // Joins the two raw strings, so 10:00 and 11:30 give 10:00 - 11:30.
        myViewHolder.time.setText(model.startTime + " - " + model.endTime);
        myViewHolder.title.setText(model.title);
        myViewHolder.dateValue.setText(TimeUtils.getWorkshopScheduleDate(model.date));
        // session_name has no default in DateModel, and the literal text "null" is also treated as
        // missing. In either case the label falls back to the day string resource plus the 1-based
        // position, so the third row gets the suffix 3.
        if (TextUtils.isEmpty(model.session_name) || model.session_name.equalsIgnoreCase("null")) {
            myViewHolder.dayValue.setText(myViewHolder.dateValue.getContext().getString(R.string.day) + " " + (position + 1));
        } else {
            myViewHolder.dayValue.setText(model.session_name);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        v = inflater.inflate(R.layout.workshop_schedule_row, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return sessions.size();
    }


    protected class MyViewHolder extends RecyclerView.ViewHolder {


        private SnapTextView dayValue;
        private SnapTextView dateValue;
        private SnapTextView time;
        private SnapTextView title;


        public MyViewHolder(View itemView) {
            super(itemView);
            dayValue = itemView.findViewById(R.id.dayValue);
            dateValue = itemView.findViewById(R.id.dateValue);
            time = itemView.findViewById(R.id.time);
            title = itemView.findViewById(R.id.title);
        }
    }

}
