/*
 * Robolectric tests that drive the consent notice's manage-preferences screen by tapping tabs,
 * rows and switches, then checking both the views and the consent sets kept in the
 * PrivacyConfigHolder singleton. Each test starts from the notice that the inherited setup opens
 * and reaches the manage screen through pmManageBtn. The page helpers follow the activity's
 * navigation controller to the manage fragment, then the pager tab's own navigation stack to
 * whatever page is on top. The text helper idles the main looper and lays the page out before
 * searching it. The tap helper climbs from a found label to the ancestor that handles the click.
 */
package com.selmemex.mobilesdk.ui.activity;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import app.consent.R;
import app.consent.fragment.ManagePreferencesFragment;
import app.consent.fragment.PrivacyManagerFragment;
import app.consent.fragment.PrivacyTabsFragment;
import app.consent.fragment.VendorDetailsFragment;
import app.privacy.manager.PrivacyConfigHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ManagePreferencesTest extends NoticeTest {

    /**
     * The same holder the screens write consent into; assertions read its sets right after a tap.
     */
    private final PrivacyConfigHolder store = PrivacyConfigHolder.INSTANCE;

    /**
     * Casts the activity's top fragment, so call it only after pmManageBtn has opened the manage
     * screen, or the cast fails.
     */
    private ManagePreferencesFragment manage() {
        return (ManagePreferencesFragment) screen.getFragNavController().getCurrentFrag();
    }

    /**
     * Tab 0 keeps its own navigation stack, so this returns the page on top of it: the purpose
     * list, or a purpose or publisher detail once one is opened.
     */
    private Fragment purposesPage() {
        return ((PrivacyManagerFragment) manage().getPagerAdapter().getFragment(0)).getFragNavController().getCurrentFrag();
    }

    /**
     * Tab 1 likewise, through PrivacyTabsFragment's controller: the vendor list or a vendor's
     * details.
     */
    private Fragment vendorsPage() {
        return ((PrivacyTabsFragment) manage().getPagerAdapter().getFragment(1)).getNavController().getCurrentFrag();
    }

    /** The fragment's view, laid out, with its TextView showing the text. */
    private static TextView text(Fragment fragment, String text) {
        // Runs pending fragment transactions and posted updates first, so the page searched is the
        // current one.
        shadowOf(Looper.getMainLooper()).idle();
        View root = fragment.requireView();
        // A RecyclerView only creates child rows during layout, so measuring at exactly 480 by
        // 4000 pixels is what makes the list rows searchable at all.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
        TextView found = find(root, text);
        // Failing here rather than returning null makes a missing label fail at the lookup that
        // needed it.
        if (found == null) {
            throw new AssertionError("no text " + text);
        }
        return found;
    }

    /**
     * Depth-first search that returns the first match in child order. The whole text must be
     * equal, so "Select basic ads" does not match "Select basic ads *". A view that isn't VISIBLE
     * is skipped along with its subtree, which is how tests detect a collapsed section with
     * assertNull.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps the view, as a touch reaches the row that listens; a page opened by it is filled once
     * attached (it retries every 100 ms).
     */
    private static void tap(View view) {
        // Labels usually have no listener of their own, so this climbs to the first ancestor with
        // one, or to a CompoundButton. Some ancestor must listen.
        while (!view.hasOnClickListeners() && !(view instanceof CompoundButton)) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Advancing 250 ms of looper time lets a newly opened page pass two of its 100 ms retries.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    }

    /**
     * Climbs from the label until an ancestor contains the id and returns that view, which is the
     * switch in the nearest enclosing row.
     */
    private static CompoundButton switchOf(TextView row, int id) {
        View parent = (View) row.getParent();
        while (parent.findViewById(id) == null) {
            parent = (View) parent.getParent();
        }
        return parent.findViewById(id);
    }

    @Test
    public void theTabsSwitchPagesResetTheirStackAndTheIndicatorFollows() {
        click(R.id.pmManageBtn);
        text(purposesPage(), "Purposes we use");
        text(purposesPage(), "Use precise geolocation data *");
        ViewPager pager = manage().requireView().findViewById(R.id.vpManagePreferences);

        // Tapping the vendor tab moves the pager to item 1, and tapping the "Purposes" label moves
        // it back to 0.
        tap(manage().requireView().findViewById(R.id.pmVendorTab));
        assertEquals(1, pager.getCurrentItem());
        tap(text(manage(), "Purposes"));
        assertEquals(0, pager.getCurrentItem());
        tap(text(purposesPage(), "Select basic ads *"));
        // In this data "Select basic ads" is purpose 2. Each toggle must leave the switch's
        // checked state equal to whether 2 is in the legitimate-interest set.
        CompoundButton legitimateInterest = switchOf(text(purposesPage(), "Legitimate interest"), R.id.pmPsLegIntCb);
        tap(legitimateInterest);
        assertEquals(legitimateInterest.isChecked(), store.getLegIntConsentedPurposes().contains(2));
        tap(legitimateInterest);
        assertEquals(legitimateInterest.isChecked(), store.getLegIntConsentedPurposes().contains(2));
        // Tapping the tab that is already shown pops that tab's stack back to the list. Only
        // legitimate interest was touched, so purpose consent stays empty.
        tap(text(manage(), "Purposes"));
        text(purposesPage(), "Purposes we use");
        assertTrue(store.getPurposeConsentIds().isEmpty());

        // Lays out the whole window so the tabs have real X positions to compare.
        View window = screen.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 480, 800);
        pager.setCurrentItem(1, false);
        // Moves the pager without smooth scrolling and idles 300 ms before the indicator's X is
        // read. The 0.1 delta allows for float rounding.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(manage().requireView().findViewById(R.id.pmVendorTab).getX(),
                manage().requireView().findViewById(R.id.pmTabIndicator).getX(), 0.1);
    }

    @Test
    public void thePurposesListSwitchesOneOrAll() {
        click(R.id.pmManageBtn);
        // Switching one row adds only that purpose's id, 2.
        tap(switchOf(text(purposesPage(), "Select basic ads *"), R.id.swGroup));
        assertEquals(new HashSet<>(Arrays.asList(2)), store.getPurposeConsentIds());

        // "Consent to all" adds purposes 1 to 4 and special feature 1. "Revoke all" empties the
        // purposes and puts the "Consent to all" label back.
        tap(text(purposesPage(), "Consent to all"));
        assertEquals(new HashSet<>(Arrays.asList(1, 2, 3, 4)), store.getPurposeConsentIds());
        assertEquals(new HashSet<>(Arrays.asList(1)), store.getSpecialConsentIds());
        tap(text(purposesPage(), "Revoke all"));
        assertTrue(store.getPurposeConsentIds().isEmpty());
        text(purposesPage(), "Consent to all");
    }

    @Test
    public void thePurposeDetailWritesConsentSyncsTheListAndOpensThePublisher() {
        click(R.id.pmManageBtn);
        tap(text(purposesPage(), "Create a personalised ads profile *"));
        Fragment detail = purposesPage();
        text(detail, "Create a personalised ads profile");
        text(detail, "Ad Network One *");

        // The detail's consent switch writes purpose 3 at once, without going back to the list.
        tap(switchOf(text(detail, "Consent"), R.id.pmPsConsentCb));
        assertTrue(store.getPurposeConsentIds().contains(3));
        // The first tap collapses the "Requiring consent" section and hides its vendor row. The
        // second tap expands it again before the publisher row is tapped.
        tap(text(detail, "Requiring consent"));
        assertNull(find(detail.requireView(), "Ad Network One *"));
        tap(text(detail, "Requiring consent"));

        // The publisher page is pushed onto the same tab stack, so purposesPage now returns it.
        tap(text(detail, "Forum Reader"));
        Fragment publisher = purposesPage();
        text(publisher, "The publisher");
        text(publisher, "Forum Reader");

        // Two backs pop the publisher page, then the detail. The list row's switch must show the
        // consent given in the detail.
        screen.onBackPressed();
        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(switchOf(text(purposesPage(), "Create a personalised ads profile *"), R.id.swGroup).isChecked());
    }

    @Test
    public void aConsentNoticeOnThePrivacyInformationPageOpensItsDetail() {
        // The info page is opened from home, but the detail is checked through purposesPage, so
        // tapping the notice must also bring up the manage screen with the detail on tab 0.
        click(R.id.pmInfoBtn);
        tap(text(screen.getFragNavController().getCurrentFrag(), "Select basic ads"));
        text(purposesPage(), "Select basic ads");
        text(purposesPage(), "Claiming legitimate interest");
    }

    @Test
    public void theVendorListAndAVendorsDetails() {
        click(R.id.pmManageBtn);
        tap(manage().requireView().findViewById(R.id.pmVendorTab));
        // Consenting to vendor 7 also adds purpose 1 to the purpose consents.
        tap(switchOf(text(vendorsPage(), "Measure Co *"), R.id.pmVendorSwitch));
        assertEquals(new HashSet<>(Arrays.asList(7)), store.getVendorConsentIds());
        assertTrue(store.getPurposeConsentIds().contains(1));

        // The publisher's consent-all adds vendors 4 and 7 and marks the publisher consented. That
        // is why vendor 4's switch starts checked in its details.
        tap(vendorsPage().requireView().findViewById(R.id.pmPubConsentAllTv));
        assertEquals(new HashSet<>(Arrays.asList(4, 7)), store.getVendorConsentIds());
        assertTrue(store.getPublisherConsented());

        tap(text(vendorsPage(), "Ad Network One *"));
        Fragment details = vendorsPage();
        text(details, "Vendor details");
        text(details, "Select personalised ads *");
        CompoundButton consent = details.requireView().findViewById(R.id.pmVdVendorConsentSwitch);
        assertTrue(consent.isChecked());
        tap(consent);
        assertFalse(store.getVendorConsentIds().contains(4));

        // Tapping the first expandable title hides its list.
        tap(details.requireView().findViewById(R.id.pmVdFirstExpandableTitle));
        assertEquals(View.GONE, details.requireView().findViewById(R.id.pmVdFirstRv).getVisibility());

        // The privacy-policy link starts an activity whose intent carries the policy address in
        // the "privacy_url" extra.
        tap(text(details, "View privacy policy"));
        assertEquals("https://ads-one.example/privacy", shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getStringExtra("privacy_url"));
    }

    /** The row's place in its list. */
    private static int position(View view) {
        // Climbs to the view directly under a RecyclerView and returns its adapter position. The
        // test below uses this to check row order.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return ((RecyclerView) view.getParent()).getChildAdapterPosition(view);
    }

    @Test
    public void hidingAndShowingTheLegitimateInterestSectionKeepsItsRowsUnderIt() throws Exception {
        // Emptying vendor 4's legIntPurposes in the served configuration only takes effect once
        // reopen has fetched the configuration again. The base class restores it after the test.
        server.data.getJSONObject("privacy_manager").getJSONObject("vendorList").getJSONObject("vendors")
                .getJSONObject("4").put("legIntPurposes", new JSONArray());
        reopen();
        click(R.id.pmManageBtn);
        tap(text(purposesPage(), "Select basic ads *"));
        Fragment detail = purposesPage();
        tap(text(detail, "Claiming legitimate interest"));
        assertNull(find(detail.requireView(), "Forum Reader"));
        tap(text(detail, "Claiming legitimate interest"));
        // After collapsing and expanding, the publisher row must sit right under the "Claiming
        // legitimate interest" header, one adapter position later.
        assertEquals(position(text(detail, "Claiming legitimate interest")) + 1, position(text(detail, "Forum Reader")));
    }

    @Test
    public void thePurposeDetailsAccentTextTakesTheAccentColour() {
        click(R.id.pmManageBtn);
        tap(text(purposesPage(), "Select basic ads *"));
        text(purposesPage(), "Select basic ads");
        TextView accent = purposesPage().requireView().findViewById(R.id.pmPsAccentTv);
        // The accent text view's colour must equal the colour parsed from that configured string.
        assertEquals(Color.parseColor("#1E88E5"), accent.getCurrentTextColor());
    }

    @Test
    public void thePublishersDetailsShownAfterAVendorsChangeNoConsent() {
        click(R.id.pmManageBtn);
        tap(manage().requireView().findViewById(R.id.pmVendorTab));
        // Opens a vendor's details and goes back without changing anything. The publisher page
        // must then open from its arrow, and no legitimate interest may be recorded for purpose 2.
        tap(text(vendorsPage(), "Measure Co *"));
        screen.onBackPressed();
        tap(vendorsPage().requireView().findViewById(R.id.pmPubArrow));
        text(vendorsPage(), "The publisher");
        assertFalse(store.getLegIntConsentedPurposes().contains(2));
    }

    @Test
    public void theVendorsTabKeepsItsPagesWhenTheScreenIsRecreated() {
        click(R.id.pmManageBtn);
        tap(manage().requireView().findViewById(R.id.pmVendorTab));
        tap(text(vendorsPage(), "Ad Network One *"));
        // recreate returns a new activity, so screen is reassigned for the helpers to use.
        screen = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.getFragNavController().getCurrentFrag() instanceof ManagePreferencesFragment);
        // Checks the recreated vendor tab in the activity's top-level fragments. It must keep both
        // stacked pages, list and details, with details on top, and the test returns at the first
        // tab fragment found.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PrivacyTabsFragment) {
                PrivacyTabsFragment tabs = (PrivacyTabsFragment) fragment;
                assertTrue(tabs.getNavController().getCurrentFrag() instanceof VendorDetailsFragment);
                assertEquals(2, tabs.getChildFragmentManager().getFragments().size());
                return;
            }
        }
        throw new AssertionError("no vendors tab");
    }
}
