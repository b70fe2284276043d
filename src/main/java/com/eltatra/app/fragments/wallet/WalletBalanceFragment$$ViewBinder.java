/*
 * Wires WalletBalanceFragment to its inflated layout. bind looks up twelve views by id in the
 * given source, casts each one to the type of the matching target field and stores it there. It
 * also gives the three fixed-amount buttons and the add-money button a click listener that
 * forwards to target.onClick. unbind clears the same twelve fields, so the fragment may use them
 * only between a bind and the next unbind.
 */
package com.eltatra.app.fragments.wallet;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.eltatra.app.R;

public class WalletBalanceFragment$$ViewBinder<T extends WalletBalanceFragment>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // view is reused as scratch for every lookup; the found view is then cast separately, so a
        // widget of the wrong type reports the same field name.
        view = finder.findRequiredView(source, R.id.imageView_wallet_balance, "field 'imageViewWalletBalance'");
        target.imageViewWalletBalance = finder.castView(view, R.id.imageView_wallet_balance, "field 'imageViewWalletBalance'");
        view = finder.findRequiredView(source, R.id.textView_wallet_main_balance, "field 'textViewWalletMainBalance'");
        target.textViewWalletMainBalance = finder.castView(view, R.id.textView_wallet_main_balance, "field 'textViewWalletMainBalance'");
        view = finder.findRequiredView(source, R.id.textView_wallet_current_amount, "field 'textViewWalletCurrentAmount'");
        target.textViewWalletCurrentAmount = finder.castView(view, R.id.textView_wallet_current_amount, "field 'textViewWalletCurrentAmount'");
        view = finder.findRequiredView(source, R.id.textView_lifeTIme_bal, "field 'textViewLifeTImeBal'");
        target.textViewLifeTImeBal = finder.castView(view, R.id.textView_lifeTIme_bal, "field 'textViewLifeTImeBal'");
        view = finder.findRequiredView(source, R.id.textView_promotional_bal, "field 'textViewPromotionalBal'");
        target.textViewPromotionalBal = finder.castView(view, R.id.textView_promotional_bal, "field 'textViewPromotionalBal'");
        view = finder.findRequiredView(source, R.id.linearLayout_lifetime_part, "field 'linearLayoutLifetimePart'");
        target.linearLayoutLifetimePart = finder.castView(view, R.id.linearLayout_lifetime_part, "field 'linearLayoutLifetimePart'");
        view = finder.findRequiredView(source, R.id.editText_add_money, "field 'editTextAddMoney'");
        target.editTextAddMoney = finder.castView(view, R.id.editText_add_money, "field 'editTextAddMoney'");
        // This description also names onClick because this view gets a listener as well; the cast
        // that follows uses the field-only text.
        view = finder.findRequiredView(source, R.id.btn_500, "field 'btn500' and method 'onClick'");
        target.btn500 = finder.castView(view, R.id.btn_500, "field 'btn500'");
        // DebouncingOnClickListener drops a repeat click that arrives before it re-enables itself,
        // so a quick double tap reaches onClick once. p0 is the clicked view, and onClick switches
        // on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_1000, "field 'btn1000' and method 'onClick'");
        target.btn1000 = finder.castView(view, R.id.btn_1000, "field 'btn1000'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_1500, "field 'btn1500' and method 'onClick'");
        target.btn1500 = finder.castView(view, R.id.btn_1500, "field 'btn1500'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_add_money, "field 'btnAddMoney' and method 'onClick'");
        target.btnAddMoney = finder.castView(view, R.id.btn_add_money, "field 'btnAddMoney'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.relativeLayout_wallet_top, "field 'relativeLayoutWalletTop'");
        target.relativeLayoutWalletTop = finder.castView(view, R.id.relativeLayout_wallet_top, "field 'relativeLayoutWalletTop'");
    }

    /**
     * Clears every field that bind set, so the fragment keeps no reference to the views of a
     * destroyed layout; the click listeners stay attached to those views.
     */
    @Override
    public void unbind(final T target) {
        target.imageViewWalletBalance = null;
        target.textViewWalletMainBalance = null;
        target.textViewWalletCurrentAmount = null;
        target.textViewLifeTImeBal = null;
        target.textViewPromotionalBal = null;
        target.linearLayoutLifetimePart = null;
        target.editTextAddMoney = null;
        target.btn500 = null;
        target.btn1000 = null;
        target.btn1500 = null;
        target.btnAddMoney = null;
        target.relativeLayoutWalletTop = null;
    }
}
