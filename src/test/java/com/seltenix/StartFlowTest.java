/*
 * Checks the launch flow under Robolectric: a first start shows the privacy dialog, whose link
 * opens a browser intent and whose confirm leads to the guide after a delay, and the guide's start
 * button reaches the main screen and clears the first-run flag. With both preferences stored
 * beforehand, a start shows no dialog and goes straight to the main screen. A third test checks
 * that a flag extra of 3 in onNewIntent selects the me tab and shows MeFragment.
 */
package com.seltenix;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    /**
     * Runs before each test so every test starts from a reset backend.
     */
    @Before
    public void fresh() {
        TestBackend.fresh();
    }

    static {
        TestBackend.get();
    }

    /**
     * Pops the next intent the activity started, or null when none is left; each call consumes
     * one.
     */
    private static Intent next(android.app.Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void firstLaunchGoesThroughConsentAndGuideToHome() {
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        assertNull(next(start));
        // The link opens a browser view while the dialog stays up, so the consent has not been
        // given yet.
        privacy.findViewById(R.id.tv_wangzhi).performClick();
        assertEquals(Intent.ACTION_VIEW, next(start).getAction());

        privacy.findViewById(R.id.tv_confirm).performClick();
        // Together with the next idle this bounds the delay: no start after 1900 ms of looper
        // time, but a start by 2100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(next(start));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent guide = next(start);
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

        GuideActivity g = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        g.findViewById(R.id.tv_start).performClick();
        assertEquals(MainActivity.class.getName(), next(g).getComponent().getClassName());
        // Tapping start on the guide must have stored isFirstIn as false, so the default true
        // would show it was never written.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", Context.MODE_PRIVATE)
                .getBoolean("isFirstIn", true));
    }

    @Test
    public void relaunchSkipsDialogAndGuide() {
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so both flags are in place when StartActivity reads them
        // during setup.
        app.getSharedPreferences("privacy", Context.MODE_PRIVATE).edit().putBoolean("privacy", true).commit();
        app.getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), next(start).getComponent().getClassName());
    }

    @Test
    public void flagPicksTheTab() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RadioGroup tabs = main.findViewById(R.id.rg_tab);
        assertEquals(R.id.rb_home, tabs.getCheckedRadioButtonId());
        // flag 3 selects the me tab on an already running activity.
        main.onNewIntent(new Intent(main, MainActivity.class).putExtra("flag", 3));
        assertEquals(R.id.rb_me, tabs.getCheckedRadioButtonId());
        // Lets the fragment transaction queued by the tab change run before fragment visibility is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        boolean meShown = false;
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            // |= keeps meShown true once any visible MeFragment is found among all the fragments.
            meShown |= f instanceof com.seltenix.fragment.MeFragment && f.isVisible();
        }
        assertTrue(meShown);
    }
}
