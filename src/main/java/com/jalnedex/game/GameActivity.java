package com.jalnedex.game;
import android.content.pm.ApplicationInfo;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.chartboost.sdk.ChartboostBanner;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.cwh5game.kllandlord.R;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.gson.Gson;
import com.unity3d.services.banners.BannerView;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.xwalk.core.XWalkActivity;
import org.xwalk.core.XWalkView;
import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.location.LocationManager;
import android.util.Patterns;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.provider.Settings;
import android.util.Base64;
import android.widget.RelativeLayout;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Libraries.CBLogging;
import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.UnityBannerSize;
import org.xwalk.core.XWalkJavascriptResult;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;
import android.webkit.WebSettings;
import androidx.core.content.FileProvider;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import org.xwalk.core.ClientCertRequest;
import org.xwalk.core.XWalkCookieManager;
import org.xwalk.core.XWalkHttpAuthHandler;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkWebResourceRequest;
import org.xwalk.core.XWalkWebResourceResponse;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import java.io.ByteArrayInputStream;
import java.util.Arrays;
import com.chartboost.sdk.Banner.BannerSize;
import com.chartboost.sdk.ChartboostBannerListener;
import com.chartboost.sdk.Events.ChartboostCacheError;
import com.chartboost.sdk.Events.ChartboostCacheEvent;
import com.chartboost.sdk.Events.ChartboostClickError;
import com.chartboost.sdk.Events.ChartboostClickEvent;
import com.chartboost.sdk.Events.ChartboostShowError;
import com.chartboost.sdk.Events.ChartboostShowEvent;
import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAdListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import android.content.res.AssetManager;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.common.util.Hex;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;

/**
 * Single activity for the whole app; onCreate stores it in _AppHandler so static helpers and SDK
 * callbacks can reach its fields and views. Ad networks, billing, login and the update queue are
 * all held as fields here rather than in separate objects.
 */
public class GameActivity extends XWalkActivity {
  /**
   * Set in onCreate right after super.onCreate; static helpers such as onFullscreen and
   * getGameCachePath dereference it, so they fail if called earlier. log catches the failure
   * inside isApkInDebug and simply stays silent.
   */
  static GameActivity _AppHandler;
  /**
   * Created once in onCreate; the access token tracker has an empty handler, while the profile
   * tracker reports a Facebook login to the page whenever the current profile changes.
   */
  public AccessTokenTracker facebookAccessTokenTracker = null;
  public ProfileTracker facebookProfileTracker = null;

  static Boolean _appisstart = false ;
  static Boolean _appfinishloaded = false ;

  /**
   * Counts 100 ms ticks of onXuNiDelayLoading; it is static and never reset here, so the simulated
   * progress runs at most once per process.
   */
  public static int _delay_loading_time = 0 ; //虚拟加载进度计数
  /**
   * Full file: URL of the cached index.html, rebuilt by reloadGameUrl; the load-error handlers
   * compare it with the cache path to decide whether to offer a retry.
   */
  public static String _game_address = null ;

  static WebView _oldAndroidWebView = null ; //WebView浏览器
  static XWalkView _oldgameWebView = null ; //XWalkView浏览器
  /**
   * True once a page may be loaded: set from isHighAndroid in onCreate for the system WebView
   * path, or by onXWalkReady for Crosswalk. Loads requested before that are skipped and happen in
   * onXWalkReady.
   */
  static boolean _xwalk_is_ready = false ; //XWalkView是否准备就绪

  /**
   * Script cache stage: 1 while resetGameScriptInfo unpacks assets on a worker thread, 2 when the
   * cache is in place or a load has started, 3 right after a background unpack. onXWalkReady loads
   * only when it is above 1, and reloadGameUrl adds firststart=yes only at 3 before setting it
   * back to 2.
   */
  public static int _havresetgamescript_step = 0 ;
  public static boolean _is_clear_restart = false ;
  public static boolean _hav_resetgamescript = false;
  /**
   * Highest progress shown on the loading text; the progress callbacks only ever raise it, so the
   * number never goes backwards within one load.
   */
  static int _loading_progress = 0 ; //加载进度百分比

  /**
   * Request codes passed to startActivityForResult; onActivityResult matches them to send share
   * and open notices to the page.
   */
  static int SHARE_CODE=3245356;
  static int OPEN_CODE=236085665;
  static String openKey="";

  /**
   * Request code for the Google sign-in intent started by login and handled in onActivityResult.
   */
  public static int RC_SIGN_IN=9001;

  public String _cropImagePath;
  public Uri _cropImageUri;
  public String _uploadPictureType;

  /**
   * Play Billing client built and connected in onCreate; its purchase listener forwards each
   * purchase to the page and consumes it, and pay launches purchase flows through it.
   */
  private BillingClient mGoogleStoreShopBillingClient = null;
  /**
   * Created on the first Google login that finds no signed-in account, requesting the email scope.
   */
  public GoogleSignInClient mGoogleSignInClient = null;
  static int _login_drawable_id=R.drawable.login;

  /**
   * Created by reloadGameUrl on the system WebView path; set to null on restart so the next load
   * builds a fresh view.
   */
  public WebView androidWebview = null; //WebView浏览器
  /**
   * Created by reloadGameUrl on the Crosswalk path and reused for later loads; lifecycle callbacks
   * pause, resume and destroy it.
   */
  public XWalkView gameWebView = null; //XWalkView浏览器

  /**
   * Splash image set as the content view in onCreate; the ad code reads its laid-out width and
   * height as the screen size when placing banners.
   */
  public ImageView gameFirstStartView = null; //首次启动的加载页面
  public ImageView loadingGameImageView = null;
  public TextView loadingGameTextView = null; //加载进度显示提示

  public XWalkView loadingWebView = null;
  /**
   * Receives activity results for the Facebook login flow; onActivityResult forwards every result
   * to it before its own checks.
   */
  public CallbackManager facebookCallbackManager=null;

  /**
   * Last GPS position as JSON with latitude and longitude, written by the location listener; empty
   * until the first fix arrives.
   */
  public String _locationInfo = "";
  public String _encryptKey = "YOUR_ENCRYPT_KEY"; //加密密钥
  public boolean _handrequestlocation = false ;

  public String GOOGLE_IAB_PAY_KEY="YOUR_GOOGLE_PLAY_LICENSE_KEY";
  /**
   * Development switch: when true, fixed test ad unit ids and test devices are used, Facebook ads
   * run in SDK test mode, and pay sends a simulated purchase instead of opening billing.
   */
  public boolean _is_kaifa_model = false;

  /**
   * Chartboost callbacks for interstitial and rewarded video at the Default location. The load
   * state fields use 0 for idle, 1 for caching and 2 for cached; failures retry after 5 seconds,
   * closes re-cache at once, and events reach the page under the admob command name like the other
   * networks.
   */
  public ChartboostDelegate _ChartboostDelegate_handler = new ChartboostDelegate(){
    /**
     * Indicates that the Interstitial is cached at the given location.
     *
     * @param location The location for the Interstitial.
     */
    @Override public void didCacheInterstitial(final String location) {
      GameActivity.log("Chartboost广告","Interstitial cached at " + location);
      // Marks the interstitial cached, so startJiaZaiGuangGao will not request it again until it
      // is closed or fails.
      GameActivity.this._chartboost_insert_loaded = 2;
      onNotice("admob","insert","ready");
    }

    @Override public boolean shouldRequestInterstitial(final String location) {
      GameActivity.log("Chartboost广告","Should request interstitial at " + location + "?");
      return true;
    }

    @Override public boolean shouldDisplayInterstitial(final String location) {
      GameActivity.log("Chartboost广告","Should display interstitial at " + location + "?");
      return true;
    }

    /**
     * Indicates that a click has been registered on an {@link com.chartboost.sdk.View.CBImpressionView}, and the UI
     * will be dismissed.
     *
     * @param location The location for the Interstitial.
     */
    @Override public void didClickInterstitial(final String location) {
      GameActivity.log("Chartboost广告","Interstitial clicked at " + location);
      onNotice("admob","insert","click");
    }

    /**
     * Indicates that the Interstitial has failed to load.
     *
     * @param location The location for the Interstitial.
     * @param error The reason for the error defined via a {@link com.chartboost.sdk.Model.CBError.CBImpressionError}.
     */
    @Override public void didFailToLoadInterstitial(final String location, final CBError.CBImpressionError error) {
      GameActivity.log("Chartboost广告","Interstitial failed to load at " + location + " with error: " + error.name());
      // Retry after 5 seconds; the state is reset to 0 inside the delayed task because
      // startJiaZaiGuangGao skips a kind still marked 1 as caching.
      new Handler().postDelayed(new Runnable(){
        public void run() {
          GameActivity.this._chartboost_insert_loaded = 0;
          startJiaZaiGuangGao("chartboost","insert");
        }
      }, 5000);
    }

    /**
     * Indicates that an impression has been registered for the Interstitial.
     *
     * @param location The location for the Interstitial.
     */
    @Override public void didDisplayInterstitial(final String location) {
      GameActivity.log("Chartboost广告","Interstitial displayed at " + location);
    }

    /**
     * Indicates that the Interstitial was dismissed.
     *
     * @param location The location for the Interstitial.
     */
    @Override public void didDismissInterstitial(final String location) {
      GameActivity.log("Chartboost广告","Interstitial dismissed at " + location);
    }

    /**
     * Indicates that the Interstitial has closed.
     *
     * @param location The location for the Interstitial.
     */
    @Override public void didCloseInterstitial(final String location) {
      GameActivity.log("Chartboost广告","Interstitial closed at " + location);
      // Resetting to 0 before requesting lets the next interstitial start caching at once.
      GameActivity.this._chartboost_insert_loaded = 0;
      startJiaZaiGuangGao("chartboost","insert");
      onNotice("admob","insert","close");
    }

    /**
     * Indicates that the Interstitial will be displayed.
     *
     * @param location The location for the Interstitial.
     */
    @Override public void willDisplayInterstitial(final String location) {
      GameActivity.log("Chartboost广告","Will display interstitial at " + location);
    }

    /**
     * Indicates that a click could not be recorded for the impression at the given location.
     *
     * @param location The location for the Impression that was clicked.
     * @param error The reason for the error, represented via a {@link com.chartboost.sdk.Model.CBError.CBClickError}.
     */
    @Override public void didFailToRecordClick(final String location, final CBError.CBClickError error) {
      GameActivity.log("Chartboost广告","Failed to record click " + (location != null ? location : "null") + ", error: " + error.name());
    }

    /**
     * Indicates that the Rewarded Video has been cached and is ready for display at the given location.
     *
     * @param location The location for Video.
     */
    @Override public void didCacheRewardedVideo(final String location) {
      GameActivity.log("Chartboost广告","Did cache rewarded video " + location);
      // Rewarded video is cached; the page is told it is loaded.
      GameActivity.this._chartboost_audio_loaded = 2;
      onNotice("admob","audio","loaded");
    }

    @Override public boolean shouldDisplayRewardedVideo(final String location) {
      GameActivity.log("Chartboost广告","Should display rewarded video at " + location + "?");
      return true;
    }

    /**
     * Indicates that the Rewarded Video will be displayed.
     *
     * @param location The location for the Video.
     */
    @Override public void willDisplayVideo(final String location) {
      GameActivity.log("Chartboost广告","Will display video at " + location);
    }

    /**
     * Indicates that the Chartboost SDK is initialized.
     */
    @Override public void didInitialize() {
      GameActivity.log("Chartboost广告","Chartboost SDK is initialized and ready!");
      // Caching of all three kinds starts only once the SDK is ready; the chapter request also
      // builds and adds the Chartboost banner view.
      startJiaZaiGuangGao("chartboost","insert");
      startJiaZaiGuangGao("chartboost","audio");
      startJiaZaiGuangGao("chartboost","chapter");
    }

    /**
     * Indicates that the Rewarded Video has failed to load.
     *
     * @param location The location for Video.
     * @param error The reason for the error defined via a {@link com.chartboost.sdk.Model.CBError.CBImpressionError}.
     */
    @Override public void didFailToLoadRewardedVideo(final String location, final CBError.CBImpressionError error) {
      GameActivity.log("Chartboost广告","Rewarded Video failed to load at " + location + " with error: " + error.name());
      new Handler().postDelayed(new Runnable(){
        public void run() {
          GameActivity.this._chartboost_audio_loaded = 0;
          startJiaZaiGuangGao("chartboost","audio");
        }
      }, 5000);
    }

    /**
     * Indicates that the Rewarded Video has been displayed at the given location.
     *
     * @param location The location for Video.
     */
    @Override public void didDisplayRewardedVideo(final String location) {
      GameActivity.log("Chartboost广告","Rewarded video displayed at " + location);
    }

    /**
     * Indicates that the Rewarded Video has closed.
     *
     * @param location The location for Video.
     */
    @Override public void didCloseRewardedVideo(final String location) {
      GameActivity.log("Chartboost广告","Rewarded video closed at " + location);
      GameActivity.this._chartboost_audio_loaded = 0;
      startJiaZaiGuangGao("chartboost","audio");
      // The stored reward data is sent instead of "close" only if didCompleteRewardedVideo has
      // already set the flag and data is present.
      if(_dengdai_fafang_jiangpin&&_googlead_audio_data!=null){
        onNotice("admob","audio",_googlead_audio_data);
      }else{
        onNotice("admob","audio","close");
      }
    }

    /**
     * Indicates that the user has interacted with a Rewarded Video.
     *
     * @param location The location for Video.
     */
    @Override public void didClickRewardedVideo(final String location) {
      GameActivity.log("Chartboost广告","Rewarded video clicked at " + location);
    }

    /**
     * Indicates that the Rewarded Video has been completed.
     *
     * @param location The location for Video.
     * @param reward   the amount of reward
     */
    @Override public void didCompleteRewardedVideo(final String location, final int reward) {
      GameActivity.log("Chartboost广告","Rewarded video completed at " + location + "for reward: " + reward);
      // Only records that the reward was earned; the payload is delivered when the video closes.
      _dengdai_fafang_jiangpin = true;
    }

    /**
     * Indicates that the Rewarded Video has been dismissed.
     *
     * @param location The location for Video.
     */
    @Override public void didDismissRewardedVideo(final String location) {
      GameActivity.log("Chartboost广告","Rewarded video dismissed at " + location);
    }
  };

  private Boolean _init_ad_sdk_flag = false;


  /**
   * Set when the Unity banner finishes loading; isGuangGaoLoaded reads it for the chapter type.
   */
  private Boolean _unityads_banner_loaded = false;
  private BannerView _unityads_banner_handler = null;

  private Boolean _init_charboost_sdk = false;
  private Boolean _init_mopub_sdk = false;
  private Boolean _init_facebook_sdk = false;
  private Boolean _init_ironsource_sdk = false;

  private int _ironsource_chapter_y = 2;

  /**
   * Product and order of the purchase in progress, set by pay; the purchase listener sends this
   * order back with each purchase.
   */
  public String _googlestore_shop_id = null;
  public String _googlestore_shop_orderid = null;

  public int _picture_width = 300;



  private static String _unityads_insert_id = null;
  private static String _unityads_audio_id = null;
  private static String _unityads_chapter_id = null;

  private static String _googlead_insert_id = null;
  private static String _googlead_game_id = null;
  private static String _googlead_audio_id = null;
  private static String _googlead_chapter_id = null;
  private static String _googlead_insertreward_id = null;
  private static String _googlead_audio_data = null;
  private static String _ad_device_id = null ;

  /**
   * Loaded Google rewarded interstitial, replaced on each load and cleared after it is dismissed
   * or fails to show.
   */
  public RewardedInterstitialAd _googlead_insertreward_handler = null;
  public InterstitialAd _googlead_insert_handler = null;
  /**
   * Two rewarded ad slots loaded side by side; a loaded slot is shown and then set to null after
   * closing, which lets createAndLoadGoogleAudioAd refill it while the other may stay ready.
   */
  public RewardedAd _googlead_audio_handler1 = null;
  public RewardedAd _googlead_audio_handler2 = null;
  /**
   * Google banner, created once and added to the layout hidden.
   */
  public AdView _googlead_chapter_handler = null;
  public boolean _init_googlead_flag = false;

  /**
   * Load states: 0 idle, 1 loading, 2 loaded; the rewarded interstitial uses all three, and the
   * banner is set to 2 when it loads.
   */
  public int _googlead_chapter_loaded = 0;
  public int _googlead_audio_loaded = 0;
  public int _googlead_insertreward_loaded = 0;


  /**
   * Facebook ad objects; each load destroys and replaces the previous one.
   */
  private RewardedVideoAd _facebookad_audio_handler = null;
  private com.facebook.ads.AdView _facebookad_chapter_handler = null;
  private com.facebook.ads.InterstitialAd _facebookad_insert_handler = null;
  /**
   * Facebook banner state: 1 loading, 2 loaded, -1 failed, 0 idle or destroyed by hide.
   */
  private int _facebookad_chapter_loaded = 0;
  private String _facebookad_audio_id = "";
  private String _facebookad_insert_id = "";
  private String _facebookad_chapter_id = "";


  /**
   * Chartboost load states: 0 idle, 1 caching, 2 cached.
   */
  public int _chartboost_insert_loaded = 0;
  public int _chartboost_audio_loaded = 0;
  /**
   * Chartboost banner, created on the first chapter load.
   */
  public ChartboostBanner _chartboost_chapter_handler = null;


  /**
   * Set when the user earns the reward of a Google rewarded interstitial; read on dismissal to
   * choose between the payload and cancel.
   */
  private Boolean _reward_chapinginterstitial_iswait_reward = false;
  //正在等待发放奖品
  private Boolean _dengdai_fafang_jiangpin = false;
  private Boolean _ironsource_banner_loaded = false;

  private ArrayList<String> _update_items = null;

  /**
   * True when the installed package has the debuggable flag; also false while _AppHandler is not
   * yet set, because the exception is caught.
   */
  public static boolean isApkInDebug() {
    try {
      ApplicationInfo info = _AppHandler.getApplicationInfo();
      return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Writes to logcat only in debuggable builds, prefixing the tag with the current epoch
   * milliseconds and a fixed marker, for example [12345]h5crosswalkgame.
   */
  public static void log(String tag,String contents){
    if(isApkInDebug()){
      Date today = new Date();
      Log.d("["+today.getTime()+"]"+"h5crosswalk"+tag, contents);
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    log("===========app start:",System.currentTimeMillis()+"");

    super.onCreate(savedInstanceState);
    // Must be assigned before onFullscreen and the other static helpers below, which all read it.
    _AppHandler = this;

    // Translucent format, fullscreen and keep-screen-on are set before any view is attached;
    // onFullscreen then hides the system bars.
    getWindow().setFormat(PixelFormat.TRANSLUCENT);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    onFullscreen();
    // Asks for storage and location permissions; the location answer is handled in
    // onRequestPermissionsResult.
    onRequestPermission();

    // Facebook setup runs once per activity: login cancel and error go to the page directly, while
    // a success is reported through the profile tracker, which calls onLoginCallback when the
    // profile appears.
    if (facebookCallbackManager == null) {
      facebookCallbackManager = CallbackManager.Factory.create();
      LoginManager.getInstance().registerCallback(facebookCallbackManager,
          new FacebookCallback<LoginResult>() {
            // Nothing is sent here; the profile tracker reports the user once the profile is
            // available.
            @Override public void onSuccess(LoginResult loginResult) {
              log("game", "================facebook login success");
            }

            @Override public void onCancel() {
              onNotice("login", "cancel", "{\"type\":\"facebook\"}");
            }

            @Override public void onError(FacebookException exception) {
              onNotice("login", "fail", "{\"type\":\"facebook\"}");
            }
          });

      _AppHandler.facebookAccessTokenTracker = new AccessTokenTracker() {
        @Override protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken,
            AccessToken currentAccessToken) {
        }
      };
      _AppHandler.facebookProfileTracker = new ProfileTracker() {
        @Override protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
          onLoginCallback("facebook");
        }
      };
      // Initializes the Facebook Audience Network SDK used by the Facebook ad loads.
      AudienceNetworkAds.initialize(this);
    }

    // The listener handles every billing result: OK with purchases sends each purchase JSON, its
    // signature and the stored order to the page, then consumes it so the same product can be
    // bought again; user cancel and any other code send cancel or fail with the code.
    mGoogleStoreShopBillingClient = BillingClient.newBuilder(this)
        .setListener(new PurchasesUpdatedListener(){
          @Override public void onPurchasesUpdated(BillingResult billingResult,
              List<Purchase> list) {
            // Captured as final so the fail notice in the posted runnable can read it.
            final int pcode = billingResult.getResponseCode();

            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && list != null) {
              for (final Purchase purchase : list) {
                Map<String, String> pData = new HashMap<String, String>();
                pData.put("purchase", purchase.getOriginalJson());
                pData.put("signature", purchase.getSignature());
                // The order stored by the last pay call; every purchase in the list carries the
                // same order.
                pData.put("order", _AppHandler._googlestore_shop_orderid);
                _AppHandler.onNotice("google", "purchase", new Gson().toJson(pData));

                // The consume result is not checked; a failed consume sends no notice.
                mGoogleStoreShopBillingClient.consumeAsync(ConsumeParams.newBuilder()
                  .setPurchaseToken(purchase.getPurchaseToken())
                  .build(), new ConsumeResponseListener() {
                  @Override public void onConsumeResponse(BillingResult billingResult,
                      String s) {
                  }
                });
              }

            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
              _AppHandler.runOnUiThread(new Runnable() {
                @Override public void run() {
                  //此时已取消产品
                  onNotice("google", "cancel", "");
                }
              });
            } else {
              _AppHandler.runOnUiThread(new Runnable() {
                @Override public void run() {
                  //处理其他错误
                  onNotice("google", "fail",
                      "Google Pay Fail Error-Code:" + pcode);
                }
              });
            }
          }})
      .enablePendingPurchases()
      .build();

    // Both setup callbacks are empty, so neither the setup result nor a disconnect is acted on.
    mGoogleStoreShopBillingClient.startConnection(new BillingClientStateListener(){
      @Override public void onBillingSetupFinished(BillingResult billingResult) {
      }
      @Override public void onBillingServiceDisconnected() {
      }
    });

    // The splash image becomes the content view; web views, overlays and banners are later stacked
    // over it with addContentView.
    gameFirstStartView = onCreateImageView(_login_drawable_id);
    setContentView(gameFirstStartView);
    // The virtual progress starts before the loading text view exists; it shows once that view is built.
    onXuNiDelayLoading();

    // The script is restored before the readiness check, so it is in place before reloadGameUrl
    // runs. Once restored it counts as ready, so onXWalkReady loads the game on the Crosswalk path.
    restoreGameScript("unity","unity");
    _havresetgamescript_step = 2;
    // A true result means the system WebView path, which needs no engine startup, so the game is
    // loaded right here.
    _xwalk_is_ready = isHighAndroid();
    if(_xwalk_is_ready){
      _AppHandler.reloadGameUrl();
    }
  }
  //虚拟加载进度：每100毫秒增加1%，直到100%
  public static void onXuNiDelayLoading(){
    // Reposts only while the counter is under 100 and real progress is below it, so the chain
    // stops for good once the page overtakes it; e.g. if the page reports 40% at tick 30, the
    // check at tick 31 fails. The simulated value never shows 100.
    new Handler().postDelayed(new Runnable(){
      public void run() {
        _delay_loading_time =_delay_loading_time+1;
        if(_delay_loading_time<100&&_loading_progress<_delay_loading_time){
          _loading_progress=_delay_loading_time;
          // The text view may not exist yet; ticks still advance _loading_progress, so the next
          // overlay starts from the current value.
          if(_AppHandler.loadingGameTextView!=null){
            _AppHandler.loadingGameTextView.setText(Html.fromHtml("<font color='#FFFFFF'>正在加載遊戲，請稍候("+_loading_progress+"%)...</font>"));
          }
          onXuNiDelayLoading();
        }
      }
    }, 100);
  }


  /**
   * Returns the SHA-1 of the first signing certificate in two forms joined by a pipe:
   * colon-separated uppercase hex pairs, then each byte's lowercase hex without zero padding, so
   * byte 0x0A gives 0A in the first part but a in the second. Any failure returns unknow.
   */
  public static String SHA1(Context context) {
    try {
      PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
      byte[] cert = info.signatures[0].toByteArray();
      MessageDigest md = MessageDigest.getInstance("SHA1");
      byte[] publicKey = md.digest(cert);
      StringBuffer hexString = new StringBuffer();
      StringBuffer lString = new StringBuffer();
      for (int i = 0; i < publicKey.length; i++) {
        String appendString = Integer.toHexString(0xFF & publicKey[i]).toUpperCase(Locale.US);
        if (appendString.length() == 1) hexString.append("0");
        hexString.append(appendString); hexString.append(":");
        lString.append( appendString.toLowerCase() );
      }
      String result = hexString.toString();
      // The last character is the trailing colon and is dropped before the second form is
      // appended.
      return result.substring(0, result.length()-1)+"|"+lString;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    } catch(Exception e) {
      e.printStackTrace();
    }

    return "unknow";
  }


  /**
   * Builds a full-size image view cropped to fill its parent, used for the splash and the loading
   * overlays.
   */
  public ImageView onCreateImageView(int imgid) {
    ImageView imv = new ImageView(this);
    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
      LinearLayout.LayoutParams.MATCH_PARENT,
      LinearLayout.LayoutParams.MATCH_PARENT
    );
    imv.setLayoutParams(param);
    imv.setImageResource(imgid);
    imv.setScaleType(ImageView.ScaleType.CENTER_CROP);
    return imv;
  }


  //对户请求权限
  public String onRequestPermission() {
    // Runtime permission requests exist only from Android 6.0; the request code 52235 is not
    // checked by onRequestPermissionsResult.
    if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
      String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
      requestPermissions(permissions, 52235);
    }
    return "";
  }


  //字符串变成整数
  public int parseToInt(String str) {
    // Reads an optional sign and the leading digits, stopping at the first non-digit, so 8.1.0
    // gives 8, -12ab gives -12, and text without leading digits gives 0. str must not be null.
    str = str.trim();
    if (str.isEmpty()) {
      return 0;
    }
    int sign = 1, base = 0, i = 0;
    if (str.charAt(0) == '-' || str.charAt(0) == '+') {
      sign = (str.charAt(0) == '-') ? -1 : 1;
      i++;
    }
    while (i < str.length() && str.charAt(i) >= '0' && str.charAt(i) <= '9') {
      // Overflow guard before multiplying: a base above 214748364, or equal to it with a next
      // digit over 7, would pass Integer.MAX_VALUE, so the result clamps to MAX_VALUE or MIN_VALUE
      // by sign.
      if (base > Integer.MAX_VALUE / 10 || (base == Integer.MAX_VALUE / 10 && str.charAt(i) - '0' > 7)) {
        return (sign == 1) ? Integer.MAX_VALUE : Integer.MIN_VALUE;
      }
      base = 10 * base + (str.charAt(i++) - '0');
    }
    return base * sign;
  }


  //是否使用系统WebView(否则使用xwalk)
  public boolean isHighAndroid() {
    // Returns false, meaning Crosswalk, only when the release's leading number is below 8 and
    // junit.framework.Assert can be loaded; release 7.1.2 with that class gives false, release 9
    // gives true, and 7.0 without it gives true. onCreate and reloadGameUrl both branch on it.
    boolean hasJunit;
    try {
      hasJunit = Class.forName("junit.framework.Assert") != null;
      log("isHighAndroid", "是否支持junit.framework.Assert:" + hasJunit + ",Android Version(" + Build.VERSION.RELEASE + "):" + parseToInt(Build.VERSION.RELEASE));
    } catch (Throwable e) {
      hasJunit = false;
    }
    return !(parseToInt(Build.VERSION.RELEASE) < 8 && hasJunit);
  }


  //窗口宽度
  public int getWindowWidth() {
    // Current display size in pixels from the default display metrics.
    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);
    return dm.widthPixels;
  }

  public int getWindowHeight() {
    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);
    return dm.heightPixels;
  }

  //全屏
  public static void onFullscreen() {
    // Between API 12 and 18 the decor view gets View.GONE as its flags; from KitKat on, immersive
    // sticky mode hides the status and navigation bars and lays content out behind them.
    // FLAG_FULLSCREEN is added on every version. It touches views, so it runs on the UI thread.
    int ver = Build.VERSION.SDK_INT;
    if (ver > Build.VERSION_CODES.HONEYCOMB && ver < Build.VERSION_CODES.KITKAT) {
      _AppHandler.getWindow().getDecorView().setSystemUiVisibility(View.GONE);
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      int visibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_FULLSCREEN
        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
      _AppHandler.getWindow().getDecorView().setSystemUiVisibility(visibility);
    }
    _AppHandler.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
  }


  //写入文件
  public boolean file_put_contents(String filepath,String datas) {
    // Overwrites the file with the string's bytes in the platform default charset; returns false
    // if opening or writing throws.
    try {
      FileOutputStream localobj = new FileOutputStream(filepath);
      localobj.write(datas.getBytes());
      localobj.close();
    } catch (Exception aIgnore) {
      aIgnore.printStackTrace();
      return false;
    }
    return true;
  }


  //通知,android调用javascript
  public void onNotice(final String cmd, final String datas, final String datas2) {
    // Posts to the UI thread, so any thread may call it. Builds
    // window.onJsPrompt('cmd','datas','datas2') with each argument escaped by jsString and runs it
    // in whichever views exist; while _appisstart is false the event is dropped, not queued.
    _AppHandler.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        //update Fullscreen
        if (cmd.equals("admob")) onFullscreen();

        if (_AppHandler.gameWebView != null && _appisstart) {
          // Example: cmd admob, datas audio and datas2 it's give
          // window.onJsPrompt('admob','audio','it\'s').
          String onJsPromptScript = "window.onJsPrompt('"+jsString(cmd)+"','"+jsString(datas)+"','"+jsString(datas2)+"')";
          log("window.onJsPrompt", onJsPromptScript);
          _AppHandler.gameWebView.evaluateJavascript(onJsPromptScript, null);
        }
        if (_AppHandler.androidWebview != null && _appisstart) {
          String onJsPromptScript = "window.onJsPrompt('"+jsString(cmd)+"','"+jsString(datas)+"','"+jsString(datas2)+"')";
          log("window.onJsPrompt", onJsPromptScript);
          _AppHandler.androidWebview.evaluateJavascript(onJsPromptScript, null);

        }
      }
    });
  }


  //数据转成javascript单引号字符串的内容
  static String jsString(String datas) {
    // Backslashes are doubled first so the escapes added afterwards are not escaped again; quotes,
    // CR, LF and the JavaScript line terminators U+2028 and U+2029 are escaped so the value stays
    // inside a single-quoted literal. A null argument becomes the text null.
    return String.valueOf(datas).replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n")
      .replace("\r", "\\r").replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
  }


  //获取文件内容
  public String file_get_contents(String filepath) {
    // Reads a real file when the path names one, otherwise treats the path as an asset name;
    // decodes as UTF-8 and returns an empty string on any error.
    String content = "";
    try {
      InputStream instream;
      File file = new File(filepath);
      if (file.isFile()) instream = new FileInputStream(file);
      else instream = getAssets().open(filepath);

      if (instream != null) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        // Copies in 4 KB chunks until read returns -1.
        for (int size; (size = instream.read(chunk)) != -1; ) buffer.write(chunk, 0, size);
        instream.close();
        content = new String(buffer.toByteArray(), "utf8");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return content;
  }


  //index.html缓存路径
  public static String getGameCachePath() {
    // Internal files directory with a trailing separator, so callers can append names such as
    // unity directly.
    String cacheHtmlPathString = _AppHandler.getApplicationContext().getFilesDir().getAbsolutePath();
    if( File.separator != null && !cacheHtmlPathString.endsWith(File.separator) ) cacheHtmlPathString += File.separator;
    return cacheHtmlPathString;
  }

  //执行缓存
  public static boolean resetGameScriptInfo() {
    // When index.html is missing, unpacking runs on a new thread with step 1 and ends with step 3
    // and a load request; when present, step 2 and the load request follow at once. The load
    // itself happens on the UI thread only if the engine is ready. Always returns true.
    File gameindexfile = new File(getGameCachePath()+"unity"+File.separator+"index.html");
    if( !gameindexfile.exists() || !gameindexfile.isFile() ) {
      _havresetgamescript_step = 1;
      Runnable runnable = new Runnable(){
        @Override
        public void run(){
          try {
            int scriptCount = restoreGameScript("unity", "unity");
            if( scriptCount < 0 ) {
              log("缓存失败", "unity");
            } else {
              log("缓存成功", "脚本文件数量:" + scriptCount);
            }
            // Step 3 is set even when unpacking failed, so the load still happens, with
            // firststart=yes.
            _havresetgamescript_step = 3;
            onFinishResetgameScriptInfo();
          } catch (Exception e) {
            String errorMessage = e.getMessage();
            e.printStackTrace();
            _havresetgamescript_step = 3;
            log("缓存失败", "错误信息:" + errorMessage);
            onFinishResetgameScriptInfo();
          }
        }
      };
      new Thread(runnable).start();
    } else {
      _havresetgamescript_step = 2;
      onFinishResetgameScriptInfo();
    }
    return true;
  }


  @Override
  public void onXWalkReady() {
    log("===========app xwalkready:", "" + System.currentTimeMillis());
    _xwalk_is_ready = true;
    // Crosswalk calls this once the engine is usable; the load is skipped while unpacking runs,
    // since onFinishResetgameScriptInfo loads after the worker thread ends.
    if( _havresetgamescript_step > 1 ) reloadGameUrl();
  }


  public static void onFinishResetgameScriptInfo() {
    // Hops to the UI thread because it is called from the unpack worker thread; if the engine is
    // not ready yet, the load is left to onXWalkReady.
    _AppHandler.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if( _xwalk_is_ready ) _AppHandler.reloadGameUrl();
      }
    });
  }


  //整体重启
  public boolean reloadGameUrl() {
    //总是开启游戏增加移动端检测->native=yes(格式=key=val&key1=val1)，表示在安卓的应用
    _game_address = "file:" + getGameCachePath() + "unity" + File.separator + "index.html";
    _appfinishloaded = false;
    // Example: with step 3 and time t the URL is file:<files
    // dir>/unity/index.html?native=yes&s=t&firststart=yes; the changing s value makes every load a
    // distinct URL.
    String additional_option = _havresetgamescript_step != 3 ? "" : "&firststart=yes";
    // The system WebView is built and configured only on first use; later calls just load the new
    // URL into it.
    if(this.isHighAndroid()) {
      //android
      if( androidWebview==null ) {
        // Created with the application context and layered over the splash with addContentView
        // further down.
        androidWebview = new WebView(getApplicationContext());
        androidWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        androidWebview.getSettings().setSupportZoom(false);
        androidWebview.getSettings().setBuiltInZoomControls(false);
        androidWebview.getSettings().setUseWideViewPort(false);
        androidWebview.getSettings().setLoadWithOverviewMode(false);
        androidWebview.getSettings().setDomStorageEnabled(true);
        // File access, DOM storage, JavaScript and autoplay are enabled for the game loaded from
        // the local file URL.
        androidWebview.getSettings().setAllowFileAccess(true);
        androidWebview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        androidWebview.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
          androidWebview.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        // setAllowFileAccessFromFileURLs is called by reflection and any failure is only printed,
        // so loading continues without it.
        try {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Method m = androidWebview.getSettings().getClass().getMethod("setAllowFileAccessFromFileURLs", boolean.class);
            if (m != null) {
              m.invoke(androidWebview.getSettings(), true);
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

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          // From Lollipop on, the page may load content of mixed security.
          androidWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        androidWebview.setWebViewClient(new WebViewClient() {
          @Override
          public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            log("     android onPageStarted",url);
          }
          @Override
          public void onLoadResource(WebView view, String url){
            super.onLoadResource(view, url);
            log("     android onLoadResource...",url);
          }
          @Override
          public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            log("     android onPageFinished...",url);
          }

          @Override
          public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            String msg = error.getDescription().toString();
            log("     android onReceivedError...", msg+",_AppHandler._appfinishloaded:"+_AppHandler._appfinishloaded);
            if( !_appisstart && !_AppHandler._game_address.contains(getGameCachePath()) ) {
              AlertDialog.Builder builder = new AlertDialog.Builder(_AppHandler);
              builder.setMessage("抱歉，遊戲加載失敗，請檢查網路連接狀態，點擊'重試'進行重新加載！！！");
              builder.setNeutralButton("重試", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  onFullscreen();
                  _AppHandler.reloadGameUrl();//reset game
                }
              });
              builder.setCancelable(false);
              builder.create().show();
            }
            onFullscreen();
          }
        });

        androidWebview.setWebChromeClient(new WebChromeClient() {
          @Override
          public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
            log("game", "     游戏加载進度："+progress);
            // Progress only raises _loading_progress; without a loading text view nothing changes.
            if( loadingGameTextView != null ) {
              if( progress > _loading_progress )_loading_progress = progress;
              String content = "<font color='#FFFFFF'>正在加載遊戲，請稍候("+_loading_progress+"%)...</font>";
              loadingGameTextView.setText(Html.fromHtml(content));
            }
          }

          @Override
          public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
          }

          @Override
          public boolean onJsAlert(WebView view, String url, String message, android.webkit.JsResult result) {
            log("==========load onJsAlert...", message);
            return super.onJsAlert(view, url, message, result);
          }

          @Override
          public boolean onJsConfirm(WebView view, String url, String message, android.webkit.JsResult result) {
            return super.onJsConfirm(view, url, message, result);
          }

          @Override
          public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // The prompt text is parsed as the js: URI and defaultValue passed as the message; a
            // false return means it was not a js: request, so the normal prompt dialog runs.
            if( !_AppHandler.onJsPrompt(url, message, defaultValue, null, result) ) {
              return super.onJsPrompt(view, url, message, defaultValue, result);
            }
            return true;
          }

          @Override
          public boolean onConsoleMessage(android.webkit.ConsoleMessage consoleMessage) {
            return super.onConsoleMessage(consoleMessage);
          }
        });
        // Transparent so the splash shows through until the page draws.
        androidWebview.setBackgroundColor(Color.TRANSPARENT);
        addContentView(androidWebview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        androidWebview.loadUrl(_game_address+"?native=yes&s="+(new Date()).getTime()+additional_option, null);
      }else {
        androidWebview.loadUrl(_game_address+"?native=yes&s="+(new Date()).getTime()+additional_option, null);
      }
    } else {
      //xwalk
      if( gameWebView==null ) {
        log("===========app start load game:", "" + System.currentTimeMillis());
        // The Crosswalk view is built once with file URL access enabled and then reused.
        gameWebView = buildXWalkView(true);
        gameWebView.setBackgroundColor(Color.TRANSPARENT);
        addContentView(gameWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        gameWebView.loadUrl(_game_address + "?native=yes&s=" + (new Date()).getTime() + additional_option, null);
      }else {
        gameWebView.loadUrl(_game_address+"?native=yes&s="+(new Date()).getTime()+additional_option, null);
      }
    }

    // On the Crosswalk path a new splash and progress overlay are stacked over the game view on
    // each load.
    if( !isHighAndroid() ) rebuildLoadView();

    if( androidWebview != null )androidWebview.setVisibility(View.INVISIBLE);
    // A clear restart starts the percentage from 0; otherwise the value carries over.
    if( _is_clear_restart )_loading_progress = 0;
    _is_clear_restart = false;
    // Back to 2 so later loads do not add firststart=yes.
    _havresetgamescript_step = 2;
    return true;
  }


  /**
   * Hides the previous overlay views without removing them, then adds a new splash image and a
   * bold percentage text at the bottom left, padded 50 dp from the bottom. Views from earlier
   * calls stay in the hierarchy.
   */
  public void rebuildLoadView() {
    String content = "<font color='#FFFFFF'>正在加載遊戲，請稍候("+_loading_progress+"%)...</font>";
    if( loadingGameImageView!=null )loadingGameImageView.setVisibility(View.INVISIBLE);
    if( loadingGameTextView!=null )loadingGameTextView.setVisibility(View.INVISIBLE);
    loadingGameImageView = onCreateImageView(R.drawable.login);
    LinearLayout.LayoutParams param0 = new LinearLayout.LayoutParams(
      LinearLayout.LayoutParams.FILL_PARENT,
      LinearLayout.LayoutParams.FILL_PARENT
    );
    addContentView(loadingGameImageView, param0);
    loadingGameTextView = new TextView(this);
    loadingGameTextView.setGravity(Gravity.BOTTOM);
    loadingGameTextView.setPadding(20, 0, 0, (int)((getResources().getDisplayMetrics().density)*50));
    loadingGameTextView.setText(Html.fromHtml(content));
    loadingGameTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    addContentView(loadingGameTextView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
  }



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
                // Unity setup happens once, with the banner handler doubling as the initialized
                // flag; placement ids come from the insert, audio and chapter parameters and the
                // game id from gameid.
                if (_unityads_banner_handler == null) {
                    _unityads_insert_id = uri.getQueryParameter("insert");
                    _unityads_audio_id = uri.getQueryParameter("audio");
                    _unityads_chapter_id = uri.getQueryParameter("chapter");

                    log("广告联盟", "unityads开始初始话广告" + ",audio:" + _unityads_audio_id + ",insert:" + _unityads_insert_id + ",chapter:" + _unityads_chapter_id);
                    UnityAds.addListener(new IUnityAdsListener() {
                        //广告加载完成
                        @Override
                        public void onUnityAdsReady(String placementId) {

                           // Ready is reported as audio loaded for any placement, the interstitial
                           // one included.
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
                                    // A completed rewarded video returns the stored reward
                                    // payload, or an empty string when none was set.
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
                    // Banner events go to the page as chapter notices; loaded also sets the flag
                    // read by isGuangGaoLoaded.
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
                    _unityads_banner_handler.setPivotY(17.0f);

                    // Vertical position (splash height − 50 dp) / 2: with height 1920 and density
                    // 3 the banner is 150 px tall and y is 885. This relies on the splash view
                    // being laid out, otherwise its height is 0.
                    _unityads_banner_handler.setY((gameFirstStartView.getHeight() - (int)((50 * (getResources().getDisplayMetrics().density)) + 0.5f)) / 2);
                    _unityads_banner_handler.load();
                    _unityads_banner_handler.setVisibility(View.INVISIBLE);

                    UnityAds.isReady(_unityads_audio_id);
                    UnityAds.isReady(_unityads_insert_id);
                } else {
                    log("初始化广告联盟", "UnityAds已经初始化，跳过");
                }

                // Both result types are answered so the page's prompt call returns; only one of
                // them is non-null per call.
                if (xwalk_callback_result != null) {
                    xwalk_callback_result.confirmWithResult("yes");
                }
                if (callback_result != null) {
                    callback_result.confirm("yes");
                }

            } else if (uri.getAuthority().equals("chartboost")) {
                // Chartboost starts once with the appid and appsignature parameters; its
                // delegate's didInitialize then starts caching all ad kinds.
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

                    // In development mode fixed placement ids and SDK test mode replace the query
                    // values.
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

                    // Interstitial and rewarded loads start at once; the banner loads only when
                    // the page asks to show it.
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

                        // Runs on a new thread; success is reported only when the launched review
                        // flow completes, and a failed request reports fail with the exception
                        // text.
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

                // clear destroys the system WebView, deletes the unpacked game and re-unpacks it
                // from assets on a worker thread, which then loads it. Any other type keeps the
                // old WebView on screen in _oldAndroidWebView and loads a new one.
                if (type.equals("clear")) {

                    log("restart", "clear all cache");

                    _is_clear_restart = true;
                    if (androidWebview != null) {

                        androidWebview.destroy();
                        androidWebview = null;
                    }

                    // Deleting the folder also removes _localversion.txt and index.html, so
                    // resetGameScriptInfo takes its background unpack path.
                    onDelDir(GameActivity.getGameCachePath() + "unity");
                    GameActivity.resetGameScriptInfo();

                } else {
                    log("restart", "start normal");

                    if (androidWebview != null) {
                        _oldAndroidWebView = androidWebview;
                        androidWebview = null;
                    }

                    // Crosswalk reuses its view, so only the percentage is reset on that path.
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
                // From here on onNotice delivers events to the page.
                _appisstart = true;
                if (loadingGameImageView != null) {
                    loadingGameImageView.setVisibility(View.INVISIBLE);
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
                // Views kept from a normal restart are released now that the new page runs.
                if (_oldAndroidWebView != null) {
                    _oldAndroidWebView.destroy();
                    _oldAndroidWebView = null;
                }
                if (_oldgameWebView != null) {
                    _oldgameWebView.onDestroy();
                    _oldgameWebView = null;
                }

                // Ad setup runs only on the first start; later starts, such as after a restart,
                // only log.
                if (!_init_ad_sdk_flag) {
                    _init_ad_sdk_flag = true;

                    // The device id is stored only when present and non-empty.
                    String device_id = uri.getQueryParameter("device");
                    if (device_id != null && !device_id.isEmpty()) {
                        _ad_device_id = device_id;
                    }

                    // Development mode uses fixed test unit ids; production takes the insert,
                    // audio, banner and optional insertreward ids from the query, where a missing
                    // or empty insertreward disables that type.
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
                        if (insertreward != null && !insertreward.isEmpty()) {
                            _googlead_insertreward_id = insertreward;
                        } else {
                            _googlead_insertreward_id = null;
                        }
                    }

                    // Google ads start loading only after MobileAds reports completion, through
                    // initGoogleAdInfo.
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

                // Adds one download task; an item containing verify_ starts a new queue.
                _AppHandler.addUpdateItem(uri.getQueryParameter("task"));

                if (xwalk_callback_result != null) {
                    xwalk_callback_result.confirmWithResult("");
                }
                if (callback_result != null) {
                    callback_result.confirm("");
                }

            } else if (uri.getAuthority().equals("updategame")) {

                // Starts downloading all queued tasks from the given base url on a worker thread;
                // results arrive as update notices.
                _AppHandler.doUpgradeGame(uri.getQueryParameter("url"));

                if (xwalk_callback_result != null) {
                    xwalk_callback_result.confirmWithResult("");
                }
                if (callback_result != null) {
                    callback_result.confirm("");
                }

            } else if (uri.getAuthority().equals("advertising")) {
                // t is the ad type (insert, insertreward, audio, chapter), a the action, d the
                // reward payload and at the network, defaulting to admob. a must be present.
                String type = uri.getQueryParameter("t");
                String action = uri.getQueryParameter("a");
                String data = uri.getQueryParameter("d");
                String ad_type = uri.getQueryParameter("at");
                if (ad_type == null || ad_type.isEmpty()) {
                    ad_type = "admob";
                }

                // ready answers YES or NO from isGuangGaoLoaded; with at=all every network is
                // checked.
                if (action.equals("ready")) {
                    String _re = "YES";
                    if (!isGuangGaoLoaded(ad_type, type)) {
                        _re = "NO";
                    }

                    if (xwalk_callback_result != null) {
                        xwalk_callback_result.confirmWithResult(_re);
                    }
                    if (callback_result != null) {
                        callback_result.confirm(_re);
                    }
                } else if (action.equals("hide")) {
                    // hide only hides the Google, Chartboost and Unity banners; the Facebook
                    // banner is destroyed and its state reset, so the next show loads a new one.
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

                    // An empty or missing d keeps the previous payload.
                    if (data != null && !data.isEmpty()) {
                        _googlead_audio_data = data;
                    }

                    _dengdai_fafang_jiangpin = false;

                    // The page always receives NO here; whether the ad actually showed is reported
                    // later through onNotice events.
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

                // From now on every GPS fix is pushed to the page; a position already known is
                // sent at once.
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
                    // The device id is the MD5 hex of ANDROID_ID followed by Build.SERIAL,
                    // computed separately for each result object.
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
                // Falls back to 1.0.0 when the version name is empty or cannot be read.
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
                // type decides the launch: jump shows a chooser and gets no result notice, while
                // any other value starts the view intent for a result so onActivityResult sends
                // open success with this type. The url is echoed back, and no intent starts when
                // url is absent.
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
                        innerintent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        innerintent.setData(content_url);
                        startActivity(Intent.createChooser(innerintent, "Please select open method..."));
                    } else {
                        log("url", "================android.intent.action.VIEW...");
                        Intent innerintent = new Intent();
                        innerintent.setAction(Intent.ACTION_VIEW);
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

                    // The server URL gets save, uid and id appended as a query; maxsize caps the
                    // JPEG size in bytes and maxwidth the decode width, and non-numeric values
                    // throw into the catch below.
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
                    // size sets the crop edge in pixels; the type defaults to picture when absent.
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
                    // login.jpg is served from the splash drawable; other names are asset paths.
                    if (file.equals("login.jpg")) {
                        inStream = getResources().openRawResource(_login_drawable_id);
                    } else {
                        inStream = getAssets().open(file);
                    }

                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    byte chunk[] = new byte[4096];
                    for (int size; (size = inStream.read(chunk)) != -1; ) buffer.write(chunk, 0, size);
                    byte bytes[] = buffer.toByteArray();
                    log("=====resource", "" + bytes.length);

                    inStream.close();

                    // The extension decides the answer: .png and .jpg become base64 data URIs,
                    // anything else is returned as UTF-8 text; e.g. img/a.png yields .png. A name
                    // without a dot throws here and the catch answers with an empty string.
                    String ext = file.substring(file.lastIndexOf("."));

                    if (xwalk_callback_result != null) {
                        if (ext.equals(".png")) {
                            xwalk_callback_result.confirmWithResult("data:image/png;base64," + Base64.encodeToString(bytes, Base64.DEFAULT));
                        } else if (ext.equals(".jpg")) {
                            xwalk_callback_result.confirmWithResult("data:image/jpg;base64," + Base64.encodeToString(bytes, Base64.DEFAULT));
                        } else {
                            xwalk_callback_result.confirmWithResult(new String(bytes, "utf8"));
                        }
                    }
                    if (callback_result != null) {
                        if (ext.equals(".png")) {
                            callback_result.confirm("data:image/png;base64," + Base64.encodeToString(bytes, Base64.DEFAULT));
                        } else if (ext.equals(".jpg")) {
                            callback_result.confirm("data:image/jpg;base64," + Base64.encodeToString(bytes, Base64.DEFAULT));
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
                // Puts the content parameter on the clipboard as plain text.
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

                // Starts the purchase; the outcome reaches the page later as google notices.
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

                // Answers logout at once; only a Facebook session is ended.
                _AppHandler.logout();

                if (xwalk_callback_result != null) {
                    xwalk_callback_result.confirmWithResult("logout");
                }
                if (callback_result != null) {
                    callback_result.confirm("logout");
                }
            } else if (uri.getAuthority().equals("login")) {

                String type = uri.getQueryParameter("type");

                // Starts a facebook or google login; the page receives logining now and the user
                // info later as a login notice.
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

                // title becomes the share subject or text and desc is handled as the link part.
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
                // Unknown js: authorities still consume the prompt and answer with an empty
                // string.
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


    //构建xwalkview的各种不同事件处理中心
    public XWalkView buildXWalkView(Boolean fileAccessFromFileURLs) {
        // Configures a Crosswalk view much like the system WebView path and wires its prompts to
        // onJsPrompt; the argument decides whether file URL access is enabled by reflection.
        XWalkView xwalkView = new XWalkView(this, this);
        xwalkView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//支持js开启新窗口
        xwalkView.getSettings().setSupportZoom(false);//不支持缩放
        xwalkView.getSettings().setBuiltInZoomControls(false);     //隐藏原生的缩放控件
        xwalkView.getSettings().setUseWideViewPort(false);  //不启用双击缩放的宽视窗口
        xwalkView.getSettings().setLoadWithOverviewMode(false);
        xwalkView.getSettings().setDomStorageEnabled(true);

        xwalkView.getSettings().setAllowFileAccess(true);   //允许访问文件并加载
        xwalkView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);     //默认缓存模式

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            xwalkView.getSettings().setMediaPlaybackRequiresUserGesture(false); //允许自动播放视频
        }
        if (fileAccessFromFileURLs) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    Class<?> clazz = xwalkView.getSettings().getClass();
                    Method method = clazz.getMethod("setAllowFileAccessFromFileURLs", boolean.class);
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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, cookies are accepted, including for file URLs.
            XWalkCookieManager cookieManager = new XWalkCookieManager();
            cookieManager.setAcceptCookie(true);
            cookieManager.setAcceptFileSchemeCookies(true);
        }

        xwalkView.setResourceClient(new XWalkResourceClient(xwalkView) {
            @Override
            public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
                // Every navigation is loaded in this same view rather than handed to another app.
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
                // The prompt text is parsed as the js: URI; prompts that are not js: requests fall
                // through to the default handling.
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
        // Shows a modal message whose OK button restores fullscreen.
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


    /**
     * Stores product and order for the purchase listener. Development mode skips billing and sends
     * a synthetic purchase after 5 seconds; production queries the in-app product details and
     * launches the billing flow on the UI thread for the matching SKU.
     */
    public void pay(String productId, String order) {
        _AppHandler._googlestore_shop_id = productId;
        _AppHandler._googlestore_shop_orderid = order;
        if(_is_kaifa_model){
            Handler dealWithHandle =  new Handler();
            dealWithHandle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    long currentTime = (new Date()).getTime();
                    // The order id is derived from the current time; e.g. t = 1234567 gives
                    // GPA.4567-14567-4567-34567.
                    String orderId = "GPA."+(currentTime%10000)+"-"+(currentTime%20000)+"-"+(currentTime%30000)+"-"+(currentTime%40000);
                    String payloadJson = "{\"orderId\":\""+orderId+"\",\"packageName\":\""+getAppId()+"\",\"productId\":\""+_AppHandler._googlestore_shop_id+"\",\"purchaseTime\":"+(new Date()).getTime()+",\"purchaseState\":0,\"purchaseToken\":\"clipsqhzsucmqesfwfwgf.AO-g34t34t3t-ujUZVne_lNUNWizGubGCDCiNmiXGhIUTEqnUwjSSVjLiSAUpJrjCYudxaTYSHlHNnuulgyGfvrSqMadBiioCYowewg\"}";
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
            // If the query returns no details, no flow starts and the page receives no notice.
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
                                                    mGoogleStoreShopBillingClient.launchBillingFlow(_AppHandler, purchaseParams);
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
        // Returns the launcher icon as a bitmap; a drawable that is not a bitmap, such as an
        // adaptive icon, is drawn onto a new ARGB bitmap of its intrinsic size. Returns null when
        // the application info cannot be read.
        ApplicationInfo applicationInfo = null;
        PackageManager pm = null;
        try {
            pm = _AppHandler.getApplicationContext().getPackageManager();
            applicationInfo = pm.getApplicationInfo(_AppHandler.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (applicationInfo != null) {
            Drawable icon = pm.getApplicationIcon(applicationInfo);
            if (icon instanceof BitmapDrawable) return ((BitmapDrawable) icon).getBitmap();
            //自适应图标等画到位图上
            Bitmap iconBitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            icon.setBounds(0, 0, iconBitmap.getWidth(), iconBitmap.getHeight());
            icon.draw(new Canvas(iconBitmap));
            return iconBitmap;
        } else {
            return null;
        }
    }


    //文件是否是存在的
    static boolean fileIsExist(String path, Boolean createIfMissing) {
        // True if the path exists. If not and createIfMissing is true, the path is created as a
        // directory with mkdirs and that result is returned; otherwise false.
        try {
            File file = new File(path);
            if (file.exists()) {
                log("game", "========:" + path + " 已存在");
                return true;
            } else {
                if (createIfMissing) {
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
        // Uses images/ under external storage when it is mounted, else under the internal files
        // dir, creates it when needed and returns it with a trailing slash; null on exception.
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
    public static  void uploadPictureToServer(final String to_url,final String _picurl, final int maxSize, final int maxWidth){
        // Decodes the file scaled toward maxWidth and re-encodes it as JPEG until it fits maxSize
        // bytes, then posts it from an AsyncTask as the form field file holding base64 PNG of the
        // result. Success or fail is sent as an upload notice with the local path; a failed decode
        // sends fail at once.
        Bitmap bitmap = compressBitmap(decodeSampledBitmapFromFile(_picurl, maxWidth), maxSize);
        if(bitmap!=null){
            log("uploadPictureToServer", "开始上传图片到服务器");
            new AsyncTask<String, String, String>() {
                @Override
                protected String doInBackground(String... strings) {
                    _AppHandler.onNotice("upload", httpPost(strings[0], strings[1]) ? "success" : "fail", _picurl);
                    return "";
                }
            }.execute(to_url, "file="+Bitmap2StrByBase64(bitmap));
        } else{
            log("uploadPictureToServer", "加载图片信息失败");
            _AppHandler.onNotice("upload", "fail", _picurl);
        }
    }


    //向服务器投递一个POST请求
    public static boolean httpPost(String to_url, String params) {
        // Sends params as a form-encoded POST body and returns true only for HTTP 200; malformed
        // URLs and I/O errors return false. The connect timeout is 3 seconds.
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
            int code = connection.getResponseCode();//返回值为200，链接成功
            connection.disconnect();
            return code == HttpURLConnection.HTTP_OK;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }


    //位图转Base64字符串
    public String bitmapToString(Bitmap bitmap, int size) {
        // PNG is lossless, so the size argument, the quality, has no effect on the output.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, size, stream);
        byte[] bytes = stream.toByteArray();
        String string = Base64.encodeToString(bytes, Base64.DEFAULT);
        return string;
    }


    //保存图片到本地
    public String savePicture(Bitmap bitmap, String name) {
        // Returns the existing path without rewriting when the file is already there, so a later
        // icon change is not picked up; otherwise writes the bitmap as PNG and returns the path,
        // or null on an I/O error.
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
        // Tries an image share first: the app icon is saved under the MD5 of the package name,
        // exposed through the package's fileprovider authority and sent with subject and text. If
        // any step fails or toUrl is empty, a plain text share follows instead. Both add a store
        // listing link built from the package name and use SHARE_CODE, so onActivityResult reports
        // success.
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
                String shareText = null;
                if(toUrl!=null&&!toUrl.isEmpty()){
                    // Text form: cont---toUrl when a link is given, otherwise cont alone.
                    shareText = cont+"---"+toUrl;
                } else{
                    shareText = cont;
                }
                Intent it = new Intent();
                it.setAction(Intent.ACTION_SEND);
                it.putExtra(Intent.EXTRA_TEXT, shareText+ " https://play.google.com/store/apps/details?id=" + getAppId());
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
            // Application label as a string, or empty on any error.
            return String.valueOf(_AppHandler.getPackageManager().getApplicationLabel(_AppHandler.getApplicationInfo()));
        } catch (Throwable e) {
            return "";
        }
    }


    //登出
    public void logout(){
        // Logs out of Facebook only when a valid token and a profile exist; Google sign-in is not
        // touched.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
        Profile userProfile = Profile.getCurrentProfile();
        if(isLoggedIn&&userProfile!=null){
            LoginManager.getInstance().logOut();
        }
    }


	/**
	 * Facebook: a valid token with a profile reports the user at once, otherwise the login dialog
	 * asks for public_profile and the profile tracker reports when the profile arrives. Google:
	 * the last signed-in account is reported at once, otherwise the sign-in intent starts and
	 * onActivityResult handles it. Other types do nothing.
	 */
	public void login(String szType) {
		if (szType.equals("facebook")) {
			log("facebook", "脸书登陆游戏");
			try {
				AccessToken at = AccessToken.getCurrentAccessToken();
				boolean isLogin 			= at != null
						&& !at.isExpired();
				Profile chkProfile = Profile.getCurrentProfile();
				if (isLogin && chkProfile != null) {
					onLoginCallback("facebook");
				}else {
					LoginManager.getInstance().logInWithReadPermissions(
							_AppHandler,
							Arrays.asList("public_profile"));
				}
			}catch(Exception e) {
				e.printStackTrace();
				onNotice("login", "fail", "Exception");
			}

		}else if(szType.equals("google")){

			GoogleSignInAccount account     = GoogleSignIn.getLastSignedInAccount(_AppHandler);
			if(account != null) {
				onLoginCallback("google");
			}else{
				if (mGoogleSignInClient == null) {
					GoogleSignInOptions gso = new GoogleSignInOptions
							.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
							.requestEmail()
							.build();

					mGoogleSignInClient = GoogleSignIn.getClient(_AppHandler, gso);
				}

				Intent signInIntent = _AppHandler.mGoogleSignInClient.getSignInIntent();
				startActivityForResult(signInIntent, RC_SIGN_IN);
			}
		}
	}

	/**
	 * Builds the login notice as JSON with type plus user fields; fail notices carry only the
	 * type. Gson leaves out null values by default, so fields such as token or auth disappear when
	 * the provider returns null.
	 */
	public void onLoginCallback(String szType) {
		HashMap<String,Object> hashMap = new HashMap<String,Object>();//创建一个存放字符串的哈希表
		hashMap.put("type", szType);
		if(szType.equals("facebook")) {
			Profile chkProfile = Profile.getCurrentProfile();
			if(chkProfile!=null) {
				hashMap.put("name", chkProfile.getName());
				hashMap.put("id",chkProfile.getId());
				// The email comes from the device accounts, not from Facebook.
				hashMap.put("email",getEmailAddress());

				AccessToken nowToken = AccessToken.getCurrentAccessToken();
				if(nowToken!=null) {
					hashMap.put("token",nowToken.getToken());
				}

				Gson gson 					= new Gson();
				String str 					= gson.toJson(hashMap);
				onNotice("login", "userinfo", str);
			}else {
				Gson gson 					= new Gson();
				String str 					= gson.toJson(hashMap);
				onNotice("login", "fail", str);
			}

		}else if(szType.equals("google")) {
			GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(_AppHandler);
			if(account!=null) {
				String email            = account.getEmail();
				// An empty Google email falls back to the first email-like device account.
				if (email.isEmpty()) {
					email = getEmailAddress();
				}

				hashMap.put("email",email);
				hashMap.put("avatar", account.getPhotoUrl()!=null?(account.getPhotoUrl().toString()):"");
				hashMap.put("auth", account.getServerAuthCode());
				hashMap.put("token", account.getIdToken());
				hashMap.put("name", account.getDisplayName());
				hashMap.put("id", account.getId());

				Gson gson 					= new Gson();
				String str 					= gson.toJson(hashMap);

				onNotice("login", "userinfo", str);
			}else {
				log("game", "================google 登录失败");
				Gson gson = new Gson();
				String str = gson.toJson(hashMap);
				onNotice("login", "fail", str);
			}
		}
	}

	/**
	 * Lowercase 32-character hex of the MD5 of the text's bytes in the default charset, each byte
	 * zero-padded, e.g. 0x0f gives 0f. If MD5 is unavailable the input is returned unchanged.
	 */
	public static String md5(String text) {
		try {
			//获取md5加密对象
			MessageDigest instance = MessageDigest.getInstance("MD5");
			//对字符串加密，返回字节数组
			byte[] digest = instance.digest(text.getBytes());
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				//获取低八位有效值
				int i = b & 0xff;
				//将整数转化为16进制
				String hexString = Integer.toHexString(i);
				if (hexString.length() < 2) {
					//如果是一位的话，补0
					hexString = "0" + hexString;
				}
				sb.append(hexString);
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return text;
	}


	@Override  
	public void onBackPressed() { 
		// The page hears every back press; Chartboost then consumes it if an ad is open, otherwise
		// the default handling finishes the activity.
		onNotice("system", "keyback", "");

		if (Chartboost.onBackPressed())
			return;
		super.onBackPressed();
	}

	
    @Override
    protected void onStop() {
    	super.onStop();
    }

	//界面被激活/解锁
	@Override
	protected void onResume() {
		log("game", "===========resume");

		super.onResume();
		// Resumes the Crosswalk timers and rendering paused in onPause, then restores fullscreen
		// and tells the page.
		if (null != gameWebView) {
			gameWebView.resumeTimers();
    		gameWebView.onShow();
    	}

		onFullscreen();

		onNotice("system", "resume", "");
    }


    @Override  
	public void onPause() {  
        super.onPause();
        // Only the Crosswalk view's timers are paused.
        if (null != gameWebView) {
        	gameWebView.pauseTimers();
    	}

        onNotice("system", "pause", "");
    }


	@Override
	public void onDestroy() {
		// Destroy XWalkView
		if (null != gameWebView) {
			gameWebView.onDestroy();
		}
		super.onDestroy();   
	}
               

	@Override  
	protected void onNewIntent(Intent intent) {
		if (null != gameWebView) {
			gameWebView.onNewIntent(intent);
		}
	}
             
          
	@Override  
	protected void onActivityResult(int requestCode, int resultCode,  Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		log("game", "=========onActivityResult:"+requestCode+","+resultCode+",data:");
        
        // Every result reaches the Facebook callback manager first, so its login flow completes
        // whatever branch follows.
        if (null != facebookCallbackManager) {
			facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
		}

        // Share and open report success whatever the result code.
        if(requestCode==SHARE_CODE) {
			onNotice("share", "success", "");
		}else if(requestCode==OPEN_CODE){
			onNotice("open", "success", openKey);
		}else if(requestCode==RC_SIGN_IN){
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

			try {
				// getResult throws ApiException when sign-in failed or was cancelled; on success
				// the notice is built from the last signed-in account.
				GoogleSignInAccount account = task.getResult(ApiException.class);
				onLoginCallback("google");
			} catch (ApiException e) {
				log("谷歌帐号", "登陆失败:"+e.toString());
				onNotice("login","fail","{\"type\":\"google\"}");
			}
		}else if(requestCode==CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
			try{
				CropImage.ActivityResult result = CropImage.getActivityResult(data);
				// An OK crop sends the local file path of the cropped image, a crop error sends
				// fail, and a cancel sends nothing.
				if (resultCode == RESULT_OK) {
					Uri resultUri 		= result.getUri();
					if(resultUri!=null){
						onNotice("picture", "select", getFileFromUri(resultUri));
					}else{
						onNotice("picture", "fail", "抱歉，修改头像失败了2");
					}
				} else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
					Exception error = result.getError(); 	
					onNotice("picture", "fail", "抱歉，修改头像失败了1");
				}
			}catch(Exception e) {
				e.printStackTrace();
			}				
			
		}
		
    }

        
    //获取实际文件路径
    public static String getFileFromUri(Uri fileUri) {  
        // No scheme or file scheme gives the URI path; content scheme gives the MediaStore DATA
        // column of the first row; any other scheme or a missing column gives null.
        if ( fileUri == null ) {  
            return null;  
        }  
        String fileName  = null;
        String scheme = fileUri.getScheme();
        if(scheme == null) {
            fileName = fileUri.getPath();  
        }else if(ContentResolver.SCHEME_FILE.equals(scheme)){
        	fileName = fileUri.getPath(); 
        }          
        else if(ContentResolver.SCHEME_CONTENT.equals(scheme)){
            Cursor cursor = _AppHandler.getContentResolver().query(fileUri, 
                    new String[]{MediaStore.Images.ImageColumns.DATA}, 
                    null, null, null);  
            if ( cursor != null ) {  
                if ( cursor.moveToFirst() ) {  
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);  
                    if (index > -1 ) {  
                        fileName = cursor.getString( index );  
                    }  
                }  
                cursor.close();  
            }  
        }  
        return fileName;  
    }

    
    //图片编码成base64
    public static String Bitmap2StrByBase64(Bitmap bit){
        // PNG ignores the quality value, and Base64.DEFAULT inserts line breaks into the output.
        ByteArrayOutputStream bos=new ByteArrayOutputStream();
        bit.compress(Bitmap.CompressFormat.PNG, 80, bos);
        byte[] bytes=bos.toByteArray();
        return Base64.encodeToString(bytes,Base64.DEFAULT);
    }


    //压缩图片到指定字节大小
    public static Bitmap compressBitmap(Bitmap image, long maxLength) {  
        // Tries JPEG quality 70, 60, 50 and 40, stopping once the encoded size is at most
        // maxLength, and returns the decoded last attempt even if still too large. With maxLength
        // 100000 and sizes 180000, 120000 and 90000 it stops after quality 50. A null image
        // returns null.
        ByteArrayOutputStream baos 	= new ByteArrayOutputStream(); 
        
        Bitmap bitmap = null;
        if (null != image) {  
        	int qua = 70;
        	do {  
        		baos.reset();
        		image.compress(Bitmap.CompressFormat.JPEG,qua,baos);
        		qua -= 10;
        		bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);
        	} while (baos.size() > maxLength && qua>=40);  
        }  
        return bitmap;  
    }

    
    //获取Bitmap的字节
    public static int getBitmapSize(Bitmap bitmap){  
        //API 19  
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){  
            return bitmap.getAllocationByteCount();  
        }  
        // Before KitKat the byte count is used, and before API 12 row bytes times height.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {//API 12  
            return bitmap.getByteCount();  
        }  
        //earlier version  
        return bitmap.getRowBytes() * bitmap.getHeight();  
    }
 
    
    /**
     * Builds a timestamped .png path inside images/, on external storage when mounted, else in
     * internal files, creating the folder; the file itself is not created.
     */
    public static String getPicturePath() {
		String path 		= "";
		long timeStamp 		= System.currentTimeMillis(); //获取时间戳
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {  
			String strPath 	= Environment.getExternalStorageDirectory() + File.separator + "images/";
			File file		= new File(strPath);
			if(file.exists()==false) {
				file.mkdirs();
			}
			
			path = Environment.getExternalStorageDirectory() + File.separator + "images/" + timeStamp +".png";
        }else {
        	String strPath 	= _AppHandler.getFilesDir() + File.separator + "images/";
			File file		= new File(strPath);
			if(file.exists()==false) {
				file.mkdirs();
			}
			path = _AppHandler.getFilesDir() + File.separator + "images/" + timeStamp +".png";
        }
		
		return path;
	}

	
	/**
	 * The first pass reads only the size; the second decodes with inSampleSize = width / reqWidth,
	 * which BitmapFactory rounds down to a power of two, so a 4000 px photo with reqWidth 300
	 * gives 13, decoded at 8, 500 px wide. A reqWidth of 0 divides by zero and, like an unreadable
	 * file, yields null.
	 */
	public static Bitmap decodeSampledBitmapFromFile(String strPath, int reqWidth) {
		try {
			final BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inJustDecodeBounds 	= true;
	        BitmapFactory.decodeFile(strPath, options);
	        
	        // Calculate inSampleSize
	        options.inJustDecodeBounds 	= false;
	        int picW 					= options.outWidth;
	        int picH					= options.outHeight;
	        int dx 						= picW>reqWidth? (picW/reqWidth): 1;
	        
	        options.inSampleSize 		= dx>0? dx:1;
	        // Decode bitmap with inSampleSize set	        
	        return BitmapFactory.decodeFile(strPath, options);
		}catch (Exception e) {  
			return null;
		}
	}


    //修改头像
    public void uploadPicture(String szType) {
		// Opens the crop screen with guidelines and a square requested size of _picture_width; the
		// result returns to onActivityResult under CropImage's request code.
		_uploadPictureType					= szType;
		try{
			CropImage.activity()
            .setGuidelines(CropImageView.Guidelines.ON)
            .setRequestedSize(_picture_width, _picture_width)
            .start(this);
		}catch(Exception e) {
			e.printStackTrace();
		}				
	}

	public static boolean chkPermission(String permission) {
		// Checks the permission for this process or its caller.
		return _AppHandler.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}


	/**
	 * The interstitial object and its listener are created only once; every call then requests the
	 * rewarded interstitial, both rewarded slots and the banner. Interstitial load failures retry
	 * after 5 seconds, and a close reloads at once.
	 */
	public void initGoogleAdInfo() {
		if(GameActivity._AppHandler._googlead_insert_handler==null) {
			GameActivity._AppHandler._googlead_insert_handler = new InterstitialAd(this);
			GameActivity._AppHandler._googlead_insert_handler.setAdUnitId(_googlead_insert_id);
			GameActivity._AppHandler._googlead_insert_handler.setAdListener(new AdListener(){
				@Override
				public void onAdLoaded() {
					log("game", "==========谷歌全屏广告加载成功");

					// The Google interstitial sends loaded, while Chartboost and Facebook send
					// ready for the same type.
					onNotice("admob", "insert", "loaded");
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					log("game", "==========谷歌全屏广告加载失敗:"+_googlead_insert_id);
					new Handler().postDelayed(new Runnable() {
						public void run() {
							startJiaZaiGuangGao("admob", "insert");
						}
					}, 5000);
				}

				@Override
				public void onAdOpened() {
					log("game", "==========谷歌全屏广告打開了");

					onNotice("admob", "insert", "open");
				}

				@Override
				public void onAdClicked() {
					log("game", "==========谷歌全屏广告點擊了");

					onNotice("admob", "insert", "click");
				}

				@Override
				public void onAdLeftApplication() {
					log("game", "==========谷歌全屏广告離開了");

					onNotice("admob", "insert", "left");
				}

				@Override
				public void onAdClosed() {
					log("game", "==========谷歌全屏广告關閉了");

					onNotice("admob", "insert", "close");
					startJiaZaiGuangGao("admob", "insert");
				}
			});

			startJiaZaiGuangGao("admob", "insert");
		}

        startJiaZaiGuangGao("admob", "insertreward");
		startJiaZaiGuangGao("admob", "audio");
        startJiaZaiGuangGao("admob", "chapter");
	}

	
	public String getGuangGaoDeviceId() {
		return _ad_device_id;
	}
	

	/**
	 * Refills whichever of the two rewarded slots is null, with the same unit id; a slot still
	 * loading or loaded is left alone. A failed load clears its slot and calls this method again
	 * after 3 seconds, which also refills the other slot if it became empty. Nothing happens
	 * without an audio unit id.
	 */
	public void createAndLoadGoogleAudioAd() {
		if(_googlead_audio_id!=null) {
			if(GameActivity._AppHandler._googlead_audio_handler1==null){
				RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
					@Override
					public void onRewardedAdLoaded() {
						onNotice("admob", "audio", "ready");

						log("admob","谷歌视频广告-1加载成功:");
					}

					@Override
					public void onRewardedAdFailedToLoad(LoadAdError adError) {
						_AppHandler._googlead_audio_handler1	= null;
						log("admob","谷歌视频广告-1加载失败:"+_googlead_audio_id);
						new Handler().postDelayed(new Runnable() {
							public void run() {
								GameActivity._AppHandler.createAndLoadGoogleAudioAd();
							}
						}, 3000);
					}
				};

				log("admob","start loading谷歌视频广告-1:");

				_AppHandler._googlead_audio_handler1	= new RewardedAd(this, _googlead_audio_id);
				// Development mode marks the stored device as a test device.
				if(_AppHandler._is_kaifa_model) {
					_AppHandler._googlead_audio_handler1.loadAd(
							new AdRequest.Builder().addTestDevice(getGuangGaoDeviceId()).build(), adLoadCallback);
				}else {
					_AppHandler._googlead_audio_handler1.loadAd(
							new AdRequest.Builder().build(), adLoadCallback);
				}
			}

			if(GameActivity._AppHandler._googlead_audio_handler2==null){
				RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
					@Override
					public void onRewardedAdLoaded() {
						onNotice("admob", "audio", "ready");

						log("admob","谷歌视频广告-2加载成功:");
					}

					@Override
					public void onRewardedAdFailedToLoad(LoadAdError adError) {
						_AppHandler._googlead_audio_handler2	= null;
						log("admob","谷歌视频广告-2加载失败:"+_googlead_audio_id);
						new Handler().postDelayed(new Runnable() {
							public void run() {
								GameActivity._AppHandler.createAndLoadGoogleAudioAd();
							}
						}, 3000);
					}
				};

				log("admob","start loading谷歌视频广告-2:");

				_AppHandler._googlead_audio_handler2	= new RewardedAd(this, _googlead_audio_id);
				if(_AppHandler._is_kaifa_model) {
					_AppHandler._googlead_audio_handler2.loadAd(
							new AdRequest.Builder().addTestDevice(getGuangGaoDeviceId()).build(), adLoadCallback);
				}else {
					_AppHandler._googlead_audio_handler2.loadAd(
							new AdRequest.Builder().build(), adLoadCallback);
				}
			}
		}
	}

    //启动加载广告
    public void startJiaZaiGuangGao(String type,String adkey){
        // Starts loading one ad kind for one network; the per-network state fields keep a kind
        // from being requested twice while it loads. The page learns the results through
        // admob-named notices.
        final String testDeviceId = _AppHandler.getGuangGaoDeviceId();
        if (type.equals("chartboost")) {
            //chartboost
            if (adkey.equals("insert") && _chartboost_insert_loaded != 1) {
                _chartboost_insert_loaded = 1;
                log("广告联盟", "开始加载chartboost全屏广告");
                Chartboost.cacheInterstitial("Default");
            } else if (adkey.equals("audio") && _chartboost_audio_loaded != 1) {
                _chartboost_audio_loaded = 1;
                log("广告联盟", "开始加载chartboost激励视频广告");
                Chartboost.cacheRewardedVideo("Default");
            } else if (adkey.equals("chapter") && _chartboost_chapter_handler == null) {
                log("广告联盟", "开始加载chartboost插屏广告");
                _chartboost_chapter_handler = new ChartboostBanner(this, "Default", BannerSize.STANDARD,

                        // The listener to receive event callbacks (e.g. onAdCached) from the instance of ChartboostBanner.
                        new ChartboostBannerListener() {
                            @Override
                            public void onAdCached(ChartboostCacheEvent chartboostCacheEvent, ChartboostCacheError chartboostCacheError) {
                                onNotice("admob","chapter","loaded");
                                log("广告联盟", "chartboost横幅广告加载成功");
                            }
                            @Override
                            public void onAdShown(ChartboostShowEvent chartboostShowEvent, ChartboostShowError chartboostShowError) {
                                onNotice("admob","chapter","show");
                                log("广告联盟", "展示了chartboost横幅广告");
                            }
                            @Override
                            public void onAdClicked(ChartboostClickEvent chartboostClickEvent, ChartboostClickError chartboostClickError) {
                                log("广告联盟", "用户点击了chartboost横幅广告");
                            }
                        });

                // Place the banner horizontally centered at the bottom of the page.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                addContentView(_chartboost_chapter_handler, lp);
                _chartboost_chapter_handler.setPivotY(17.0f);
                // Centered at the bottom from the splash view's laid-out size: with width 1080,
                // height 1920 and density 3 the banner is 960×150 px, x is 60 and y is 1770.
                int screenWidth = gameFirstStartView.getWidth();
                int screenHeight = gameFirstStartView.getHeight();
                int adWidth = (int) (320 * this.getResources().getDisplayMetrics().density + 0.5f);
                int adHeight = (int) (50 * this.getResources().getDisplayMetrics().density + 0.5f);
                int x = (screenWidth - adWidth) / 2;
                int y = screenHeight - adHeight;
                _chartboost_chapter_handler.setX(x);
                _chartboost_chapter_handler.setY(y);
                _chartboost_chapter_handler.cache();
                _chartboost_chapter_handler.setVisibility(View.INVISIBLE);
            }
        } else if (type.equals("admob")) {
            if (adkey.equals("insertreward") ){
                // Needs an id and no load in progress; the state stays 1 until the load callback
                // sets 2 or 0.
                if (_googlead_insertreward_id != null && _googlead_insertreward_loaded != 1) {
                    _googlead_insertreward_loaded = 1;
                    //加载插屏广告 请注意千万这里有一个广告的id
                    AdRequest adRequest = null;
                    if(_AppHandler._is_kaifa_model){
                        adRequest = new AdRequest.Builder().addTestDevice(testDeviceId).build();
                    }else{
                        adRequest = new AdRequest.Builder().build();
                    }
                    RewardedInterstitialAd.load(this, _googlead_insertreward_id,adRequest, new RewardedInterstitialAdLoadCallback(){
                        @Override
                        public void onRewardedInterstitialAdLoaded(RewardedInterstitialAd rewardedInterstitialAd){
                            _googlead_insertreward_handler = rewardedInterstitialAd;
                            _googlead_insertreward_handler.setFullScreenContentCallback(new FullScreenContentCallback(){
                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError){
                                    log("谷歌全屏奖励广告", "onAdFailedToShowFullScreenContent");
                                    _AppHandler._googlead_insertreward_handler = null;
                                    _AppHandler._googlead_insertreward_loaded = 0;
                                    startJiaZaiGuangGao("admob","insertreward");
                                }
                                @Override
                                public void onAdShowedFullScreenContent(){
                                    log("谷歌全屏奖励广告", "onAdShowedFullScreenContent");
                                }
                                @Override
                                public void onAdDismissedFullScreenContent(){
                                    log("谷歌全屏奖励广告", "onAdDismissedFullScreenContent");
                                    // Dismissed after a reward: the payload, or close if none;
                                    // dismissed without one: cancel. The ad is then dropped and a
                                    // new one loaded.
                                    if(_AppHandler._reward_chapinginterstitial_iswait_reward){
                                        onNotice("admob", "insertreward",(_googlead_audio_data != null && !_googlead_audio_data.isEmpty()) ? _googlead_audio_data : "close");
                                    }else{
                                        onNotice("admob", "insertreward","cancel");
                                    }
                                    _AppHandler._googlead_insertreward_handler = null;
                                    _AppHandler._googlead_insertreward_loaded = 0;
                                    startJiaZaiGuangGao("admob","insertreward");
                                }
                            });
                            _googlead_insertreward_loaded = 2;
                            log("谷歌", "谷歌插屏奖励广告加载成功");
                        }
                        @Override
                        public void onRewardedInterstitialAdFailedToLoad(LoadAdError loadAdError){
                            log("谷歌", "谷歌插屏奖励广告加载失败");
                            _googlead_insertreward_loaded = 0;
                            // we will try to load an ad a few seconds after failed.
                            final Handler handler = new Handler();
                            final Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    startJiaZaiGuangGao("admob","insertreward");
                                }
                            };
                            // Retry after 3 seconds with the state already back at 0.
                            handler.postDelayed(runnable, 3000);
                        }
                    });
                }
            }else if (adkey.equals("insert") && _AppHandler._googlead_insert_handler != null) {
                log("谷歌广告", "开始加载谷歌全屏幕广告");
                if(_AppHandler._is_kaifa_model){
                    _AppHandler._googlead_insert_handler.loadAd(new AdRequest.Builder().addTestDevice(testDeviceId).build());
                }else{
                    _AppHandler._googlead_insert_handler.loadAd(new AdRequest.Builder().build());
                }
            }else if(adkey.equals("audio")){
                //加载激励视频广告
                if(_googlead_audio_id != null){
                    createAndLoadGoogleAudioAd();
                }
            }else if(adkey.equals("chapter")){
                if(_googlead_chapter_id != null){
                    // Banner created once at (splash height − 50 dp) / 2 and kept hidden; each
                    // call issues a new load request on it.
                    if(_googlead_chapter_handler == null){
                        _googlead_chapter_loaded = 0;
                        _googlead_chapter_handler = new AdView(this);
                        _googlead_chapter_handler.setAdSize(AdSize.BANNER);
                        _googlead_chapter_handler.setAdUnitId(_googlead_chapter_id);

                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        addContentView(_googlead_chapter_handler, lp);
                        _googlead_chapter_handler.setPivotY(17.0f);
                        int screenHeight = gameFirstStartView.getHeight();
                        int adHeight = (int) (50 * this.getResources().getDisplayMetrics().density + 0.5f);
                        int y = (screenHeight - adHeight) / 2;
                        _googlead_chapter_handler.setY(y);

                        _googlead_chapter_handler.setAdListener(new AdListener() {
                            private void showToast(String message) {
                                log("game", "===========Ad show.");
                            }

                            @Override
                            public void onAdLoaded() {
                                _googlead_chapter_loaded = 2;
                                log("game", "===========谷歌横幅广告加载成功");
                                onNotice("admob","chapter","loaded");
                            }
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                log("game", "谷歌横幅广告加载失败：" + errorCode);
                                onNotice("admob","chapter","fail");
                            }
                            @Override
                            public void onAdOpened() {
                                log("game", "谷歌横幅广告加载打开了");
                                onNotice("admob","chapter","open");
                            }
                            @Override
                            public void onAdClosed() {
                                log("game", "谷歌横幅广告关闭了");
                                onNotice("admob","chapter","close");
                            }
                            @Override
                            public void onAdLeftApplication() {
                                log("game", "谷歌横幅广告离开了");
                                onNotice("admob","chapter","left");
                            }
                        });
                    }
                    AdRequest adRequest = null;
                    if(_is_kaifa_model){
                        log("谷歌广告", "开始加载谷歌横幅广告-测试,deviceid:" + getGuangGaoDeviceId() + ",bannerid:" + _googlead_chapter_id);
                        adRequest = new AdRequest.Builder().addTestDevice(getGuangGaoDeviceId()).build();
                        _googlead_chapter_handler.loadAd(adRequest);
                    }else{
                        log("谷歌广告", "开始加载谷歌横幅广告-发布,deviceid:" + getGuangGaoDeviceId() + ",bannerid:" + _googlead_chapter_id);
                        adRequest = new AdRequest.Builder().build();
                        _googlead_chapter_handler.loadAd(adRequest);
                    }
                    _googlead_chapter_handler.setVisibility(View.INVISIBLE);
                }
            }
        } else if (type.equals("facebook")) {
            if (adkey.equals("audio")) {
                // Each call replaces the Facebook rewarded ad with a new one, even when one is
                // already loaded.
                if (_facebookad_audio_id != null) {
                    if (_facebookad_audio_handler != null) {
                        _facebookad_audio_handler.destroy();
                        _facebookad_audio_handler = null;
                    }
                    _facebookad_audio_handler = new RewardedVideoAd(_AppHandler, _facebookad_audio_id);
                    RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener() {
                        @Override
                        public void onError(Ad ad, com.facebook.ads.AdError error) {
                            String strError = error.getErrorMessage();
                            log("广告联盟", "脸书视频广告加载失败: " + strError + ",_facebookad_audio_id:" + _facebookad_audio_id);
                            //使用handler在一定时间后继续请求广告 （当前是5秒）
                            final Handler facebookreward_handler = new Handler();
                            final Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    startJiaZaiGuangGao("facebook","audio");
                                }
                            };
                            // The retry delay is 5 seconds, or 65 seconds when the error text
                            // contains too frequently.
                            int delaySeconds = 5; // default delay with seconds
                            if (strError.contains("too frequently"))
                                delaySeconds += 60; // too frequently, increase delay time
                            facebookreward_handler.postDelayed(runnable, delaySeconds*1000);
                        }
                        @Override
                        public void onAdLoaded(Ad ad) {
                            onNotice("admob","audio","loaded");
                            log("广告联盟", "facebook视频广告加載成功");
                        }
                        @Override
                        public void onAdClicked(Ad ad) {
                            onNotice("admob","audio","clicked");
                        }
                        @Override
                        public void onLoggingImpression(Ad ad) {
                            log("广告联盟", "Facebook Rewarded video ad impression logged!");
                        }

                        @Override
                        public void onRewardedVideoCompleted() {
                            // Marks the reward earned; the close handler sends the payload because
                            // of this flag.
                            _dengdai_fafang_jiangpin = true;
                            log("广告联盟", "facebook视频广告播放完毕");
                            onNotice("admob","audio","reward");
                        }

                        @Override
                        public void onRewardedVideoClosed() {
                            //发送到脚本
                            if(_googlead_audio_data != null && _dengdai_fafang_jiangpin) {
                                onNotice("admob","audio",_googlead_audio_data);
                            }else {
                                onNotice("admob","audio","close");
                            }
                            log("广告联盟", "facebook广告关闭了");
                            final Handler facebookaudioad_closed_handler = new Handler();
                            final Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    startJiaZaiGuangGao("facebook", "audio");
                                }
                            };
                            // The next rewarded video loads 5 seconds after close.
                            facebookaudioad_closed_handler.postDelayed(runnable, 5000);
                        }
                    };
                    _facebookad_audio_handler.loadAd(_facebookad_audio_handler.buildLoadAdConfig().withAdListener(rewardedVideoAdListener).build());
                }
            }else if (adkey.equals("chapter")) {
                // Skipped while a load runs or without an id; otherwise the banner is rebuilt and
                // reloaded.
                if ((_facebookad_chapter_loaded == 1)) return;
                if(_facebookad_chapter_id == null){return;}
                _facebookad_chapter_loaded = 1;
                if (_facebookad_chapter_handler != null) {
                    _facebookad_chapter_handler.destroy();
                    _facebookad_chapter_handler = null;
                }
                _facebookad_chapter_handler = new com.facebook.ads.AdView(this, this._facebookad_chapter_id, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                // Placed at splash height minus 50 dp, the bottom edge; e.g. 1920 − 150 = 1770 at
                // density 3.
                int y = gameFirstStartView.getHeight() - (int) (50 * this.getResources().getDisplayMetrics().density + 0.5f);
                _facebookad_chapter_handler.setY(y);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                addContentView(_facebookad_chapter_handler, lp);

                com.facebook.ads.AdListener bannerAdListener = new com.facebook.ads.AdListener() {
                    @Override
                    public void onError(Ad ad, com.facebook.ads.AdError error) {
                        String strError = error.getErrorMessage();
                        log("广告联盟", "facebook横幅广告(" + error.getErrorCode() + "):" + strError + ",_facebookad_chapter_id:" + _facebookad_chapter_id);
                        onNotice("admob","chapter","Error");
                        // -1 lets a later call try again, since only state 1 blocks a new load.
                        _facebookad_chapter_loaded = -1;
                    }
                    @Override
                    public void onAdLoaded(Ad ad) {
                        onNotice("admob","chapter","loaded");
                        _facebookad_chapter_loaded = 2;
                        log("广告联盟", "facebook横幅广告加載成功");
                    }
                    @Override
                    public void onAdClicked(Ad ad) {
                        onNotice("admob","chapter","click");
                    }
                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                };

                _facebookad_chapter_handler.loadAd(_facebookad_chapter_handler.buildLoadAdConfig().withAdListener(bannerAdListener).build());
            } else if (adkey.equals("insert")) {
                // The interstitial object is replaced on each call.
                if(_facebookad_insert_id == null){return;}
                if (_facebookad_insert_handler != null) {
                    _facebookad_insert_handler.destroy();
                    _facebookad_insert_handler = null;
                }
                _facebookad_insert_handler = new com.facebook.ads.InterstitialAd(this, this._facebookad_insert_id);
                InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                    @Override
                    public void onError(Ad ad, com.facebook.ads.AdError error) {
                        onNotice("admob","insert","error");
                        // Ad error callback
                        String strError = error.getErrorMessage();
                        log("广告联盟", "facebook全屏广告加载报错: " + strError + ",_facebookad_insert_id:" + _facebookad_insert_id);
                        //使用handler在一定时间后继续请求广告 （当前是5秒）
                        final Handler handler = new Handler();
                        final Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                startJiaZaiGuangGao("facebook","insert");
                            }
                        };
                        int delaySeconds = 5; // default delay with seconds
                        if (strError.contains("too frequently"))
                            delaySeconds += 60; // too frequently, increase delay time
                        handler.postDelayed(runnable, delaySeconds*1000);
                    }
                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Interstitial ad is loaded and ready to be shown
                        log("广告联盟", "facebook插屏廣告加載成功");
                        onNotice("admob","insert","ready");
                    }
                    @Override
                    public void onAdClicked(Ad ad) {
                        onNotice("admob","insert","click");
                        // Ad clicked callback
                    }
                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }
                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Interstitial dismissed callback
                        final Handler facebookinsertad_dismissed_handler = new Handler();
                        final Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                startJiaZaiGuangGao("facebook","insert");
                            }
                        };
                        // A dismissed interstitial is followed by a new load after 5 seconds.
                        facebookinsertad_dismissed_handler.postDelayed(runnable, 5000);
                    }
                };
                _facebookad_insert_handler.loadAd(_facebookad_insert_handler.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
            }
        }
    }

    /*=============================================end=================================================*/


    /*=============================================bigen:==============================================*/
    

    //播放Admob广告，激励视频类型等于1，对应_audio_handler1。2 对应_audio_handler2 。
    public void onDisplayAdmobGuangGaoAudio(final int audioId){

        /*
        audioId 值
        1、激励池子一
        2、激励池子二
        */

        //重制默认播放完成
        _dengdai_fafang_jiangpin = false;

        // Precondition: the chosen slot is non-null and loaded; onDisplayGuangGao checks this
        // before calling.
        RewardedAd ad = (audioId == 1 ? _AppHandler._googlead_audio_handler1 : _AppHandler._googlead_audio_handler2);

        ad.show(_AppHandler, new RewardedAdCallback() {
            @Override
            public void onRewardedAdOpened() {

                // Ad opened.
                log("",""+audioId+"");
                onNotice("admob", "audio", "open");

            }
            @Override
            public void onRewardedAdClosed() {

                //Ad closed.
                log("",""+audioId+"");

                if(_googlead_audio_data != null && _dengdai_fafang_jiangpin){
                    onNotice("admob", "audio", _googlead_audio_data);
                }else{
                    onNotice("admob", "audio", "close");
                }                

                if(audioId == 1){
                    _AppHandler._googlead_audio_handler1 = null;
                }
                if(audioId == 2){
                    _AppHandler._googlead_audio_handler2 = null;
                }

                // The closed slot is null now, so the refill after 100 ms loads a replacement for
                // it.
                new Handler().postDelayed(new Runnable() { 
                    @Override public void run() { 
                        //开始加载下个广告 
                        _AppHandler.createAndLoadGoogleAudioAd();
                    } 
                }, 100);

            }
            @Override
            public void onUserEarnedReward(RewardItem reward) {

                _dengdai_fafang_jiangpin = true;
                log("",""+audioId+"");
                onNotice("admob", "audio", "reward");

            }
            @Override public void onRewardedAdFailedToShow(AdError error) {

                //Ad failed to show.
                log("",""+audioId+"");
                // A failed show also frees the slot and refills it.
                onNotice("admob", "audio", "fail");

                if(audioId == 1){
                    _AppHandler._googlead_audio_handler1 = null;
                }
                if(audioId == 2){
                    _AppHandler._googlead_audio_handler2 = null;
                }

                new Handler().postDelayed(new Runnable() { 
                    @Override public void run() { 
                        //开始加载下个广告 
                        _AppHandler.createAndLoadGoogleAudioAd();
                    } 
                }, 100);

            }
        });
    }


   //成功播放广告则返回true，否则返回false
    public Boolean onDisplayGuangGao(String gs, String lb, boolean enable){

        /*
        gs 值
        unityads 等于 Unity ADS 广告
        admob 等于 Admob Google 广告
        facebook 等于 Facebook 广告
        chartboost 等于 Chartboost 广告

        lb 值
        insert 等于 插屏
        insertreward 等于 插屏激励
        audio 等于 激励
        chapter 等于 章节
        */

        Boolean ret = false;
        
        // Returns true only when a show call was made for an interstitial or rewarded ad; banner
        // requests just change visibility or start a load and return false. What the page acts on
        // arrives through onNotice.
        if(gs.equals("unityads")){

            if(lb.equals("insert")){
                if(UnityAds.isReady(_unityads_insert_id)){
                    UnityAds.show(this,_unityads_insert_id);
                    ret = true;
                }
            }else if(lb.equals("chapter")){

                if (_unityads_banner_handler != null) {
                    _unityads_banner_handler.setVisibility(View.VISIBLE);
                }

            }else if(lb.equals("audio")){
                if(UnityAds.isReady(_unityads_audio_id)){
                    UnityAds.show(this,_unityads_audio_id);
                    ret = true;
                }
            }

        }else if(gs.equals("admob")){

            //Google广告数据
            if(lb.equals("insertreward")){

                // Cleared before each show; the reward callback sets it and the dismiss callback
                // set up during loading reads it.
                _reward_chapinginterstitial_iswait_reward = false;
                //播放广告----------------
                RewardedInterstitialAd ad = _googlead_insertreward_handler;
                if (ad != null) {
                    ad.show(this, new OnUserEarnedRewardListener() {

                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {
                          // Handle the reward.
                          log("","");
                          _reward_chapinginterstitial_iswait_reward = true;
                          onNotice("admob", "insertreward", "reward");
                        }
                    });
                    ret = true;
                } 
            }else if(lb.equals("audio")){ 

                //默认值，等待激励回调结果，回调后修改这个值，播放关闭事件取这个值进行通知
                _dengdai_fafang_jiangpin = false;
                // The return value is decided now, but the show runs later on the UI thread with
                // slot 1 preferred over slot 2; exceptions there are swallowed.
                ret = (_googlead_audio_handler1 != null && _googlead_audio_handler1.isLoaded())
                    || (_googlead_audio_handler2 != null && _googlead_audio_handler2.isLoaded());

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
 
                        try {

                            //前面必须先判断是否加载才能播放
                            if(_AppHandler._googlead_audio_handler1 != null && _AppHandler._googlead_audio_handler1.isLoaded()){  

                                onDisplayAdmobGuangGaoAudio(1);

                            }else if (_AppHandler._googlead_audio_handler2 != null && _AppHandler._googlead_audio_handler2.isLoaded()) {   

                                onDisplayAdmobGuangGaoAudio(2);
                            
                            }
                 
                        } catch (Exception ex) {}  
                    } 
                });

            }else if(lb.equals("insert")){
                InterstitialAd ad = _googlead_insert_handler;              
                if (ad != null && ad.isLoaded()) { 
                    _googlead_insert_handler.show();
                    ret = true;
                } 

            }else if(lb.equals("chapter")){
                if (_googlead_chapter_handler != null) {
                    _googlead_chapter_handler.setVisibility(View.VISIBLE);
                }
            }

        }else if(gs.equals("facebook")){

            //Facebook广告数据
            if(lb.equals("audio")){

                // Facebook rewarded: an invalidated ad is reloaded instead of shown, and this
                // branch returns directly.
                if (_facebookad_audio_handler != null) {

                    //默认值，等待激励回调结果，回调后修改这个值，播放关闭事件取这个值进行通知
                    _dengdai_fafang_jiangpin = false;

                    if(_facebookad_audio_handler.isAdLoaded()){

                        if (_facebookad_audio_handler.isAdInvalidated()) {

                            //广告已过期，重新加载
                            log("","臉書視頻廣告已過期");
                            startJiaZaiGuangGao("facebook","audio");  
                        } else{

                            log("","");
                            _facebookad_audio_handler.show(); 
                            ret = true;
                        }                  

                    } else { 
                        log("reward","");

                    }

                    return ret;
                }               

            }else if(lb.equals("insert")){

                // Shown only when loaded and still valid; an invalidated interstitial is reloaded.
                if (_facebookad_insert_handler != null && _facebookad_insert_handler.isAdLoaded()) {
                    //广告已过期则重新加载
                    if (_facebookad_insert_handler.isAdInvalidated()) {

                        startJiaZaiGuangGao("facebook","insert"); 

                    }else{

                        _facebookad_insert_handler.show(); 
                    }                 
                }

            }else if(lb.equals("chapter")){

                startJiaZaiGuangGao("facebook","chapter");
            }

        }else if(gs.equals("chartboost")){

            if(lb.equals("audio")){

                 // When nothing is cached and no caching runs, caching starts and false is
                 // returned.
                 if (Chartboost.hasRewardedVideo("Default")) {
                    Chartboost.showRewardedVideo("Default");
                    ret = true;
                 }else if(_chartboost_audio_loaded != 1){
                    startJiaZaiGuangGao("chartboost",lb);
                 }

            }else if(lb.equals("insert")){

                if (Chartboost.hasInterstitial("Default")) {
                    Chartboost.showInterstitial("Default");
                   
                    ret = true;

                } else if(_chartboost_insert_loaded != 1) {
                    startJiaZaiGuangGao("chartboost",lb);
                } 

            }else if(lb.equals("chapter")){

                // Relies on the Chartboost banner, which startJiaZaiGuangGao creates after
                // Chartboost initializes.
                _chartboost_chapter_handler.show(); 
                _chartboost_chapter_handler.setVisibility(View.VISIBLE);

            }
        }

        return ret;

    }


    //查看广告是否已经加载完成
    public Boolean isGuangGaoLoaded(String gs, String lb){

        /*
        gs 值
        unityads 等于 Unity ADS 广告
        admob 等于 Admob Google 广告
        chartboost 等于 Chartboost 广告
        facebook 等于 Facebook 广告
        all 等于 任意一种广告

        lb 值
        insert 等于 插屏
        insertreward 等于 插屏激励
        audio 等于 激励
        chapter 等于 章节
        */

        //起始设置标记
        Boolean ret = false;

        // For all, networks are checked in the order Unity, Google, Chartboost, Facebook, each
        // only while ret is still false, so the first ready one wins. The Unity and Google checks
        // run only when their audio id is set, whatever the type.
        if(ret == false && (gs.equals("unityads") || gs.equals("all"))){

            if(_unityads_audio_id != null){

                if(lb.equals("audio")){
                    ret =  (_unityads_audio_id != null && UnityAds.isReady(_unityads_audio_id));
                }else if(lb.equals("insert")){
                    ret =  (_unityads_insert_id != null && UnityAds.isReady(_unityads_insert_id));
                }else if(lb.equals("chapter")){
                    ret =  (_unityads_banner_handler != null && _unityads_banner_loaded == true);
                }

            }else{
                log("","");
            }

        }
        
        //默认ret未被赋值则，需要被赋值
        if(ret == false && (gs.equals("admob") || gs.equals("all"))){

            if(_googlead_audio_id != null){

                if(lb.equals("insertreward")){
                    // Counts as ready once a rewarded interstitial object is held, without reading
                    // its state field.
                    ret =  (_googlead_insertreward_handler != null);
                    
                }else if(lb.equals("audio")){
                    //前面必须先判断是否加载才能播放
                    if(_googlead_audio_handler1 != null && _googlead_audio_handler1.isLoaded()){  
                        ret = true;
                    }else if (_googlead_audio_handler2 != null && _googlead_audio_handler2.isLoaded()) {   
                        ret = true;
                    }
         
                }else if(lb.equals("insert")){

                    InterstitialAd ad = _googlead_insert_handler;              
                    if (ad != null) {
                       ret = ad.isLoaded();
                    } 
                    
                }else if(lb.equals("chapter")){
                    ret =  (_googlead_chapter_loaded == 2);
                }  

            }else{
                log("","");
            }
        }

        //Chartboost广告数据
        if(ret == false && (gs.equals("chartboost") || gs.equals("all"))){

            if(_init_charboost_sdk){

                if(lb.equals("audio")){

                    // Checking Chartboost can also start caching as a side effect when nothing is
                    // cached or caching.
                    if (Chartboost.hasRewardedVideo("Default")) {
                        ret = true;
                    } else if(_chartboost_audio_loaded != 1){
                        startJiaZaiGuangGao("chartboost",lb);
                    }

                }else if(lb.equals("insert")){

                    if (Chartboost.hasInterstitial("Default")) {
                        ret = true;
                    } else if(_chartboost_insert_loaded != 1) {
                        startJiaZaiGuangGao("chartboost",lb);
                    } 

                }else if(lb.equals("chapter")){

                    // Chartboost chapter readiness looks at the rewarded and interstitial caches,
                    // not at the banner.
                    ret = (Chartboost.hasRewardedVideo("Default") || Chartboost.hasInterstitial("Default"));

                }

            }else{
                log("","");
            }
        }

        if(ret == false && (gs.equals("facebook") || gs.equals("all"))){

            if(lb.equals("audio")){

                if(_facebookad_audio_handler != null){
                    //已加载且未过期
                    if(_facebookad_audio_handler.isAdLoaded() && !_facebookad_audio_handler.isAdInvalidated()){
                        return true;
                    }
                }else{
                    log("","");
                }

            }else if(lb.equals("insert")){

                if(_facebookad_insert_handler != null){
                    //已加载且未过期
                    if(_facebookad_insert_handler.isAdLoaded() && !_facebookad_insert_handler.isAdInvalidated()){
                        return true;
                    }
                }else{
                    log("","");
                }
    
            }else if(lb.equals("chapter")){

                // Facebook chapter counts as ready when either the Facebook rewarded or
                // interstitial ad is.
                ret = (isGuangGaoLoaded("facebook","audio") || isGuangGaoLoaded("facebook","insert"));

            }
        }

        return ret;
    }

    /*=============================================end=================================================*/


    /*============================================bigen:================================================*/
    //两个字符一个字节，再与0x61异或
    public static String decodeFileName(String dst) {
        // Each pair of characters is looked up by position in the lookup string to give the high
        // and low four bits of one byte, which is then XORed with 0x61; a trailing odd character
        // is ignored and the bytes become a string in the default charset. A name of 2n characters
        // gives n bytes.
        char[] src = dst.toCharArray();
        int len = src.length / 2;
        byte[] data = new byte[len];
        for (int i = 0; i < len; i++) {
            int index = i * 2;
            data[i] = (byte) (("".indexOf(src[index]) << 4) | "".indexOf(src[index + 1]));
            data[i] ^= 0x61;
        }

        return new String(data);
    }


    //获取当前APK版本号
    public static String getGameApkVersion(){
        
        // versionName of the installed package, or 1.0.0 when empty or unreadable;
        // restoreGameScript compares it with the stored version.
        String versionNum = "1.0.0";
        try{

            PackageInfo packageInfo = _AppHandler.getPackageManager().getPackageInfo(_AppHandler.getPackageName(), 0);
            if (packageInfo.versionName != null && packageInfo.versionName.length() > 0) {
                versionNum = packageInfo.versionName;
            }
        } 
        catch (Exception e) {
            e.printStackTrace();
        }

        return versionNum;
    }




    //返回迁移成功的文件数量，出错返回-1
    public static int _restoreGameScript(String assets, String apkPath) {

        // Recursively copies an asset folder into getGameCachePath()+apkPath, decoding each name
        // with decodeFileName and XORing every content byte with 0x61. A decoded name containing a
        // dot is treated as a file, any other as a subfolder. Returns the number of files written,
        // or -1 at the first I/O error, leaving files already written in place.
        int migration_num = 0;
        AssetManager am = GameActivity._AppHandler.getAssets();
 
        try {

            //创建目标目录
            File _target_dir = new File(getGameCachePath() + apkPath);
            if (!_target_dir.exists()) {
                _target_dir.mkdirs();
            }

            //获取assets目录下的所有文件及目录名
            String[] files = am.list(assets);
            byte[] buffer = new byte[1024];

            //循环所有文件
            for (int i = 0; i < files.length; i++) { 
                String fileName = files[i];
                  
                String newfileName = GameActivity.decodeFileName(fileName);

                //有后缀名的为文件，否则为目录
                if(newfileName.contains(".")){

                    // The source uses the encoded asset name and the target the decoded one; an
                    // existing target file is overwritten.
                    try (InputStream fis = GameActivity._AppHandler.getAssets().open(assets+File.separator+fileName);
                        //fos直接创建文件
                        FileOutputStream fos = new FileOutputStream(getGameCachePath()+apkPath+File.separator+newfileName)) {
                        int len = -1;
                        //解码后才写入
                        while ((len = fis.read(buffer)) != -1) {   
                            for (int j = 0; j < len; ++j) {
                                // XOR is applied in place to the bytes just read, so only the
                                // first len bytes of the buffer are written.
                                buffer[j] ^= 0x61;
                            }
                            fos.write(buffer, 0, len);       
                        }
                    } catch (IOException e) {
                        return -1;
                    }
                        
                    //每成功迁移一个文件，则记录
                    migration_num += 1;

                }else {
                    
                    //递归迁移子目录
                    int dir_migration_num = _restoreGameScript(assets+File.separator+fileName,apkPath+File.separator+decodeFileName(fileName));  
                    // A failure anywhere below aborts the whole copy with -1; otherwise the
                    // subfolder's file count is added.
                    if(dir_migration_num == -1){
                        return -1;
                    }else{
                        //每成功迁移一个文件夹，则累计文件夹下文件总数量
                        migration_num += dir_migration_num;
                    }  
                } 
            } 

        } catch (IOException e) {

            log("迁移脚本报错",e.getMessage());
            return -1;

        } 

        return migration_num;
    }


    //返回实际迁移的文件总数量
    public static int restoreGameScript(String assets, String apkPath){

        // Unpacks only when unity/index.html is missing or unity/_localversion.txt differs from
        // the APK versionName; these checks use the unity folder whatever apkPath is. The version
        // file is written only after at least one file was unpacked, so a failed or empty unpack
        // is retried next time. Returns 0 when nothing needed unpacking.
        int migration_num = 0;
        //游戏APK的版本号
        String LocalVersionPath = getGameCachePath()+"unity"+File.separator+"_localversion.txt";
        //操作迁移工作，本地脚本版本和游戏版本不一致则执行
        String LocalVersionNum = "unknow";
        if(fileIsExist(LocalVersionPath,false)){
            LocalVersionNum = _AppHandler.file_get_contents(LocalVersionPath);
        }

        String GameVersionNum = getGameApkVersion();
        log("============当前APK游戏版本:",GameVersionNum);
        log("============当前缓存游戏版本:",LocalVersionNum);

        //如果本地不等于版本或者游戏入口首页文件不存在，则重新迁移
        String indexHtmlPath = getGameCachePath()+"unity"+File.separator+"index.html";
        // E.g. stored 1.0.0 and APK 1.0.1: everything is unpacked again over the existing files.
        if(!fileIsExist(indexHtmlPath,false) || !LocalVersionNum.equals(GameVersionNum)){

            log("============需要迁移脚本文件","");
            migration_num = _restoreGameScript(assets,apkPath); 
            if(migration_num > 0){

                log("===============累积迁移文件数:"+migration_num,"");
                //迁移成功，保存当前应用版本号。
                _AppHandler.file_put_contents(LocalVersionPath, GameVersionNum);
                       
            }else{
                log("============迁移脚本文件遇到严重错误","");
            }

        }else{

            log("============不需要迁移脚本文件","");
        }

        return migration_num;
    }
    

    //删除文件或者删除该目录下得所有文件 
    private static void onDelDir(String dirPath) {
        // Deletes a file, or a folder after recursively deleting its contents; a path that does
        // not exist is left alone.
        File dir = new File(dirPath);

        if (dir.isFile()) {
                dir.delete();
            } else if (dir.isDirectory()) {
                String[] files = dir.list();
                for (String file : files) {
                    onDelDir(dir.getAbsolutePath() + "/" + file);
                }
                dir.delete();
        }
    }

    //添加更新项，遇到verify_项则重置列队
    //返回列队的数量
    public int addUpdateItem(String item) {
        // A new list starts when none exists or the item contains verify_, so a batch sent as
        // verify_a, b, c gives size 3 and a following verify_d starts over at 1.
        if(_update_items == null || item.contains("verify_") == true){
            _update_items = new ArrayList<String>();
        }
        _update_items.add(item);
        return _update_items.size();
    }
 
    /*=============================================end=================================================*/


	/**
	 * 计算文件的MD5校验码（小写十六进制），出错时返回空串
	 */
	public static String getFileVerifyCode(File sourceFile) {
		String code = "";
		FileInputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(sourceFile);
			byte buffer[] = new byte[8192];
			int length = -1;
			// Reads in 8 KB blocks; the stream is closed in finally even when hashing fails.
			while ((length = in.read(buffer)) != -1) {
				digest.update(buffer, 0, length);
			}
			code = Hex.bytesToStringLowercase(digest.digest());

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return code;
	}


	/**
	 * 在后台线程中逐个下载 _update_items 中的资源（格式：文件|长度|MD5），
	 * 校验后通过 onNotice 通知进度与结果
	 */
	private void doUpgradeGame(String sDownloadUrl) {
		// Nothing runs when the queue is empty. The base URL gets a trailing separator so each
		// task path is appended directly, and files are saved under the unity cache folder.
		if (_update_items != null && _update_items.size() > 0) {
			final String fSeparator = File.separator != null ? File.separator
					: "/";
			if (!sDownloadUrl.endsWith(fSeparator))
				sDownloadUrl += fSeparator;
			final String sSavePath = getGameCachePath() + "unity" + fSeparator;

			GameActivity.log("start update game res",
					"========sDownloadUrl(file-num:" + _update_items.size()
							+ "):" + sDownloadUrl);

			final String finalUrl = sDownloadUrl;
			Runnable r = new Runnable() {
				public void run() {
					String updateVCodeFile = null;
					URL url = null;
					HttpURLConnection conn = null;
					BufferedInputStream bis = null;
					FileOutputStream fos = null;
					BufferedOutputStream bos = null;
					try {
						String sErr = "";
						// Total bytes of all files so far, held in an array so the progress
						// runnables can read it; each 1 KB read posts a progress notice with this
						// total and the current file.
						final long lastStepDatas[] = { 0 };
						int itemIdx = 0;
						while (itemIdx < _update_items.size()) {
							String items[] = _update_items.get(itemIdx).split(
									"\\|");
							// Each task needs at least path, length and MD5; the first bad task
							// stops the batch with fail.
							if (items.length < 3) {
								sErr = "下载任务格式错误";
								_AppHandler.onNotice("update", "fail", sErr);
								break;
							}
							GameActivity.log("=====start download item",
									"f:" + items[0] + ",l:" + items[1]
											+ ",vcode:" + items[2]);
							// Rejects paths that would land outside the save folder once .. and
							// links are resolved, such as ../x.
							if (!isInsideFolder(sSavePath, sSavePath + items[0])) {
								sErr = "下载任务格式错误";
								_AppHandler.onNotice("update", "fail", sErr);
								break;
							}

							// The task's parent folders are created before the file is opened.
							if (items[0].lastIndexOf(fSeparator) != -1) {
								File dir = new File(sSavePath
										+ items[0].substring(0,
												items[0].lastIndexOf(fSeparator)));
								if (!dir.isDirectory())
									dir.mkdirs();
							}

							url = new URL(finalUrl + items[0]);
							conn = (HttpURLConnection) url.openConnection();
							bis = new BufferedInputStream(conn.getInputStream());
							fos = new FileOutputStream(sSavePath + items[0]);
							bos = new BufferedOutputStream(fos, 1024);
							byte data[] = new byte[1024];

							int readsize = 0;
							long fileReadSize = 0;
							while ((readsize = bis.read(data, 0, 1024)) >= 0) {
								fileReadSize += readsize;
								lastStepDatas[0] += readsize;

								bos.write(data, 0, readsize);

								final long iprogresssize = lastStepDatas[0];
								_AppHandler.runOnUiThread(new Runnable() {
									public void run() {
										_AppHandler
												.onNotice(
														"update",
														"progress",
														"{\"size\":"
																+ iprogresssize
																+ ",\"file\":\""
																+ items[0]
																+ "\"}");
									}
								});

							}
							bos.close();
							bis.close();
							conn.disconnect();
							// 校验文件VersionCode(MD5)
							String vcCode = getFileVerifyCode(new File(sSavePath
									+ items[0]));
							// update_ files are checked by content, which must contain }}}; all
							// others must match both the byte count and the MD5 of the task. An
							// index*.html file that passes is remembered as the new entry page.
							if (items[0].contains("update_")) {
								String content = file_get_contents(sSavePath
										+ items[0]);
								if (!content.contains("}}}")) {
									sErr = "the version file check fail";

									_AppHandler.onNotice("update", "fail",
											sErr);
									break;
								}
							} else {
								// For task js/a.js|2048|<md5>, exactly 2048 bytes must have
								// arrived and the file's MD5 must equal the given hash lowercased.
								if (fileReadSize == Integer
												.parseInt(items[1])
										&& vcCode.equals(items[2].toLowerCase())) {

									if (items[0].contains("index")
											&& items[0].contains(".html")) {
										updateVCodeFile = items[0];
									}
								} else {
									sErr = "file check fail";
									_AppHandler.onNotice("update", "fail", sErr);
									break;
								}
							}
							itemIdx++;
						}

						// 全部文件下载并校验成功
						if (itemIdx >= _update_items.size()) {
							if (updateVCodeFile != null) {
								// 将新下载的入口文件内容写入缓存目录下的 index.html
								String content = file_get_contents(sSavePath
										+ updateVCodeFile);

								if (content.contains("version")) {
									if (file_put_contents(sSavePath
											+ "index.html", content)) {
										_AppHandler.runOnUiThread(new Runnable() {
											public void run() {
												GameActivity.log(
														"update finish",
														"move success,restart game");
												_AppHandler.onNotice("update",
														"restart", "success");
											}
										});
									} else {
										_AppHandler.onNotice("update", "fail", "");
									}
								} else {
									_AppHandler.onNotice("update", "fail", "");
								}
							} else {
								_AppHandler.runOnUiThread(new Runnable() {
									public void run() {
										_AppHandler.onNotice("update", "fail", "");
									}
								});
							}
						}
					} catch (FileNotFoundException e) {
						String sErr = e.getMessage();
						_AppHandler.runOnUiThread(new Runnable() {
							public void run() {
								_AppHandler.onNotice("update", "fail", sErr);
							}
						});
					} catch (IOException e) {
						String sErr = e.getMessage();
						_AppHandler.runOnUiThread(new Runnable() {
							public void run() {
								GameActivity.log("update error", "erorinfo:"
										+ sErr);
								_AppHandler.onNotice("update", "fail", sErr);
							}
						});
					} finally {
						// Closes the connection and streams of the last task whether it ended
						// normally or by exception.
						GameActivity
								.log("download finish", "before disconnect");
						if (null != conn) {
							conn.disconnect();
						}
						try {
							if (null != bis) bis.close();
							if (null != bos) bos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			};
			new Thread(r).start();
		}
	}


	private static boolean isInsideFolder(String baseDir, String path)
			throws IOException {
		// Compares canonical paths, so .. segments and symbolic links are resolved before the
		// prefix check. The separator added to the base keeps a sibling such as unity2 from
		// matching, and the base folder itself does not match either.
		String base = new File(baseDir).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base
				+ File.separator;
		return target.startsWith(prefix);
	}


	private void reloadGameScriptInfo(final String sDownloadUrl,
			String sGameversion) {
	}


	public String getEmailAddress() {
		// First device account whose name matches the email pattern, or empty when none does.
		for (Account account : AccountManager.get(this).getAccounts()) {
			if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
				return account.name;
			}
		}
		return "";
	}


	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		if (chkPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
			LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, location -> {
				HashMap<String, Object> position = new HashMap<String, Object>();
				position.put("latitude", location.getLatitude());
				position.put("longitude", location.getLongitude());
				_locationInfo = new Gson().toJson(position);
				if (_handrequestlocation) {
					onNotice("location", "position", _locationInfo);
				}
			});
		}
	}
}
