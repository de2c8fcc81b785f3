package com.jalnedex.game;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostBanner;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.cwh5game.kllandlord.R;
import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;
import java.io.InputStream;
import org.xwalk.core.XWalkActivity;
import org.xwalk.core.XWalkJavascriptResult;
import org.xwalk.core.XWalkView;

public class GameActivity extends XWalkActivity {

    static GameActivity _AppHandler;
    static int _login_drawable_id = R.drawable.login;
    static Boolean _appisstart = false;
    static Boolean _appfinishloaded = false;

    static WebView _oldAndroidWebView = null;
    static XWalkView _oldgameWebView = null;
    public static boolean _is_clear_restart = false;
    static int _loading_progress = 0;
    static int OPEN_CODE = 236085665;
    static String openKey = "";

    public WebView androidWebview = null;
    public XWalkView gameWebView = null;
    public ImageView loadingGameWebView = null;
    public TextView loadingGameTextView = null;
    public ImageView gameFirstStartView = null;
    public String _locationInfo = "";
    public boolean _handrequestlocation;
    public String _encryptKey = "ENCRYPT_KEY_PLACEHOLDER";
    public boolean _is_kaifa_model;
    public ChartboostDelegate _ChartboostDelegate_handler;
    private static String _unityads_insert_id = null;
    private static String _unityads_audio_id = null;
    private static String _unityads_chapter_id = null;
    private static String _googlead_insert_id = null;
    private static String _googlead_audio_id = null;
    private static String _googlead_chapter_id = null;
    private static String _googlead_insertreward_id = null;
    private static String _googlead_audio_data = null;
    private static String _ad_device_id = null;
    private Boolean _unityads_banner_loaded;
    private BannerView _unityads_banner_handler;
    public int _picture_width;
    public AdView _googlead_chapter_handler;
    private com.facebook.ads.AdView _facebookad_chapter_handler;
    private int _facebookad_chapter_loaded;
    private String _facebookad_audio_id;
    private String _facebookad_insert_id;
    private String _facebookad_chapter_id;
    public ChartboostBanner _chartboost_chapter_handler;
    private Boolean _dengdai_fafang_jiangpin;
    private Boolean _init_charboost_sdk;
    private Boolean _init_facebook_sdk;
    private Boolean _init_ad_sdk_flag;


    public boolean onJsPrompt(
            String view, String promptUrl,
            String message,
            XWalkJavascriptResult xwalk_callback_result,
            JsPromptResult callback_result) {
        Uri uri = Uri.parse(promptUrl);
        log("game", "=========================uri:" + uri.toString() + "," + uri.getAuthority());

        if (uri.getScheme().equals("js")) {
            //WEBVIEW绑定的监听就是这里

            if (uri.getAuthority().equals("unityads")) {
                if (_unityads_banner_handler == null) {
                    _unityads_insert_id = uri.getQueryParameter("insert");
                    _unityads_audio_id = uri.getQueryParameter("audio");
                    _unityads_chapter_id = uri.getQueryParameter("chapter");

                    log("广告联盟", "unityads开始初始话广告" + ",audio:" + _unityads_audio_id + ",insert:" + _unityads_insert_id + ",chapter:" + _unityads_chapter_id);
                    UnityAds.addListener(new IUnityAdsListener() {
                        //广告加载完成
                        @Override
                        public void onUnityAdsReady(String placementId) {

                           log("广告联盟", "unityads" + ((_unityads_audio_id != null && _unityads_audio_id.equals(placementId)) ? "视频" : "全屏") + "广告加载成功:" + placementId);
                            onNotice("admob", "audio", "loaded");

                        }

                        //视频开始播放
                        @Override
                        public void onUnityAdsStart(String placementId) {
                            log("广告联盟", "unityads" + ((_unityads_audio_id != null && _unityads_audio_id.equals(placementId)) ? "视频" : "全屏") + "广告开始展示:" + placementId);
                            onNotice("admob", "audio", "start");
                        }

                        //视频播放结束回调
                        @Override
                        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                            if(finishState == UnityAds.FinishState.COMPLETED){
                                // 派发完成的事件
                                if(_unityads_audio_id != null && _unityads_audio_id.equals(placementId)) {
                                    onNotice("admob", "audio", _googlead_audio_data == null ? "" : _googlead_audio_data);

                                }
                            }else if(finishState == UnityAds.FinishState.SKIPPED){
                                log("广告联盟", "unityads" + ((_unityads_audio_id != null && _unityads_audio_id.equals(placementId)) ? "视频" : "全屏") + "广告中途取消:" + placementId);
                                if(_unityads_audio_id != null && _unityads_audio_id.equals(placementId)) {
                                    onNotice("admob", "audio", "cancel");
                                }
                            }else if(finishState == UnityAds.FinishState.ERROR){
                                log("广告联盟", "unityads" + ((_unityads_audio_id != null && _unityads_audio_id.equals(placementId)) ? "视频" : "全屏") + "广告加载失败:" + placementId);
                            }
                        }

                        @Override
                        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
                           log("广告联盟", "unityads广告加载失败:");
                        }
                    });

                    // 初始化unityads
                    UnityAds.initialize(_AppHandler, uri.getQueryParameter("gameid"), _is_kaifa_model);

                    // 初始化横幅广告
                    _unityads_banner_handler = new BannerView(_AppHandler, _unityads_chapter_id, new UnityBannerSize(320, 50));
                    _unityads_banner_handler.setListener(new BannerView.IListener(){
                        @Override
                        public void onBannerLoaded(BannerView bannerView) {
                            log("广告联盟", "unityads横幅广告加载成功");
                            onNotice("admob", "chapter", "loaded");
                            _unityads_banner_loaded = true;
                        }

                        @Override
                        public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo bannerErrorInfo) {
                            Log.d("SupportTest", "Banner Error" + bannerErrorInfo.toString());
                            log("广告联盟", "unityads横幅广告加载失败");
                            onNotice("admob", "chapter", "fail");
                        }

                        @Override
                        public void onBannerClick(BannerView bannerView) {
                            log("广告联盟", "unityads横幅广告点击");
                            onNotice("admob", "chapter", "click");
                        }

                        @Override
                        public void onBannerLeftApplication(BannerView bannerView) {
                            log("广告联盟", "unityads横幅广告加载离开");
                            onNotice("admob","chapter", "left");
                        }
                    });

                    RelativeLayout.LayoutParams unityads_fullLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    unityads_fullLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    addContentView(_unityads_banner_handler, unityads_fullLP);
                    _unityads_banner_handler.setPivotY((float)17.0);

                    _unityads_banner_handler.setY((gameFirstStartView.getHeight() - (int)((50 * (getResources().getDisplayMetrics().density)) + 0.5f)) / 2);
                    _unityads_banner_handler.load();
                    _unityads_banner_handler.setVisibility(View.INVISIBLE);

                    UnityAds.isReady(_unityads_audio_id);
                    UnityAds.isReady(_unityads_insert_id);
                } else {
                    log("初始化广告联盟", "UnityAds已经初始化，跳过");
                }

                if (xwalk_callback_result != null) {
                    xwalk_callback_result.confirmWithResult("yes");
                }
                if (callback_result != null) {
                    callback_result.confirm("yes");
                }

            } else if (uri.getAuthority().equals("chartboost")) {
                if (!_init_charboost_sdk) {
                    _init_charboost_sdk = true;

                    Chartboost.setDelegate(_ChartboostDelegate_handler);
                    Chartboost.setLoggingLevel(CBLogging.Level.ALL);
                    log("初始化广告联盟", "chartboost");

                    Chartboost.startWithAppId(getApplicationContext(), uri.getQueryParameter("appid"), uri.getQueryParameter("appsignature"));
                } else {
                    log("初始化广告联盟", "chartboost已经初始化，跳过");
                }

                if (xwalk_callback_result != null) {
                    xwalk_callback_result.confirmWithResult("yes");
                }
                if (callback_result != null) {
                    callback_result.confirm("yes");
                }

            } else if (uri.getAuthority().equals("facebookad")) {
                if (!_init_facebook_sdk) {
                    _init_facebook_sdk = true;

                    if (_is_kaifa_model) {
                        AdSettings.turnOnSDKDebugger(_AppHandler);
                        AdSettings.setTestMode(true);
                        _facebookad_chapter_id = "YOUR_PLACEMENT_ID";
                        _facebookad_insert_id = "YOUR_PLACEMENT_ID";
                        _facebookad_audio_id = "YOUR_PLACEMENT_ID";
                    } else {
                        _facebookad_chapter_id = uri.getQueryParameter("chapter");
                        _facebookad_insert_id = uri.getQueryParameter("insert");
                        _facebookad_audio_id = uri.getQueryParameter("audio");
                    }

                    startJiaZaiGuangGao("facebook", "insert");
                    startJiaZaiGuangGao("facebook", "audio");

                } else {
                    log("初始化广告联盟", "facebook已经初始化，跳过");
                }

                if (xwalk_callback_result != null) {
                    xwalk_callback_result.confirmWithResult("yes");
                }
                if (callback_result != null) {
                    callback_result.confirm("yes");
                }

            } else if (uri.getAuthority().equals("pingjia")) {
                Runnable r = new Runnable() {
                    @Override
                    public void run() {

                        log("========开始给游戏评价", "==========google内嵌评价系统");
                        ReviewManager manager = ReviewManagerFactory.create(_AppHandler);
                        manager.requestReviewFlow().addOnCompleteListener(task -> {
                            if (task.isSuccessful()) {
                                // We can get the ReviewInfo object
                                ReviewInfo reviewInfo = task.getResult();
                                manager.launchReviewFlow(_AppHandler, reviewInfo).addOnCompleteListener(task2 -> {
                                    // The flow has finished.
                                    if (task2.isSuccessful()) {
                                        _AppHandler.onNotice("pingjia", "success", "success");
                                    }
                                });
                            } else {
                                _AppHandler.onNotice("pingjia", "fail", task.getException().toString());
                                log("=====pingjia error:", task.getException().toString());
                            }
                        });

                    }
                };
                Thread thread = new Thread(r);
                thread.start();

                if (xwalk_callback_result != null) {
                    xwalk_callback_result.confirmWithResult("yes");
                }
                if (callback_result != null) {
                    callback_result.confirm("yes");
                }

            } else if (uri.getAuthority().equals("restart")) {
                String type = uri.getQueryParameter("type");

                if (type.equals("clear")) {

                    log("restart", "clear all cache");

                    _is_clear_restart = true;
                    if (androidWebview != null) {

                        androidWebview.destroy();
                        androidWebview = null;
                    }

                    onDelDir(GameActivity.getGameCachePath() + "unity");
                    GameActivity.resetGameScriptInfo();

                } else {
                    log("restart", "start normal");

                    if (androidWebview != null) {
                        _oldAndroidWebView = androidWebview;
                        androidWebview = null;
                    }

                    if (!isHighAndroid()) _loading_progress = 0;

                    reloadGameUrl();
                }

                if (xwalk_callback_result != null) {
                    xwalk_callback_result.confirmWithResult("yes");
                }
                if (callback_result != null) {
                    callback_result.confirm("yes");
                }
            } else if (uri.getAuthority().equals("fullscreen")) {
                onFullscreen();

                if (xwalk_callback_result != null) {
                    xwalk_callback_result.confirmWithResult("yes");
                }
                if (callback_result != null) {
                    callback_result.confirm("yes");
                }
            } else if (uri.getAuthority().equals("start")) {
                _appisstart = true;
                if (loadingGameWebView != null) {
                    loadingGameWebView.setVisibility(View.INVISIBLE);
                }
                if (loadingGameTextView != null) {
                    loadingGameTextView.setVisibility(View.INVISIBLE);
                }

                if (gameWebView != null) {
                    gameWebView.setVisibility(View.VISIBLE);
                }
                if (androidWebview != null) {
                    androidWebview.setVisibility(View.VISIBLE);
                }
                if (_oldAndroidWebView != null) {
                    _oldAndroidWebView.destroy();
                    _oldAndroidWebView = null;
                }
                if (_oldgameWebView != null) {
                    _oldgameWebView.onDestroy();
                    _oldgameWebView = null;
                }

                if (!_init_ad_sdk_flag) {
                    _init_ad_sdk_flag = true;

                    uri.getQueryParameter("debug");

                    String device_id = uri.getQueryParameter("device");
                    if (device_id != null && !device_id.isEmpty()) {
                        _ad_device_id = device_id;
                    }

                    if (_is_kaifa_model) {
                        log("初始化所有广告SDK", "测试模式");
                        _googlead_insertreward_id = "ca-app-pub-3940256099942544/5354046379";  // 奖励广告id
                        _googlead_insert_id = "ca-app-pub-3940256099942544/1033173712";
                        _googlead_audio_id = "ca-app-pub-3940256099942544/5224354917";
                        _googlead_chapter_id = "ca-app-pub-3940256099942544/6300978111";
                    } else {

                        log("初始化所有广告SDK", "生产模式");
                        _googlead_insert_id = uri.getQueryParameter("insert");
                        _googlead_audio_id = uri.getQueryParameter("audio");
                        _googlead_chapter_id = uri.getQueryParameter("banner");

                        String insertreward = uri.getQueryParameter("insertreward");
                        if (insertreward != null && !insertreward.isEmpty() && !insertreward.isEmpty()) {
                            _googlead_insertreward_id = insertreward;
                        } else {
                            _googlead_insertreward_id = null;
                        }
                    }

                    MobileAds.initialize(this, new OnInitializationCompleteListener() {
                        @Override
                        public void onInitializationComplete(InitializationStatus initializationStatus) {
                            GameActivity.log("广告", "开始加载广告");
                            initGoogleAdInfo();
                        }
                    });
                } else {
                    log("修复游戏", "玩家快速修复游戏");
                }

                if (xwalk_callback_result != null) {
                    xwalk_callback_result.confirmWithResult("");
                }
                if (callback_result != null) {
                    callback_result.confirm("");
                }
            } else if (uri.getAuthority().equals("updateitem")) {

                _AppHandler.addUpdateItem(uri.getQueryParameter("task"));

                if (xwalk_callback_result != null) {
                    xwalk_callback_result.confirmWithResult("");
                }
                if (callback_result != null) {
                    callback_result.confirm("");
                }

            } else if (uri.getAuthority().equals("updategame")) {

                _AppHandler.doUpgradeGame(uri.getQueryParameter("url"));

                if (xwalk_callback_result != null) {
                    xwalk_callback_result.confirmWithResult("");
                }
                if (callback_result != null) {
                    callback_result.confirm("");
                }

            } else if (uri.getAuthority().equals("advertising")) {
                String type = uri.getQueryParameter("t");
                String action = uri.getQueryParameter("a");
                String data = uri.getQueryParameter("d");
                String ad_type = uri.getQueryParameter("at");
                if (ad_type == null || ad_type.isEmpty()) {
                    ad_type = "admob";
                }

                if (action.equals("ready")) {
                    String _re = "YES";
                    if (!isInterstitialLoaded(ad_type, type)) {
                        _re = "NO";
                    }

                    if (xwalk_callback_result != null) {
                        xwalk_callback_result.confirmWithResult(_re);
                    }
                    if (callback_result != null) {
                        callback_result.confirm(_re);
                    }
                } else if (action.equals("hide")) {
                    if (_googlead_chapter_handler != null) {
                        _googlead_chapter_handler.setVisibility(View.INVISIBLE);
                    }
                    if (_chartboost_chapter_handler != null) {
                        _chartboost_chapter_handler.setVisibility(View.INVISIBLE);
                    }
                    if (_unityads_banner_handler != null) {
                        _unityads_banner_handler.setVisibility(View.INVISIBLE);
                    }
                    if (_facebookad_chapter_handler != null) {
                        _facebookad_chapter_handler.destroy();
                        _facebookad_chapter_handler = null;
                        _facebookad_chapter_loaded = 0;
                    }

                    if (xwalk_callback_result != null) {
                        xwalk_callback_result.confirmWithResult("NO");
                    }
                    if (callback_result != null) {
                        callback_result.confirm("NO");
                    }
                } else if (action.equals("show")) {
                    String isreset = uri.getQueryParameter("reset");

                    if (data != null && !data.isEmpty()) {
                        _googlead_audio_data = data;
                    }

                    _dengdai_fafang_jiangpin = false;

                    onDisplayGuangGao(ad_type, type, isreset != null && isreset.equals("yes"));

                    if (xwalk_callback_result != null) {
                        xwalk_callback_result.confirmWithResult("NO");
                    }
                    if (callback_result != null) {
                        callback_result.confirm("NO");
                    }
                }

            } else if (uri.getAuthority().equals("fast")) {
                if (xwalk_callback_result != null) {
                    xwalk_callback_result.confirmWithResult("yes");
                }
                if (callback_result != null) {
                    callback_result.confirm("yes");
                }
            } else if (uri.getAuthority().equals("location")) {

                _AppHandler._handrequestlocation = true;

                if (_AppHandler._locationInfo != null && !_AppHandler._locationInfo.isEmpty()) {

                    onNotice("location", "position", _AppHandler._locationInfo);
                }

                if (xwalk_callback_result != null) {
                    xwalk_callback_result.confirmWithResult("");
                }
                if (callback_result != null) {
                    callback_result.confirm("");
                }
            } else if (uri.getAuthority().equals("id")) {

                if (xwalk_callback_result != null) {
                    xwalk_callback_result.confirmWithResult(GameActivity.md5(Settings.Secure.getString(_AppHandler.getContentResolver(), Settings.Secure.ANDROID_ID) + Build.SERIAL));
                }
                if (callback_result != null) {
                    callback_result.confirm(GameActivity.md5(Settings.Secure.getString(_AppHandler.getContentResolver(), Settings.Secure.ANDROID_ID) + Build.SERIAL));
                }
            } else if (uri.getAuthority().equals("model")) {
                if (xwalk_callback_result != null) {
                    xwalk_callback_result.confirmWithResult(Build.MODEL);
                }
                if (callback_result != null) {
                    callback_result.confirm(Build.MODEL);
                }
            } else if (uri.getAuthority().equals("appversion")) {
                String verName = "1.0.0";
                try {
                    PackageInfo pInfo = _AppHandler.getPackageManager()
                            .getPackageInfo(_AppHandler.getPackageName(), 0);
                    if (pInfo.versionName != null && pInfo.versionName.length() > 0) {
                        verName = pInfo.versionName;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (xwalk_callback_result != null) {
                    xwalk_callback_result.confirmWithResult(verName);
                }
                if (callback_result != null) {
                    callback_result.confirm(verName);
                }
            } else if (uri.getAuthority().equals("version")) {
                if (xwalk_callback_result != null) {
                    xwalk_callback_result.confirmWithResult(Build.VERSION.RELEASE);
                }
                if (callback_result != null) {
                    callback_result.confirm(Build.VERSION.RELEASE);
                }
            } else if (uri.getAuthority().equals("name")) {
                if (xwalk_callback_result != null) {
                    xwalk_callback_result.confirmWithResult(Build.USER);
                }
                if (callback_result != null) {
                    callback_result.confirm(Build.USER);
                }
            } else if (uri.getAuthority().equals("appname")) {
                if (xwalk_callback_result != null) {
                    xwalk_callback_result.confirmWithResult(getAppName());
                }
                if (callback_result != null) {
                    callback_result.confirm(getAppName());
                }
            } else if (uri.getAuthority().equals("appid")) {

                if (xwalk_callback_result != null) {
                    xwalk_callback_result.confirmWithResult(GameActivity.getAppId());
                }
                if (callback_result != null) {
                    callback_result.confirm(GameActivity.getAppId());
                }
            } else if (uri.getAuthority().equals("iscanopenjump")) {
                if (xwalk_callback_result != null) {
                    xwalk_callback_result.confirmWithResult("YES");
                }
                if (callback_result != null) {
                    callback_result.confirm("YES");
                }
            } else if (uri.getAuthority().equals("open")) {
                String url = uri.getQueryParameter("url");
                String otheraction = uri.getQueryParameter("type");
                if (otheraction != null && !otheraction.isEmpty()) {
                    openKey = otheraction;
                } else {
                    openKey = "";
                }

                log("url", "==========open:" + url + ",type:" + openKey);

                if (url != null) {

                    if (openKey.equals("jump")) {
                        log("url", "================Please select open method...");
                        Intent innerintent = new Intent();
                        innerintent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        innerintent.setData(content_url);
                        startActivity(Intent.createChooser(innerintent, "Please select open method..."));
                    } else {
                        log("url", "================android.intent.action.VIEW...");
                        Intent innerintent = new Intent();
                        innerintent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        innerintent.setData(content_url);

                        _AppHandler.startActivityForResult(innerintent, OPEN_CODE);
                    }
                }
                if (xwalk_callback_result != null) {
                    xwalk_callback_result.confirmWithResult(url);
                }
                if (callback_result != null) {
                    callback_result.confirm(url);
                }
            } else if (uri.getAuthority().equals("upload")) {
                try {
                    String url = uri.getQueryParameter("url");
                    String id = uri.getQueryParameter("id");
                    String uid = uri.getQueryParameter("uid");
                    String file = uri.getQueryParameter("file");
                    String save = uri.getQueryParameter("save");
                    String maxsizestr = uri.getQueryParameter("maxsize");
                    String maxwidthstr = uri.getQueryParameter("maxwidth");

                    log("upload", "url:" + url + ",id:" + id + ",path:" + file + ",size:" + maxsizestr + ",width:" + maxwidthstr);

                    String mRequestURL = url + "?save=" + save + "&uid=" + uid + "&id=" + id;
                    uploadPictureToServer(mRequestURL, file, Integer.parseInt(maxsizestr), Integer.parseInt(maxwidthstr));

                    if (xwalk_callback_result != null) {
                        xwalk_callback_result.confirmWithResult("");
                    }
                    if (callback_result != null) {
                        callback_result.confirm("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (uri.getAuthority().equals("picture")) {
                try {
                    String picturetype = uri.getQueryParameter("type");
                    String picturewidth = uri.getQueryParameter("size");
                    if (picturewidth != null && !picturewidth.isEmpty()) {
                        _picture_width = Integer.parseInt(picturewidth);
                    }
                    _AppHandler.uploadPicture(picturetype == null || picturetype.isEmpty() ? "picture" : picturetype);

                    if (xwalk_callback_result != null) {
                        xwalk_callback_result.confirmWithResult("");
                    }
                    if (callback_result != null) {
                        callback_result.confirm("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (uri.getAuthority().equals("resource")) {
                try {
                    String file = uri.getQueryParameter("file");
                    InputStream inStream = null;
                    if (file.equals("login.jpg")) {
                        inStream = getResources().openRawResource(_login_drawable_id);
                    } else {
                        inStream = getAssets().open(file);
                    }

                    int length = inStream.available();
                    byte bytes[] = new byte[length];
                    log("=====resource", "" + length);

                    inStream.read(bytes);
                    inStream.close();

                    String ext = file.substring(file.lastIndexOf("."));

                    if (xwalk_callback_result != null) {
                        if (ext.equals(".png")) {
                            xwalk_callback_result.confirmWithResult(new String("data:image/png;base64," + Base64.encodeToString(bytes, 0)));
                        } else if (ext.equals(".jpg")) {
                            xwalk_callback_result.confirmWithResult(new String("data:image/jpg;base64," + Base64.encodeToString(bytes, 0)));
                        } else {
                            xwalk_callback_result.confirmWithResult(new String(bytes, "utf8"));
                        }
                    }
                    if (callback_result != null) {
                        if (ext.equals(".png")) {
                            callback_result.confirm(new String("data:image/png;base64," + Base64.encodeToString(bytes, 0)));
                        } else if (ext.equals(".jpg")) {
                            callback_result.confirm(new String("data:image/jpg;base64," + Base64.encodeToString(bytes, 0)));
                        } else {
                            callback_result.confirm(new String(bytes, "utf8"));
                        }
                    }

                } catch (Exception e) {
                    log("=====resource fail", "catch");
                    e.printStackTrace();

                    if (xwalk_callback_result != null) {
                        xwalk_callback_result.confirmWithResult("");
                    }
                    if (callback_result != null) {
                        callback_result.confirm("");
                    }
                }
            } else if (uri.getAuthority().equals("platform")) {
                if (xwalk_callback_result != null) {
                    xwalk_callback_result.confirmWithResult("android");
                }
                if (callback_result != null) {
                    callback_result.confirm("android");
                }
            } else if (uri.getAuthority().equals("channel")) {

                if (xwalk_callback_result != null) {
                    xwalk_callback_result.confirmWithResult("google");
                }
                if (callback_result != null) {
                    callback_result.confirm("google");
                }
            } else if (uri.getAuthority().equals("email")) {
                if (xwalk_callback_result != null) {
                    xwalk_callback_result.confirmWithResult(_AppHandler.getEmailAddress());
                }
                if (callback_result != null) {
                    callback_result.confirm(_AppHandler.getEmailAddress());
                }
            } else if (uri.getAuthority().equals("copy")) {
                ClipboardManager systemService = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("qqnum", uri.getQueryParameter("content"));
                systemService.setPrimaryClip(clipData);
                if (xwalk_callback_result != null) {
                    xwalk_callback_result.confirmWithResult("");
                }
                if (callback_result != null) {
                    callback_result.confirm("");
                }
            } else if (uri.getAuthority().equals("pay")) {
                String productid = uri.getQueryParameter("id");
                String order = uri.getQueryParameter("order");

                _AppHandler.pay(productid, order);

                if (xwalk_callback_result != null) {
                    xwalk_callback_result.confirmWithResult("");
                }
                if (callback_result != null) {
                    callback_result.confirm("");
                }
            } else if (uri.getAuthority().equals("finishload")) {

                _appfinishloaded = true;

                if (xwalk_callback_result != null) {
                    xwalk_callback_result.confirmWithResult("");
                }
                if (callback_result != null) {
                    callback_result.confirm("");
                }
            } else if (uri.getAuthority().equals("logout")) {

                _AppHandler.logout();

                if (xwalk_callback_result != null) {
                    xwalk_callback_result.confirmWithResult("logout");
                }
                if (callback_result != null) {
                    callback_result.confirm("logout");
                }
            } else if (uri.getAuthority().equals("login")) {

                String type = uri.getQueryParameter("type");

                _AppHandler.login(type);

                if (xwalk_callback_result != null) {
                    xwalk_callback_result.confirmWithResult("logining");
                }
                if (callback_result != null) {
                    callback_result.confirm("logining");
                }
            } else if (uri.getAuthority().equals("share")) {
                String title = uri.getQueryParameter("title");
                String desc = uri.getQueryParameter("desc");

                _AppHandler.share(title, desc);

                if (xwalk_callback_result != null) {
                    xwalk_callback_result.confirmWithResult("");
                }
                if (callback_result != null) {
                    callback_result.confirm("");
                }
            } else if (uri.getAuthority().equals("encryptkey")) {
                if (xwalk_callback_result != null) {
                    xwalk_callback_result.confirmWithResult(_encryptKey);
                }
                if (callback_result != null) {
                    callback_result.confirm(_encryptKey);
                }
            } else {
                if (xwalk_callback_result != null) {
                    xwalk_callback_result.confirmWithResult("");
                }
                if (callback_result != null) {
                    callback_result.confirm("");
                }
            }
            return true;
        }
        return false;
    }
}
