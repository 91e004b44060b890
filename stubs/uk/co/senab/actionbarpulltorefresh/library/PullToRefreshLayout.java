// Stand-in for ActionBar-PullToRefresh's PullToRefreshLayout (not served by any registry here): a
// FrameLayout that watches touches; a pull down (DOWN, then MOVE or UP at least PULL_DP lower, then
// UP) that starts on a pullable view scrolled to its top calls onRefreshStarted(view), once until
// setRefreshComplete(). No action-bar progress header is drawn.
package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class PullToRefreshLayout extends FrameLayout {

	/** How far down, in dp, a pull must go to start a refresh. */
	static final int PULL_DP = 48;

	private int[] viewIds;
	private OnRefreshListener listener;
	private boolean refreshing;
	private View pulled;
	private boolean pulling;
	private float downY;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	void setup(int[] viewIds, OnRefreshListener listener) {
		this.viewIds = viewIds;
		this.listener = listener;
	}

	public void setRefreshComplete() {
		refreshing = false;
	}

	// Watches every gesture here, since a scrolling list stops its parents from intercepting. Once a
	// pull has gone far enough the children get a cancel and the rest of the gesture stays here.
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			pulling = false;
			pulled = refreshing || listener == null ? null : pullableAt((int) ev.getX(), (int) ev.getY());
		} else if (pulled != null && !pulling && (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP)
				&& ev.getY() - downY >= PULL_DP * getResources().getDisplayMetrics().density) {
			pulling = true;
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(cancel);
			cancel.recycle();
		}
		if (!pulling) {
			// A pullable view that takes no touches (an empty view) still needs the rest of the gesture.
			return super.dispatchTouchEvent(ev) || (action == MotionEvent.ACTION_DOWN && pulled != null);
		}
		if (action == MotionEvent.ACTION_UP) {
			refreshing = true;
			listener.onRefreshStarted(pulled);
		}
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			pulling = false;
			pulled = null;
		}
		return true;
	}

	/** The pullable view under (x, y) when it is shown and scrolled to its top, else null. */
	private View pullableAt(int x, int y) {
		int count = viewIds == null ? getChildCount() : viewIds.length;
		Rect rect = new Rect();
		for (int i = 0; i < count; i++) {
			View view = viewIds == null ? getChildAt(i) : findViewById(viewIds[i]);
			if (view == null || !view.isShown() || view.canScrollVertically(-1)) {
				continue;
			}
			view.getDrawingRect(rect);
			offsetDescendantRectToMyCoords(view, rect);
			if (rect.contains(x, y)) {
				return view;
			}
		}
		return null;
	}
}
