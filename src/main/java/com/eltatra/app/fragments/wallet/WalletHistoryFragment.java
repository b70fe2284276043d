/*
 * Shows the main balance stored in preferences and a list of wallet transactions fetched from the
 * walletHistory endpoint. Three requests share one JSON body shape of ownerId, walletList,
 * firstNode and lastNode: the first-page request from onCreateView, the type-change request from
 * onResume when the static historyTypeChanged flag is set, and the scroll request started by the
 * adapter's load-more callback. Each response is parsed with Gson into WalletHistoryResponse, and
 * its rows are appended to newList, the list every adapter here is built over. The type-change
 * request clears newList before refilling it. Every callback returns early once getView() is null,
 * because onDestroyView unbinds the bound fields.
 */
package com.eltatra.app.fragments.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.eltatra.app.DriverKartUserApplication;
import com.eltatra.app.R;
import com.eltatra.app.activities.wallet.SelectWalletTypeActivity;
import com.eltatra.app.adapters.wallet.WalletHistoryAdapter;
import com.eltatra.app.api.API;
import com.eltatra.app.api.RetroClient;
import com.eltatra.app.interfaces.OnLoadMoreListener;
import com.eltatra.app.models.wallet.WalletHistoryResponse;
import com.eltatra.app.utils.AppLog;
import com.eltatra.app.utils.DriverKartAppUtils;
import com.eltatra.app.utils.PreferenceHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the wallet main balance and the transaction history, loading further pages on scroll.
 * onCreateView loads the first page of the current month, onResume refreshes the main balance.
 */
public class WalletHistoryFragment extends Fragment implements View.OnClickListener {

    /**
     * Bound by ButterKnife in onCreateView and set to null again in onDestroyView, so these views
     * are usable only between those two calls.
     */
    @Bind(R.id.recyclerViewWallet)
    RecyclerView recyclerViewWallet;
    @Bind(R.id.textViewMainBalance)
    TextView textViewMainBalance;


    @Bind(R.id.wallet_history_pageLoading)
    RelativeLayout walletHistoryPageLoading;

    @Bind(R.id.textView_history_tittle)
    TextView textViewHistoryTittle;

    @Bind(R.id.walletEmptyTextView)
    TextView walletEmptyTextView;
    /**
     * Created in onCreateView and replaced by a new instance each time setHistoryResponse runs.
     * The load-more listener is set only on the instance created in onCreateView.
     */
    WalletHistoryAdapter walletHistoryAdapter;

    /**
     * newList holds the rows on screen and is only mutated, never reassigned, after onCreateView.
     * historyList just points at the latest response's wallet list before its rows are copied into
     * newList.
     */
    List<WalletHistoryResponse.WalletListBean> newList, historyList;
    WalletHistoryResponse walletHistoryResponse;
    PreferenceHelper preferenceHelper;
    LinearLayoutManager mLayoutManager;

    LinearLayout linearLayoutAddMoney;
    ImageView imageViewAddMoney;
    TextView textViewAddMoney,textViewTopAddMoney;
    /**
     * Paging bounds sent as firstNode and lastNode in scroll requests. setScrollData sets
     * firstNode to the number of rows shown and resets lastNode to 10 before each check.
     */
    int firstNode = 0;
    int lastNode = 10 ;
    Handler handler;

    /**
     * Media type used for every request body built here.
     */
    String applicationJson = "application/json; charset=utf-8";

    // set when the history type was changed, so the list is reloaded on resume
    public static Boolean historyTypeChanged = false;


    public WalletHistoryFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_wallet_history, container, false);
        // Must run before any bound field is touched below, since those fields are null until
        // bound.
        ButterKnife.bind(this, view);

        preferenceHelper = new PreferenceHelper(getActivity());
        walletHistoryResponse = new WalletHistoryResponse();

        mLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutAddMoney = (LinearLayout) view.findViewById(R.id.addMoneyLLayout);
        imageViewAddMoney = (ImageView) view.findViewById(R.id.imageViewAddMoney);
        textViewAddMoney = (TextView) view.findViewById(R.id.addMoneyTextView);
        // Found in the host activity rather than in this fragment's layout. onResume hides it
        // every time this fragment resumes.
        textViewTopAddMoney = (TextView) getActivity().findViewById(R.id.textView_add_money);

        recyclerViewWallet.setHasFixedSize(true);
        recyclerViewWallet.setLayoutManager(mLayoutManager);

        historyList = new ArrayList<>();
        newList = new ArrayList<>();

        // The balance comes from preferences, not from any response here, so it shows the last
        // stored value.
        setValue();
        setRupeeSymbol();

        // The call is only enqueued, and its callback runs after onCreateView returns. By then the
        // adapter created below exists, so setFirstTimeValue can notify it.
        walletHistoryWebService();

        walletHistoryAdapter = new WalletHistoryAdapter(newList, getActivity(), recyclerViewWallet);
        recyclerViewWallet.setAdapter(walletHistoryAdapter);
        AppLog.Log("dk", "oncreate ");

        handler = new Handler();
        // Each load-more event goes through setScrollData, which waits before deciding whether to
        // request more rows.
        walletHistoryAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                setScrollData();

            }
        });

        linearLayoutAddMoney.setOnClickListener(this);
        imageViewAddMoney.setOnClickListener(this);
        textViewAddMoney.setOnClickListener(this);

        return view;

    }

    /**
     * Appends a null entry to newList and announces it. After 1500 ms it removes the entry and
     * requests more only if at least ten rows are shown. Example: with 10 rows, firstNode becomes
     * 10, and 10 >= 10 sends firstNode 10 and lastNode 10. With 7 rows nothing is requested. An
     * empty list does nothing.
     */
    private void setScrollData() {
        if (!newList.isEmpty()) {
            newList.add(null);
            walletHistoryAdapter.notifyItemInserted(newList.size() - 1);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A user who left the page meanwhile asks for nothing more.
                    if (getView() == null) return;
                    // Removes the last entry, which is the null added above as long as nothing was
                    // appended during the delay. After the removal the list's size equals the
                    // position the null held.
                    newList.remove(newList.size() - 1);
                    walletHistoryAdapter.notifyItemRemoved(newList.size());

                    firstNode = newList.size();
                    lastNode = 10 ;


                    // check more item
                    if (firstNode >= lastNode) {
                        historyScrollService();
                    }
                }
            }, 1500);
        }

    }

    /**
     * Gives the balance text the application-wide rupee typeface so the currency symbol renders.
     */
    private void setRupeeSymbol() {

        textViewMainBalance.setTypeface(DriverKartUserApplication.s_tf_rupee_foradian);

    }

    /**
     * The text is the rs_symbol string, a space, then the stored main balance.
     */
    private void setValue() {

        //set main balance
        textViewMainBalance.setText(getActivity().getResources().getString(R.string.rs_symbol) + " " + preferenceHelper.getWalletMainBalance());
    }


    @Override
    public void onResume() {
        super.onResume();

        // Re-reads the stored balance on every resume, so a balance saved while another screen was
        // open shows up here.
        setValue();

        // The flag is static, so it is shared by every instance. It is cleared right after the
        // request is enqueued so that later resumes do not reload again.
        if (historyTypeChanged) {


            walletHistoryTypeWebService();
            historyTypeChanged = false;
        }
        textViewTopAddMoney.setVisibility(View.GONE);

        AppLog.Log("dk", "onResume ");

    }

    /**
     * Requests the first ten rows for the type chosen in SelectWalletTypeActivity and passes the
     * parsed response to setHistoryResponse, which replaces the shown rows. Without network it
     * only hides the loading view and shows a toast.
     */
    private void walletHistoryTypeWebService() {

        if (!DriverKartAppUtils.isNetworkAvailable(getActivity())) {
            walletHistoryPageLoading.setVisibility(View.GONE);

            DriverKartAppUtils.showToast(getResources().getString(R.string.dialog_no_inter_message), getActivity());
        } else {
            walletHistoryPageLoading.setVisibility(View.VISIBLE);

            JSONObject jsonObject = new JSONObject();
            try {

                jsonObject.put("ownerId", preferenceHelper.getUserId());
                // walletListType is sent as stored. setHistoryResponse compares it with the
                // strings "1" to "4", whereas the first-page request sends the number 1.
                jsonObject.put("walletList", SelectWalletTypeActivity.walletListType);
                jsonObject.put("firstNode", 0);
                jsonObject.put("lastNode", 10);


            } catch (JSONException e) {
                AppLog.handleException("DK", e);
            }
            RequestBody body = RequestBody.create(MediaType.parse(applicationJson), jsonObject.toString());
            Call<String> call = RetroClient.getRetroClient().create(API.class).walletHistory(body);
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // A user who left the page meanwhile has no bound views to fill.
                    if (getView() == null) return;

                    walletHistoryPageLoading.setVisibility(View.GONE);
                    String result = response.body();
                    if (result != null) {
                        try {
                            Gson gson = new Gson();

                            // A parse error is caught and logged below, which leaves both the list
                            // and the loading state as already set.
                            walletHistoryResponse = gson.fromJson(result, WalletHistoryResponse.class);

                            setHistoryResponse(walletHistoryResponse);
                        } catch (Exception e) {
                            AppLog.handleException("dk", e);
                        }
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    if (getView() == null) return;
                    // A failed call only hides the loading view. The rows stay as they were and no
                    // message appears.
                    walletHistoryPageLoading.setVisibility(View.GONE);

                }
            });

        }


    }

    @Override
    public void onPause() {
        super.onPause();
        AppLog.Log("dk", "onPause ");

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, the bound fields are null. This is why the network callbacks and the delayed
        // runnable check getView() before touching them.
        ButterKnife.unbind(this);
    }


    //default value setting
    public void walletHistoryWebService() {
        // Loads the first page with walletList fixed at 1 and lastNode taken from the field, which
        // stays 10 because setScrollData resets it to 10. The response goes to setFirstTimeValue,
        // which appends rows instead of clearing.
        if (!DriverKartAppUtils.isNetworkAvailable(getActivity())) {
            walletHistoryPageLoading.setVisibility(View.GONE);

            DriverKartAppUtils.showToast(getResources().getString(R.string.dialog_no_inter_message), getActivity());

        } else {
            walletHistoryPageLoading.setVisibility(View.VISIBLE);

            JSONObject jsonObject = new JSONObject();
            try {

                jsonObject.put("ownerId", preferenceHelper.getUserId());
                jsonObject.put("walletList", 1);
                jsonObject.put("firstNode", 0);
                jsonObject.put("lastNode", lastNode);


            } catch (JSONException e) {
                AppLog.handleException("DK", e);
            }
            RequestBody body = RequestBody.create(MediaType.parse(applicationJson), jsonObject.toString());
            Call<String> call = RetroClient.getRetroClient().create(API.class).walletHistory(body);
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (getView() == null) return;

                    walletHistoryPageLoading.setVisibility(View.GONE);
                    String result = response.body();
                    AppLog.Log("dk", "wallet history response type" + response.body());
                    if (result != null) {
                        setFirstTimeValue(result);
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    if (getView() == null) return;
                    walletHistoryPageLoading.setVisibility(View.GONE);

                }
            });

        }

    }

    /**
     * On success it shows the list and the title with the server message, then appends any rows.
     * On an unsuccessful response it keeps existing rows, or, when there are none, hides the list
     * and title and shows the empty text. A null wallet list throws inside the try and is only
     * logged.
     */
    private void setFirstTimeValue(String result) {
        try {
            Gson gson = new Gson();

            walletHistoryResponse = gson.fromJson(result, WalletHistoryResponse.class);


            if (walletHistoryResponse != null && walletHistoryResponse.isSuccess()) {
                recyclerViewWallet.setVisibility(View.VISIBLE);
                walletEmptyTextView.setVisibility(View.GONE);
                textViewHistoryTittle.setVisibility(View.VISIBLE);
                textViewHistoryTittle.setText("");
                textViewHistoryTittle.setText(walletHistoryResponse.getMessage());


                // An empty page leaves the adapter unnotified and setLoaded uncalled, so the shown
                // rows stay as they were.
                if (!walletHistoryResponse.getWalletList().isEmpty()) {
                    historyList = walletHistoryResponse.getWalletList();
                    addValueFromList(historyList);
                    walletHistoryAdapter.notifyDataSetChanged();
                    walletHistoryAdapter.setLoaded();
                }


            } else {
                if (newList.isEmpty() == false) {

                    walletHistoryAdapter.notifyDataSetChanged();
                    walletHistoryAdapter.setLoaded();

                } else {
                    recyclerViewWallet.setVisibility(View.GONE);
                    walletEmptyTextView.setVisibility(View.VISIBLE);
                    textViewHistoryTittle.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            AppLog.handleException("dk", e);
        }

    }

    /**
     * Appends every row of the given list to the end of newList in order. Rows that repeat across
     * pages are kept twice.
     */
    private void addValueFromList(List<WalletHistoryResponse.WalletListBean> historyList) {

        for (WalletHistoryResponse.WalletListBean walletListBean : historyList) {

            newList.add(walletListBean);


        }


    }


    /**
     * On success newList is cleared and refilled from the response. Otherwise the title is chosen
     * from walletListType and the empty text is shown, while newList keeps its old rows behind the
     * hidden list. Either way a fresh adapter over newList is installed at the end.
     */
    private void setHistoryResponse(WalletHistoryResponse walletHistoryResponse) {

        AppLog.Log("dk", "wallet history response" + walletHistoryResponse);
        if (walletHistoryResponse != null && walletHistoryResponse.isSuccess()) {
            recyclerViewWallet.setVisibility(View.VISIBLE);
            walletEmptyTextView.setVisibility(View.GONE);
            textViewHistoryTittle.setText("");
            textViewHistoryTittle.setText(walletHistoryResponse.getMessage());


            // Clearing is what sets this apart from setFirstTimeValue and setScrollValue, which
            // both append. A period without transactions leaves no rows of the previous one.
            newList.clear();
            if (!walletHistoryResponse.getWalletList().isEmpty()) {

                historyList = walletHistoryResponse.getWalletList();
                addValueFromList(historyList);
                walletHistoryAdapter.notifyDataSetChanged();
                walletHistoryAdapter.setLoaded();

            }
        } else {
            // Only "1" to "4" change the title. Any other value, including null, leaves the
            // previous title text.
            if ("1".equals(SelectWalletTypeActivity.walletListType)) {
                textViewHistoryTittle.setText(getActivity().getResources().getString(R.string.current_month_transaction));
            } else if ("2".equals(SelectWalletTypeActivity.walletListType)) {
                textViewHistoryTittle.setText(getActivity().getResources().getString(R.string.last_month_transaction));
            } else if ("3".equals(SelectWalletTypeActivity.walletListType)) {
                textViewHistoryTittle.setText(getActivity().getResources().getString(R.string.last_three_transaction));
            } else if ("4".equals(SelectWalletTypeActivity.walletListType)) {
                textViewHistoryTittle.setText(getActivity().getResources().getString(R.string.last_six_transaction));
            }

            recyclerViewWallet.setVisibility(View.GONE);

            walletEmptyTextView.setVisibility(View.VISIBLE);
        }

        // This adapter replaces the one made in onCreateView. It is built over the same newList
        // and the same activity.
        walletHistoryAdapter = new WalletHistoryAdapter(newList, getActivity(), recyclerViewWallet);
        recyclerViewWallet.setAdapter(walletHistoryAdapter);
        walletHistoryAdapter.notifyDataSetChanged();
    }





    //************************************ SCROLL SERVICE **********************************************//

    private void historyScrollService() {

        // Requests the rows from firstNode to lastNode for the selected type. Unlike the other two
        // requests, it shows no loading view and never hides one.
        if (!DriverKartAppUtils.isNetworkAvailable(getActivity())) {

            DriverKartAppUtils.showToast(getResources().getString(R.string.dialog_no_inter_message), getActivity());

        } else {
            JSONObject jsonObject = new JSONObject();
            try {

                jsonObject.put("ownerId", preferenceHelper.getUserId());
                jsonObject.put("walletList", SelectWalletTypeActivity.walletListType);
                jsonObject.put("firstNode", firstNode);
                jsonObject.put("lastNode", lastNode);


            } catch (JSONException e) {
                AppLog.handleException("DK", e);
            }
            RequestBody body = RequestBody.create(MediaType.parse(applicationJson), jsonObject.toString());
            Call<String> call = RetroClient.getRetroClient().create(API.class).walletHistory(body);
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (getView() == null) return;

                    String result = response.body();
                    AppLog.Log("dk", "wallet history response type" + response.body());
                    if (result != null) {
                        setScrollValue(result);
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // A failure is only logged, so no rows are added and no toast appears.
                    AppLog.Log("dk", String.valueOf(t));

                }
            });

        }

    }



    //********************************************* SCROLL***************************************************//

    private void setScrollValue(String result) {
        // Works like setFirstTimeValue, but the title stays visible when nothing can be shown.
        // Rows are appended after those already present.
        try {
            Gson gson = new Gson();

            walletHistoryResponse = gson.fromJson(result, WalletHistoryResponse.class);


            if (walletHistoryResponse != null && walletHistoryResponse.isSuccess()) {
                recyclerViewWallet.setVisibility(View.VISIBLE);
                walletEmptyTextView.setVisibility(View.GONE);
                textViewHistoryTittle.setText("");
                textViewHistoryTittle.setText(walletHistoryResponse.getMessage());


                if (!walletHistoryResponse.getWalletList().isEmpty()) {
                    historyList = walletHistoryResponse.getWalletList();
                    addValueFromList(historyList);
                    walletHistoryAdapter.notifyDataSetChanged();
                    walletHistoryAdapter.setLoaded();
                }


            } else {
                // A failed scroll page keeps the rows already shown and only notifies the adapter
                // again.
                if (newList.isEmpty() == false) {

                    walletHistoryAdapter.notifyDataSetChanged();
                    walletHistoryAdapter.setLoaded();

                } else {
                    recyclerViewWallet.setVisibility(View.GONE);
                    walletEmptyTextView.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            AppLog.handleException("dk", e);
        }
    }




    /**
     * Bound to the title view. After a type is picked, the reload happens in onResume once
     * historyTypeChanged is set.
     */
    @OnClick(R.id.textView_history_tittle)
    public void onClick() {
        // opens the wallet history type selection
        Intent intent = new Intent(getActivity(), SelectWalletTypeActivity.class);

        startActivity(intent);
    }



    @Override
    public void onClick(View v) {

        // The three add-money views share this listener and are told apart by identity. Any other
        // view is ignored.
        if (v == linearLayoutAddMoney || v == textViewAddMoney || v == imageViewAddMoney) {

            goToWalletPage();
        }
    }

    private void goToWalletPage() {

        // The host activity must contain this view pager, since the result is used without a null
        // check. Page 0 is the one selected.
        ViewPager viewPager = (ViewPager) getActivity().findViewById(R.id.viewPager_wallet);
        viewPager.setCurrentItem(0);



    }
}
