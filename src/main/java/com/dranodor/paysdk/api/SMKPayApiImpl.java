/*
 * Starts a citizen-card payment either in an installed companion app or in an in-app web page,
 * then turns the result back into listener callbacks. pay() checks the order, drops repeated taps,
 * then asks isSMKAppInstalled() whether the fixed payment package is present and, when
 * verifySignature is set, signed with the expected certificate. Both launch paths use request code
 * 9625, so the host activity must pass its onActivityResult to onActivityResultData, which handles
 * only that code. setDebug() must be called before pay() to change which page template startH5Pay
 * uses.
 */
package com.dranodor.paysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.dranodor.paysdk.listener.IUIListener;
import com.dranodor.paysdk.model.PayRequest;
import com.dranodor.paysdk.model.SMKOrder;
import com.dranodor.paysdk.ui.H5PayActivity;
import com.mitemex.hangzhoubanshi.network.ServerUrl;

public class SMKPayApiImpl  {

    private Activity activity;           //由外面传进来
    private boolean verifySignature;     //是否验签
    private boolean debug;  //测试
    /**
     * Wall-clock milliseconds of the last pay() call that got past the throttle; it starts at 0,
     * so the first call always passes.
     */
    private long lastPayTime;

    /**
     * The given activity both launches the payment screens and receives their results; debug stays
     * false until setDebug() is called.
     */
    public SMKPayApiImpl(Activity context,boolean verifySignature) {
        this.activity = context;
        this.verifySignature = verifySignature;
    }

    private void startH5Pay(SMKOrder order) {
        //启动H5支付页面
        PayRequest payRequest = new PayRequest(activity.getPackageName() + "-android", order);
        // The request's text form is Base64-encoded so it can fill the single %s slot of the page
        // template chosen below.
        String param = Base64.encodeToString(payRequest.toString().getBytes(), Base64.DEFAULT);
        String templete = debug ? ServerUrl.of("http://203.0.113.10:18081/exthtml/smkpay-h5/index.html#!/externalWapPay.html?smk_pay=%s")
                : "https://pay.example/exthtml/smkpay-h5/index.html#!/externalWapPay.html?smk_pay=%s";

        String url = String.format(templete, param);
        // Uses the same request code as startAppPay, so one result handler serves both routes.
        H5PayActivity.toH5PayForResult(activity, 9625, url);
    }

    private void startAppPay(String orderStr) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        // Targets only the payment package; the host package name and the order text go as extras
        // for that app to read.
        intent.setType("smkpay/");
        intent.setPackage("com.valrobex");

        intent.putExtra("packageName", activity.getPackageName());
        intent.putExtra("order", orderStr);

        activity.startActivityForResult(intent, 9625);
    }

    /**
     * With verification off, any installed copy is accepted; otherwise at least one of the
     * package's signatures, lowercased, must equal the fixed certificate text exactly, so an empty
     * array yields false.
     */
    private boolean checkSignature(Signature[] signarute_arr,boolean verifySignature){
        if(!verifySignature)
            return true;

        for (Signature signature : signarute_arr) {
            String sig = signature.toCharsString().toLowerCase();
            if (sig.equals("3082029f30820208a003020102020453ae53d9300d06092a864886f70d01010505003081" +
                    "93310d300b060355040613045a696f6e31163014060355040813" +
                    "0d50726f6475637420477" +
                    "26f757031193017060355040713105" +
                    "0726f6475637420526573656172636831" +
                    "1b30190603550" +
                    "40a13125a68654a69616e67526f6e" +
                    "67436875616e67311d301b060355040b" +
                    "13145a68654a69616e67204368696e614d6f62696" +
                    "c65311330110603550403130a416e64726f69644c69623" +
                    "01e170d3134303632383035333431375a170d3431313131" +
                    "323035333431375a3081933" +
                    "10d300b060355040613045a696f" +
                    "6e31163014060355040813" +
                    "0d50726f6475637420477" +
                    "26f757031193017060355040713105" +
                    "0726f6475637420526573656172636831" +
                    "1b30190603550" +
                    "40a13125a68654a69616e67526f6e" +
                    "67436875616e67311d301b060355040b" +
                    "13145a68654a69616e67204368696e614d6f62696" +
                    "c65311330110603550403130a416e64726f69644c69623" +
                    "0819f300d06092a864886f70d010" +
                    "101050003818d0030818" + "9" +
                    "02818100" +
                    "9fb37ceee2e1165e5e0f53ef1a07" +
                    "e1aa2b5fdfdeb69ba06029dc6a8aaf0ff378312" +
                    "b52b5fe63af6bd8e7bf3abb78f" +
                    "996cad6de5b64fe7e95e8373" +
                    "1b640fca569f34829b5672df88c1f" +
                    "c18f931983dfdfc4f5" +
                    "3231b9a57e83dcfbeadd7" +
                    "974c0e336b4949b0485e2aeab" +
                    "fc99de5ca19" +
                    "180d2b15ab3b56c86d7b7fc" +
                    "7f835bda4d79" +
                    "020301000" +
                    "1300d06092a864886f70d01010" +
                    "5050003818100" +
                    "55a324ae6fbcb8cbc906" +
                    "8916ab701bd" +
                    "57d2d74aebff1" +
                    "2314cf92f75781f" +
                    "9279" +
                    "8d1cad63d86282f41" +
                    "2b4aacfc9c1c1a8c3721f27382ac" +
                    "ba1ba82eda8541fb954b419e" +
                    "1b3d625a5616db704a0" +
                    "202c22d49fa0e3b4c4bcda7e" +
                    "0ad72a741c686" +
                    "47eda2cc83bc274cd8" +
                    "4286480e8c522878d6404d7dc" +
                    "c710ff65e7ec9da16e991d113")) {

                return true;
            }
        }

        return false;
    }

    public String getVersion(){
        return "1.0.0";
    }

    /**
     * 是否已安装市民卡应用
     *
     * @return true:已安装  false:未安装
     */
    public boolean isSMKAppInstalled() {
        try {
            // A missing package throws NameNotFoundException, which becomes false below instead of
            // reaching the caller.
            PackageInfo pkg = activity.getPackageManager().getPackageInfo("com.valrobex", PackageManager.GET_SIGNATURES);
            if (pkg != null && checkSignature(pkg.signatures, verifySignature)) {
                return true;
            } else {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    public boolean onActivityResultData(int requestCode,int resultCode, Intent data, IUIListener listener){
        if (9625 == requestCode) {
            // A non-OK result or a missing data string counts as a cancel. Codes are tested with
            // contains() in the order 01, 03, 04, so a data string holding both "03" and "01"
            // reports success. For example, "...=03" calls onProcess, and a string with none of
            // these codes calls onFail.
            if (resultCode == Activity.RESULT_OK && data != null && data.getDataString() != null) {
                if (data.getDataString().contains("01")) {
                    listener.onSuccess();
                } else {
                    if (data.getDataString().contains("03")) {
                        listener.onProcess();
                    } else {
                        if (data.getDataString().contains("04")) {
                            listener.onCancel();
                        } else {
                            listener.onFail();
                        }
                    }
                }
            } else {
                listener.onCancel();
            }
            // True tells the caller this result belonged to the payment flow; other request codes
            // are left alone.
            return true;
        }
        return false;
    }

    public void pay (SMKOrder order) {
        // An empty or null order number stops here with a toast and does not update the throttle
        // time.
        if(TextUtils.isEmpty(order.getOrderNo())) {
            Toast.makeText(activity,"订单信息为空",Toast.LENGTH_SHORT).show();
            return;
        }

        long now = System.currentTimeMillis();
        // Calls within 500 ms of the last accepted one are dropped silently: with lastPayTime at
        // 10000, a call at 10300 returns, while one at 10500 goes ahead.
        if(now - lastPayTime < 500) {
            return;
        }

        lastPayTime = now;

        // The app path sends the order's toString text directly, while the web path first wraps
        // the order in a PayRequest.
        if(isSMKAppInstalled()) {
            String orderStr = order.toString();
            startAppPay(orderStr);
        } else {
            startH5Pay(order);
        }
    }

    public void setDebug(boolean env) {
        debug = env;
    }
}
