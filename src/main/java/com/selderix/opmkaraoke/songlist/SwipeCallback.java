/*
 * Drives swipe gestures on recording rows through ItemTouchHelper. Only each row's foreground
 * layout is drawn moving, selected and reset, so the background layout stays in place underneath.
 * When a swipe completes, the holder, direction and adapter position are passed to the
 * SwipeListener. Every holder is cast to RecordingAdapter.RecordingViewHolder, so this callback
 * works only on lists backed by that adapter.
 */
package com.selderix.opmkaraoke.songlist;

import android.graphics.Canvas;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/*
 * Callback for any swipes executed within a RecyclerView
 * */
public class SwipeCallback extends ItemTouchHelper.SimpleCallback {
    private SwipeListener listener;

    public SwipeCallback(int dragDirs, int swipeDirs, SwipeListener listener) {
        super(dragDirs, swipeDirs);
        this.listener = listener;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // After a swipe ends or is cancelled, only the foreground is reset, because it was the
        // only layer moved.
        final RelativeLayout foregroundView = ((RecordingAdapter.RecordingViewHolder) viewHolder).foregroundView;

        getDefaultUIUtil().clearView(foregroundView);
    }

    /**
     * Passes through to the base class unchanged, which maps relative start and end directions
     * using the layout direction.
     */
    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView,
                            RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

        // The dX and dY offsets are applied to the foreground alone, so the background shows
        // through as the row slides.
        final RelativeLayout foregroundView = ((RecordingAdapter.RecordingViewHolder) viewHolder).foregroundView;

        getDefaultUIUtil().onDraw(c, recyclerView, foregroundView, dX, dY,
                actionState, isCurrentlyActive);
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        final RelativeLayout foregroundView = ((RecordingAdapter.RecordingViewHolder) viewHolder).foregroundView;
        getDefaultUIUtil().onDrawOver(c, recyclerView, foregroundView, dX, dY,
                actionState, isCurrentlyActive);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // A null holder arrives when an interaction ends, so there is no foreground to mark as
        // selected.
        if (viewHolder != null) {
            final RelativeLayout foregroundView = ((RecordingAdapter.RecordingViewHolder) viewHolder).foregroundView;

            getDefaultUIUtil().onSelected(foregroundView);
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The adapter position can be NO_POSITION if the row is already pending removal, so the
        // listener must check it before using it as an index.
        listener.onItemSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Accepts every move without changing any data. This matters only when drag directions are
        // passed to the constructor.
        return true;
    }

    public interface SwipeListener {
        void onItemSwiped(RecyclerView.ViewHolder item, int direction, int position);
    }
}
