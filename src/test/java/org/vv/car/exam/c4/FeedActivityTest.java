/*
 * Robolectric test of the feed screen: it loads a fixed page, keeps followed links inside its
 * WebView, and the back key steps back through the WebView history before finishing the screen
 * with a slide animation.
 */
package org.vv.car.exam.c4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class FeedActivityTest {
    @Test
    public void feedLoadsKeepsLinksInsideAndBackStepsThenCloses() {
        FeedActivity feed = Ui.openRow(5, FeedActivity.class).get();
        WebView webView = feed.findViewById(R.id.webView);
        ShadowWebView web = shadowOf(webView);
        assertEquals("https://cpu.baidu.com/1007/YOUR_APP_ID", web.getLastLoadedUrl());

        // Returning true means the screen loads the link itself instead of handing it to another
        // app.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.org/news/1"));
        assertEquals("https://example.org/news/1", web.getLastLoadedUrl());
        web.pushEntryToHistory("https://cpu.baidu.com/1007/YOUR_APP_ID");
        web.pushEntryToHistory("https://example.org/news/1");

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(feed.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse(feed.isFinishing());
        assertEquals(1, web.getGoBackInvocations());
        // After one step back the shadow history has no earlier entry, so the second back finishes
        // the screen.
        assertTrue(feed.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(feed.isFinishing());
        assertEquals(R.anim.view_move_right_show, shadowOf(feed).getPendingTransitionEnterAnimationResourceId());
    }
}
