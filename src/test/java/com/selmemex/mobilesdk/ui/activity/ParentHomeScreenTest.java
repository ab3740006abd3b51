/*
 * Robolectric tests of the notice's home page. They check the title, description and row order
 * rendered from the served configuration, a row switch followed by save, accept all, deny all with
 * its confirmation, and the privacy information page. A test that changes the configuration edits
 * the server's data and calls reopen so the SDK fetches it again. Outcomes are checked through the
 * holder's sets, the stored IAB TCF string and whether the screen finishes.
 */
package com.selmemex.mobilesdk.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selmemex.mobilesdk.LRPrivacyManagerHelper;
import com.selmemex.mobilesdk.LRPrivacyManagerHelper.ConsentState;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import app.consent.R;
import app.privacy.manager.PrivacyConfigHolder;
import stubserver.ForumServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.syledor.tapatalkpro.ServerTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ParentHomeScreenTest extends NoticeTest {

    @Test
    public void theHomePageShowsTheConfiguredNotice() {
        assertEquals("We value your privacy", ((TextView) screen.findViewById(R.id.pmTitleTv)).getText().toString());
        assertTrue(description(), description().contains("You can change your choice at any time from the app's settings."));
        assertTrue(description(), description().endsWith("We and our partners process data for the following purposes:"));
        // The topic row "How is my data used?" comes last, and it alone hides its consent switch.
        assertEquals(Arrays.asList("Personalised ads", "Store and/or access information on a device", "Select basic ads",
                "Use precise geolocation data", "How is my data used?"), rowNames());
        assertEquals(View.GONE, row("How is my data used?").findViewById(R.id.pmCategorySwitch).getVisibility());
    }

    @Test
    public void rowsFollowTheConfiguredOrderAndAHiddenDisclosureLeavesOnlyTopics() throws Exception {
        JSONObject config = server.data.getJSONObject("privacy_manager").getJSONObject("configuration");
        // Rows follow stacksAndPurposesOrder: special feature 1, purpose 4, then stack 1, with the
        // topic row still last.
        config.getJSONObject("disclosure").put("stacksAndPurposesOrder", new JSONArray()
                .put(new JSONObject().put("type", "specialFeature").put("id", 1))
                .put(new JSONObject().put("type", "purpose").put("id", 4))
                .put(new JSONObject().put("type", "stack").put("id", 1)));
        // The noToggle resurfacing setting adds the "asked again later" sentence to the
        // description.
        config.getJSONObject("noticeConfig").put("resurfacingElaboration", "noToggle");
        reopen();
        assertEquals(Arrays.asList("Use precise geolocation data", "Select personalised ads", "Personalised ads",
                "How is my data used?"), rowNames());
        assertTrue(description(), description().contains("You will be asked again later."));

        // Hiding the disclosure drops every purpose row and the "following purposes" sentence,
        // leaving only the topic.
        config.put("disclosure", new JSONObject().put("hide", true));
        reopen();
        assertEquals(Arrays.asList("How is my data used?"), rowNames());
        assertFalse(description(), description().contains("following purposes"));
    }

    @Test
    public void aTipWithAPercentSignIsShown() throws Exception {
        // The percent sign must come through unchanged, after a "Tip" line.
        server.data.getJSONObject("privacy_manager").getJSONObject("configuration").getJSONObject("topics")
                .getJSONArray("en").getJSONObject(0).put("tip", "Ads pay for 100% of it");
        reopen();
        assertEquals("Tip\nAds pay for 100% of it",
                ((TextView) row("How is my data used?").findViewById(R.id.pmTipTv)).getText().toString());
    }

    @Test
    public void aRowSwitchAndSaveKeepThatChoice() {
        // The switch records purpose 2 at once. Save shows a dialog, and only confirming it writes
        // "0100" and finishes the screen.
        row("Select basic ads").findViewById(R.id.pmCategorySwitch).performClick();
        assertTrue(PrivacyConfigHolder.INSTANCE.getPurposeConsentIds().contains(2));
        click(R.id.pmSaveBtn);
        assertEquals("Choices saved", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.pmDialogTitleTv)).getText().toString());
        confirm();
        assertEquals("0100", purposeConsents());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void acceptAllKeepsEveryConsentAndTheNoticeStaysAwayUntilResurfacing() throws Exception {
        // Accept all stores a 1 for each of the four purposes.
        click(R.id.pmAcceptAllBtn);
        confirm();
        assertEquals("1111", purposeConsents());
        assertTrue(screen.isFinishing());

        AtomicBoolean loaded = new AtomicBoolean();
        // Starting the SDK again must report GIVEN and start no activity, so the notice doesn't
        // return.
        LRPrivacyManagerHelper.INSTANCE.start(screen, (success, error) -> loaded.set(success));
        waitFor(loaded::get);
        assertEquals(ConsentState.GIVEN, LRPrivacyManagerHelper.INSTANCE.getCurrentState());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void denyAllAsksFirst() {
        click(R.id.pmDenyAllBtn);
        Dialog question = ShadowDialog.getLatestDialog();
        assertEquals("Deny all?", ((TextView) question.findViewById(R.id.pmDialogTitleTv)).getText().toString());
        // Cancel closes the question and leaves the screen open.
        question.findViewById(R.id.pmDialogCancelBtn).performClick();
        assertFalse(question.isShowing());
        assertFalse(screen.isFinishing());

        click(R.id.pmDenyAllBtn);
        // The first confirm answers the question. The second clicks OK on the dialog shown next,
        // after which "0000" is stored and the screen finishes.
        confirm();
        confirm();
        assertEquals("0000", purposeConsents());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void privacyInformationListsTheTopicsAndBackReturnsHome() {
        click(R.id.pmInfoBtn);
        View page = screen.getFragNavController().getCurrentFrag().requireView();
        assertEquals("About your privacy", ((TextView) page.findViewById(R.id.pmTitleTv)).getText().toString());
        RecyclerView list = page.findViewById(R.id.rvManagePrivacy);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        // The info list has three rows after layout, and the third is the consent ID.
        assertEquals(3, list.getChildCount());
        View audit = list.getChildAt(2);
        assertEquals("Your consent ID", ((TextView) audit.findViewById(R.id.tvGroupName)).getText().toString());
        // Tapping the row title expands its description.
        audit.findViewById(R.id.tvGroupName).performClick();
        assertEquals(View.VISIBLE, audit.findViewById(R.id.pmGroupDescTv).getVisibility());
        assertEquals("Quote this ID when you ask about your consent.",
                ((TextView) audit.findViewById(R.id.pmGroupDescTv)).getText().toString());

        // Back returns to the home fragment rather than closing the activity.
        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.getFragNavController().getCurrentFrag() instanceof app.consent.fragment.PrivacyManagerHomeFragment);
        assertFalse(screen.isFinishing());
    }

}
