/*
 * Shows one fragment in fragment_container while its action-bar tab is selected and removes it
 * when the tab is left; reselecting does nothing, so the fragment is not reloaded.
 */
package mivavia.com.gulpanra.main;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentTransaction;

import mivavia.com.gulpanra.R;

/**
 * Puts its fragment into the container while its tab is selected.
 */
public class TabListener implements ActionBar.TabListener {

	private Fragment fragment;

	public TabListener(Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// replace also removes whatever the container held.
		ft.replace(R.id.fragment_container, fragment);
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		ft.remove(fragment);
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
}
