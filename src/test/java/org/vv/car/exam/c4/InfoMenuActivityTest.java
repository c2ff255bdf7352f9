/*
 * Robolectric test that the main screen's toolbar navigation button leads to the info screen,
 * whose text starts with the app's description and ends with the version, and whose two buttons
 * show the agreement and privacy texts in dialogs.
 */
package org.vv.car.exam.c4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InfoMenuActivityTest {
    @Test
    public void toolbarOpensAboutWithVersionAgreementAndProtocol() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        ArrayList<View> nav = new ArrayList<>();
        // The navigation button has no id, so it is found by its content description.
        toolbar.findViewsWithText(nav, toolbar.getNavigationContentDescription(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        nav.get(0).performClick();
        // Robolectric records the started intent without launching it, so the info screen is built
        // from that intent.
        InfoMenuActivity info = Robolectric.buildActivity(InfoMenuActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        String about = ((TextView) info.findViewById(R.id.tv_info)).getText().toString();
        assertTrue(about.startsWith("科目四安全文明驾驶"));
        assertTrue(about.endsWith("当前版本：\n1.86"));

        info.findViewById(R.id.btn_agree).performClick();
        String agreement = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv)).getText().toString();
        assertTrue(agreement.startsWith("用户协议\n\n1. "));

        info.findViewById(R.id.btn_safe).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        String protocol = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv)).getText().toString();
        assertTrue(protocol.startsWith("隐私政策"));
        // The privacy text must contain no "<", so no raw tag reaches the dialog.
        assertFalse(protocol.contains("<"));
        // The agreement dialog is not closed first, so both dialogs count as shown.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }
}
