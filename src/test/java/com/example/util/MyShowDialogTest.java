/*
 * Robolectric tests for the MyShowDialog helpers, each of which builds and shows a dialog over a
 * User_jingcai activity. The test finds that dialog through ShadowDialog.getLatestDialog, clicks
 * its buttons by id and has the callbacks write into calls, so a single list comparison checks
 * both the order of callbacks and which dialog object each one got. The bottom-dialog test also
 * reads the window's gravity, width and height for both sizing modes.
 */
package com.example.util;

import static android.view.ViewGroup.LayoutParams.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.interfaces.SureAndCancelInterface;
import com.example.jczp.R;
import com.example.jczp.User_jingcai;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyShowDialogTest {
    /**
     * JUnit makes a new test instance for each test, so every test gets a fresh activity and an
     * empty calls list.
     */
    private final Activity a = Robolectric.buildActivity(User_jingcai.class).setup().get();
    private final List<Object> calls = new ArrayList<>();

    private static View v(int id) { return ShadowDialog.getLatestDialog().findViewById(id); }

    private static String text() { return ((TextView) v(R.id.layout_dynamicDialog_content)).getText().toString(); }

    /**
     * checkedPerformClick throws when the view is not shown or not enabled, so each click also
     * proves the button is usable.
     */
    private static void click(int id) { shadowOf(v(id)).checkedPerformClick(); }

    private final SureAndCancelInterface choice = new SureAndCancelInterface() {
        public void returnSure(AlertDialog d) { calls.add("sure"); calls.add(d); }
        public void returnCancel(AlertDialog d) { calls.add("cancel"); calls.add(d); }
    };

    // Text shown; sure hands back the showing dialog, which closes only when the callback dismisses it.
    @Test public void hintDialogSureReturnsTheShowingDialog() {
        // The callback records whether the dialog was still showing when it ran, then dismisses it
        // itself.
        MyShowDialog.hintDialog(a, "Low balance", d -> { calls.add(d.isShowing()); calls.add(d); d.dismiss(); });
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("Low balance", text());
        assertTrue(shown.isShowing());
        click(R.id.layout_dynamicDialog_onlySure);
        // true shows the helper leaves the dialog open until the callback runs.
        assertEquals(List.of(true, shown), calls);
        assertFalse(shown.isShowing());
    }

    @Test public void chooseDialogButtonsCallBackWithTheDialog() {
        MyShowDialog.chooseDialog(a, "Delete?", choice);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("Delete?", text());
        click(R.id.layout_dynamicDialog_cancel);
        click(R.id.layout_dynamicDialog_sure);
        assertEquals(List.of("cancel", shown, "sure", shown), calls);
        // The choice callbacks never dismiss, and the dialog stays open after both taps, so
        // closing is up to the caller.
        assertTrue(shown.isShowing());
    }

    // The layout and ids handed in are used: the hint takes the choose layout, the choose swapped ids.
    @Test public void layoutVariantsUseTheLayoutAndIdsGiven() {
        // The hint variant gets the choose layout with its sure button as the confirm id, and that
        // button fires the callback once.
        MyShowDialog.hintDialogLayout(a, R.layout.layout_choose_dialog, R.id.layout_dynamicDialog_content,
                R.id.layout_dynamicDialog_sure, "Hint", d -> calls.add(d));
        Dialog hint = ShadowDialog.getLatestDialog();
        assertEquals("Hint", text());
        click(R.id.layout_dynamicDialog_sure);
        assertEquals(List.of(hint), calls);
        calls.clear();
        MyShowDialog.chooseDialogLayout(a, R.layout.layout_choose_dialog, R.id.layout_dynamicDialog_content,
                R.id.layout_dynamicDialog_cancel, R.id.layout_dynamicDialog_sure, "Pick", choice);
        Dialog choose = ShadowDialog.getLatestDialog();
        assertEquals("Pick", text());
        click(R.id.layout_dynamicDialog_cancel);
        click(R.id.layout_dynamicDialog_sure);
        // Cancel was tapped first yet sure is recorded first: the two ids were passed in swapped
        // order, so each view fires the callback of the slot its id was given for.
        assertEquals(List.of("sure", choose, "cancel", choose), calls);
    }

    // Bottom, full width; 450 dp (900 px at xhdpi) or wrap content.
    @Config(qualifiers = "xhdpi")
    @Test public void bottomDialogHandsOverViewAndSizesWindow() {
        for (boolean wrap : new boolean[] {false, true}) {
            calls.clear();
            // Runs for fixed and wrap-content height; the callback must see the dialog already
            // showing and get the view that directly holds the onlySure button.
            MyShowDialog.getVariableDialogFromBottom(a, R.layout.layout_hint_dialog, wrap, (view, d) -> {
                assertTrue(d.isShowing());
                assertSame(view, d.findViewById(R.id.layout_dynamicDialog_onlySure).getParent());
                calls.add(d);
            });
            Dialog d = ShadowDialog.getLatestDialog();
            assertEquals(List.of(d), calls);
            WindowManager.LayoutParams p = d.getWindow().getAttributes();
            assertEquals(Gravity.BOTTOM, p.gravity);
            assertEquals(MATCH_PARENT, p.width);
            // With wrap false the height is 450 dp, which is 900 px at the xhdpi qualifier.
            assertEquals(wrap ? WRAP_CONTENT : 900, p.height);
        }
    }
}
