/*
 * Re-filters the owning category screen's list adapter with the search box text on each change.
 */
package com.allania.ringtones.app.tunefry.ringtone;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {
    final category owner;

    SearchTextWatcher(category owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Filter.filter works on a worker thread, so the list updates some time after this
        // returns.
        owner.listAdapter.getFilter().filter(s);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
