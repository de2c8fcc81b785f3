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

public class GameActivity extends XWalkActivity {
  static GameActivity _AppHandler;
  public AccessTokenTracker facebookAccessTokenTracker = null;
  public ProfileTracker facebookProfileTracker = null;

  static Boolean _appisstart = false ;
  static Boolean _appfinishloaded = false ;

  public static int _delay_loading_time = 0 ; //虚拟加载进度计数
  public static String _game_address = null ;

  static WebView _oldAndroidWebView = null ; //WebView浏览器
  static XWalkView _oldgameWebView = null ; //XWalkView浏览器
  static boolean _xwalk_is_ready = false ; //XWalkView是否准备就绪

  public static int _havresetgamescript_step = 0 ;
  public static boolean _is_clear_restart = false ;
  public static boolean _hav_resetgamescript = false;
  static int _loading_progress = 0 ; //加载进度百分比

  static int SHARE_CODE=3245356;
  static int OPEN_CODE=236085665;
  static String openKey="";

  public static int RC_SIGN_IN=9001;

  public String _cropImagePath;
  public Uri _cropImageUri;
  public String _uploadPictureType;

  private BillingClient mGoogleStoreShopBillingClient = null;
  public GoogleSignInClient mGoogleSignInClient = null;
  static int _login_drawable_id=R.drawable.login;

  public WebView androidWebview = null; //WebView浏览器
  public XWalkView gameWebView = null; //XWalkView浏览器

  public ImageView gameFirstStartView = null; //首次启动的加载页面
  public ImageView loadingGameWebView = null;
  public TextView loadingGameTextView = null; //加载进度显示提示

  public XWalkView loadingWebView = null;
  public CallbackManager facebookCallbackManager=null;

  public String _locationInfo = "";
  public String _encryptKey = "YOUR_ENCRYPT_KEY"; //加密密钥
  public boolean _handrequestlocation = false ;

  public String GOOGLE_IAB_PAY_KEY="YOUR_GOOGLE_PLAY_LICENSE_KEY";
  public boolean _is_kaifa_model = false;

  public ChartboostDelegate _ChartboostDelegate_handler = new ChartboostDelegate(){
    /**
     * Indicates that the Interstitial is cached at the given location.
     *
     * @param location The location for the Interstitial.
     */
    @Override public void didCacheInterstitial(final String location) {
      GameActivity.log("Chartboost广告","Interstitial cached at " + location);
      // The Chartboost loaded states are 2 for cached and ready, and 0 for reset while a new load
      // is requested.
      GameActivity.this._chartboost_insert_loaded = 2;
      // Chartboost events are reported on the "admob" channel, so the game sees all providers
      // through one channel.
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
      // A failed interstitial load is retried after 5000 ms. The state is reset to 0 only inside
      // the delayed task, so it keeps its old value until then.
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
      // The state is reset and the next interstitial requested before the game is told it closed,
      // so a new one can be caching while play resumes.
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
      // Once the SDK is initialized, all three placements are requested so that each has content
      // ready.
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
      // A failed rewarded video load is retried after 5000 ms, the same as for interstitials.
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
      // The stored reward data is sent instead of "close" only if didDismissRewardedVideo has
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
    }

    /**
     * Indicates that the Rewarded Video has been dismissed.
     *
     * @param location The location for Video.
     */
    @Override public void didDismissRewardedVideo(final String location) {
      GameActivity.log("Chartboost广告","Rewarded video dismissed at " + location);
      // This flag is what lets the close callback send the reward data rather than a plain close.
      _dengdai_fafang_jiangpin = true;
    }
  };

  private Boolean _init_ad_sdk_flag = false;


  private Boolean _unityads_banner_loaded = false;
  private BannerView _unityads_banner_handler = null;

  private Boolean _init_charboost_sdk = false;
  private Boolean _init_mopub_sdk = false;
  private Boolean _init_facebook_sdk = false;
  private Boolean _init_ironsource_sdk = false;

  private int _ironsource_chapter_y = 2;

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

  public RewardedInterstitialAd _googlead_insertreward_handler = null;
  public InterstitialAd _googlead_insert_handler = null;
  public RewardedAd _googlead_audio_handler1 = null;
  public RewardedAd _googlead_audio_handler2 = null;
  public AdView _googlead_chapter_handler = null;
  public boolean _init_googlead_flag = false;

  public int _googlead_chapter_loaded = 0;
  public int _googlead_audio_loaded = 0;
  public int _googlead_insertreward_loaded = 0;


  private RewardedVideoAd _facebookad_audio_handler = null;
  private com.facebook.ads.AdView _facebookad_chapter_handler = null;
  private com.facebook.ads.InterstitialAd _facebookad_insert_handler = null;
  private int _facebookad_chapter_loaded = 0;
  private String _facebookad_audio_id = "";
  private String _facebookad_insert_id = "";
  private String _facebookad_chapter_id = "";


  public int _chartboost_insert_loaded = 0;
  public int _chartboost_audio_loaded = 0;
  public ChartboostBanner _chartboost_chapter_handler = null;


  private Boolean _reward_chapinginterstitial_iswait_reward = false;
  private Boolean _dengdai_fafang_jiangpin = false;
  private Boolean _ironsource_banner_loaded = false;

  private ArrayList<String> _update_items = null;

  public static boolean isApkInDebug() {
    try {
      ApplicationInfo info = _AppHandler.getApplicationInfo();
      // Debug logging depends only on the FLAG_DEBUGGABLE bit of the installed app. Any failure
      // here counts as a release build.
      return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    } catch (Exception e) {
      return false;
    }
  }

  public static void log(String tag,String contents){
    if(isApkInDebug()){
      Date today = new Date();
      // The tag is prefixed with the current time in milliseconds, so each line carries its own
      // timestamp.
      Log.d("["+today.getTime()+"]"+"h5crosswalk"+tag, contents);
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    // This runs before _AppHandler is set. On a first launch isApkInDebug hits a null _AppHandler,
    // catches the exception and returns false, so this line is not logged.
    log("===========app start:",System.currentTimeMillis()+"");

    super.onCreate(savedInstanceState);
    // Static helpers such as log and onXuNiDelayLoading reach the activity only through this
    // field. It is replaced on every onCreate.
    _AppHandler = this;

    // Translucent format, fullscreen and keep-screen-on are set before any content view is
    // attached.
    getWindow().setFormat(PixelFormat.TRANSLUCENT);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    onFullscreen();
    onRequestPermission();

    // Facebook login callbacks, both trackers and Audience Network are set up together in this
    // block. The fields start null, so this runs on each new instance.
    if (facebookCallbackManager == null) {
      facebookCallbackManager = CallbackManager.Factory.create();
      LoginManager.getInstance().registerCallback(facebookCallbackManager,
          new FacebookCallback<LoginResult>() {
            @Override public void onSuccess(LoginResult loginResult) {
              // Success only logs. The game learns of the login through the profile tracker
              // calling onLoginCallback.
              log("game", "================facebook login success");
            }

            @Override public void onCancel() {
              // Cancel and failure carry a JSON payload naming the provider, so the game can tell
              // login sources apart.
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
          // This fires whenever the current Facebook profile changes, not just on login.
          onLoginCallback("facebook");
        }
      };
      AudienceNetworkAds.initialize(this);
    }

    mGoogleStoreShopBillingClient = BillingClient.newBuilder(this)
        .setListener(new PurchasesUpdatedListener(){
          @Override public void onPurchasesUpdated(BillingResult billingResult,
              List<Purchase> list) {
            // The code is captured as a final local so the fail Runnable can report it later.
            final int pcode = billingResult.getResponseCode();

            // An OK code with a null list is not treated as success. It falls through to the
            // generic fail notice.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && list != null) {
              for (final Purchase purchase : list) {
                Map<String, String> pData = new HashMap<String, String>();
                // Quotes are escaped here, and Gson escapes the string again. The receiver
                // therefore gets the purchase JSON with one extra escape layer inside the
                // "purchase" value.
                pData.put("purchase", purchase.getOriginalJson().replace("\"", "\\\""));
                pData.put("signature", purchase.getSignature());
                // Every purchase in the list gets the same single activity-wide order id,
                // whichever was stored last.
                pData.put("order", _AppHandler._googlestore_shop_orderid);
                // This OK branch notifies the game directly on the listener's thread. The cancel
                // and fail branches post to the UI thread instead.
                _AppHandler.onNotice("google", "purchase", new Gson().toJson(pData));

                // Consuming the purchase lets the same product be bought again. It runs right
                // after the notice for each purchase, whatever the game does with that notice.
                mGoogleStoreShopBillingClient.consumeAsync(ConsumeParams.newBuilder()
                  .setPurchaseToken(purchase.getPurchaseToken())
                  .build(), new ConsumeResponseListener() {
                  @Override public void onConsumeResponse(BillingResult billingResult,
                      String s) {
                    billingResult.getResponseCode();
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

    mGoogleStoreShopBillingClient.startConnection(new BillingClientStateListener(){
      @Override public void onBillingSetupFinished(BillingResult billingResult) {
      }
      @Override public void onBillingServiceDisconnected() {
      }
    });

    // The login image is the only content until a game view replaces it.
    gameFirstStartView = onCreateImageView(_login_drawable_id);
    setContentView(gameFirstStartView);

    // The script is restored before the readiness check, so it is in place before reloadGameUrl
    // runs.
    restoreGameScript("unity","unity");
    // The game URL is loaded here only when isHighAndroid returns true. Otherwise _xwalk_is_ready
    // stays false and loading is left to another path.
    _xwalk_is_ready = isHighAndroid();
    if(_xwalk_is_ready){
      _AppHandler.reloadGameUrl();
    }
  }
  //虚拟加载进度：每100毫秒增加1%，直到100%
  public static void onXuNiDelayLoading(){
    // new Handler() binds to the calling thread's Looper, so this must be called from a thread
    // that has one, normally the main thread.
    new Handler().postDelayed(new Runnable(){
      public void run() {
        _delay_loading_time =_delay_loading_time+1;
        // Each tick advances the counter by 1 and stops once it reaches 100 or once real progress
        // is already at or past it. It never shows 100% itself: 99 ticks at 100 ms show 99% after
        // about 9.9 seconds. If _loading_progress is already 60 when the loop starts, the first
        // tick finds 60 < 1 false and the loop ends at once without rescheduling.
        if(_delay_loading_time<100&&_loading_progress<_delay_loading_time){
          _loading_progress=_delay_loading_time;
          // The text view may not exist yet. Progress is still recorded and the loop keeps running
          // without it.
          if(_AppHandler.loadingGameTextView!=null){
            _AppHandler.loadingGameTextView.setText(Html.fromHtml("<font color='#FFFFFF'>正在加載遊戲，請稍候("+_loading_progress+"%)...</font>"));
          }
          onXuNiDelayLoading();
        }
      }
    }, 100);
  }
}
