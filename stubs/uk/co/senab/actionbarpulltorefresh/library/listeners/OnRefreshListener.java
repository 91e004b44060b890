// Stand-in for ActionBar-PullToRefresh's OnRefreshListener (not served by any registry here).
package uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

public interface OnRefreshListener {

	/** view is the pullable view that was pulled down. */
	void onRefreshStarted(View view);
}
