package com.jalnedex.game;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.util.Base64;
import android.webkit.WebSettings;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.google.gson.Gson;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xwalk.core.ClientCertRequest;
import org.xwalk.core.XWalkActivity;
import org.xwalk.core.XWalkCookieManager;
import org.xwalk.core.XWalkHttpAuthHandler;
import org.xwalk.core.XWalkJavascriptResult;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;
import org.xwalk.core.XWalkWebResourceRequest;
import org.xwalk.core.XWalkWebResourceResponse;

/*
游戏服务中心
 */
public class GameActivity extends XWalkActivity {
    static GameActivity _AppHandler = null;
    private BillingClient mGoogleStoreShopBillingClient = null;
    static Boolean _appisstart;
    static int SHARE_CODE = 3245356;    //分享返回可有可无

    public static String _game_address = null;
    static int _loading_progress = 0;       //游戏加载进度
    public TextView loadingGameTextView = null;

    //构建xwalkview的各种不同事件处理中心
    public XWalkView buildXWalkView(Boolean fileAccessFromFileURLs) {
        XWalkView xwalkView = new XWalkView(this, this);
        xwalkView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//支持js开启新窗口
        xwalkView.getSettings().setSupportZoom(false);//不支持缩放
        xwalkView.getSettings().setBuiltInZoomControls(false);     //隐藏原生的缩放控件
        xwalkView.getSettings().setUseWideViewPort(false);  //不启用双击缩放的宽视窗口
        xwalkView.getSettings().setLoadWithOverviewMode(false);
        xwalkView.getSettings().setDomStorageEnabled(true);

        xwalkView.getSettings().setAllowFileAccess(true);   //允许访问文件并加载
        xwalkView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);     //默认缓存模式

        if (Build.VERSION.SDK_INT >= 17){
            xwalkView.getSettings().setMediaPlaybackRequiresUserGesture(false); //允许自动播放视频
        }
        if (fileAccessFromFileURLs) {
            try {
                if (Build.VERSION.SDK_INT >= 16) {
                    Class<?> clazz = xwalkView.getSettings().getClass();
                    Method method = clazz.getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                    if (method != null) {
                        method.invoke(xwalkView.getSettings(), true);
                    }
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        /***************** 开始cookie 处理 */
        if (Build.VERSION.SDK_INT >= 21) {
            XWalkCookieManager cookieManager = new XWalkCookieManager();
            cookieManager.setAcceptCookie(true);
            cookieManager.setAcceptFileSchemeCookies(true);
        }

        xwalkView.setResourceClient(new XWalkResourceClient(xwalkView) {
            @Override
            public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onLoadFinished(XWalkView view, String url) {
                super.onLoadFinished(view, url);
                log("===========app xwalk load finish:", url);
            }

            @Override
            public void onLoadStarted(XWalkView view, String url) {
                super.onLoadStarted(view, url);
                log("===========app xwalk start load:", url);
            }

            @Override
            public void onProgressChanged(XWalkView view, int progressInPercent) {
                super.onProgressChanged(view, progressInPercent);
                log("game", "===========游戏加载進度："+progressInPercent);
                if(loadingGameTextView!=null){
                    if(progressInPercent>_loading_progress){
                        _loading_progress = progressInPercent;
                    }
                    loadingGameTextView.setText(Html.fromHtml("<font color='#FFFFFF'>正在加載遊戲，請稍候("+_loading_progress+"%)...</font>"));
                }
            }

            //客戶證書
            @Override
            public void onReceivedClientCertRequest(XWalkView view, ClientCertRequest request) {
                super.onReceivedClientCertRequest(view, request);
            }

            @Override
            public void onDocumentLoadedInFrame(XWalkView view, long frameId) {
                super.onDocumentLoadedInFrame(view, frameId);
            }

            @Override
            public void onReceivedHttpAuthRequest(XWalkView view, XWalkHttpAuthHandler handler, String host, String realm) {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }

            @Override
            public void onReceivedLoadError(XWalkView view, int errorCode, String description, String failingUrl) {
                super.onReceivedLoadError(view, errorCode, description, failingUrl);
                if (!_appisstart) {
                    if(!_game_address.contains(getGameCachePath())){
                        log("game", "===========游戏加载失败");
                        //游戏模式
                        AlertDialog.Builder builder = new AlertDialog.Builder(_AppHandler);
                        //设置对话框显示的内容
                        builder.setMessage("抱歉，遊戲加載失敗，請檢查網路連接狀態，點擊'重試'進行重新加載！！！");
                        //设置对话框消失时候的点击事件监听器
                        builder.setNeutralButton("重試", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                _AppHandler.onFullscreen();
                                //重試時重新加載
                                _AppHandler.reloadGameUrl();
                            }
                        });
                        //设置对话框不可取消
                        builder.setCancelable(false);
                        //显示提示框对话框
                        builder.create().show();
                    }
                }
                _AppHandler.onFullscreen();
            }

            //获取响应头信息(查看每个网络访问响应报文头信息)
            @Override
            public void onReceivedResponseHeaders(XWalkView view, XWalkWebResourceRequest request, XWalkWebResourceResponse response) {
                super.onReceivedResponseHeaders(view, request, response);
            }
        });

        xwalkView.setUIClient(new XWalkUIClient(xwalkView) {
            //JS仲裁处理事件
            @Override
            public boolean onJsPrompt(XWalkView view, String url, String message, String defaultValue, XWalkJavascriptResult result) {
                boolean is_js_prompt = _AppHandler.onJsPrompt(url, message, defaultValue, result, null);
                if(!is_js_prompt){
                    return super.onJsPrompt(view, url, message, defaultValue, result);
                }
                return true;
            }

            @Override
            public void onPageLoadStarted(XWalkView view, String url) {
                super.onPageLoadStarted(view, url);
            }

            @Override
            public boolean onJsAlert(XWalkView view, String url, String message, XWalkJavascriptResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onScaleChanged(XWalkView view, float oldScale, float newScale) {
                super.onScaleChanged(view, oldScale, newScale);
            }

            @Override
            public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {
                super.onPageLoadStopped(view, url, status);
            }
        });

        return xwalkView;
    }

    // 实现方法
    void alert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_AppHandler);
        builder.setMessage(message);
        builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                _AppHandler.onFullscreen();
            }
        });
        log("game", "Showing alert dialog: " + message);
        builder.create().show();
    }

    public String _googlestore_shop_id, _googlestore_shop_orderid;
    public boolean _is_kaifa_model;

    public void pay(String productId, String order) {
        _AppHandler._googlestore_shop_id = productId;
        _AppHandler._googlestore_shop_orderid = order;
        if(_is_kaifa_model){
            Handler dealWithHandle =  new Handler();
            dealWithHandle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    long currentTime = (new Date()).getTime();
                    String orderId = "GPA."+(currentTime%10000)+"-"+(currentTime%20000)+"-"+(currentTime%30000)+"-"+(currentTime%40000);
                    String payloadJson = "{\\\"orderId\\\":\\\""+orderId+"\\\",\\\"packageName\\\":\\\""+getAppId()+"\\\",\\\"productId\\\":\\\""+_AppHandler._googlestore_shop_id+"\\\",\\\"purchaseTime\\\":"+(new Date()).getTime()+",\\\"purchaseState\\\":0,\\\"purchaseToken\\\":\\\"clipsqhzsucmqesfwfwgf.AO-g34t34t3t-ujUZVne_lNUNWizGubGCDCiNmiXGhIUTEqnUwjSSVjLiSAUpJrjCYudxaTYSHlHNnuulgyGfvrSqMadBiioCYowewg\\\"}";
                    Map<String, String> map = new HashMap<>();
                    map.put("purchase", payloadJson);
                    map.put("signature", "WAue4ffHg2ai0ehxLzWgeQYHsBIy4dwMJHxK0jMsiIhLoRllDy7e3UNNgN9bLtb6dC+OKT4jz4lVB+m+BWX3eQlIN6SpCsF9xhVJzOvU2VTlZbxFU2VGJ");
                    map.put("order", _AppHandler._googlestore_shop_orderid);
                    _AppHandler.onNotice("google", "purchase", new Gson().toJson(map));
                }
            }, 5000);
        } else{
            List<String> skuList = new ArrayList<>();
            skuList.add(_AppHandler._googlestore_shop_id);
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
            mGoogleStoreShopBillingClient.querySkuDetailsAsync(params.build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult,
                                                         List<SkuDetails> skuDetailsList) {
                            if (skuDetailsList!=null&&skuDetailsList.size() > 0) {
                                for (SkuDetails waitBuySkuItem : skuDetailsList) {
                                    String thisSpProductId = waitBuySkuItem.getSku();
                                    if (_AppHandler._googlestore_shop_id.equals(thisSpProductId)) {
                                        _AppHandler.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    BillingFlowParams purchaseParams = BillingFlowParams.newBuilder().setSkuDetails(waitBuySkuItem).build();
                                                    mGoogleStoreShopBillingClient.launchBillingFlow(_AppHandler, purchaseParams).getResponseCode();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    });
        }
    }

    //获取app的图标
    public static synchronized Bitmap getAppIcon() {
        ApplicationInfo applicationInfo = null;
        PackageManager pm = null;
        try {
            pm = _AppHandler.getApplicationContext().getPackageManager();
            applicationInfo = pm.getApplicationInfo(_AppHandler.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (applicationInfo != null) {
            Bitmap iconBitmap = ((BitmapDrawable) pm.getApplicationIcon(applicationInfo)).getBitmap();
            return iconBitmap;
        } else {
            return null;
        }
    }

    //文件是否是存在的
    static boolean fileIsExist(String path, Boolean disThenCreate) {
        try {
            File file = new File(path);
            if (file.exists()) {
                log("game", "========:" + path + " 已存在");
                return true;
            } else {
                if (disThenCreate) {
                    return file.mkdirs();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //获取存储卡目录
    public static String getFilePath() {
        try {
            String filepath;
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                //有储存卡
                filepath = Environment.getExternalStorageDirectory() + File.separator + "images/";
                File file = new File(filepath);
                if (!file.exists()) {
                    boolean state = file.mkdirs();
                    log("game", "=============创建目录1:" + filepath + " code:" + (state?1:0));
                } else {
                    log("game", "=============目录已存在1:" + filepath);
                }
            } else {
                //无储存卡
                filepath = _AppHandler.getFilesDir() + File.separator + "images/";
                File file = new File(filepath);
                if (!file.exists()) {
                    boolean state = file.mkdirs();
                    log("game", "=============创建目录2:" + filepath + " code:" + (state?1:0));
                } else {
                    log("game", "=============目录已存在2:" + filepath);
                }
            }
            return filepath;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    //上传圖片文件到服務器
    public static  void uploadPictureToServer(final String to_url,final String _picurl, final int len, final int quality){
        Bitmap bitmap = compressBitmap(decodeSampledBitmapFromFile(_picurl, quality), len);
        if(bitmap!=null){
            log("uploadPictureToServer", "开始上传图片到服务器");
            new AsyncTask<String, String, String>() {
                @Override
                protected String doInBackground(String... strings) {
                    httpPost(strings[0], strings[1]);
                    return "";
                }
            }.execute(to_url, "file="+Bitmap2StrByBase64(bitmap));
        } else{
            log("uploadPictureToServer", "加载图片信息失败");
        }
        _AppHandler.onNotice("upload", "success", _picurl);
    }

    //向服务器投递一个POST请求
    public static void httpPost(String to_url, String params) {
        try {
            URL url = new URL(to_url);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");//不能包含单词POST之后的那些请求参数
            connection.setConnectTimeout(3000);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);//不允许使用缓存
            connection.setInstanceFollowRedirects(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");//传递的数据为表单
            connection.connect();
            OutputStream stream = connection.getOutputStream();
            stream.write(params.getBytes());
            stream.flush();
            stream.close();
            connection.getResponseCode();//返回值为200，链接成功
            connection.disconnect();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //位图转Base64字符串
    public String bitmapToString(Bitmap bitmap, int size) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, size, stream);
        byte[] bytes = stream.toByteArray();
        String string = Base64.encodeToString(bytes, Base64.DEFAULT);
        return string;
    }

    //保存图片到本地
    public String savePicture(Bitmap bitmap, String name) {
        String path = getFilePath();
        String fullpath = path + name;
        if (fullpath != null && fileIsExist(fullpath, false)) {
            return fullpath;
        }
        if (fullpath != null) {
            try {
                File file = new File(fullpath);
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
                log("game", "The picture is save to your phone!");
                return fullpath;
            } catch (IOException e) {
                log("game", "===图片保存失败:"+fullpath);
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    //调用系统分享
    public void share(String cont, String toUrl) {
        Boolean isShareImg = false;
        if (toUrl != null && !toUrl.isEmpty()) {
            Bitmap appIcon = getAppIcon();
            if (appIcon != null) {
                try {
                    String picSavePath = savePicture(appIcon, md5(getAppId()) + ".jpg");
                    if (picSavePath != null) {
                        log("game", "=========尝试图文分享:" + picSavePath);
                        File file = new File(picSavePath);
                        Uri _fileUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
                        if (_fileUri != null) {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/*"); //对于图片
                            shareIntent.putExtra(Intent.EXTRA_STREAM, _fileUri);
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, cont);//主题
                            shareIntent.putExtra(Intent.EXTRA_TEXT, toUrl + " https://play.google.com/store/apps/details?id=" + getAppId());
                            startActivityForResult(Intent.createChooser(shareIntent, "分享到..."), SHARE_CODE);
                            isShareImg = true;
                            log("game", "========图文分享成功");
                        } else {
                            log("game", "===========分享图标转Uri失败:" + picSavePath);
                        }
                    } else {
                        log("game", "============保存图标失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (!isShareImg) {
            log("game", "========纯文本分享");
            try {
                String sharText = null;
                if(toUrl!=null&&!toUrl.isEmpty()){
                    sharText = cont+"---"+toUrl;
                } else{
                    sharText = cont;
                }
                Intent it = new Intent();
                it.setAction(Intent.ACTION_SEND);
                it.putExtra(Intent.EXTRA_TEXT, sharText+ " https://play.google.com/store/apps/details?id=" + getAppId());
                it.setType("text/plain");
                startActivityForResult(Intent.createChooser(it, "分享到..."), SHARE_CODE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String getAppId() {
        return _AppHandler.getPackageName();
    }

    public static String getAppName() {
        try {
            return String.valueOf(_AppHandler.getPackageManager().getApplicationLabel(_AppHandler.getApplicationInfo()));
        } catch (Throwable e) {
            return "";
        }
    }

    //登出
    public void logout(){
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
        Profile userProfile = Profile.getCurrentProfile();
        if(isLoggedIn&&userProfile!=null){
            LoginManager.getInstance().logOut();
        }
    }
}
