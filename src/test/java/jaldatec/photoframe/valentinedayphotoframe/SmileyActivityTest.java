/*
 * Drives the smiley picker through Robolectric. A category button fills the grid, and an item
 * click selects a sticker. The done menu item then either finishes with the category and position
 * as extras, or shows a toast and stays open.
 */
package jaldatec.photoframe.valentinedayphotoframe;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import jaldatec.photoframe.valentinedayphotoframe.activity.SmileyActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmileyActivityTest {

    /**
     * JUnit makes a new instance for each test, so each test starts with a fresh activity and no
     * selection.
     */
    private final SmileyActivity picker = Robolectric.buildActivity(SmileyActivity.class).setup().get();
    private final GridView grid = picker.findViewById(R.id.gridview_smiley);

    @Test
    public void doneReturnsTheChosenCategoryAndSticker() {
        picker.findViewById(R.id.btn_loveSMILEY).performClick();
        // Runs the work the click posted to the main looper, so the grid holds the new category
        // before it is counted.
        ShadowLooper.idleMainLooper();
        assertEquals(3, grid.getAdapter().getCount());
        shadowOf(grid).performItemClick(2);
        shadowOf(picker).clickMenuItem(R.id.smiley_done);

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("8", result.getStringExtra("CATAGORY_NAME"));
        assertEquals(2, result.getIntExtra("SELECT_SMILEY_POSITION", -1));
    }

    @Test
    public void doneWithNothingSelectedInTheShownCategoryToastsAndStays() {
        shadowOf(picker).clickMenuItem(R.id.smiley_done);
        assertEquals("Select Atleast 1 Smiley", ShadowToast.getTextOfLatestToast());

        // Position 1 is selected in the category shown at start. Switching category leaves the
        // shown one with nothing selected, so done fails again and a second toast appears.
        shadowOf(grid).performItemClick(1);
        picker.findViewById(R.id.btn_glassSMILEY).performClick();
        ShadowLooper.idleMainLooper();
        shadowOf(picker).clickMenuItem(R.id.smiley_done);
        assertFalse(picker.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
