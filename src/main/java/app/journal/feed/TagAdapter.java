/*
 * Shows tag strings as MaterialButtons inflated from item_online_class_tag. The adapter owns its
 * own list: setTags copies the given strings into it and rebinds every row. The font is set once,
 * when a holder is created, so binding only changes the button text.
 */
package app.journal.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.cynetia.R;
import com.cynetia.font.CustomTypeFace;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder> {
  /**
   * Contents are replaced, not the reference, so later changes to the caller's list don't reach
   * the adapter. notifyDataSetChanged redraws all rows with no per-item diff.
   */
  public final void setTags(ArrayList<String> tags) {
    Intrinsics.checkNotNullParameter(tags, "tags");
    this.tags.clear();
    this.tags.addAll(tags);
    this.notifyDataSetChanged();
  }

  @Override
  public void onBindViewHolder(TagViewHolder holder, int position) {
    Intrinsics.checkNotNullParameter(holder, "holder");
    View itemView = holder.itemView;
    Intrinsics.checkNotNullExpressionValue(itemView, "holder.itemView");
    ((MaterialButton)itemView.findViewById(R.id.mTag))
            .setText(this.tags.get(holder.getAdapterPosition()));
  }

  @Override
  public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    Intrinsics.checkNotNullParameter(parent, "parent");
    View itemView =
        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_online_class_tag, parent, false);
    Intrinsics.checkNotNullExpressionValue(itemView, "LayoutInflater.from(pare…class_tag, parent, false)");
    return new TagViewHolder(itemView);
  }

  @Override
  public int getItemCount() {
    return this.tags.size();
  }

  /**
   * The list starts empty, so nothing shows until setTags is called.
   */
  private final ArrayList<String> tags = new ArrayList<>();

  public final class TagViewHolder extends RecyclerView.ViewHolder {
    public TagViewHolder(View itemView) {
      super(itemView);
      Intrinsics.checkNotNullParameter(itemView, "itemView");
      // The typeface is set once per inflated view; recycled holders keep it across binds.
      Button button = (MaterialButton) itemView.findViewById(R.id.mTag);
      Intrinsics.checkNotNullExpressionValue(button, "itemView.mTag");
      button.setTypeface(CustomTypeFace.SourceSansPro_Regular);
    }
  }
}
