/*
 * Binds a list of names to rows and reports the tapped row's adapter position and view to the
 * OnRecyclerView listener.
 */
package com.cynetia.ifsccode.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynetia.R;
import com.cynetia.recyclerviewutils.OnRecyclerView;

import java.util.List;

/**
 * One row a name (bank, state, district or branch). The list is kept by reference: the screen
 * filters it in place and notifies.
 */
public class BankListAdapter extends RecyclerView.Adapter<BankListAdapter.MyViewHolder> {

    private final OnRecyclerView onRecyclerView;
    private final List<String> bankList;

    public BankListAdapter(OnRecyclerView onRecyclerView, List<String> bankList) {
        this.onRecyclerView = onRecyclerView;
        this.bankList = bankList;
    }

    @Override
    public int getItemCount() {
        // The size is read live, so changes made to the shared list appear after a notify.
        return bankList.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.name.setText(bankList.get(position));
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bank_list_item, parent, false);
        return new MyViewHolder(itemView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private final TextView name;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.tvBankName);
            // The listener is set once per holder. It reads the position at click time, so it
            // stays correct after rebinds and moves.
            view.setOnClickListener(v -> {
                // The position is NO_POSITION while a row is being removed or is not yet laid out;
                // such clicks are ignored.
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    onRecyclerView.onClick(getAdapterPosition(), v);
                }
            });
        }
    }
}
