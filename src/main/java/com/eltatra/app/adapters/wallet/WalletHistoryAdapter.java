/*
 * Shows a wallet transaction list in a RecyclerView, where each non-null entry becomes a
 * transaction row and each null entry becomes a loading spinner row. The constructor attaches a
 * scroll listener that calls the load-more listener once the last row comes into view. It then
 * blocks further calls through the isLoading flag until setLoaded is called. The list passed in is
 * kept by reference, so the caller's changes to it, and clear here, act on the same list.
 */
package com.eltatra.app.adapters.wallet;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eltatra.app.DriverKartUserApplication;
import com.eltatra.app.R;
import com.eltatra.app.interfaces.OnLoadMoreListener;
import com.eltatra.app.models.wallet.WalletHistoryResponse;

import java.util.List;

public class WalletHistoryAdapter extends RecyclerView.Adapter {

  List<WalletHistoryResponse.WalletListBean> list;
  private static final int VIEW_ITEM = 1;
  private static final int VIEW_PROG = 0;
  /**
   * Static, so this flag is shared by every instance of the adapter rather than held per list.
   */
  static boolean isLoading;
  Activity activity;
  private OnLoadMoreListener onLoadMoreListener;

  public WalletHistoryAdapter(List<WalletHistoryResponse.WalletListBean> historyList, FragmentActivity activity, final RecyclerView recyclerViewWallet) {

    list = historyList;
    this.activity = activity;
    // The scroll listener is only added for a LinearLayoutManager, since the check needs
    // findLastVisibleItemPosition; with any other layout manager, onLoadMore is never called from
    // here.
    if (recyclerViewWallet.getLayoutManager() instanceof LinearLayoutManager) {
      recyclerViewWallet.addOnScrollListener(new RecyclerView.OnScrollListener() {
        final LinearLayoutManager linearLayoutManager;

        {
          linearLayoutManager = (LinearLayoutManager) recyclerViewWallet.getLayoutManager();
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
          super.onScrolled(recyclerView, dx, dy);
          int total = linearLayoutManager.getItemCount();
          int lastVisibleItemCount = linearLayoutManager.findLastVisibleItemPosition();
          // Fires when the last adapter position is on screen: with 10 rows, total is 10 and the
          // last visible position must be 9. The total > 0 check keeps an empty list from
          // matching, where total - 1 and the reported position could both be -1.
          if (!isLoading && total > 0 && total - 1 == lastVisibleItemCount) {
            if (onLoadMoreListener != null) {
              onLoadMoreListener.onLoadMore();
              // isLoading is only set when a listener exists, so scrolling before
              // setOnLoadMoreListener is called does not lock paging.
              isLoading = true;
            }
          }
        }
      });
    }
  }


  @Override
  public int getItemCount() {
    return list.size();
  }

  @Override
  public int getItemViewType(int position) {
    // A null entry marks where the loading row is drawn.
    return list.get(position) != null ? VIEW_ITEM : VIEW_PROG;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    RecyclerView.ViewHolder vh;
    if (viewType == VIEW_ITEM) {
      View v = LayoutInflater.from(viewGroup.getContext())
          .inflate(R.layout.wallet_history_transaction_layout, viewGroup, false);
      vh = new WalletHistoryViewHolder(v);
    } else {
      View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.history_loading, viewGroup, false);
      vh = new ProgressViewHolder(v);
    }
    return vh;
  }


  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    if (viewHolder instanceof WalletHistoryViewHolder) {
      if (!list.isEmpty()) {

        if ("Credited".equals(list.get(position).getTnxType())) {
          ((WalletHistoryViewHolder) viewHolder).imageViewForCrDt.setImageResource(R.drawable.wallet_credit_img);
        } else {
          ((WalletHistoryViewHolder) viewHolder).imageViewForCrDt.setImageResource(R.drawable.wallet_debit_img);
        }

        ((WalletHistoryViewHolder) viewHolder).textViewPaymentMsg.setText(list.get(position).getPurpose());
        // A request id of "0" or an empty one counts as absent, so the row falls back to the
        // transaction id with its own label.
        if (!"0".equals(list.get(position).getRequestId()) && !list.get(position).getRequestId().isEmpty()) {

          ((WalletHistoryViewHolder) viewHolder).textViewRedestId.setText(activity.getResources().getString(R.string.request_id) + list.get(position).getRequestId());
        } else {
          ((WalletHistoryViewHolder) viewHolder).textViewRedestId.setText(activity.getResources().getString(R.string.txn_id) + list.get(position).getTxnId());
        }
        ((WalletHistoryViewHolder) viewHolder).textViewDate.setText(list.get(position).getTxnTime());
        ((WalletHistoryViewHolder) viewHolder).textViewAmount.setText(activity.getResources().getString(R.string.rs_symbol) + " " + list.get(position).getAmount());

      }

    } else {
      ((ProgressViewHolder) viewHolder).progressBar.getIndeterminateDrawable()
          .setColorFilter(Color.rgb(255, 165, 0), PorterDuff.Mode.MULTIPLY);
      ((ProgressViewHolder) viewHolder).progressBar.setIndeterminate(true);

    }
  }

  /**
   * Empties the shared list in place and redraws every row.
   */
  public void clear() {

    list.clear();
    notifyDataSetChanged();
  }


  public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
    this.onLoadMoreListener = onLoadMoreListener;
  }


  private class ProgressViewHolder extends RecyclerView.ViewHolder {
    ProgressBar progressBar;

    ProgressViewHolder(View v) {
      super(v);
      progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
      progressBar.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Must be called once a load-more result has been handled; until then the scroll listener makes
   * no further onLoadMore call.
   */
  public void setLoaded() {
    isLoading = false;
  }

  public class WalletHistoryViewHolder extends RecyclerView.ViewHolder {

    ImageView imageViewForCrDt;
    TextView textViewPaymentMsg;
    TextView textViewRedestId;
    TextView textViewDate;
    TextView textViewAmount;


    public WalletHistoryViewHolder(View itemView) {
      super(itemView);

      imageViewForCrDt = (ImageView) itemView.findViewById(R.id.imageViewForCrDt);
      textViewPaymentMsg = (TextView) itemView.findViewById(R.id.textViewPaymentMsg);
      textViewRedestId = (TextView) itemView.findViewById(R.id.textViewRedestId);
      textViewDate = (TextView) itemView.findViewById(R.id.textViewDate);
      textViewAmount = (TextView) itemView.findViewById(R.id.textViewAmount);
      textViewAmount.setTypeface(DriverKartUserApplication.s_tf_rupee_foradian);
    }
  }

}
