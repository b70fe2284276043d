/*
 * Drives the wallet screens under Robolectric the way a logged-in user would: opening them from
 * the drawer, typing amounts, tapping buttons and switching tabs, then reading back texts, toasts
 * and history rows. The tap helper runs the main looper after each click, so click handling has
 * finished before the next assertion. The row helpers scroll the history list before looking up a
 * position, so that position's view holder exists. The paging test pauses and resumes the wallet
 * activity's controller around the period chooser, and then waits for the title to name the chosen
 * period.
 */
package com.eltatra.app;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.eltatra.app.activities.wallet.SelectWalletTypeActivity;
import com.eltatra.app.activities.wallet.WalletActivity;
import com.eltatra.app.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.eltatra.app.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wallet balance and add-money entry, wallet history by period. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /** The tests' seeded account with wallet rows (src/test/backend): money added, trips paid, cashback. */
    static final String PAID = "6000000201";

    /** A tap, then the looper turn after it (ButterKnife's buttons take one tap per turn). */
    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Replaces the field's text and taps Add Money. The assertions after the calls show that the
     * field rewrites what was typed: "000" reads back as "₹000" and "x25" as "₹25".
     */
    private static void enter(Activity a, String amount) {
        ((EditText) a.findViewById(R.id.editText_add_money)).setText(amount);
        tap(a, R.id.btn_add_money);
    }

    @Test
    public void balanceAndAddMoneyFromTheDrawer() throws Exception {
        // The seeded rows of PAID give the balances asserted below: 440.00 lifetime plus 200.00
        // promotional makes the 640.00 main balance.
        AppHost.loggedIn(PAID);
        WalletActivity wallet = AppHost.fromDrawer(R.id.nav_wallet);
        TabLayout tabs = wallet.findViewById(R.id.tabLayout_wallet);
        assertEquals("Balance", tabs.getTabAt(0).getText());
        assertEquals("History", tabs.getTabAt(1).getText());
        // The exact values are asserted only after the main balance text has changed to one
        // starting with "₹6".
        AppHost.waitFor(() -> text(wallet, R.id.textView_wallet_main_balance).startsWith("₹6"), 10000);
        assertEquals("₹640.00", text(wallet, R.id.textView_wallet_main_balance));
        assertEquals("₹ 440.00", text(wallet, R.id.textView_lifeTIme_bal));
        assertEquals("₹ 200.00", text(wallet, R.id.textView_promotional_bal));
        // The same balance is also kept in preferences, without the rupee sign.
        assertEquals("640.00", new PreferenceHelper(wallet).getWalletMainBalance());

        // Empty input and all-zero input raise different toasts. Each one is checked right after
        // its tap, because getTextOfLatestToast only reports the most recent toast.
        enter(wallet, "");
        assertEquals("Please enter an amount", ShadowToast.getTextOfLatestToast());
        enter(wallet, "000");
        assertEquals("₹000", text(wallet, R.id.editText_add_money));
        assertEquals("Please enter a correct amount", ShadowToast.getTextOfLatestToast());
        // Clears the recorded toasts, so the assertNull below sees only what the preset tap and
        // the valid entry produce.
        ShadowToast.reset();
        tap(wallet, R.id.btn_1000);
        assertEquals("₹1000", text(wallet, R.id.editText_add_money));
        // The text already carries the rupee sign, as the preset button leaves it, and it is
        // accepted as valid.
        enter(wallet, "₹1000");
        // A valid amount goes nowhere: no toast, no other screen.
        assertNull(ShadowToast.getTextOfLatestToast());
        // A null result means the valid Add Money tap started no activity intent.
        assertNull(shadowOf(wallet).getNextStartedActivity());
        enter(wallet, "x25");
        assertEquals("₹25", text(wallet, R.id.editText_add_money));
    }

    @Test
    public void newAccountHasNoPackageAndAnEmptyWallet() throws Exception {
        // Called without an account number it gives a new account, so the subscription and wallet
        // screens below have no data.
        AppHost.loggedIn();
        AppHost.allow(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        AppHost.launch();
        // The main screen is the activity that the launch leads to; the wallet is later opened
        // from its drawer.
        Activity main = AppHost.next(15000);
        main.findViewById(R.id.subscriptionImageView).performClick();
        Activity subs = AppHost.next(8000);
        AppHost.waitFor(() -> subs.findViewById(R.id.text_view_no_active_user).isShown(), 8000);
        // The no-subscription text is shown while the active-user view stays hidden.
        assertTrue(!subs.findViewById(R.id.active_user).isShown());

        // Unlike fromDrawer, this opens the wallet from the main screen that is already running.
        WalletActivity wallet = AppHost.drawer(main, R.id.nav_wallet);
        AppHost.waitFor(() -> text(wallet, R.id.textView_wallet_main_balance).startsWith("₹0"), 10000);
        ((TabLayout) wallet.findViewById(R.id.tabLayout_wallet)).getTabAt(1).select();
        // A history tab without rows shows its empty text.
        AppHost.waitFor(() -> wallet.findViewById(R.id.walletEmptyTextView).isShown(), 10000);
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.recyclerViewWallet);
    }

    private static View row(Activity a, int position) {
        RecyclerView list = list(a);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // the list is scrolled there first. The 50 ms idle lets the layout run. Without both
        // steps, row 11 below would throw.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String row(Activity a, int position, int id) {
        return text(row(a, position), id);
    }

    private static int icon(Activity a, int position) {
        // getCreatedFromResId gives the drawable's resource id, which tells the credit icon from
        // the debit icon.
        return shadowOf(((ImageView) row(a, position).findViewById(R.id.imageViewForCrDt)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void historyByPeriodWithPaging() throws Exception {
        AppHost.loggedIn(PAID);
        WalletActivity wallet = AppHost.fromDrawer(R.id.nav_wallet);
        // The wallet's controller is kept here, because the pause and resume calls below must act
        // on the wallet and not on the period chooser.
        ActivityController<?> controller = AppHost.controller;
        ((TabLayout) wallet.findViewById(R.id.tabLayout_wallet)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppHost.waitFor(() -> text(wallet, R.id.textView_history_tittle).startsWith("Current"), 10000);
        // Row 0 is a credit (money added, ₹ 200.00, TXN id). Row 1 is a debit that shows a request
        // id instead (₹ 220.00).
        assertEquals("Money added to wallet", row(wallet, 0, R.id.textViewPaymentMsg));
        assertTrue(row(wallet, 0, R.id.textViewRedestId).startsWith("Transaction ID: TXN"));
        assertEquals("₹ 200.00", row(wallet, 0, R.id.textViewAmount));
        assertEquals(R.drawable.wallet_credit_img, icon(wallet, 0));
        assertEquals(R.drawable.wallet_debit_img, icon(wallet, 1));
        assertEquals("Request ID: 4715", row(wallet, 1, R.id.textViewRedestId));
        assertEquals("₹ 220.00", row(wallet, 1, R.id.textViewAmount));
        // Reaching the end shows the loading row for 1.5 s; under 10 rows no further page is asked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The current period has 2 rows, fewer than 10, so the count stays at 2 after the loading
        // row is gone.
        assertEquals(2, list(wallet).getAdapter().getItemCount());

        // Title -> period choice -> Proceed reloads that period; the pages follow as the user scrolls.
        tap(wallet, R.id.textView_history_tittle);
        SelectWalletTypeActivity select = AppHost.next(5000);
        // The wallet is paused while the chooser is on screen. Resuming it after Proceed is what
        // the title wait below depends on.
        controller.pause();
        tap(select, R.id.lastSixMonth);
        tap(select, R.id.buttonProceed);
        assertTrue(select.isFinishing());
        controller.resume();
        AppHost.waitFor(() -> text(wallet, R.id.textView_history_tittle).startsWith("Last six"), 10000);
        // The six-month period fills a first page of 10 rows. Scrolling to row 9 and idling 2 s
        // brings the next page, for 12 rows in all.
        assertEquals(10, list(wallet).getAdapter().getItemCount());
        row(wallet, 9, R.id.textViewPaymentMsg);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AppHost.waitFor(() -> list(wallet).getAdapter().getItemCount() == 12, 10000);
        // Row 11, the last one, is a ₹ 1000.00 money-added credit from the second page.
        assertEquals("Money added to wallet", row(wallet, 11, R.id.textViewPaymentMsg));
        assertEquals("₹ 1000.00", row(wallet, 11, R.id.textViewAmount));

        // Again, Proceed with "last month" as checked: a period without transactions shows its empty text.
        tap(wallet, R.id.textView_history_tittle);
        select = AppHost.next(5000);
        assertTrue(((RadioButton) select.findViewById(R.id.lastMonth)).isChecked());
        tap(select, R.id.buttonProceed);
        // Pause and resume are chained here, because Proceed has already finished the chooser.
        controller.pause().resume();
        AppHost.waitFor(() -> text(wallet, R.id.textView_history_tittle).startsWith("Last month"), 10000);
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.walletEmptyTextView).getVisibility());
        // For an empty period the list itself is GONE, not just empty.
        assertEquals(View.GONE, list(wallet).getVisibility());
    }
}
