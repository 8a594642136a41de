package de.solnoTia.android;

import android.app.Activity;
import android.widget.AbsListView;

/**
 * Base of screens that show their content in a list or grid view.
 */
public abstract class AbsListViewBaseActivity extends Activity {

	/**
	 * This class never assigns it; it stays null until a subclass does.
	 */
	protected AbsListView listView;
}
