/*
 * Adds horizontal spacing between RecyclerView items. Every item gets the spacing on its left, and
 * only the last adapter item also gets it on its right, so both ends of the row have equal gaps.
 */
package app.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingDecoration extends RecyclerView.ItemDecoration {

    public final int spacing;

    public SpacingDecoration(int spacing) {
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

        // Starting from zero keeps top and bottom at 0, and right at 0 for every item but the
        // last.
        outRect.set(0, 0, 0, 0);

        // 모든 아이템 left 추가
        outRect.left = spacing;

        // 마지막 아이템 right 추가
        RecyclerView.ViewHolder holder =
                parent.getChildViewHolder(view);

        int adapterPosition =
                holder != null
                        ? holder.getAdapterPosition()
                        : -1;

        // With 5 items, only position 4 matches 5 - 1 and gets right spacing.
        if (adapterPosition ==
                parent.getAdapter().getItemCount() - 1) {

            outRect.right = spacing;
        }
    }
}
