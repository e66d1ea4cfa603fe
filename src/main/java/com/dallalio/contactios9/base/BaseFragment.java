/*
 * Runs initViews with the created view and then initData, so data setup can rely on the views
 * found first.
 */
package com.dallalio.contactios9.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

public abstract class BaseFragment extends Fragment {

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		initData();
	}
	
	protected abstract void initViews(View view);
	protected abstract void initData();
}
