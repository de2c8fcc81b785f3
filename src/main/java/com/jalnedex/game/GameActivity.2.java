package com.jalnedex.game;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.cwh5game.kllandlord.R;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Locale;
import org.xwalk.core.XWalkActivity;
import org.xwalk.core.XWalkView;

public class GameActivity extends XWalkActivity {
  //所谓handler 就是应用程序的句柄
  static GameActivity _AppHandler = null;
  //app是否aleady start
  static Boolean _appfinishloaded = false,_appisstart = false;
  //html5网页地址
  public static String _game_address = null;
  //xwalk是否已就绪
  static boolean _xwalk_is_ready = false;
  //脚本缓存阶段: 1=正在缓存, 2=已就绪, 3=刚缓存完成
  public static int _havresetgamescript_step = 0;
  public static boolean _is_clear_restart = false;
  //加载进度(百分比)
  static int _loading_progress = 0;
  public WebView androidWebview = null;
  public XWalkView gameWebView = null;
  public ImageView loadingGameWebView = null;
  public TextView loadingGameTextView = null;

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
    if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
      String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
      requestPermissions(permissions, 52235);
    }
    return "";
  }

  //字符串变成整数
  public int parseToInt(String str) {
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
      if (base > Integer.MAX_VALUE / 10 || (base == Integer.MAX_VALUE / 10 && str.charAt(i) - '0' > 7)) {
        return (sign == 1) ? Integer.MAX_VALUE : Integer.MIN_VALUE;
      }
      base = 10 * base + (str.charAt(i++) - '0');
    }
    return base * sign;
  }

  //是否使用系统WebView(否则使用xwalk)
  public boolean isHighAndroid() {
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
    int ver = Build.VERSION.SDK_INT;
    if (ver > 11 && ver < 19) {
      _AppHandler.getWindow().getDecorView().setSystemUiVisibility(View.GONE);
    } else if (Build.VERSION.SDK_INT >= 19) {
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
    _AppHandler.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        //update Fullscreen
        if (cmd.equals("admob")) onFullscreen();

        if (_AppHandler.gameWebView != null && _appisstart) {
          String onJsPromptScript = "window.onJsPrompt('"+cmd+"','"+datas+"','"+datas2+"')";
          log("window.onJsPrompt", onJsPromptScript);
          _AppHandler.gameWebView.evaluateJavascript(onJsPromptScript, null);
        }
        if (_AppHandler.androidWebview != null && _appisstart) {
          String onJsPromptScript = "window.onJsPrompt('"+cmd+"','"+datas+"','"+datas2+"')";
          log("window.onJsPrompt", onJsPromptScript);
          _AppHandler.androidWebview.evaluateJavascript(onJsPromptScript, null);

        }
      }
    });
  }

  //获取文件内容
  public String file_get_contents(String filepath) {
    String content = "";
    try {
      InputStream instream;
      File file = new File(filepath);
      if (file.isFile()) instream = new FileInputStream(file);
      else instream = getAssets().open(filepath);

      if (instream != null) {
        int size = instream.available();
        byte[] buffer = new byte[size];
        instream.read(buffer);
        instream.close();
        content = new String(buffer, "utf8");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return content;
  }

  //index.html缓存路径
  public static String getGameCachePath() {
    String cacheHtmlPathString = _AppHandler.getApplicationContext().getFilesDir().getAbsolutePath();
    if( File.separator != null && !cacheHtmlPathString.endsWith(File.separator) ) cacheHtmlPathString += File.separator;
    return cacheHtmlPathString;
  }
  //执行缓存
  public static boolean resetGameScriptInfo() {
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
    if( _havresetgamescript_step > 1 ) reloadGameUrl();
  }

  public static void onFinishResetgameScriptInfo() {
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
    String additional_option = _havresetgamescript_step != 3 ? "" : "&firststart=yes";
    if(this.isHighAndroid()) {
      //android
      if( androidWebview==null ) {
        androidWebview = new WebView(getApplicationContext());
        androidWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        androidWebview.getSettings().setSupportZoom(false);
        androidWebview.getSettings().setBuiltInZoomControls(false);
        androidWebview.getSettings().setUseWideViewPort(false);
        androidWebview.getSettings().setLoadWithOverviewMode(false);
        androidWebview.getSettings().setDomStorageEnabled(true);
        androidWebview.getSettings().setAllowFileAccess(true);
        androidWebview.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);
        androidWebview.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= 17) {
          androidWebview.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        try {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Method m = androidWebview.getSettings().getClass().getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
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

        if (Build.VERSION.SDK_INT >= 21) {
          androidWebview.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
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
        androidWebview.setBackgroundColor(0x00000000);
        addContentView(androidWebview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        androidWebview.loadUrl(_game_address+"?native=yes&s="+(new Date()).getTime()+additional_option, null);
      }else {
        androidWebview.loadUrl(_game_address+"?native=yes&s="+(new Date()).getTime()+additional_option, null);
      }
    } else {
      //xwalk
      if( gameWebView==null ) {
        log("===========app start load game:", "" + System.currentTimeMillis());
        gameWebView = buildXWalkView(true);
        gameWebView.setBackgroundColor(0x00000000);
        addContentView(gameWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        gameWebView.loadUrl(_game_address + "?native=yes&s=" + (new Date()).getTime() + additional_option, null);
      }else {
        gameWebView.loadUrl(_game_address+"?native=yes&s="+(new Date()).getTime()+additional_option, null);
      }
    }

    if( !isHighAndroid() ) rebuildLoadView();

    if( androidWebview != null )androidWebview.setVisibility(View.INVISIBLE);
    if( _is_clear_restart )_loading_progress = 0;
    _is_clear_restart = false;
    _havresetgamescript_step = 2;
    return true;
  }

  public void rebuildLoadView() {
    String content = "<font color='#FFFFFF'>正在加載遊戲，請稍候("+_loading_progress+"%)...</font>";
    if( loadingGameWebView!=null )loadingGameWebView.setVisibility(View.INVISIBLE);
    if( loadingGameTextView!=null )loadingGameTextView.setVisibility(View.INVISIBLE);
    loadingGameWebView = onCreateImageView(R.drawable.login);
    LinearLayout.LayoutParams param0 = new LinearLayout.LayoutParams(
      LinearLayout.LayoutParams.FILL_PARENT,
      LinearLayout.LayoutParams.FILL_PARENT
    );
    addContentView(loadingGameWebView, param0);
    loadingGameTextView = new TextView(this);
    loadingGameTextView.setGravity(Gravity.BOTTOM);
    loadingGameTextView.setPadding(20, 0, 0, (int)((getResources().getDisplayMetrics().density)*50));
    loadingGameTextView.setText(Html.fromHtml(content));
    loadingGameTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    addContentView(loadingGameTextView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
  }
}
