/*
 * Callback that receives a finished request's response text together with the caller's service
 * code.
 */
package com.eltatra.app.webservice;

public interface AsyncTaskCompleteListener {

    public void onTaskCompleted(String result, int serviceCode);

}
