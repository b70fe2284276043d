/*
 * Holds the wallet history reply: a success flag, a message and the list of transactions. Each
 * transaction's amount and time are kept as text.
 */
package com.eltatra.app.models.wallet;

import java.util.List;

/**
 * Reply of customer/wallet/history.
 */
public class WalletHistoryResponse {

    private boolean success;
    private String message;
    /**
     * This is null whenever the reply has no walletList key, so check it before iterating.
     */
    private List<WalletListBean> walletList;

    public boolean isSuccess() { return success; }
    public String getMessage() { return message; }
    public List<WalletListBean> getWalletList() { return walletList; }

    /**
     * tnxType is "Credited" or "Debited"; requestId is "0" when the entry has no trip.
     */
    public static class WalletListBean {
        private String tnxType, purpose, requestId, txnId, txnTime, amount;

        public String getTnxType() { return tnxType; }
        public String getPurpose() { return purpose; }
        public String getRequestId() { return requestId; }
        public String getTxnId() { return txnId; }
        public String getTxnTime() { return txnTime; }
        public String getAmount() { return amount; }
    }
}
