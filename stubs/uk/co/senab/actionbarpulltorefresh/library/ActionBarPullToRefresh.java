// Stand-in for ActionBar-PullToRefresh's ActionBarPullToRefresh (not served by any registry here):
// the builder that tells a PullToRefreshLayout which children can be pulled and whom to call.
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public final class ActionBarPullToRefresh {

	public static SetupWizard from(Activity activity) {
		return new SetupWizard();
	}

	public static final class SetupWizard {

		private int[] viewIds;
		private OnRefreshListener listener;

		/** Every direct child of the layout can be pulled (also the default). */
		public SetupWizard allChildrenArePullable() {
			viewIds = null;
			return this;
		}

		public SetupWizard theseChildrenArePullable(int... viewIds) {
			this.viewIds = viewIds;
			return this;
		}

		public SetupWizard listener(OnRefreshListener listener) {
			this.listener = listener;
			return this;
		}

		public void setup(PullToRefreshLayout layout) {
			layout.setup(viewIds, listener);
		}
	}
}
