/*
 * Passes both the failure and the success of the pay-way request unchanged to the wrapped
 * callback, which must not be null.
 */
package zty.sdk.http;

import zty.sdk.model.PayPreMessage;

public class PayWayReqHttpCb implements HttpCallback<PayPreMessage>{
    private HttpCallback<PayPreMessage> payWayCallBack;

    public PayWayReqHttpCb(HttpCallback<PayPreMessage> callBack) {
        this.payWayCallBack = callBack;
    }

    @Override
    public void onFailure(int code, String msg) {
        payWayCallBack.onFailure(code, msg);
    }

    @Override
    public void onSuccess(PayPreMessage msg) {
        payWayCallBack.onSuccess(msg);
    }
}
