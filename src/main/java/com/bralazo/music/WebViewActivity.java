package com.bralazo.music;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ClientCertRequest;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bralazo.util.ImageSaver;
import com.bralazo.util.Logger;
import com.bralazo.util.PreferenceHelper;
import com.bralazo.util.SaveCallback;
import com.bralazo.base.BaseActivity;
import com.bralazo.music.util.CollectionUtils;
import com.bralazo.unity.AppUtils;
import com.bralazo.unity.UnityPlayerActivity;
import com.pingplusplus.android.Pingpp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLDecoder;
import java.util.List;

import jiguang.chat.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebViewActivity extends BaseActivity {

    WebView webView;
    View backButton,refreshButton;
    View closeButton;
    WebViewClientImpl webClient;

    /**
     * Starting URL from the "url" extra. finish appends "&reason=" to it as is, without checking
     * for an existing query string.
     */
    String url;
    /**
     * 0 from createIntent. Any value above 0 hides the close button, and exactly 1 also enables
     * the purchase feedback in finish.
     */
    int mode=0;
    /**
     * Overwritten in onCreate with the absolute DCIM/AIMusic path. That path is where images are
     * downloaded, and it is quoted in the save toast.
     */
    String saveFolder="AIMusic";
    String payAmount="",payChannel="",goodsId="";
    String userAgent="";
    /**
     * 0 is success, 5 is cancel and -1 is any other result. Set in onActivityResult and read by
     * finish. It starts at 0, so if no payment result arrived, the feedback carries reason=0.
     */
    int payResultCode=0;
    /**
     * Set only by PayFeedBack.onBuyClick from the page and never cleared here.
     */
    boolean buyClicked=false;//是否购买的了商品

    /**
     * Kept in a field so the dialog's confirm handler, which runs later, can still read the
     * long-pressed image's URL.
     */
    WebView.HitTestResult hitTestResult;

    View.OnClickListener closeListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    View.OnClickListener backListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Back steps through page history first and closes only when none is left. Unlike the
            // hardware back key, it does not update the orientation.
            if(webView.canGoBack())
                webView.goBack();
            else
                finish();
        }
    };

    View.OnLongClickListener imageLongClickListener=new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {

            hitTestResult=webView.getHitTestResult();
            // Only plain images and linked images open the dialog. Other hit types fall through to
            // the return below.
            if(hitTestResult.getType()== WebView.HitTestResult.IMAGE_TYPE ||
                    hitTestResult.getType()==WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE){

                AlertDialog.Builder builder=new AlertDialog.Builder(WebViewActivity.this);
                builder.setTitle("保存图片");
                builder.setMessage("是否下载图片到本地");
                builder.setCancelable(true);
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        //获取图片的地址,将这个地址通过网络加载，保存到本地
                        String url=hitTestResult.getExtra();
                        if(!TextUtils.isEmpty(url)) {
                            // For image hits, getExtra holds the image URL. An empty one is
                            // skipped, and the outcome arrives later through saveCallback.
                            ImageSaver.downloadImage(url, saveFolder, saveCallback);
                        }
                    }
                });

                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                AlertDialog dialog=builder.create();
                dialog.show();
            }

            // Returns true for every hit type, so the long press is always consumed and the
            // WebView's own long-press handling never runs.
            return true;
        }
    };

    /**
     * Created during construction, so it handles messages on the main thread. It gets the saved
     * file path as msg.obj from saveCallback and registers the file with the gallery.
     */
    Handler imageSaveHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String path=(String) msg.obj;
            //把图片插入到系统图库
            String[] str = path.split("/");
            String imageName = str[str.length-1];
            try {
                // A missing file is only logged. The scan broadcast and toast below still run.
                MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), path, imageName, null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // Asks the media scanner to index the file so it shows up in gallery apps.
            getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.parse("file://"+path)));
            ToastUtils.showShort(WebViewActivity.this,"图片已保存到:"+saveFolder);
        }
    };

    //图片保存完成后的回调
    SaveCallback saveCallback=new SaveCallback() {
        @Override
        public void onSaved(String result) {
            // A null or empty result means nothing was saved, and no message is shown.
            if(!TextUtils.isEmpty(result)){
                Logger.debug(result);
                File resultFile=new File(result);
                // This DCIM path is only logged. The file's location comes from result.
                String dcimPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
                Logger.debug(dcimPath);
                // Only an existing file is passed on to imageSaveHandler.
                if (resultFile.exists()) {
                    ToastUtils.showShort(WebViewActivity.this,"保存成功");
                    Message msg=Message.obtain();
                    msg.obj=result;
                    imageSaveHandler.sendMessage(msg);

                } else {
                    Logger.debug("DownLoad_________________Err");
                }
            }
        }
    };

    /**
     * Preference key read with a default of true. dialPhone writes false on the first permission
     * request, so later requests depend on the system rationale flag.
     */
    final String firstAskCallPhoneFlag="first_ask_callphone_flag";

    View.OnClickListener refreshListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            webView.reload();
        }
    };


    /**
     * Intercepted link schemes, checked in shouldOverrideUrlLoading in the order taobao, open,
     * pay, item.
     */
    String itemUrlPrefix="immusician://item?id=";//打开淘宝宝贝
    String telPrefix="tel:";//打开电话拨打界面
    String taobaoPrefix="tbopen://";//打开淘宝，天猫等
    String payPrefix="pay://";//支付
    String openPrefix="open://";//打开UNITY3D,并跳转到指定场景

    public WebViewActivity() {
        super();
    }

    /**
     * Mode 0 keeps the close button and sends no purchase feedback on finish.
     */
    public static Intent createIntent(Context context, String url){
        Intent intent=new Intent(context,WebViewActivity.class);
        intent.putExtra("url",url);
        intent.putExtra("mode",0);
        return intent;
    }

    /**
     * payMode above 0 hides the close button, and payMode 1 also enables the purchase feedback in
     * finish.
     */
    public static Intent createIntentWithMode(Context context, String url, int payMode){
        Intent intent=new Intent(context,WebViewActivity.class);
        intent.putExtra("url",url);
        intent.putExtra("mode",payMode);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar through window flags. setFullScreen then hides the navigation bar
        // too.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setFullScreen(getWindow());
        setContentView(R.layout.activity_web_view);
        webView= findViewById(R.id.web_view);
        backButton=findViewById(R.id.fl_back);
        closeButton=findViewById(R.id.fl_close);
        refreshButton=findViewById(R.id.fl_refresh);
        url=getIntent().getStringExtra("url");
        mode=getIntent().getIntExtra("mode",0);

        userAgent=webView.getSettings().getUserAgentString();
        // Example result: "<default UA>/<package name>/Android/<version name>", which lets pages
        // detect that they run inside this app.
        userAgent=userAgent+"/"+getPackageName()+"/Android/"+AppUtils.getVersionName();
        webView.getSettings().setUserAgentString(userAgent);
        Logger.debug("ua____________"+webView.getSettings().getUserAgentString());

        if(!TextUtils.isEmpty(url)){
            webView.loadUrl(url);
            // The first page's orientation is set here, because the client's
            // shouldOverrideUrlLoading only handles navigations the page starts.
            applyOrientationFromUrl(url);
        }

        webClient=new WebViewClientImpl();
        closeButton.setOnClickListener(closeListener);
        refreshButton.setOnClickListener(refreshListener);
        backButton.setOnClickListener(backListener);
        MiniProgramClickListener miniProgramClickListener=new MiniProgramClickListener();
        // Must be set before the button can be tapped, because the listener calls straight into
        // this activity.
        miniProgramClickListener.activity=this;
        findViewById(R.id.btn_mini_program).setOnClickListener(miniProgramClickListener);

        // Without the close button, the user leaves through back or a page-driven finish.
        if(mode>0){
            closeButton.setVisibility(View.GONE);
        }
        webView.setWebViewClient(webClient);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setDisplayZoomControls(false);

        // Pages are always fetched from the network, which matters because onPause reloads the
        // page.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        //开启JavaScript脚本执行
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSaveFormData(true);
        //开启缓存
        webView.getSettings().setAppCacheEnabled(true);
        //开启缩放
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        //支持localStorage
        webView.getSettings().setDomStorageEnabled(true);

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        //设置长按图片监听
        webView.setOnLongClickListener(imageLongClickListener);

        // Scripts reach these as window.PINGPP_ANDROID and window.PayFeedBack.
        // @JavascriptInterface methods run on a WebView background thread, not the UI thread.
        webView.addJavascriptInterface(new PingppBridge(),"PINGPP_ANDROID");
        webView.addJavascriptInterface(new PayFeedbackBridge(),"PayFeedBack");
        webView.setDownloadListener(new DownloadHandler());

        payAmount="";
        payChannel="";
        goodsId="";

        // Absolute folder for downloaded images, e.g. "<DCIM>/AIMusic".
        saveFolder=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()+
                File.separator+"AIMusic";

    }

    /**
     * 下载数据
     */
    private class DownloadHandler implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
            // Every download is passed to whatever app handles ACTION_VIEW for its URL. Nothing is
            // downloaded inside the WebView.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /**
     * javascript 调用android
     */
    class PingppBridge {

        /**
         * JavaScript将被调用的方法
         */

        @JavascriptInterface
        public void hello(String msg) {
            // Shows the page's text as a long toast.
            ToastUtils.showLong(WebViewActivity.this,msg);
        }

        /**
         * JavaScript将被调用的方法
         * 弹出android支付对话框
         */

        @JavascriptInterface
        public void callPay(String str) {
            // Starts a Pingpp payment with the charge string exactly as the page sends it, and
            // ignores empty input. payAmount, payChannel and goodsId are not filled here, so the
            // later Unity result carries only the status code.
            Log.e("CallPay", str);
            if(!TextUtils.isEmpty(str))
                Pingpp.createPayment(WebViewActivity.this,str);
        }
    }

    class PayFeedbackBridge {

        @JavascriptInterface
        public void onBuyClick(String buyParams){
            // Only records that a purchase started. finish reports it when mode is 1.
            buyClicked=true;
        }

        @JavascriptInterface
        public void hello(String msg) {
            ToastUtils.showLong(WebViewActivity.this,msg);
        }
    }

    /**
     * Percent-decodes once, e.g. "%7B%22a%22%3A1%7D" gives {"a":1}. If decoding throws, e.g. on a
     * broken % escape, it returns "".
     */
    String decodeUrl(String url){
        String result="";
        try {
            result=URLDecoder.decode(url,"UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.debug(result);
        return result;
    }

    String decodeBase64Url(String url){
        String result="";
        try {
            byte[] bytes=Base64.decode(url,Base64.DEFAULT);
            result=URLDecoder.decode(new String(bytes),"UTF-8");
            result=URLDecoder.decode(result,"UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.debug(result);
        return result;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //支付页面返回处理
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                // pay_result is matched against "success" and "cancel", ignoring case. Anything
                // else counts as failure.
                String result = data.getExtras().getString("pay_result");
                data.getExtras().getString("extra_msg");
                String errBoxMsg=data.getExtras().getString("error_msg");
                Logger.info("ActivityResult______________________"+result);

                String resultStr="";

                if(result.equalsIgnoreCase("success")){
                    resultStr="0";
                    payResultCode=0;
                    // finish only schedules the close. The code below still runs and reports to
                    // Unity, and finish sends its feedback with payResultCode already set.
                    finish();

                }else if(result.equalsIgnoreCase("cancel")){//取消支付
                    resultStr="5";
                    payResultCode=5;
                } else{
                    payResultCode=-1;
                    resultStr="-1";
                    ToastUtils.showLong(this,"支付结果: "+result+"错误信息:"+errBoxMsg);
                }

                //通知UNITY支付结果
                if(!TextUtils.isEmpty(payAmount) && !TextUtils.isEmpty(payChannel)){
                    resultStr=resultStr+"-"+payAmount+"-"+payChannel;
                    if(!TextUtils.isEmpty(goodsId))
                        resultStr=resultStr+"-"+goodsId;
                }
                Logger.debug("pay___________"+resultStr);
                UnityPlayerActivity.instance.payResultToUnity(resultStr);

            } else if (resultCode == Activity.RESULT_CANCELED) {
                ToastUtils.showShort(this,"用户取消");
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        if(mode==1 && buyClicked){//是否购买了商品
            String resultUrl=url+"&reason="+payResultCode;
            UnityPlayerActivity.instance.payFeedbackToUnity(resultUrl);
        }
    }

    class WebViewClientImpl extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // The error callbacks only log. The page still shows whatever the WebView renders for
            // the failure.
            if(request!=null && Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                Logger.debug(request.getUrl().toString());
            }
            if(error!=null){
                String desc=null;
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                    // getDescription and getErrorCode exist only from API 23, so older devices log
                    // a null description.
                    desc=error.getDescription().toString();
                }
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
                    error.getErrorCode();
                Logger.debug("desc: "+desc+"  errCode :"+error);
            }
        }

        @Override
        public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
            super.onReceivedClientCertRequest(view, request);
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                Logger.debug(request.getHost());
            }
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
            Logger.debug(host);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            //拦截打开淘宝，天猫app的请求
            if(url.startsWith(taobaoPrefix)){
                Intent intent=new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                //打开一个APP链接
                intent.setData(Uri.parse(url));
                try{
                    startActivity(intent);
                }
                catch (ActivityNotFoundException error){
                    error.printStackTrace();
                    Log.e("","TaobaoActivityNotFoundException_________");
                }
                return true;
            }else if(url.startsWith(openPrefix)){//打开Unity要显示特定场景
                String params= url.substring(openPrefix.length(),url.length());
                String paramsJson=decodeUrl(params);
                Logger.debug(paramsJson);
                finish();
                UnityPlayerActivity.instance.openUnity(paramsJson);

            } else if(url.startsWith(payPrefix)){//处理支付
                String params= url.substring(payPrefix.length(),url.length());
                Log.e("CallPay", params);
                String paramsJson=decodeBase64Url(params);
                if(!TextUtils.isEmpty(paramsJson)){

                    //解析支付参数
                    try {
                        JSONObject payParamsObj = new JSONObject(paramsJson);
                        int amount=payParamsObj.getInt("amount");//amount	支付价格(分)
                        // The amount is in fen and is turned into yuan as a float string, e.g.
                        // 1999 gives "19.99".
                        payAmount=""+(amount*1.0f/100.0f);//分转换成元
                        payChannel=payParamsObj.getString("channel");// 支付渠道 wx alipay
                        // goods is read as a nested array, and goodsId is the first string of the
                        // first inner array, e.g. [["g1",2]] gives "g1". A missing key throws,
                        // skipping checkPaymentApp.
                        JSONArray goods=payParamsObj.getJSONArray("goods");
                        if(goods!=null && goods.length()>0){
                            JSONArray goodsParams=goods.getJSONArray(0);
                            goodsId=goodsParams.getString(0);
                        }

                        // Only warns with a toast. The payment below is still started.
                        checkPaymentApp(payChannel);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // Runs even when parsing threw. The fields then keep whatever was assigned
                    // before the throw or left over from an earlier link.
                    Pingpp.createPayment(WebViewActivity.this, paramsJson);
                }
                return true;
            }
            else if(url.startsWith(itemUrlPrefix)){
                //拦截打开淘宝宝贝
                AppUtils.showShortToast("正在启动淘宝...");
                String itemId=url.substring(itemUrlPrefix.length(),url.length());
                Logger.debug("OpenItem___" + itemId);
                openTaobaoItem(itemId);
                return true;
            }else if(url.endsWith(".apk")){
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                return true;
            }else if(url.startsWith(telPrefix)){
                // ACTION_DIAL only opens the dialer with the number filled in and needs no
                // CALL_PHONE permission, unlike dialPhone.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException error) {
                    error.printStackTrace();
                }
                return true;
            }
            else{
                // Only ordinary links get their orientation applied before loading.
                applyOrientationFromUrl(url);
            }
            webView.loadUrl(url);
            // Returning true after the explicit loadUrl means every navigation goes through this
            // method's own handling.
            return true;
        }
    }

    void openMiniProgram(){
        // Builds a WeChat API handle for this activity and asks the installed client to open the
        // release build of the mini program at the login page with class=2.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "MINI_PROGRAM_ORIGINAL_ID"; // 填小程序原始id
        req.path = "pages/login/login?class=2";                  //拉起小程序页面的可带参路径,不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    void setPortrait(){
        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    void setAutoOrientation(){
        // Lets the screen follow the device sensor.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result=true;
        // Only the back key is intercepted. Other keys go to the default handling.
        if(keyCode== KeyEvent.KEYCODE_BACK && webView!=null){

            if(webView.canGoBack()){

                try {
                    WebBackForwardList history = webView.copyBackForwardList();
                    // canGoBack implies the index is at least 1, so index - 1 is the entry goBack
                    // will show. E.g. history [a, b] at index 1 applies a's node before going
                    // back.
                    int index=history.getCurrentIndex();
                    if(history.getSize()>1) {
                        String urlBack = history.getItemAtIndex(index - 1).getUrl();
                        Logger.debug("Goback______________" + index + "_______" + urlBack);
                        applyOrientationFromUrl(urlBack);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                webView.goBack();
            }else{
                // No history is left, so the activity closes. The method returns false although
                // finish has already run.
                finish();
                result=false;
            }
        }else{
            result= super.onKeyDown(keyCode, event);
        }

        return result;

    }

    @Override
    protected void onPause() {
        // The page reloads each time the activity pauses, e.g. while the payment screen or another
        // app is in front.
        webView.reload();
        super.onPause();
    }

    void openTaobaoItem(String itemId){
        // Tries the taobao app first, then openTmallItem, then a browser chooser with the web item
        // page.
        String webItemUrl="http://h5.m.taobao.com/awp/core/detail.htm?id="+itemId;
        String appItemUrl="taobao://item.taobao.com/item.htm?id="+itemId;

        Intent intent=new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        //打开一个APP链接
        intent.setData(Uri.parse(appItemUrl));
        try{
            // Targets an explicit activity, so the attempt fails with ActivityNotFoundException
            // when that app is not installed.
            intent.setClassName("com.taobao.taobao","com.taobao.tao.detail.activity.DetailActivity");
            startActivity(intent);
        }
        catch (ActivityNotFoundException error){
            error.printStackTrace();
            Log.e("","TaobaoActivityNotFoundException_________");

            if(!openTmallItem(itemId)){//打开天猫宝贝失败就用浏览器打开淘宝宝贝
                openInBrowser(webItemUrl);
            }
        }
    }

    boolean openTmallItem(String itemId){
        boolean result=false;

        String url="tmall://tmallclient/?{\"action\":\"item:id="+itemId+"\"}";

        Intent intent=new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        //打开一个APP链接
        intent.setData(Uri.parse(url));
        try{
            intent.setClassName("com.tmall.wireless", "com.tmall.wireless.detail.ui.TMItemDetailsActivity");
            startActivity(intent);
            // Returns true only when startActivity did not throw. The caller then skips the
            // browser.
            result=true;
        }
        catch (ActivityNotFoundException error){
            error.printStackTrace();
            Log.e("","TmallActivityNotFoundException_________");
        }

        return result;
    }

    void openInBrowser(String url){

        try{
            Intent intent=new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // The chooser lets the user pick a browser rather than going to a default one. If none
            // can handle the URL, this is only logged.
            startActivity(Intent.createChooser(intent, "请选择浏览器"));
        }
        catch (ActivityNotFoundException error){
            error.printStackTrace();
            Log.e("","ActivityNotFoundException_________");
        }
    }

    void applyOrientationFromUrl(String url){
        String orientation="";
        try {
            // getQueryParameter throws for non-hierarchical URIs such as "tel:123". orientation
            // then stays "" and the default applies. A missing parameter gives null.
            orientation=Uri.parse(url).getQueryParameter("node");
        }catch (Exception ex){
            ex.printStackTrace();
        }
        // "?node=vertical" locks portrait and "?node=auto" follows the sensor. Any other value,
        // null, or "" also locks portrait.
        if("vertical".equalsIgnoreCase(orientation))
            setPortrait();
        else if("auto".equalsIgnoreCase(orientation)){
            setAutoOrientation();
        }else{
            setPortrait();
        }
    }

    public void setFullScreen(Window window) {
        int uiFlags = View.SYSTEM_UI_FLAG_VISIBLE;
        // Sticky immersive mode from KitKat lets the bars reappear briefly on a swipe. Older
        // versions only dim them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            uiFlags |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        uiFlags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        uiFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        uiFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        uiFlags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        uiFlags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        // Together, these flags let the layout draw under both system bars while hiding them.
        window.getDecorView().setSystemUiVisibility(uiFlags);
    }

    public boolean isPackageInstalled(final String targetPackageName)
    {
        boolean result=false;
        PackageManager packageManager = getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent. That is
            // caught, and the scan below runs as a second check.
            if (packageManager.getPackageInfo(targetPackageName, PackageManager.GET_SIGNATURES) != null) {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        //查不到时再遍历已安装的包
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if(!CollectionUtils.isEmpty(pinfo)){
            for (int i = 0; i < pinfo.size(); i++)
            {
                String pn = pinfo.get(i).packageName;
                if (pn.equalsIgnoreCase(targetPackageName)){
                    result=true;
                    return result;
                }
            }
        }

        return result;
    }

    public void checkPaymentApp(String payChannel){

        // Only a toast reminder. It never blocks the payment, and channels other than alipay and
        // wx are not checked.
        if("alipay".equalsIgnoreCase(payChannel)){
            if(!isPackageInstalled("com.eg.android.AlipayGphone")){
                ToastUtils.showShort(this,"请确认您是否已经安装支付宝");
            }
        }

        if("wx".equalsIgnoreCase(payChannel)){
            if(!isPackageInstalled("com.tencent.mm")){
                ToastUtils.showShort(this,"请确认您是否已经安装微信");
            }
        }
    }

    public void dialPhone(String phone){
        if(!TextUtils.isEmpty(phone)) {
            boolean result = true;
            // True until the first permission request below writes false.
            boolean canAskPermission=PreferenceHelper.getInstance().getBoolean(firstAskCallPhoneFlag,true);
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                result = true;
                boolean needRequestPermission=false;
                // From Android 6 CALL_PHONE is a runtime permission, so a denied state stops the
                // call for now.
                if (this.checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_DENIED) {
                    result = false;
                    // Asks again when the system suggests a rationale after an earlier denial, or
                    // when this is the first request.
                    if (this.shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE) || canAskPermission) {
                        needRequestPermission=true;
                    }
                }
                if(needRequestPermission){//是拒绝后又重新申请
                    PreferenceHelper.getInstance().putBoolean(firstAskCallPhoneFlag,false);
                    // Requests with code 111. No call is placed on this pass, because result is
                    // false.
                    this.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 111);
                }
            }

            // Below Android 6 result stays true, and the call relies on the permission granted at
            // install.
            if(result) {
                Uri uri = Uri.parse("tel:" + phone);
                Intent intent = new Intent(Intent.ACTION_CALL, uri);
                try {
                    startActivity(intent);
                } catch (SecurityException ex) {//被拒绝了
                }
            }
        }
    }

}
