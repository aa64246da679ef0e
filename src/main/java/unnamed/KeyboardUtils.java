/*
 * Hides or shows the soft keyboard for an Activity, and places an EditText's cursor after its last
 * character.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.Selection;
import android.text.Spannable;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A focused view is needed to get a window token. The call is also skipped when the
        // window's soft input mode equals the hidden state.
        if (activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && activity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void showKeyboard(Activity activity, EditText target) {
        // Focus is requested first so the activity has a current focus before the keyboard is
        // asked to show.
        target.requestFocus();
        if (activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(target, 0);
        }
    }

    public static void moveCursorToEnd(EditText textField){
        CharSequence text = textField.getText();
        // Only Spannable text can hold a selection. For the text "abc", the cursor goes to
        // position 3.
        if(text instanceof Spannable) {
            Selection.setSelection((Spannable)text, text.length());
        }
    }
}
