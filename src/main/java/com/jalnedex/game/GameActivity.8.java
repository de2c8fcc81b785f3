package com.jalnedex.game;
import com.google.android.gms.common.util.Hex;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import org.xwalk.core.XWalkActivity;

public class GameActivity extends XWalkActivity {

	/** 当前activity */
	static GameActivity _AppHandler = null;

	private ArrayList<String> _update_items;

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
						final long lastStepDatas[] = { 0 };
						int itemIdx = 0;
						while (itemIdx < _update_items.size()) {
							String items[] = _update_items.get(itemIdx).split(
									"\\|");
							if (items.length < 3) {
								sErr = "下载任务格式错误";
								_AppHandler.onNotice("update", "fail", sErr);
								break;
							}
							GameActivity.log("=====start download item",
									"f:" + items[0] + ",l:" + items[1]
											+ ",vcode:" + items[2]);
							if (!isInsideFolder(sSavePath, sSavePath + items[0])) {
								sErr = "下载任务格式错误";
								_AppHandler.onNotice("update", "fail", sErr);
								break;
							}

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
									}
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
						GameActivity
								.log("download finish", "before disconnect");
						if (null != conn) {
							conn.disconnect();
						}
					}
				}
			};
			new Thread(r).start();
		}
	}

	private static boolean isInsideFolder(String baseDir, String path)
			throws IOException {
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
		return "";
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
	}
}
