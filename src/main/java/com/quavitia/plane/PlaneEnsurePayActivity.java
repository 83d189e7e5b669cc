/*
 * Takes a plane order held by the application and pays it through either the Alipay wallet service
 * or a web payment screen, as chosen by the PayOrderWay extra. It then asks the server for the
 * order status and opens the success or failure screen. The wallet path decodes and signs the
 * order string and binds the wallet's remote service. It then runs Pay on a worker thread that
 * waits on lock until the connection callback supplies the interface, and the result comes back as
 * a Handler message. Both paths post the raw result string to the server through the act model,
 * and this activity is the model's listener for the status check.
 */
package com.quavitia.plane;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.alipay.android.app.IAlixPay;
import com.alipay.android.app.IRemoteServiceCallback;
import com.quavitia.alipay.android.sdk.BaseHelper;
import com.quavitia.alipay.android.sdk.Rsa;
import com.quavitia.apps.MainApplication;
import com.quavitia.apps.Tools;
import com.quavitia.core.KxActModel;
import com.quavitia.core.query.QueryResult;
import com.quavitia.hotel.R;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.plane.PlaneEnsurePayActModel;
import com.quavitia.model.plane.bean.PlaneOrder;
import com.quavitia.plane.view.PlaneLoadView;

import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Listens to its own two result buttons and to the act model's order-status callbacks, and both
 * lead to the same server check.
 */
public class PlaneEnsurePayActivity  extends KxUMActivity
           implements View.OnClickListener, PlaneEnsurePayActModel.PlaneEnsurePayActModelListener{
    /**
     * Intent extra key holding ALI_PAY or WAP_PAY; it is read once in onCreate and defaults to
     * ALI_PAY when absent.
     */
    public static final String PayOrderWay = "PlaneEnsurePayActivity.PayOrderWay";
    public static final String CheckPayOrderResult = "PlaneEnsurePayActivity.CheckPayOrderResult";
    public static final int ALI_PAY = 1906;
    /**
     * Also serves as the request code for the web payment screen, so onActivityResult can
     * recognise that screen's result.
     */
    public static final int WAP_PAY = 1908;
    private int payWay = ALI_PAY;

    /**
     * Set back to 0 when the status parsed from a wallet result equals {9000}.
     */
    protected int orderStatusTimes = 0;
    /**
     * Taken from MainApplication in onCreate; its pay URLs start the payment and its order id goes
     * with every posted result.
     */
    private PlaneOrder order;

    /**
     * The parsed status of the last wallet result is stored here.
     */
    protected String tradeStatus = "resultStatus=";
    /**
     * Raw text of the last payment outcome: the wallet's Pay return value, an exception's text
     * from the worker thread, or the web screen's AlipayResult extra.
     */
    protected String alipayResult = "";

    @Override
    protected KxActModel onCreateActModel() {
        return new PlaneEnsurePayActModel(app);
    }

    /**
     * Layout and button listeners are set before super.onCreate, and the act model is only fetched
     * after it; payment starts at once, so opening this screen begins paying.
     */
    protected void onCreate(android.os.Bundle savedInstanceState) {
        setContentView(R.layout.activity_plane_ensure_pay);

        Button back = (Button)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        
        Button mSucessButton = (Button)findViewById(R.id.sucess_pay_button);
        Button mFailedButton = (Button)findViewById(R.id.failed_pay_button);
        mSucessButton.setOnClickListener(this);
        mFailedButton.setOnClickListener(this);

        super.onCreate(savedInstanceState);

        // Registers this activity for the order-status start and completion callbacks.
        PlaneEnsurePayActModel model = (PlaneEnsurePayActModel)getActModel();
        model.setPlaneEnsurePayActModelListener(this);
        
        order = ((MainApplication)app).getOrder();
        // Any value other than ALI_PAY or WAP_PAY starts no payment and leaves only the buttons.
        payWay = getIntent().getIntExtra(PayOrderWay, ALI_PAY);
        if(payWay == ALI_PAY) {
            payAliPay(order.getPayurl());
        }else if(payWay == WAP_PAY) {
            payWap(order.getWebpayurl());
        }
    }

    
    @Override
    public void onClick(View v) {
        // Both buttons run the same server status check; the outcome of that check, not which
        // button was tapped, picks the next screen.
        switch(v.getId()) {
            case R.id.sucess_pay_button:
            case R.id.failed_pay_button:
                PlaneEnsurePayActModel model = (PlaneEnsurePayActModel)getActModel();
                model.httpPlaneCheckOrderStatus();
                break;
        }
    }

    /**
     * Builds the signed order string for the wallet, or falls back to web payment when
     * Tools.isAlipayQianBao() is false. Example: a decoded payurl a="1" becomes
     * a="1"&sign="<url-encoded signature>"&sign_type="RSA", with &extern_token="..." added before
     * signing when an access token is set.
     */
    protected void payAliPay(String orderInfo) {
        // The pay URL arrives URL-encoded; decoding it first means the signature covers the plain
        // parameter string.
        String payInfo = URLDecoder.decode(orderInfo);
        if(Tools.isAlipayQianBao()) {
            // 完整的符合支付宝参数规范的订单信息
            if (!Tools.isEmpty(Tools.AlipayUserInfos_accessToken)) {
                // Appended before signing, so the token is part of the signed content.
                payInfo += ("&extern_token=\"" + Tools.AlipayUserInfos_accessToken+"\"");
            }


            try {
                String signType = getSignType();
                String strsign = sign(signType, payInfo);
                strsign = URLEncoder.encode(strsign);
                String info = payInfo + "&sign=\"" + strsign + "\"&"
                        + signType;
                // Returns false without paying when a wallet payment is already running; that
                // return value is not checked here.
                alipayQianbaoPay(info, alipayQianbaoPayCallback, alipayQianbaoPayCallbackWhat);
            } catch (Exception ex) {
                // Shown when signing or building the string throws, and no payment starts in that
                // case.
                Toast.makeText(this, R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
                ex.printStackTrace();
            }
        }else {
            payWap(order.getWebpayurl());
        }
    }

    // sign type
    protected String getSignType() {
        // Appended verbatim as the last parameter of the signed order string.
        return "sign_type=\"RSA\"";
    }


    /**
     * sign the order info. 对订单信息进行签名
     * 
     * @param signType
     *            签名方式
     * @param content
     *            待签名订单信息
     */
    protected String sign(String signType, String content) {
        // 商户私钥，PKCS8格式
        return Rsa.sign(content, "YOUR_RSA_PRIVATE_KEY_PKCS8");
    }

    /**
     * Registered with the wallet service right before each Pay call.
     */
    private IRemoteServiceCallback mCallback = new IRemoteServiceCallback.Stub() {
        // Launches the activity the wallet service names and adds the caller's pid to the extras
        // under CallingPid; a null bundle is replaced with an empty one so the pid can still be
        // added.
        public void startActivity(String packageName, String className,
                int callingPid, Bundle bundle) throws RemoteException {
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            if (bundle == null) {
                bundle = new Bundle();
            }
            try {
                bundle.putInt(
                        "CallingPid",
                        callingPid);
                intent.putExtras(bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
            intent.setClassName(packageName, className);
            PlaneEnsurePayActivity.this.startActivity(intent);

        }

        public boolean isHideLoadingScreen() throws RemoteException {
            return false;
        }

        // Only logs; the result used is Pay's return value.
        public void payEnd(boolean arg0, String arg1) throws RemoteException {
            Log.i("CommitOrderDetailActivity", "alipayQianbaoPay payEnd : arg0 = " + arg0 + "; arg1 = " + arg1 +"  ************************");         
        }
    };

    
    /*
     * 钱包支付的回调
     */
    protected final int alipayQianbaoPayCallbackWhat = 111111;
    /**
     * Created on the thread that builds the activity, so handleMessage runs there when the worker
     * thread posts the outcome.
     */
    protected Handler alipayQianbaoPayCallback = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages with any other what value are ignored.
            if(msg.what==alipayQianbaoPayCallbackWhat) {
                Log.i("CommitOrderDetailActivity", "alipayQianbaoPayCallback payEnd : what = " + msg.what + "; obj = " + msg.obj +"  ************************");
                alipayResult = (String)msg.obj;
                PlaneEnsurePayActModel model = (PlaneEnsurePayActModel)getActModel();
                // The text is posted to the server before parsing, so exception text sent by the
                // worker thread is posted as well.
                model.httpPlanePostPayResult(order.getOrderid(), alipayResult);
                // Extracts the text between resultStatus= and ;memo=. Example:
                // resultStatus={6001};memo={} gives start 0+13=13 and end 19, so tradeStatus
                // becomes {6001}.
                int imemoStart  = alipayResult.indexOf("resultStatus=");
                imemoStart += "resultStatus=".length();
                int imemoEnd = alipayResult.indexOf(";memo=");
                // When the bounds test fails, tradeStatus keeps its old value; a substring error
                // below is swallowed with the same effect.
                if(!(imemoStart >= 0 && imemoEnd < alipayResult.length()))return;
                try {
                    tradeStatus = alipayResult.substring(imemoStart, imemoEnd);
                    if("{9000}".equals(tradeStatus)) {
                        orderStatusTimes = 0;
                    }
                }catch (Exception e) {}
            }
        }
    };

    /**
     * Monitor shared by the worker thread, which waits on it until the service is bound, and
     * onServiceConnected, which notifies it.
     */
    protected Integer lock = 0;
    /**
     * Set in onServiceConnected and cleared after a successful pay, after a failure while bound,
     * or on disconnect.
     */
    protected IAlixPay mAlixPay = null;
    /**
     * Set before the pay thread starts and cleared after Pay returns or fails, so a second call in
     * between returns false.
     */
    protected boolean mbPaying = false;

    /**
     * Starts one wallet payment and returns true, or returns false while one is running. The bind
     * goes through the application context. The Pay result, or the exception text on failure, is
     * sent to callback with what set to myWhat.
     */
    protected boolean alipayQianbaoPay(final String strOrderInfo, final Handler callback, final int myWhat) {
        if (mbPaying)
            return false;
        mbPaying = true;
        
        // bind the service.
        Intent intent = new Intent("com.eg.android.AlipayGphone.IAlixPay");
        // Skips binding when an interface from an earlier bind is still held.
        if (mAlixPay == null) {
            getApplicationContext().bindService(intent, mAlixPayConnection,
                    Context.BIND_AUTO_CREATE);
        }

        // call the pay method
        new Thread(new Runnable() {
            // Runs off the calling thread because it blocks twice: first while waiting for the
            // bind, then on the remote Pay call.
            public void run() {
                try {
                    // wait for the service bind operation to completed
                    synchronized (lock) {
                        // The check is made under lock, and onServiceConnected also takes the
                        // lock, so its notify cannot fire between this check and the wait.
                        if (mAlixPay == null)
                            lock.wait();
                    }
                    mAlixPay.registerCallback(mCallback);
                    // call the pay method
                    String strRet = mAlixPay.Pay(strOrderInfo);
                    BaseHelper.log("CommitOrderDetailActivity", "After Pay: " + strRet);   
                    mbPaying = false;
                    mAlixPay.unregisterCallback(mCallback);
                    // Unbinds after each successful pay; the interface goes with it, so the next
                    // pay binds again.
                    mAlixPay = null;
                    getApplicationContext().unbindService(mAlixPayConnection);
                    // Sent to the handler instead of being used here, so the act model is reached
                    // on the handler's thread.
                    Message msg = new Message();
                    msg.what = myWhat;
                    msg.obj = strRet;
                    callback.sendMessage(msg);

                }
                catch (Exception e) {
                    e.printStackTrace();
                    mbPaying = false;
                    // A failed pay releases the binding too.
                    if (mAlixPay != null) {
                        getApplicationContext().unbindService(mAlixPayConnection);
                        mAlixPay = null;
                    }
                    Message msg = new Message();
                    msg.what = myWhat;
                    // The exception text goes in place of a result under the same what, so the
                    // handler treats it like a pay result.
                    msg.obj = e.toString();
                    callback.sendMessage(msg);
                }
            }
        }).start();

        return true;
    }

    /**
     * the bridge between the mobile client and the service.<br>
     * you can get the current connected service here. <br>
     * 
     */
    protected ServiceConnection mAlixPayConnection = new ServiceConnection() {

        // The bind completion sets the interface and notifies lock, which wakes the worker waiting
        // in alipayQianbaoPay.
        public void onServiceConnected(ComponentName className, IBinder service) {
            synchronized (lock) {
                mAlixPay = IAlixPay.Stub.asInterface(service);
                lock.notify();
            }

        }

        public void onServiceDisconnected(ComponentName className) {
            // Cleared so the next alipayQianbaoPay binds again.
            mAlixPay = null;
        }

    };

    @Override
    protected View onCreateLoadDialog() {
        // Loading view this screen supplies for its load dialog.
        return new PlaneLoadView(this, "正在加载中");
    }

    
    /**
     * Opens the web payment screen with the given URL; its result returns to onActivityResult
     * under request code WAP_PAY.
     */
    protected void payWap(String payUrl) {
        Intent i = new Intent(this, PlaneWebPayActivity.class);
        i.putExtra("title", "快捷支付");
        i.putExtra("pay_url",payUrl);
        this.startActivityForResult(i, WAP_PAY);
        Log.i("Wap支付", "payUrl = "+payUrl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or data-less return posts nothing and leaves the screen waiting for a button
        // tap.
        if (WAP_PAY==requestCode && RESULT_OK == resultCode && null!=data) {
            alipayResult = data.getStringExtra("AlipayResult");
            PlaneEnsurePayActModel model = (PlaneEnsurePayActModel)getActModel();
            // Unlike the wallet path, the web result is forwarded without parsing tradeStatus.
            model.httpPlanePostPayResult(order.getOrderid(), alipayResult);
        }
    }
    
    @Override
    public void onCheckOrderStatusStart() {
        // Paired with hideLoadDialog in the completion callback.
        showLoadDialog();
    }

    @Override
    public void onCheckOrderStatusCompleled(String code, QueryResult queryResult) {
        hideLoadDialog();
        // Only code 10000 leads to the success screen; any other code, including null, leads to
        // the failure screen.
        boolean success =  "10000".equals(code);
        if(success) {
            Intent intent = new Intent(this, PlaneSucessPayActivity.class);
            startActivity(intent);
            // Both outcomes finish this activity, so going back does not return to the payment
            // screen.
            finish();
        }else {
            Intent intent = new Intent(this, PlaneFaildPayActivity.class);
            startActivity(intent);
            finish();
        }
    }

}
