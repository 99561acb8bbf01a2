/*
 * Concrete PreferenceStore subclass that only passes the Context to its superclass.
 */
package app.application;

import android.content.Context;
import pref.store.PreferenceStore;

final class SharedPrefsStore extends PreferenceStore {

    SharedPrefsStore(Context c) {
        super(c);
    }

}
