/*
 * A text watcher that ties the search button's enabled state to the query field. Only
 * afterTextChanged does any work.
 */
package creative.landscape.daynight;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;

/**
 * Enables the search button of the add dialog only while the query text is not empty.
 */
class QueryTextWatcher implements TextWatcher {
	final LocationAddHelper helper;
	final Button searchButton;
	QueryTextWatcher(LocationAddHelper h, Button b) {
		helper = h;
		searchButton = b;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// TextUtils.isEmpty treats both null and zero length as empty. This check runs after every
		// edit, so clearing the field disables the button again.
		searchButton.setEnabled(!TextUtils.isEmpty(s));
	}
}
