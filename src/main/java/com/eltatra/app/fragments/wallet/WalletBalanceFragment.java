/*
 * Shows the user's wallet balances and lets them type or pick an amount to add. On view creation
 * the layout is bound, the labels get a rupee-capable typeface, and a background request fetches
 * the balances; its reply fills the labels and stores the total in preferences. A text watcher
 * keeps the amount field as the currency symbol followed by digits, and the quick-amount buttons
 * write their labels into that field so they pass through the same mask. The add-money button and
 * a header view owned by the activity both run validation.
 */
package com.eltatra.app.fragments.wallet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.eltatra.app.DriverKartUserApplication;
import com.eltatra.app.R;
import com.eltatra.app.api.API;
import com.eltatra.app.api.RetroClient;
import com.eltatra.app.utils.AppLog;
import com.eltatra.app.utils.DriverKartAppUtils;
import com.eltatra.app.utils.PreferenceHelper;

import java.text.DecimalFormat;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WalletBalanceFragment extends Fragment {

    /**
     * injection of (ButterKnife) view object
     */
    @Bind(R.id.editText_add_money)
    EditText editTextAddMoney;
    @Bind(R.id.btn_add_money)
    Button btnAddMoney;
    @Bind(R.id.textView_wallet_main_balance)
    TextView textViewWalletMainBalance;
    @Bind(R.id.textView_wallet_current_amount)
    TextView textViewWalletCurrentAmount;
    @Bind(R.id.textView_lifeTIme_bal)
    TextView textViewLifeTImeBal;
    @Bind(R.id.textView_promotional_bal)
    TextView textViewPromotionalBal;
    @Bind(R.id.linearLayout_lifetime_part)
    LinearLayout linearLayoutLifetimePart;
    @Bind(R.id.relativeLayout_wallet_top)
    RelativeLayout relativeLayoutWalletTop;
    @Bind(R.id.imageView_wallet_balance)
    ImageView imageViewWalletBalance;

    @Bind(R.id.btn_500)
    Button btn500;
    @Bind(R.id.btn_1000)
    Button btn1000;
    @Bind(R.id.btn_1500)
    Button btn1500;

    /**
     * Found by hand in onCreateView rather than bound, so ButterKnife.unbind leaves it set; it is
     * shown while the balance request runs.
     */
    RelativeLayout pageLoading;
    PreferenceHelper preferenceHelper;
    /**
     * Lives in the host activity's layout, not in this fragment's; a tap on it runs validation.
     */
    TextView addMoneyTopTextView;
    final DecimalFormat amountFormat = new DecimalFormat("0.00");


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wallet_ballance, container, false);
        ButterKnife.bind(this, rootView);
        addMoneyTopTextView = (TextView) getActivity().findViewById(R.id.textView_add_money);
        pageLoading = (RelativeLayout) rootView.findViewById(R.id.wallet_pageLoading);
        preferenceHelper = new PreferenceHelper(getActivity());
        AppLog.Log("dk", "balance fragment");
        setRupeeSymbol();
        walletAmtWebService();
        addMoneyTopTextView.setVisibility(View.GONE);
        addMoneyTopTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validation();
            }
        });
        // masks the amount input as digits prefixed with the rupee symbol
        editTextAddMoney
                .addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s,
                                                  int start, int count, int after) {
                        AppLog.Log("dk","edit text before "+s+start+count+after);

                    }

                    @Override
                    public void onTextChanged(CharSequence s,
                                              int start, int before, int count) {
                        AppLog.Log("dk","edit text ontext changed "+s+start+count+before);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Text that matches a dollar sign followed by digits, either grouped by
                        // commas or plain, with optional two decimals, is left alone; any other
                        // text is rebuilt.
                        if (!s.toString().matches(
                                "^\\$(\\d{1,3}(\\,\\d{3})*|(\\d+))(\\.\\d{2})?$")) {
                            // Every non-digit is dropped, including a decimal point and the
                            // prefixed symbol, so text reading 12.50 becomes 1250.
                            String userInput = ""
                                    + s.toString().replaceAll("[^\\d]", "");
                            StringBuilder cashAmountBuilder = new StringBuilder(userInput);

                            // Leading zeros are stripped only while more than three digits remain:
                            // 0012 becomes 012, and 000 stays 000, which validation then rejects
                            // as zero.
                            while (cashAmountBuilder.length() > 3
                                    && cashAmountBuilder.charAt(0) == '0') {
                                cashAmountBuilder.deleteCharAt(0);
                            }
                            // The listener is removed first because each setText fires
                            // afterTextChanged again, which would re-enter this method; it is
                            // added back once the field holds its final text.
                            editTextAddMoney.removeTextChangedListener(this);
                            editTextAddMoney.setText(cashAmountBuilder.toString());
                            editTextAddMoney.setTextKeepState(getActivity().getResources().getString(R.string.rs_symbol)+cashAmountBuilder.toString());
                            // The cursor goes to the digit count plus one, which is the end of the
                            // text when the symbol is one character, so typing continues after the
                            // last digit.
                            Selection.setSelection(editTextAddMoney.getText(), cashAmountBuilder.toString().length() + 1);
                                editTextAddMoney.addTextChangedListener(this);

                        }
                    }

                });


        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.btn_500, R.id.btn_1000, R.id.btn_1500, R.id.btn_add_money})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_500:
                // Each quick button copies its own label, symbol included, as setRupeeSymbol set
                // it; the watcher then reduces that label to the symbol plus digits.
                editTextAddMoney.setText(btn500.getText().toString());
                break;
            case R.id.btn_1000:
                editTextAddMoney.setText(btn1000.getText().toString());
                break;
            case R.id.btn_1500:
                editTextAddMoney.setText(btn1500.getText().toString());
                break;
            case R.id.btn_add_money:
                validation();
                break;
        }
    }

    /*
     * validation for add money
     */
    public void validation() {
        // The first character is taken to be the currency symbol, so text that is empty or holds
        // only that character counts as no amount. A remainder that parses to zero, such as 000,
        // gets a separate toast.
        if ((editTextAddMoney.getText().toString().trim()).isEmpty() || (((editTextAddMoney.getText().toString().trim()).substring(1)).isEmpty())) {
            Toast.makeText(getActivity(),
                    getActivity().getString(R.string.toast_please_enter_amount),
                    Toast.LENGTH_SHORT).show();
        } else if (Integer.parseInt((editTextAddMoney.getText().toString().trim()).substring(1)) == 0) {
            Toast.makeText(getActivity(),
                    getActivity().getString(R.string.toast_please_correct_enter_amount),
                    Toast.LENGTH_SHORT).show();
        } else {
            String amount = editTextAddMoney.getText().toString().trim().substring(1);
        }
    }

    /**
     * Applies the application's rupee typeface to the balance labels, the amount buttons and the
     * amount field so the symbol string renders in them, then labels the buttons; onClick later
     * copies those labels into the amount field.
     */
    public void setRupeeSymbol() {
        textViewWalletMainBalance.setTypeface(DriverKartUserApplication.s_tf_rupee_foradian);
        textViewLifeTImeBal.setTypeface(DriverKartUserApplication.s_tf_rupee_foradian);
        textViewPromotionalBal.setTypeface(DriverKartUserApplication.s_tf_rupee_foradian);
        btn500.setTypeface(DriverKartUserApplication.s_tf_rupee_foradian);
        btn1500.setTypeface(DriverKartUserApplication.s_tf_rupee_foradian);
        btn1000.setTypeface(DriverKartUserApplication.s_tf_rupee_foradian);
        editTextAddMoney.setTypeface(DriverKartUserApplication.s_tf_rupee_foradian);

        btn500.setText(getActivity().getResources().getString(R.string.rs_symbol) + "500");
        btn1500.setText(getActivity().getResources().getString(R.string.rs_symbol) + "1500");
        btn1000.setText(getActivity().getResources().getString(R.string.rs_symbol) + "1000");
    }

    /*
    *get wallet ballance from wallet server
     */
    public void walletAmtWebService() {
        // Without a network no request is sent: the loader is hidden, a toast is shown, and the
        // labels keep their layout text.
        if (!DriverKartAppUtils.isNetworkAvailable(getActivity())) {
            pageLoading.setVisibility(View.GONE);
            DriverKartAppUtils.showToast(getResources().getString(R.string.dialog_no_inter_message), getActivity());
        } else {

            pageLoading.setVisibility(View.VISIBLE);
            JSONObject json = new JSONObject();
            try {
                // The body is a JSON object with ownerId set to the stored user id; if put fails,
                // the exception is only logged and an empty object is still sent.
                json.put("ownerId", preferenceHelper.getUserId());

            } catch (JSONException e) {
                AppLog.handleException("DK", e);
            }

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
            Call<String> call = RetroClient.getRetroClient().create(API.class).walletCurrentBalance(body);
            // enqueue runs the call asynchronously; Retrofit on Android delivers both callbacks on
            // the main thread, so they may touch views.
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // A user who left the screen meanwhile has no views to fill.
                    if (getView() == null) return;
                    pageLoading.setVisibility(View.GONE);
                    // An HTTP error status has no body; the balance then stays as it is.
                    if (response.isSuccessful()) setValue(response);
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // A failure only hides the loader; no message is shown, and the balances keep
                    // their current text.
                    pageLoading.setVisibility(View.GONE);
                }
            });
        }
    }

    private void setValue(Response<String> response) {
        try {
            JSONObject json = new JSONObject(response.body());
            // success is compared as text, so both a JSON boolean true and the string true count.
            if ("true".equals(String.valueOf(json.get("success")))) {
                // The total has no space after the symbol, while the two figures below use one.
                textViewWalletMainBalance.setText("" + getActivity().getResources().getString(R.string.rs_symbol) + json.get("totalAmt") + "");
                textViewLifeTImeBal.setText(String.format("%s %s", getActivity().getResources().getString(R.string.rs_symbol), String.valueOf(json.get("addedAmount"))));
                textViewPromotionalBal.setText(String.format("%s %s", getActivity().getResources().getString(R.string.rs_symbol), String.valueOf(json.get("cashbackAmount"))));
                preferenceHelper.putWalletMainBalance(String.valueOf(json.get("totalAmt")) + "");

            } else {
                // A reply without a true success shows the server's error field; if that key is
                // missing, json.get throws and the catch below only logs it.
                Toast.makeText(getActivity().getApplicationContext(), String.valueOf(json.get("error")), Toast.LENGTH_SHORT).show();

            }
        } catch (JSONException e) {
            // Any missing key or non-JSON body ends here; labels that were set before the failing
            // key keep their new text.
            AppLog.handleException("dk", e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hidden again on every resume, since onCreateView does not run when the fragment only
        // resumes.
        addMoneyTopTextView.setVisibility(View.GONE);
    }


}
