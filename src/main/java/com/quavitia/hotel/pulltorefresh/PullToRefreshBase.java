/*
 * Stacks a view made by the subclass above a hidden footer line in a vertical layout. The subclass
 * reports reaching the end through onPulledPastEnd, which shows the footer and calls the listener.
 * The refreshing flag then blocks further calls until the owner calls onRefreshComplete. Nothing
 * happens while pulling is disabled or no listener is set.
 */
package com.quavitia.hotel.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A view that refreshes its content when pulled past its end: it holds the refreshable view and,
 * while enabled, shows a "release to load" bar and calls its listener once per pull until
 * onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	protected final T refreshableView;
	private final TextView footer;
	private OnRefreshListener onRefreshListener;
	private boolean enabled = true;
	private boolean refreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// This runs from the base constructor, before the subclass's own fields are initialised,
		// so createRefreshableView must not read them.
		refreshableView = createRefreshableView(context, attrs);
		// A height of 0 with weight 1 gives the content all the height the footer leaves.
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, 12, 0, 12);
		footer.setText("正在加载…");
		footer.setVisibility(GONE);
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void setPullToRefreshEnabled(boolean enable) {
		enabled = enable;
	}

	/** Called by the subclass when its content is pulled past the end. */
	protected void onPulledPastEnd() {
		if (enabled && !refreshing && onRefreshListener != null) {
			refreshing = true;
			footer.setVisibility(VISIBLE);
			onRefreshListener.onRefresh();
		}
	}

	/**
	 * Must follow every onRefresh, a failed one too, or the footer stays shown and no later pull
	 * reaches the listener.
	 */
	public void onRefreshComplete() {
		refreshing = false;
		footer.setVisibility(GONE);
	}
}
