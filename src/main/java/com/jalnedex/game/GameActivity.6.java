package com.jalnedex.game;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.chartboost.sdk.Banner.BannerSize;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostBanner;
import com.chartboost.sdk.ChartboostBannerListener;
import com.chartboost.sdk.Events.ChartboostCacheError;
import com.chartboost.sdk.Events.ChartboostCacheEvent;
import com.chartboost.sdk.Events.ChartboostClickError;
import com.chartboost.sdk.Events.ChartboostClickEvent;
import com.chartboost.sdk.Events.ChartboostShowError;
import com.chartboost.sdk.Events.ChartboostShowEvent;
import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import org.xwalk.core.XWalkActivity;

/**
 * Loads ad slots for chartboost, admob and facebook. Every network reports through onNotice under
 * the "admob" tag, so the script side cannot tell which network produced an event. The int load
 * states use 0 for not loaded, 1 for loading and 2 for loaded. The facebook banner also uses -1
 * after an error.
 */
public class GameActivity extends XWalkActivity {
    /**
     * Static, and callbacks reach back into the activity through it, so it must be set before
     * startJiaZaiGuangGao is called.
     */
    static GameActivity _AppHandler;

    public ImageView gameFirstStartView = null;

    private static String _googlead_audio_id = null; //激励视频
    private static String _googlead_chapter_id = null;  //横幅
    private static String _googlead_insertreward_id = null; //插屏激励视频
    private static String _googlead_audio_data = null; //激励视频获取的奖励

    private RewardedVideoAd _facebookad_audio_handler; //激励视频
    private com.facebook.ads.InterstitialAd _facebookad_insert_handler;  //插屏
    private com.facebook.ads.AdView _facebookad_chapter_handler;  //横幅

    private int _facebookad_chapter_loaded ; //0表示未加载，1表示正在加载，2表示已经加载
    public ChartboostBanner _chartboost_chapter_handler; //广告处理器

    //各种广告标示符
    private String _facebookad_audio_id;
    private String _facebookad_insert_id;
    private String _facebookad_chapter_id;

    public RewardedInterstitialAd _googlead_insertreward_handler; //谷歌广告handler 插屏奖励
    public InterstitialAd _googlead_insert_handler; //谷歌广告handler 插屏
    public AdView _googlead_chapter_handler; //谷歌广告handler 横幅
    public int _googlead_chapter_loaded ; //0表示未加载，1表示正在加载，2表示已经加载
    public int _googlead_insertreward_loaded ; //0表示未加载，1表示正在加载，2表示已经加载

    public boolean _is_kaifa_model; //是否是开发模式
    public int _chartboost_insert_loaded; //chartboost插屏是否加载
    public int _chartboost_audio_loaded; //chartboost激励视频是否加载

    private Boolean _reward_chapinginterstitial_iswait_reward; //插屏奖励广告是否在等待发放奖励
    private Boolean _dengdai_fafang_jiangpin; //正在等待发放奖品

    //启动加载广告
    public void startJiaZaiGuangGao(String type,String adkey){
        // This runs before any type is checked, so _AppHandler must be non-null even for
        // chartboost and facebook requests.
        final String _gameID = _AppHandler.getGuangGaoDeviceId();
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
                                // A chartboost banner that finishes caching is reported to the
                                // script as an admob "chapter" "loaded" event.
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
                // The sizes come from gameFirstStartView, which must already be laid out. Before
                // layout they are 0, which makes x and y negative. The +0.5f rounds dp to the
                // nearest pixel. For example, at density 2.0 adWidth is 640 and adHeight is 100.
                // On a 1080x1920 view that gives x=220 and y=1820.
                int screenWidth = gameFirstStartView.getWidth();
                int screenHeight = gameFirstStartView.getHeight();
                int adWidth = (int) (320 * this.getResources().getDisplayMetrics().density + 0.5f);
                int adHeight = (int) (50 * this.getResources().getDisplayMetrics().density + 0.5f);
                int x = (screenWidth - adWidth) / 2;
                int y = screenHeight - adHeight;
                _chartboost_chapter_handler.setX(x);
                _chartboost_chapter_handler.setY(y);
                // The banner is cached but left INVISIBLE. Nothing here makes it visible.
                _chartboost_chapter_handler.cache();
                _chartboost_chapter_handler.setVisibility(View.INVISIBLE);
            }
        } else if (type.equals("admob")) {
            if (adkey.equals("insertreward") ){
                // The flag is set to 1 before the request, so repeated calls during a pending load
                // are ignored. It goes back to 0 on load failure, failed show or dismissal, and
                // only those paths start a new load.
                if (_googlead_insertreward_id != null && _googlead_insertreward_loaded != 1 && _googlead_insertreward_id != null) {
                    _googlead_insertreward_loaded = 1;
                    //加载插屏广告 请注意千万这里有一个广告的id
                    AdRequest adRequest = null;
                    GameActivity activity = _AppHandler;
                    // In _is_kaifa_model the request registers the id from getGuangGaoDeviceId as
                    // a test device.
                    if(activity._is_kaifa_model){
                        adRequest = new AdRequest.Builder().addTestDevice(_gameID).build();
                    }else{
                        adRequest = new AdRequest.Builder().build();
                    }
                    RewardedInterstitialAd.load(this, _googlead_insertreward_id,adRequest, new RewardedInterstitialAdLoadCallback(){
                        @Override
                        public void onRewardedInterstitialAdLoaded(RewardedInterstitialAd rewardedInterstitialAd){
                            _googlead_insertreward_handler = rewardedInterstitialAd;
                            // After a dismissal or a failed show, the handler is cleared and a new
                            // load starts at once. Each loaded ad object is shown at most once.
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
                                    // This Boolean is unboxed here, so it must be assigned before
                                    // the ad is dismissed. The script receives the reward data
                                    // string when one is waiting and it is non-empty, "close" when
                                    // it is waiting but empty or null, and "cancel" when no reward
                                    // was waiting.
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
                            handler.postDelayed(runnable, 3000);
                        }
                    });
                }
            }else if (adkey.equals("insert") && _AppHandler._googlead_insert_handler != null) {
                log("谷歌广告", "开始加载谷歌全屏幕广告");
                GameActivity activity = _AppHandler;
                if(activity._is_kaifa_model){
                    activity._googlead_insert_handler.loadAd(new AdRequest.Builder().addTestDevice(_gameID).build());
                }else{
                    activity._googlead_insert_handler.loadAd(new AdRequest.Builder().build());
                }
            }else if(adkey.equals("audio")){
                //加载激励视频广告
                if(_googlead_audio_id != null){
                    createAndLoadGoogleAudioAd();
                }
            }else if(adkey.equals("chapter")){
                if(_googlead_chapter_id != null){
                    // The AdView and its listener are created once. Later calls reuse the same
                    // view and only issue another loadAd.
                    if(_googlead_chapter_handler == null){
                        // Reset to 0 only when the view is created and set to 2 on load. This
                        // method never sets it to 1, so it does not block repeat requests.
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
                        // This puts the banner's centre at the vertical middle, not at the bottom.
                        // For example, at density 3.0 adHeight is 150, so a 1920 px view gives
                        // y=885.
                        int y = (screenHeight - adHeight) / 2 - 0;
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
                    // The banner stays hidden after the load request, even once onAdLoaded fires.
                    _googlead_chapter_handler.setVisibility(View.INVISIBLE);
                }
            }
        } else if (type.equals("facebook")) {
            if (adkey.equals("audio")) {
                if (_facebookad_audio_id != null) {
                    // The previous rewarded video is destroyed first, so only one instance and one
                    // listener stay live.
                    if (_facebookad_audio_handler != null) {
                        _facebookad_audio_handler.destroy();
                        _facebookad_audio_handler = null;
                    }
                    _facebookad_audio_handler = new RewardedVideoAd(this._AppHandler, _facebookad_audio_id);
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
                            // The retry waits 5 seconds. If the error message contains "too
                            // frequently" it waits 65 seconds instead, for example 65 * 1000 =
                            // 65000 ms. It retries with no limit.
                            int fiveSecondCount = 5; // default delay with seconds
                            if (strError.contains("too frequently"))
                                fiveSecondCount += 60; // too frequently, increase delay time
                            facebookreward_handler.postDelayed(runnable, (fiveSecondCount)*1000);
                        }
                        @Override
                        public void onAdLoaded(Ad ad) {
                            // Rewarded video events are reported under the "admob" tag with slot
                            // "audio".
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
                            // Set on completion and read when the ad closes, to decide between
                            // sending the reward data and sending "close".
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
                            // The next rewarded video is requested 5 seconds after close.
                            final Handler facebookaudioad_clicked_handler = new Handler();
                            final Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    startJiaZaiGuangGao("facebook", "audio");
                                }
                            };
                            facebookaudioad_clicked_handler.postDelayed(runnable, 5000);
                        }
                    };
                    _facebookad_audio_handler.loadAd(_facebookad_audio_handler.buildLoadAdConfig().withAdListener(rewardedVideoAdListener).build());
                }
            }else if (adkey.equals("chapter")) {
                // Only a pending load (1) blocks a new request. States 0, 2 and -1 all allow a
                // rebuild and reload.
                if ((_facebookad_chapter_loaded == 1)) return;
                if(_facebookad_chapter_id == null){return;}
                _facebookad_chapter_loaded = 1;
                // The previous banner view is destroyed before a new one is created for the same
                // id.
                if (_facebookad_chapter_handler != null) {
                    _facebookad_chapter_handler.destroy();
                    _facebookad_chapter_handler = null;
                }
                _facebookad_chapter_handler = new com.facebook.ads.AdView(this, this._facebookad_chapter_id, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                // The top edge is one 50dp banner height above the bottom of gameFirstStartView.
                // For example, at density 2.0 a 1920 px view gives y=1820.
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
                        // -1 marks a failed banner and lets the next "chapter" call try again. No
                        // retry is scheduled here.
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
                // There is no loading guard. Every call destroys the current interstitial, even
                // one that is loaded and not yet shown.
                if(_facebookad_insert_id == null){return;}
                if (_facebookad_insert_handler != null) {
                    _facebookad_insert_handler.destroy();
                    _facebookad_insert_handler = null;
                }
                _facebookad_insert_handler = new com.facebook.ads.InterstitialAd(this, this._facebookad_insert_id);
                InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                    @Override
                    public void onError(Ad ad, com.facebook.ads.AdError error) {
                        // "error" is sent to the script before the retry is scheduled. The delay
                        // works the same way as for the rewarded video: 5 seconds, or 65 seconds
                        // when the message contains "too frequently".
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
                        int fiveSecondCount = 5; // default delay with seconds
                        if (strError.contains("too frequently"))
                            fiveSecondCount += 60; // too frequently, increase delay time
                        handler.postDelayed(runnable, (fiveSecondCount)*1000);
                    }
                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Interstitial ad is loaded and ready to be shown
                        log("广告联盟", "facebook插屏廣告加載成功");
                        // A loaded facebook interstitial is reported as "ready", not "loaded".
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
                        final Handler facebookinsertad_clicked_handler = new Handler();
                        final Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                startJiaZaiGuangGao("facebook","insert");
                            }
                        };
                        facebookinsertad_clicked_handler.postDelayed(runnable, 5000);
                    }
                };
                _facebookad_insert_handler.loadAd(_facebookad_insert_handler.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
            }
        }
    }
    
}
