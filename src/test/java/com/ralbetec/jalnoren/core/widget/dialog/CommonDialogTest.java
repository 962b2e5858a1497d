/*
 * Shows CommonDialog on a Robolectric activity and checks its texts, button callbacks and
 * visibility rules. show builds a dialog with the given button texts and gone flags and a fixed
 * title, wires it to the recording listener and shows it. The listener appends "confirm" or
 * "cancel" to clicks, so the order of the list shows which button called back and when.
 */
package com.ralbetec.jalnoren.core.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.ralbetec.jalnoren.core.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonDialogTest {

    /**
     * A new activity and a new clicks list are made for each test, since JUnit creates a fresh
     * instance per test method.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> clicks = new ArrayList<>();
    private final DialogClickListener listener = new DialogClickListener() {
        @Override
        public void confirmClick() {
            clicks.add("confirm");
        }

        @Override
        public void cancelClick() {
            clicks.add("cancel");
        }
    };

    private CommonDialog show(String cancel, String confirm, boolean cancelGone, boolean confirmGone) {
        CommonDialog dialog = new CommonDialog(activity, cancel, confirm, "给我们评分", listener, true, true,
                cancelGone, confirmGone, 0.8f);
        dialog.show();
        return dialog;
    }

    private static String text(CommonDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTitleAndButtonsAndEachButtonCallsBackAndCloses() {
        CommonDialog first = show("以后", "去评分", false, false);
        assertEquals("给我们评分", text(first, R.id.common_tv_title));
        assertEquals("以后", text(first, R.id.common_btn_cancel));
        assertEquals("去评分", text(first, R.id.common_btn_confirm));
        first.findViewById(R.id.common_btn_confirm).performClick();
        // Clicking confirm must also dismiss the dialog.
        assertFalse(first.isShowing());

        CommonDialog second = show("以后", "去评分", false, false);
        second.findViewById(R.id.common_btn_cancel).performClick();
        assertFalse(second.isShowing());
        // clicks spans both dialogs: confirm from the first, then cancel from the second.
        assertEquals(Arrays.asList("confirm", "cancel"), clicks);
    }

    @Test
    public void hiddenButtonsHideTheirRow() {
        // With both gone flags set, the whole button row is hidden, not just the buttons.
        assertEquals(View.GONE, show("以后", "去评分", true, true).findViewById(R.id.common_ll_btn).getVisibility());
        // An empty cancel text hides the cancel cell even though cancelGone is false, while the
        // confirm cell stays visible.
        CommonDialog noCancelText = show("", "去评分", false, false);
        assertEquals(View.GONE, noCancelText.findViewById(R.id.common_ll_cancel).getVisibility());
        assertEquals(View.VISIBLE, noCancelText.findViewById(R.id.common_ll_confirm).getVisibility());
    }
}
