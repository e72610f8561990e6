/*
 * A ListView whose rows are reordered by dragging: a press on a row's drag view (setDragViewId)
 * starts a drag, the row follows the finger, and on release the DropListener is told the row's
 * old position and the position under the finger. A touch elsewhere on a row is an ordinary click.
 */
package mobi.rentanix.GoogleServicesPlugin;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class DraggableListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	public enum RemoveMode {
		NONE
	}

	private DropListener mDropListener;
	private int mDragViewId;
	private RemoveMode mRemoveMode = RemoveMode.NONE;
	private int mDragPos = INVALID_POSITION;
	private View mDragRow;
	private float mDragStartY;

	public DraggableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDropListener(DropListener listener) {
		mDropListener = listener;
	}

	public void setDragViewId(int id) {
		mDragViewId = id;
	}

	public void setRemoveMode(RemoveMode mode) {
		mRemoveMode = mode;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && mDropListener != null) {
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			int position = pointToPosition(x, y);
			if (position != INVALID_POSITION) {
				View row = getChildAt(position - getFirstVisiblePosition());
				View handle = row.findViewById(mDragViewId);
				if (handle != null) {
					Rect rect = new Rect(0, 0, handle.getWidth(), handle.getHeight());
					((ViewGroup) row).offsetDescendantRectToMyCoords(handle, rect);
					if (rect.contains(x - row.getLeft(), y - row.getTop())) {
						mDragPos = position;
						mDragRow = row;
						mDragStartY = ev.getY();
						return true;
					}
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDragPos == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			mDragRow.setTranslationY(ev.getY() - mDragStartY);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragRow.setTranslationY(0);
			int from = mDragPos;
			mDragPos = INVALID_POSITION;
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				int to = pointToPosition((int) ev.getX(), (int) ev.getY());
				if (to == INVALID_POSITION) {
					to = ev.getY() < 0 ? getFirstVisiblePosition() : getLastVisiblePosition();
				}
				mDropListener.drop(from, to);
			}
			break;
		default:
			break;
		}
		return true;
	}
}
