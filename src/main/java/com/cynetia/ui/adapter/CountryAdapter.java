/*
 * Lists Country entries as rows that show the ISO code and the name. Each holder styles its two
 * TextViews once, when it is created, with sizes scaled through Sizes. Each row reports taps to
 * the OnRecyclerView callback with the current adapter position and the tapped view.
 */
package com.cynetia.ui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynetia.R;
import com.cynetia.font.Sizes;
import com.cynetia.models.Country;
import com.cynetia.recyclerviewutils.OnRecyclerView;
import com.cynetia.utils.SnapLog;

import java.util.ArrayList;
import java.util.List;

public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.MyViewHolder> {

    /**
     * The empty default is replaced by the constructor argument, which is kept by reference; a
     * null argument would make getItemCount throw.
     */
    private List<Country> countryList = new ArrayList<>();
    private OnRecyclerView onRecyclerView;
    private Sizes size;

    public CountryAdapter(OnRecyclerView onRecyclerView, Sizes size, List<Country> countryList) {
        this.onRecyclerView = onRecyclerView;
        this.size = size;
        this.countryList = countryList;
    }


    @Override
    public int getItemCount() {
        return countryList.size();
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.countrycode.setText(countryList.get(position).isoCode);
        holder.name.setText(countryList.get(position).name);
        // Logs the name, ISO code and isoName of every row that is bound.
        SnapLog.print(countryList.get(position).name + "----" + countryList.get(position).isoCode + "--" + countryList.get(position).isoName);
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.country_list_item, parent, false);

        return new MyViewHolder(itemView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView name;
        private TextView countrycode;

        /**
         * Styling runs once per holder, not per bind, so every row shares the same scaled 45 font
         * size, 20 vertical padding and 150 height.
         */
        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.textView1);
            countrycode = view.findViewById(R.id.textView2);

            name.setTextColor(Color.BLACK);
            name.setTextSize(size.getFontSize(45.0F));
            name.setPadding(0, size.getSize(20), 0, size.getSize(20));
            // Relies on the layout params that inflating with the parent supplied in
            // onCreateViewHolder.
            name.getLayoutParams().height = size.getSize(150);

            countrycode.setTextColor(Color.BLACK);
            countrycode.setTextSize(size.getFontSize(45.0F));
            countrycode.setPadding(0, size.getSize(20), 0, size.getSize(20));
            countrycode.getLayoutParams().height = size.getSize(150);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time, so it reflects moves since binding; it can
                    // be RecyclerView.NO_POSITION (-1) while a layout update is pending.
                    onRecyclerView.onClick(getAdapterPosition(), view);
                }
            });
        }
    }

}
