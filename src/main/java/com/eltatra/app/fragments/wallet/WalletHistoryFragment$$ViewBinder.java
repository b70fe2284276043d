/*
 * Connects the fragment's annotated fields to views in the inflated layout and sends clicks on the
 * history title to the fragment's no-argument onClick. unbind clears the same five fields
 * afterwards.
 */
package com.eltatra.app.fragments.wallet;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.eltatra.app.R;

public class WalletHistoryFragment$$ViewBinder<T extends com.eltatra.app.fragments.wallet.WalletHistoryFragment> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// Each view is looked up as required and then cast to its field's declared type, so the
		// layout must contain all five ids.
		view = finder.findRequiredView(source, R.id.textViewMainBalance, "field 'textViewMainBalance'");
		target.textViewMainBalance = finder.castView(view, R.id.textViewMainBalance, "field 'textViewMainBalance'");
		view = finder.findRequiredView(source, R.id.textView_history_tittle, "field 'textViewHistoryTittle' and method 'onClick'");
		target.textViewHistoryTittle = finder.castView(view, R.id.textView_history_tittle, "field 'textViewHistoryTittle'");
		// The debouncing listener drops a click that comes too soon after the previous one, so a
		// quick double tap on the title opens the type picker only once.
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override public void doClick(
					View p0
				) {
					target.onClick();
				}
			});
		view = finder.findRequiredView(source, R.id.recyclerViewWallet, "field 'recyclerViewWallet'");
		target.recyclerViewWallet = finder.castView(view, R.id.recyclerViewWallet, "field 'recyclerViewWallet'");
		view = finder.findRequiredView(source, R.id.wallet_history_pageLoading, "field 'walletHistoryPageLoading'");
		target.walletHistoryPageLoading = finder.castView(view, R.id.wallet_history_pageLoading, "field 'walletHistoryPageLoading'");
		view = finder.findRequiredView(source, R.id.walletEmptyTextView, "field 'walletEmptyTextView'");
		target.walletEmptyTextView = finder.castView(view, R.id.walletEmptyTextView, "field 'walletEmptyTextView'");
	}

	/**
	 * Nulls exactly the fields that bind set, so none of the destroyed layout's views stays
	 * reachable through the fragment.
	 */
	@Override public void unbind(T target) {
		target.textViewMainBalance = null;
		target.textViewHistoryTittle = null;
		target.recyclerViewWallet = null;
		target.walletHistoryPageLoading = null;
		target.walletEmptyTextView = null;
	}
}
