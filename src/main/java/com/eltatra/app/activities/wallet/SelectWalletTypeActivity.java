/*
 * Lets the user choose one of three history periods and, on proceed, stores the matching code "2",
 * "3" or "4" in the static walletListType, raises WalletHistoryFragment's static
 * historyTypeChanged flag and closes. The choice is passed through these static fields instead of
 * an activity result, so it is read from them after this screen finishes. Clicks on the radio
 * buttons change nothing, and the checked button is read only when proceed is pressed.
 */
package com.eltatra.app.activities.wallet;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.eltatra.app.R;
import com.eltatra.app.fragments.wallet.WalletHistoryFragment;
import com.eltatra.app.models.wallet.WalletHistoryResponse;
import com.eltatra.app.utils.PreferenceHelper;

public class SelectWalletTypeActivity extends AppCompatActivity{


    @Bind(R.id.lastMonth)
    RadioButton lastMonth;
    @Bind(R.id.lastThreeMonth)
    RadioButton lastThreeMonth;
    @Bind(R.id.lastSixMonth)
    RadioButton lastSixMonth;
    @Bind(R.id.buttonProceed)
    Button buttonProceed;

    PreferenceHelper preferenceHelper;
    @Bind(R.id.walletToolbar)
    Toolbar walletToolbar;
    @Bind(R.id.wallet_history_pageLoading)
    RelativeLayout walletHistoryPageLoading;
    /**
     * Static, so the value outlives this activity: reopening the screen checks lastMonth again,
     * but this keeps the previously chosen code until proceed is pressed.
     */
    public static String walletListType = "2";
    WalletHistoryResponse walletHistoryResponse;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_wallet_type);
        // Must come after setContentView so that the bound ids resolve; until it runs, the @Bind
        // fields are null.
        ButterKnife.bind(this);
        preferenceHelper = new PreferenceHelper(this);
        walletHistoryResponse = new WalletHistoryResponse();
        setSupportActionBar(walletToolbar);
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The navigation icon closes the screen without calling setParams, so walletListType and
        // historyTypeChanged stay as they were.
        walletToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Sets the default selection, which matches the initial code "2".
        lastMonth.setChecked(true);
    }

    /**
     * Maps the checked button to a code by checking in order lastMonth, lastThreeMonth, then
     * lastSixMonth, so the first checked one wins; if none is checked, walletListType is left
     * unchanged.
     */
    private void setParams(){
        if (lastMonth.isChecked()) {
            walletListType = "2";
        }else if(lastThreeMonth.isChecked()) {
            walletListType = "3";
        }else if(lastSixMonth.isChecked()) {
            walletListType = "4";
        }
    }
    @OnClick({R.id.lastMonth, R.id.lastThreeMonth, R.id.lastSixMonth, R.id.buttonProceed})
    public void onClick(View view) {
        // Radio button ids fall through to break with no action.
        switch (view.getId()) {
            case R.id.lastMonth:
            case R.id.lastThreeMonth:
            case R.id.lastSixMonth:
                break;
            case R.id.buttonProceed:
                setParams();
                // The flag is raised on every proceed, even when the chosen period equals the
                // stored one.
                WalletHistoryFragment.historyTypeChanged = true;
                finish();
                break;
            default:
                    break;
        }
    }
}
