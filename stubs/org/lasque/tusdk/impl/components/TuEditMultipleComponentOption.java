/*
 * Stand-in for TuSdk's editor options (see org.lasque.tusdk.core.TuSdk): only the online-filter switch.
 */
package org.lasque.tusdk.impl.components;

public class TuEditMultipleComponentOption {

	public static class FilterOption {
		private boolean enableOnlineFilter = true;

		public void setEnableOnlineFilter(boolean enable) {
			enableOnlineFilter = enable;
		}
	}

	private final FilterOption filterOption = new FilterOption();

	public FilterOption editFilterOption() {
		return filterOption;
	}
}
