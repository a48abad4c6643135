/*
 * Receives callbacks from the WeChat OpenSDK. On creation and on each new intent, it hands the
 * intent to an IWXAPI built from the wx_appid string resource, which then dispatches to onReq or
 * onResp. A login response stores the returned code, or closes the screen on failure. A share
 * response posts success to the SHARE_RESULT bus key, shows a toast for the outcome and closes.
 * Resume and pause are reported to Umeng's MobclickAgent.
 */
package com.mitemex.hangzhoubanshi.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mitemex.hangzhoubanshi.R;
import com.mitemex.hangzhoubanshi.tool.utils.ToastTool;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

public class WXEntryActivity  extends Activity implements IWXAPIEventHandler {
    /**
     * Authorization code from a successful SendAuth response, held only in this activity instance.
     */
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent() in step with the intent just handled when
        // the activity is reused.
        setIntent(intent);
        handleIntent(intent);
    }


    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not processed; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // 微信在成功登录或分享时会回调onResp函数
        if (resp instanceof SendAuth.Resp) {
            // Zero is the success code; any other value, such as a refused authorization, closes
            // the activity.
            if (resp.errCode == 0) {
                SendAuth.Resp sendResp = (SendAuth.Resp) resp;
                String authCode = sendResp.state;
                code = sendResp.code;
            } else {
                //该分支表示拒绝授权等
                finish();
            }
        }else if (resp instanceof SendMessageToWX.Resp){
            String toastInfo;
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // Only a successful share notifies SHARE_RESULT subscribers; cancel, denial
                    // and other codes just pick a different toast message.
                    LiveEventBus.get("SHARE_RESULT").post(true);
                    toastInfo = "分享成功";
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    toastInfo = "分享已取消";
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    toastInfo = "分享被拒绝 ";
                    break;
                default:
                    toastInfo = "分享失败";
                    break;
            }
            // The message is passed to ToastTool before the activity closes, for both success and
            // failure.
            ToastTool.INSTANCE.showToastInfo(this,toastInfo);
            finish();
        }
    }

    /**
     * @description 接收微信的响应
     */
    private void handleIntent(Intent intent) {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, getResources().getString(R.string.wx_appid), false);
        iwxapi.handleIntent(intent, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
