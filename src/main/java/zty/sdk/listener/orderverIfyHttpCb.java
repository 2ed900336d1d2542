/*
 * Handles the server reply to an order verification request. A reply is parsed with fastjson into
 * VerifyResult. Result "1" passes the verify result, national amount and currency flag to the
 * listener, and any other result calls listener.onFailure(0, ""). A failed request, or a body that
 * parses to null, schedules a retry unless isMissOrder is true.
 */
package zty.sdk.listener;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import zty.sdk.game.GameSDK;
import zty.sdk.http.HttpCallback;
import zty.sdk.model.VerifyResult;

public class orderverIfyHttpCb implements HttpCallback<String> {
    private OrderverifyListener listener;
    private String purchaseData;
    private String dataSignature;
    private String pay_no;
    private Context context;
    private boolean isMissOrder;
    /**
     * Runs on the main thread and ignores the message contents. Its arrival alone calls
     * verifyOrder again with the same stored arguments and listener.
     */
    private Handler handler=new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            GameSDK.getOkInstance().verifyOrder(purchaseData,dataSignature,pay_no,isMissOrder,listener, context);
        }
    };
    public orderverIfyHttpCb(String purchaseData, String dataSignature, String pay_no, boolean isMissOrder, OrderverifyListener listener, Context context){
        this.purchaseData=purchaseData;
        this.dataSignature=dataSignature;
        this.pay_no=pay_no;
        this.listener=listener;
        this.isMissOrder=isMissOrder;
        this.context=context;
    }
    @Override
    public void onFailure(int errorNo, String strMsg) {
      if(!isMissOrder){
          // Each failure queues one retry 60000 ms (one minute) later. When isMissOrder is true,
          // nothing is retried and the listener hears nothing.
          handler.sendEmptyMessageDelayed(0,60000);
      }

    }

    @Override
    public void onSuccess(String s) {
        VerifyResult result = JSON.parseObject(s, VerifyResult.class);
        if(result!=null){
            if(TextUtils.equals(result.getResult(),"1")){
                listener.onOrderverifySuccess(result.getVersifyResult(),result.getNational_amount(),result.getCurrency_flag());
            }else{
                listener.onFailure(0,"");
            }
        }else{
          if(!isMissOrder){
              onFailure(0,"");
          }
        }
    }

}
