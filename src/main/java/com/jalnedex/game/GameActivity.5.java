package com.jalnedex.game;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import com.chartboost.sdk.Chartboost;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import org.xwalk.core.XWalkActivity;
import org.xwalk.core.XWalkView;

public class GameActivity extends XWalkActivity {
	static GameActivity		_AppHandler			= null;
	static int SHARE_CODE 	= 3245356;
	static int OPEN_CODE 	= 236085665;
	static String openKey	= "";

	public String _uploadPictureType;

	public GoogleSignInClient   mGoogleSignInClient = null;
	public static int 			RC_SIGN_IN			= 9001;

	public XWalkView 			gameWebView			= null;

	public CallbackManager facebookCallbackManager = null;

	public boolean _is_kaifa_model;

	public InterstitialAd _googlead_insert_handler;
	public RewardedAd _googlead_audio_handler1;
	public RewardedAd _googlead_audio_handler2;
	private static String _googlead_insert_id = null;
	private static String _googlead_audio_id = null;
	private static String _ad_device_id = null;

	public int 					_picture_width;

	/**
	 * Facebook counts as logged in only with a non-expired token and a current profile; otherwise
	 * the login flow starts and its result arrives through onActivityResult.
	 */
	public void login(String szType) {
		if (szType.equals("facebook")) {
			log("facebook", "脸书登陆游戏");
			try {
				AccessToken at = AccessToken.getCurrentAccessToken();
				boolean isLogin 			= false
						|| at != null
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
				// The Google client is built once and reused on later login calls.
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
	 * Always sends exactly one "login" notice; the fail payload carries only the type.
	 */
	public void onLoginCallback(String szType) {
		HashMap<String,Object> hashMap = new HashMap<String,Object>();//创建一个存放字符串的哈希表
		hashMap.put("type", szType);
		if(szType.equals("facebook")) {
			Profile chkProfile = Profile.getCurrentProfile();
			if(chkProfile!=null) {
				hashMap.put("name", chkProfile.getName());
				hashMap.put("id",chkProfile.getId());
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
	 * Returns the lowercase hex MD5 of text in the platform default charset, always 32 characters.
	 * If MD5 is unavailable, text itself is returned unhashed.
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
				// Bytes below 16 give one hex digit, so byte 10 becomes "a" and is padded to "0a"
				// to keep two characters per byte.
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
		onNotice("system", "keyback", "");

		// The game is told about the key before Chartboost may consume it, so it hears every
		// press.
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
		if (null != gameWebView) {
			gameWebView.resumeTimers();
    		gameWebView.onShow();
    	}

		// Fullscreen is reapplied on every resume.
		onFullscreen();

		onNotice("system", "resume", "");
    }

    @Override  
	public void onPause() {  
        super.onPause();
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
          
	/**
	 * Every result goes to the Facebook callback manager first, then request codes are matched.
	 * SHARE_CODE, OPEN_CODE, RC_SIGN_IN and the crop code must stay distinct or the wrong branch
	 * runs.
	 */
	@Override  
	protected void onActivityResult(int requestCode, int resultCode,  Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		log("game", "=========onActivityResult:"+requestCode+","+resultCode+",data:");
        
        super.onActivityResult(requestCode, resultCode, data);        
        if (null != facebookCallbackManager) {
			facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
		}

        if(requestCode==SHARE_CODE) {
			onNotice("share", "success", "");
		}else if(requestCode==OPEN_CODE){
			onNotice("open", "success", openKey);
		}else if(requestCode==RC_SIGN_IN){
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

			try {
				GoogleSignInAccount account = task.getResult(ApiException.class);
				// onLoginCallback rereads the last signed-in account rather than using the account
				// from the result.
				onLoginCallback("google");
			} catch (ApiException e) {
				log("谷歌帐号", "登陆失败:"+e.toString());
				onNotice("login","fail","{\"type\":\"google\"}");
			}
		}else if(requestCode==CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
			try{
				CropImage.ActivityResult result = CropImage.getActivityResult(data);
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
        ByteArrayOutputStream bos=new ByteArrayOutputStream();
        bit.compress(Bitmap.CompressFormat.PNG, 80, bos);
        byte[] bytes=bos.toByteArray();
        // Base64.DEFAULT breaks lines every 76 characters.
        return Base64.encodeToString(bytes,Base64.DEFAULT);
    }

    //压缩图片到指定字节大小
    public static Bitmap compressBitmap(Bitmap image, long maxLength) {  
        ByteArrayOutputStream baos 	= new ByteArrayOutputStream(); 
        
        Bitmap bitmap = null;
        if (null != image) {  
        	int qua = 70;
        	// At most four passes, at quality 70, 60, 50 and 40. qua drops before the test, so the
        	// pass at 40 leaves qua at 30 and ends the loop. A null image returns null.
        	do {  
        		baos.reset();
        		image.compress(Bitmap.CompressFormat.PNG,qua,baos);
        		qua -= 10;
        		bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);
        	} while (getBitmapSize(bitmap) > maxLength && qua>=40);  
        }  
        return bitmap;  
    }
    
    //获取Bitmap的字节
    public static int getBitmapSize(Bitmap bitmap){  
        //API 19  
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){  
            return bitmap.getAllocationByteCount();  
        }  
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {//API 12  
            return bitmap.getByteCount();  
        }  
        //earlier version  
        return bitmap.getRowBytes() * bitmap.getHeight();  
    } 
    
    /**
     * The folder is created but not the file. Two calls in the same millisecond return the same
     * path.
     */
    public static String getPicturePath() {
		String path 		= "";
		long timeStamp 		= System.currentTimeMillis(); //获取时间戳
		// External storage is used only while mounted, else the app's internal files folder.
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
	 * Decodes twice: first only the bounds, then the pixels with a whole-number sample size
	 * derived from the width alone.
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
	        // For a 3000 px wide file and reqWidth 1000, dx is 3; BitmapFactory rounds sample
	        // sizes down to a power of two, giving 2. A reqWidth of 0 with a readable file throws
	        // ArithmeticException, which is caught and returns null.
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
		// The type is kept so the crop result can be matched to it later; the crop is square,
		// _picture_width on each side.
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
		// Also grants the check when the app itself holds the permission.
		int result1 			= _AppHandler.checkCallingOrSelfPermission(permission);
		return result1== PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * The interstitial and its listener are built only once; the other three startJiaZaiGuangGao
	 * calls run on every call.
	 */
	public void initGoogleAdInfo() {
		if(GameActivity._AppHandler._googlead_insert_handler==null) {
			GameActivity._AppHandler._googlead_insert_handler = new InterstitialAd(this);
			GameActivity._AppHandler._googlead_insert_handler.setAdUnitId(_googlead_insert_id);
			GameActivity._AppHandler._googlead_insert_handler.setAdListener(new AdListener(){
				@Override
				public void onAdLoaded() {
					log("game", "==========谷歌全屏广告加载成功");

					onNotice("admob", "insert", "loaded");
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					log("game", "==========谷歌全屏广告加载失敗:"+_googlead_insert_id);
					// On a failed load, startJiaZaiGuangGao is called again after 5000 ms, with no
					// limit on attempts.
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
					// Reloading on close keeps a new interstitial coming after each one is shown.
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
	 * Keeps two rewarded ads loading in parallel. A slot that is not null is left alone, so
	 * calling again only rebuilds empty slots. Nothing happens while _googlead_audio_id is null.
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
						// Clearing the slot before the 3000 ms retry is what lets the retry create
						// a fresh ad for this slot.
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

}
