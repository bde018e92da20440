/*
 * Walks the launch screen through its first and later starts, using Robolectric. On a first launch
 * it shows the agreement dialog, and each of its two links opens its page in WebBrowser. Agreeing
 * starts AppActivity after a delay and finishes the launcher, while disagreeing finishes it
 * without starting anything. idle moves the paused main looper forward, so delayed starts run at a
 * chosen time. started reads what the activity launched. The agreement is remembered from one
 * launch to the next within a test, so the order of launches matters.
 */
package com.xianqu.happychess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanbero.gamesdk.common.WebBrowser;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.LaunchActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class LaunchTest extends GameTestBase {
    /**
     * Runs every main-looper message due within the given milliseconds of looper time, so a
     * delayed start fires here and not on a real clock.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Consumes the next started intent, so a second call only sees later starts. It returns the
     * target class name, or null when nothing was started.
     */
    private static String started(LaunchActivity launch) {
        Intent next = shadowOf(launch).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstLaunchAsksForAgreementAndLaterLaunchesSkipIt() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("用户服务协议及隐私政策", ((TextView) dialog.findViewById(R.id.titleView)).getText().toString());

        // 两个链接分别在 WebBrowser 中打开协议页面
        TextView text = dialog.findViewById(R.id.dialogText);
        Spanned body = (Spanned) text.getText();
        // The loop pairs spans with names by index, so it depends on the spans coming back in text
        // order.
        ClickableSpan[] links = body.getSpans(0, body.length(), ClickableSpan.class);
        String[] names = {"《服务协议》", "《隐私政策》"};
        String[] urls = {"https://app.studio.example/user-policy", "https://app.studio.example/privacy-policy"};
        for (int i = 0; i < 2; i++) {
            assertEquals(names[i], body.subSequence(body.getSpanStart(links[i]), body.getSpanEnd(links[i])).toString());
            links[i].onClick(text);
            Intent page = shadowOf(launch).getNextStartedActivity();
            assertEquals(urls[i], page.getStringExtra("url"));
            // Building WebBrowser from the captured intent checks the whole path: the url extra
            // must end up loaded in the WebView, which is the first child of the content view.
            WebBrowser browser = Robolectric.buildActivity(WebBrowser.class, page).setup().get();
            WebView web = (WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(urls[i], shadowOf(web).getLastLoadedUrl());
        }

        dialog.findViewById(R.id.agreeBtn).performClick();
        assertFalse(dialog.isShowing());
        // These two idles bracket the launch delay: nothing has started at 2900 ms, and
        // AppActivity has started by 3000 ms.
        idle(2900);
        assertNull(started(launch));
        idle(100);
        assertEquals(AppActivity.class.getName(), started(launch));
        assertTrue(launch.isFinishing());

        // 已同意：不再弹窗，3 秒后进入游戏
        LaunchActivity later = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The latest dialog is still the old one, which proves the second launch opened no dialog.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        idle(3000);
        assertEquals(AppActivity.class.getName(), started(later));
    }

    @Test
    public void disagreeingClosesTheAppAndAsksAgainNextTime() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.disagreeBtn).performClick();
        assertTrue(launch.isFinishing());
        assertFalse(dialog.isShowing());
        // Waiting the full launch delay shows that disagreeing also left no delayed start pending.
        idle(3000);
        assertNull(started(launch));

        Robolectric.buildActivity(LaunchActivity.class).setup();
        // A different dialog instance, showing again, shows the refusal was not stored.
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
    }
}
