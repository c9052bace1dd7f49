/*
 * Adds the spacing above only the item at adapter position 0 and leaves every other offset at
 * zero. The list gets a top gap with no gaps between items.
 */
package app.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class TopSpacingDecoration extends RecyclerView.ItemDecoration {
    public final int spacing;

    public TopSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(
            Rect outRect,
            View view,
            RecyclerView parent,
            RecyclerView.State state
    ) {
        RecyclerView.LayoutParams params =
                (RecyclerView.LayoutParams) view.getLayoutParams();

        params.getViewLayoutPosition();

        outRect.set(0, 0, 0, 0);

        // 첫 번째 아이템만
        RecyclerView.ViewHolder holder =
                parent.getChildViewHolder(view);

        // A missing holder maps to -1, as an unresolved adapter position does, so neither gets top
        // spacing.
        int adapterPosition =
                holder != null
                        ? holder.getAdapterPosition()
                        : -1;

        if (adapterPosition == 0) {
            outRect.top = spacing;
        }
    }
}
