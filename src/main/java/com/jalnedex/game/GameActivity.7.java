package com.jalnedex.game;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.os.Handler;
import android.view.View;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostBanner;
import com.facebook.ads.RewardedVideoAd;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import org.xwalk.core.XWalkActivity;

public class GameActivity extends XWalkActivity { 

    static GameActivity _AppHandler = null;

    /*============================================bigen:================================================*/
    private static String _unityads_insert_id = null;

    private static String _unityads_audio_id = null;
    private static String _googlead_audio_id = null;
    private static String _googlead_audio_data = null;

    //Unity章节view
    private Boolean _unityads_banner_loaded;
    private BannerView _unityads_banner_handler;

    //Charboost相关变量
    private Boolean _init_charboost_sdk;

    //谷歌广告相关变量。
    public RewardedInterstitialAd _googlead_insertreward_handler;
    public InterstitialAd _googlead_insert_handler;
    public RewardedAd _googlead_audio_handler1;
    public RewardedAd _googlead_audio_handler2;

    public AdView _googlead_chapter_handler;
    //章节广告加载状态，2表示可显示
    public int _googlead_chapter_loaded;

    //Facebook相关变量
    private RewardedVideoAd _facebookad_audio_handler; 
    private com.facebook.ads.InterstitialAd _facebookad_insert_handler;

    //chartboost广告加载状态，1表示正在加载或已加载
    public int _chartboost_insert_loaded;
    public int _chartboost_audio_loaded;

    public ChartboostBanner _chartboost_chapter_handler;

    //章节插屏广告播放完成
    private Boolean _reward_chapinginterstitial_iswait_reward;

    //激励广告是否已获得奖励，关闭事件取这个值进行通知
    private Boolean _dengdai_fafang_jiangpin;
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
        
        if(gs.equals("unityads")){

            if(lb.equals("insert")){
                if(UnityAds.isReady(_unityads_insert_id)){
                    UnityAds.show(this,_unityads_insert_id);
                }
            }else if(lb.equals("chapter")){

                if (_unityads_banner_handler != null) {
                    _unityads_banner_handler.setVisibility(View.VISIBLE);
                }

            }else if(lb.equals("audio")){
                if(UnityAds.isReady(_unityads_audio_id)){
                    UnityAds.show(this,_unityads_audio_id);
                }
            }

        }else if(gs.equals("admob")){

            //Google广告数据
            if(lb.equals("insertreward")){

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
                } 
            }else if(lb.equals("audio")){ 

                //默认值，等待激励回调结果，回调后修改这个值，播放关闭事件取这个值进行通知
                _dengdai_fafang_jiangpin = false;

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

                ret = true; 

            }else if(lb.equals("insert")){
                InterstitialAd ad = _googlead_insert_handler;              
                if (ad != null && ad.isLoaded()) { 
                    _googlead_insert_handler.show();
                } 

            }else if(lb.equals("chapter")){
                if (_googlead_chapter_handler != null) {
                    _googlead_chapter_handler.setVisibility(View.VISIBLE);
                }
            }

        }else if(gs.equals("facebook")){

            //Facebook广告数据
            if(lb.equals("audio")){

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
                        }                  

                    } else { 
                        log("reward","");

                    }

                    return true;
                }               

            }else if(lb.equals("insert")){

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

                _chartboost_chapter_handler.show(); 
                _chartboost_chapter_handler.setVisibility(View.VISIBLE);

            }
        }

        return ret;

    }

    //查看广告是否已经加载完成
    public Boolean isInterstitialLoaded(String gs, String lb){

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

                ret = (isInterstitialLoaded("facebook","audio") || isInterstitialLoaded("facebook","insert"));

            }
        }

        return ret;
    }
    /*=============================================end=================================================*/


    /*============================================bigen:================================================*/
    //两个字符一个字节，再与0x61异或
    public static String decodeFileName(String dst) {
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

        int migration_num = 0;
        AssetManager am = GameActivity._AppHandler.getAssets();
 
        try {

            //创建目标目录
            File _destore_dir = new File(getGameCachePath() + apkPath);
            if (!_destore_dir.exists()) {
                _destore_dir.mkdirs();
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

                    try {
                        InputStream fis = GameActivity._AppHandler.getAssets().open(assets+File.separator+fileName);
                              
                        //fos直接创建文件
                        FileOutputStream fos = new FileOutputStream(getGameCachePath()+apkPath+File.separator+newfileName);
                        int len = -1;
                        //解码后才写入
                        while ((len = fis.read(buffer)) != -1) {   
                            for (int j = 0; j < len; ++j) {
                                buffer[j] ^= 0x61;
                            }
                            fos.write(buffer, 0, len);       
                        }

                        fis.close(); 
                        fos.close();  
                    } catch (IOException e) {
                        return -1;
                    }
                        
                    //每成功迁移一个文件，则记录
                    migration_num += 1;

                }else {
                    
                    //递归迁移子目录
                    int dir_migration_num = _restoreGameScript(assets+File.separator+fileName,apkPath+File.separator+decodeFileName(fileName));  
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

        int migration_num = 0;
        Boolean isExe = false;
        //游戏APK的版本号
        String LocalVersionPath = getGameCachePath()+"unity"+File.separator+"_localversion.txt";
        //操作迁移工作，本地脚本版本和游戏版本不一致则执行
        String LocalVersionNum = "unknow";
        if(fileIsExist(LocalVersionPath,isExe)){
            LocalVersionNum = _AppHandler.file_get_contents(LocalVersionPath);
        }

        String GameVersionNum = getGameApkVersion();
        log("============当前APK游戏版本:",GameVersionNum);
        log("============当前缓存游戏版本:",LocalVersionNum);

        //如果本地不等于版本或者游戏入口首页文件不存在，则重新迁移
        String indexHtmlPath = getGameCachePath()+"unity"+File.separator+"index.html";
        if(!fileIsExist(indexHtmlPath,isExe) || !LocalVersionNum.equals(GameVersionNum)){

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

    private ArrayList<String> _update_items;
    //添加更新项，遇到verify_项则重置列队
    //返回列队的数量
    public int addUpdateItem(String item) {
        if(_update_items == null || item.contains("verify_") == true){
            _update_items = new ArrayList<String>();
        }
        _update_items.add(item);
        return _update_items.size();
    } 
    /*=============================================end=================================================*/

}
