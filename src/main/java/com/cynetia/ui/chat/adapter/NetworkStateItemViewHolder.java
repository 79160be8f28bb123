/*
 * Shows a loading or error row inside a RecyclerView list. Companion.create inflates
 * network_state_item and wraps it in this holder. bindTo then maps a NetworkState onto a progress
 * bar and an error text. The bar shows only while the status is RUNNING, and the text only when
 * the state carries a message. A null state hides both views. toVisibility turns each flag into
 * VISIBLE or GONE, so a hidden view takes no space in the row.
 */
package com.cynetia.ui.chat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynetia.R;
import com.cynetia.utils.NetworkState;
import com.cynetia.utils.Status;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NetworkStateItemViewHolder extends RecyclerView.ViewHolder {
   @NotNull
   public static final com.cynetia.ui.chat.adapter.NetworkStateItemViewHolder.Companion Companion = new com.cynetia.ui.chat.adapter.NetworkStateItemViewHolder.Companion();
   private final ProgressBar progressBar;
   private final TextView errorMsg;

   /**
    * Every branch sets both views, so no visibility left over from a previous bind survives reuse.
    * For example, a FAILED state with a message hides the bar and shows the text.
    */
   public final void bindTo(@Nullable NetworkState networkState) {
      boolean running;
      if (networkState != null) {
         running = networkState.getStatus() == Status.RUNNING;
      } else {
         running = false;
      }

      progressBar.setVisibility(Companion.toVisibility(running));
      boolean hasMsg;
      if (networkState != null) {
         hasMsg = networkState.getMsg() != null;
      } else {
         hasMsg = false;
      }

      errorMsg.setVisibility(Companion.toVisibility(hasMsg));
      String msg;
      if (networkState != null) {
         msg = networkState.getMsg();
      } else {
         msg = null;
      }

      errorMsg.setText(msg);
   }

   public NetworkStateItemViewHolder(@NotNull View view) {
      super(view);
      // The views are looked up once, here, so binding does no view searches.
      this.progressBar = view.findViewById(R.id.progress_bar);
      this.errorMsg = view.findViewById(R.id.error_msg);
   }

   public static final class Companion {
      @NotNull
      public final com.cynetia.ui.chat.adapter.NetworkStateItemViewHolder create(@NotNull ViewGroup parent) {
         // attachToRoot is false because RecyclerView adds the item view to the parent itself.
         View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.network_state_item, parent, false);
         return new NetworkStateItemViewHolder(view);
      }

      public final int toVisibility(boolean visible) {
         return visible ? View.VISIBLE : View.GONE;
      }

      /**
       * The private constructor means the static Companion field is the only instance.
       */
      private Companion() {
      }
   }
}
