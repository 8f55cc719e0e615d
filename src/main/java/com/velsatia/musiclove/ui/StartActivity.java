/*
 * Runs the splash screen: it starts InitDataService and asks the server for the latest version.
 * Then it either moves on after a two-second pause or walks the user through downloading and
 * installing an update. Network callbacks post codes to MyHandler: 0 for a fetched UpdateInfo, 1
 * for a reply without data and 2 for a finished download. The handler then chooses between
 * gotoMainPage, an update dialog and installation. Fields such as info, fileName and fullName are
 * set by one step and read by a later one, and the static context must be set in initData before
 * showDialog or replaceLaunchApk use it.
 */
package com.velsatia.musiclove.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.DisplayMetrics;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velsatia.frame.utils.BaseActivity;
import com.velsatia.frame.utils.FileUtils;
import com.velsatia.musiclove.AppManager;
import com.velsatia.musiclove.BaseApplication;
import com.velsatia.musiclove.R;
import com.velsatia.musiclove.entity.MessageDataBean;
import com.velsatia.musiclove.entity.UpdateInfo;
import com.velsatia.musiclove.service.InitDataService;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class StartActivity extends BaseActivity {
	
	private BaseApplication app;
	
	/**
	 * Milliseconds the background thread in gotoMainPage sleeps, so 2000 gives a two-second pause.
	 */
	private static final int NUM_START = 2000;// 启动页时长
	
	private Intent intent;
	
	private boolean isFirst = true;
	
	private HttpUtils hu;
	
	private RequestParams params;
	
	private SharedPreferences sp;// 用来获取是否是首次加载
	
	// 这里context是动态更新对话框的上下文
	private static Activity context;
	
	private ProgressDialog checkDialog;// 检查对话框
	
	private String versionUrl;// 获取最新的版本信息
	
	private String currentVersionName;// 当前版本
	
	private UpdateInfo info;// 升级信息
	
	private ProgressDialog mProgressBar;// 进度条对话框
	
	private MyHandler mHandler;// 消息处理器
	
	private String path = "";// 外部存储器路径
	
	private String fileName = "MusicLove.apk";// 存储的apk名称
	
	private String fullName = "";
	
	/**
	 * info starts as an empty UpdateInfo, so it is not null before a server reply replaces it.
	 */
	public StartActivity() {
		info = new UpdateInfo();
	}
	
	/**
	 * Callback for one dialog button; a null handler leaves that button only dismissing the
	 * dialog.
	 */
	private interface DialogHandler {
		void click();
	}
	
	/**
	 * Bound to the looper of the thread that constructs it in initData; network callbacks hand
	 * their results here through msg.what codes.
	 */
	private class MyHandler extends Handler {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: {// 获取升级信息成功
				// Read from the info that checkVersion stored just before sending code 0.
				int type = info.getUpdateType();
				if (type == 0) {// 不需要升级
					gotoMainPage();
				} else if (type == 1) {// 提示性升级
					showDialog("版本更新", "检测到新的版本，是否现在更新？", "立即更新", "以后再说", new DialogHandler() {
						
						@Override
						public void click() {
							if (checkEnvironment()) {
								downloadApk();
							} else {
								gotoMainPage();
							}
						}
					}, new DialogHandler() {
						
						@Override
						public void click() {
							gotoMainPage();
						}
					});
				} else if (type == 2) {// 强制性升级
					// A forced update offers one button and cannot be cancelled; if
					// checkEnvironment fails, no download starts and this screen is not left.
					showDialog("版本更新", "检测到新的版本，点击确定更新到最新版本", "确定", null, new DialogHandler() {
						
						@Override
						public void click() {
							if (checkEnvironment()) {
								downloadApk();
							}
						}
					}, null);
				}
				break;
			}
			case 1: {// 获取升级信息失败
				gotoMainPage();
				break;
			}
			case 2: {// 下载apk成功
				replaceLaunchApk(fullName);
				break;
			}
			}
		}
	}
	
	@Override
	protected void initPreViewAction() {
		AppManager.getInstance().addActivity(this);
	}
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_start);
	}
	
	@Override
	protected void initViews() {
		
	}
	
	@Override
	protected void setListener() {
		
	}
	
	@Override
	protected void initData() {
		app = BaseApplication.getInstance();
		sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		// A missing key counts as a first run.
		isFirst = sp.getBoolean("first", true);
		context = this;
		versionUrl = getString(R.string.server_url) + "/MobileClient_2/AppVersion/GetLastAppVersion.aspx";
		currentVersionName = getVersion();
		hu = new HttpUtils();
		// A connect or read taking over 3000 ms ends in onFailure, which goes on to gotoMainPage
		// instead of holding the splash.
		hu.configTimeout(3000);// 设置网络连接超时时间
		hu.configSoTimeout(3000);// 设置响应超时时间
		params = new RequestParams();
		checkDialog = getProgressDialog("", "发现新版本，是否更新？", false);
		mHandler = new MyHandler();
	}
	
	@Override
	protected void setMoreAction() {
		// This intent is kept in a field and reused by gotoMainPage, which only changes its target
		// class before starting the next screen.
		intent = new Intent(this, InitDataService.class);
		startService(intent);
		// 检查当前版本是否是最新版本
		checkVersion();
	}
	
	/**
	 * 前往主界面
	 */
	private void gotoMainPage() {
		// 获取当前屏幕信息
		DisplayMetrics dm = new DisplayMetrics();
		// Screen size is stored in the application object before the next screen starts.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		app.setScreenWidth(dm.widthPixels);
		app.setScreenHeight(dm.heightPixels);
		// 获取屏幕信息完毕 开始等待2秒
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// An interrupt only prints the stack trace; the switch to the next screen
					// still happens.
					Thread.sleep(NUM_START);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// 2秒后结束线程
				if (isFirst) {// 首次运行
					intent.setClass(StartActivity.this, FirstStartActivity.class);
				} else {// 之前运行过
					intent.setClass(StartActivity.this, HomeActivity.class);
				}
				startActivity(intent);
				finish();
			}
		}).start();
	}
	
	/**
	 * Static, so it builds on the static context rather than this. A null right label gives a
	 * single positive button, and two non-null labels give two buttons. A null left with a
	 * non-null right shows nothing. Each button dismisses the dialog first and then runs its
	 * handler if one was given.
	 */
	private static void showDialog(String title, String message, String left, String right,
			DialogHandler lHandler, DialogHandler rHandler) {
		if (right == null) {
			new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false)
					.setPositiveButton(left, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (lHandler != null) {
								lHandler.click();
							}
						}
					}).create().show();
		} else if (left != null && right != null) {
			new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false)
					.setPositiveButton(left, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (lHandler != null) {
								lHandler.click();
							}
						}
					}).setNegativeButton(right, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (rHandler != null) {
								rHandler.click();
							}
						}
					}).create().show();
		}
	}
	
	/**
	 * 获取程序的版本号
	 */
	public String getVersion() {
		try {
			PackageManager manager = this.getPackageManager();
			// Any failure yields an empty version string, which checkVersion then sends as
			// currentVersion.
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			String version = info.versionName;
			return version;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	
	/**
	 * 检查当前版本是否是为最新版本
	 */
	private void checkVersion() {
		params.addQueryStringParameter("appType", "2");
		params.addQueryStringParameter("currentVersion", currentVersionName);
		hu.send(HttpRequest.HttpMethod.GET, versionUrl, params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				System.out.println("result->" + result);
				Gson gson = new Gson();
				Type type = new TypeToken<MessageDataBean<List<UpdateInfo>>>() {
				}.getType();
				MessageDataBean<List<UpdateInfo>> message = gson.fromJson(result, type);
				Message msg = mHandler.obtainMessage();
				if (message.isSuccess()) {// 获取到升级信息
					info = message.getData().get(0);
					// Joins the version number and the current time in ms; version 3 at time 123
					// gives "MusicLove_V3123.apk", so each download gets a new name.
					fileName = "MusicLove_V" + info.getVersionNumber() + System.currentTimeMillis() + ".apk";
					msg.what = 0;
				} else {// 未获取到升级信息
					msg.what = 1;
				}
				msg.sendToTarget();
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				System.out.println("error->" + msg);
				// A failed request goes to the main page directly rather than through the handler.
				gotoMainPage();
			}
		});
	}
	
	/**
	 * 检测运行环境
	 */
	private boolean checkEnvironment() {
		boolean flag = false;
		// Returns true only when storage exists and at least 20 MB is usable; each failing case
		// shows its own toast.
		if (FileUtils.isSdcardExist()) {
			long remain = getUsableStorage();
			if (remain < 20) {// 存储卡剩余空间不足20M
				showShortToast("存储卡剩余的空间不足，请删掉部分文件保证有可用的安装空间!");
			} else flag = true;
		} else {
			showShortToast("未检测到存储卡存在！");
		}
		return flag;
	}
	
	/**
	 * 返回存储剩余空间(MB)
	 */
	private static long getUsableStorage() {
		long availableSize = -1;
		// Gives -1 when storage is not mounted, otherwise available blocks times block size in
		// whole MB: 10000 blocks of 4096 bytes is 40960000 bytes, which integer division turns
		// into 39.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File pathFile = Environment.getExternalStorageDirectory();
			
			StatFs statfs = new StatFs(pathFile.getPath());
			
			// 获取SDCard上每个block的SIZE
			long nBlocSize = statfs.getBlockSize();
			
			// 获取可供程序使用的Block的数量
			long nAvailaBlock = statfs.getAvailableBlocks();
			
			// 计算 可供程序使用的Block大小
			availableSize = nAvailaBlock * nBlocSize / 1024l / 1024l;
		}
		return availableSize;
	}
	
	/**
	 * 下载文件
	 */
	private void downloadApk() {
		// Target is the Download folder under the storage root, created if absent, with the
		// fileName chosen in checkVersion appended.
		path = Environment.getExternalStorageDirectory().getPath() + "/Download";// sd卡的路径
		FileUtils.createDirFile(path);
		fullName = path + "/" + fileName;// 绝对路径
		FileUtils.createNewFile(fullName);
		mProgressBar = new ProgressDialog(this);
		mProgressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 进度条带数字
		mProgressBar.setTitle("版本更新");
		mProgressBar.setIcon(R.drawable.ic_launcher);
		mProgressBar.setMessage("正在下载，请稍候...");
		mProgressBar.setCancelable(false);
		mProgressBar.setMax(100);
		mProgressBar.setProgress(0);
		mProgressBar.show();
		System.out.println("url->" + info.getDownloadUrl());
		System.out.println("fullName->" + fullName);
		// fullName is the path MyHandler later passes to replaceLaunchApk after code 2.
		hu.download(info.getDownloadUrl(), fullName, true, false, new RequestCallBack<File>() {
			
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				System.out.println("current:" + current);
				System.out.println("total:" + total);
				// Percent of bytes received: 512 of 2048 sets the bar to 25 of its max 100.
				mProgressBar.setProgress((int) (100 * current / total));
			}
			
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				if (mProgressBar.isShowing()) {
					mProgressBar.dismiss();
				}
				System.out.println("success");
				Message msg = mHandler.obtainMessage();
				msg.what = 2;
				msg.sendToTarget();
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				if (mProgressBar.isShowing()) {
					mProgressBar.dismiss();
				}
				System.out.println("err->" + msg);
				showShortToast("下载失败...");
				// A forced update stays on this screen after a failed download, since only type 1
				// continues.
				if (info.getUpdateType() == 1) {// 提示性升级：下载失败也进入主界面
					gotoMainPage();
				}
			};
		});
	}
	
	/**
	 * 替换原有的APK文件
	 */
	private void replaceLaunchApk(String apkpath) {
		File file = new File(apkpath);
		if (file.exists()) {
			// An archive whose package name or signature set differs from the installed app is
			// deleted and reported as a failed download.
			if (!isSignedLikeInstalledApp(file)) {
				file.delete();
				showShortToast("下载失败...");
				return;
			}
			Intent intent = new Intent();
			// NEW_TASK plus ACTION_VIEW with the package-archive MIME type hands the file to the
			// system installer, after which the splash finishes.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(android.content.Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			startActivity(intent);
			context.finish();
		}
	}
	
	/**
	 * 校验下载的APK与当前程序包名及签名一致
	 */
	private boolean isSignedLikeInstalledApp(File apk) {
		try {
			PackageManager pm = getPackageManager();
			// A null archive, no signatures or a different package name all return false before
			// the installed app is checked.
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			// Sets are compared, so signature order does not matter but every signature must
			// appear on both sides.
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception while reading package info also counts as a mismatch.
			return false;
		}
	}
}
