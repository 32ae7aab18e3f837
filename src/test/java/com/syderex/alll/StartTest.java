/*
 * Checks StartActivity's first-start privacy dialog. Agreeing starts VerifyActivity, finishes the
 * page and is remembered, so a second launch skips the dialog; disagreeing finishes without
 * starting anything. Each link title in the dialog message opens PrivacyActivity with the matching
 * page type.
 */
package com.syderex.alll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.syderex.alll.activity.PrivacyActivity;
import com.syderex.alll.activity.StartActivity;
import com.syderex.alll.activity.VerifyActivity;

import java.util.Arrays;
import java.util.Comparator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The first start shows the privacy dialog once.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void agreeOpensVerifyAndIsNotAskedAgain() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // positive is the agree button.
        dialog.findViewById(R.id.positive).performClick();
        assertEquals(VerifyActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());

        // reset clears the recorded dialogs, so a null latest dialog below means the second launch
        // showed none.
        ShadowDialog.reset();
        StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(VerifyActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disagreeClosesAndLinksOpenTheRules() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(R.id.message);
        Spanned text = (Spanned) message.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // getSpans gives no order guarantee, so the links are sorted by where each starts in the
        // text.
        Arrays.sort(links, Comparator.comparingInt(text::getSpanStart));
        // Each of the four titles (agreement, policy, agreement, policy) is a link to its page.
        assertEquals(4, links.length);
        for (int i = 0; i < 4; i++) {
            // Even indexes must cover the agreement title and odd ones the policy title.
            assertEquals(i % 2 == 0 ? "《用户协议》" : "《隐私政策》", text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString());
            links[i].onClick(message);
            Intent rule = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(PrivacyActivity.class.getName(), rule.getComponent().getClassName());
            // The agreement gives type 1 and the policy type 0, the same extras the 我的 page rows
            // send.
            assertEquals(i % 2 == 0 ? 1 : 0, rule.getIntExtra("type", -1));
        }

        // negtive is the disagree button.
        dialog.findViewById(R.id.negtive).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(start.isFinishing());
        // Nothing is started, so the app closes instead of going on to the next screen.
        assertNull(shadowOf(start).getNextStartedActivity());
    }
}
