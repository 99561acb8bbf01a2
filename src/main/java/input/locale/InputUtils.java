/*
 * Two static helpers: one returns the default locale's language code, the other hides the soft
 * keyboard for the view that has focus in a dialog.
 */
package input.locale;

import android.app.Dialog;
import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

import java.util.Locale;

public class InputUtils 
{
	// region Helpers
	public static String getLanguage() 
	{
		return Locale.getDefault().getLanguage();
	}
	
	public static void hideKeyboard(final Context context, final Dialog dialog)
    {
        final InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        
        // Any failure, such as the dialog having no focused view, is swallowed and the keyboard is
        // left as it is.
        try
        {
        	final IBinder token = dialog.getCurrentFocus().getWindowToken();
        	
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        catch(Exception e)
        { }
    }
	// endregion

}
