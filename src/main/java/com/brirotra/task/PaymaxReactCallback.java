/*
 * Bridges a payment result back to React Native. The callback keeps the Promise it was built with.
 * When onPayFinished is called, it maps the result code to a message and resolves that Promise
 * with a map holding the code and the message.
 */
package com.brirotra.task;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.zaltedex.paymax.PayResult;
import com.zaltedex.paymax.PaymaxCallback;

public class PaymaxReactCallback implements PaymaxCallback {
    private Promise promise;
    public PaymaxReactCallback(Promise promise) {
        this.promise = promise;
    }

    @Override
    public void onPayFinished(PayResult payResult) {
        // This stays as the fallback text for any code that no case matches; for example, a code
        // of 5000 reaches default and is sent with this text.
        String msg = "Unknow";
        int code = payResult.getCode();
        //WritableMap 要么这样给他赋值。先从上面一步一步往下考贝数据....假如有嵌套, 可能里边还是一个map, 还得一步一步赋值就可以了
        switch(payResult.getCode()){
            case 2000:
                msg = "支付成功！";
                break;
            case 4001:
                msg = "Json error.";
                break;
            case 4002:
                msg = "appid error.";
                break;
            case 4003:
                msg = "channel error.";
                break;
            case 4004:
                msg = "取消支付！";
                break;
            case 4101:
                msg = "wx not install.";
                break;
            case 4102:
                msg = "ex not support pay.";
                break;
            case 4103:
                msg = "wechat failed.";
                break;
            case 4201:
                msg = "alipay dealing.";
                break;
            case 4202:
                msg = "alipay network connection failed.";
                break;
            case 4301:
                msg = "lklpay user no is null.";
                break;
            default:break;
        }

        // JavaScript receives "type" holding the raw code and "backStr" holding the message, so it
        // can branch on the number rather than the text.
        WritableMap writableMap = new WritableNativeMap();
        writableMap.putInt("type", code);
        writableMap.putString("backStr", msg);
        // The promise is resolved for failure codes too and is never rejected here, so JavaScript
        // must check type to tell success (2000) from failure.
        promise.resolve(writableMap);
    }


}
