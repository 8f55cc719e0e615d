/*
 * Backs the "more" settings screen. It keeps the push-receive switch in SharedPreferences and
 * pauses or resumes JPush to match, and it opens the about, help, password and feedback screens
 * from row taps. It also runs the app-update flow: checkVersion asks the server for the latest
 * version and hands the result to MyHandler, which shows a dialog by update type. downloadApk then
 * saves the APK under the external Download folder and posts back again so replaceLaunchApk can
 * start the installer. The fields info, fileName and fullName carry state between these steps, so
 * each step relies on the one before it having run.
 */
package com.velsatia.musiclove.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velsatia.frame.utils.BaseFragment;
import com.velsatia.frame.utils.FileUtils;
import com.velsatia.musiclove.BaseApplication;
import com.velsatia.musiclove.R;
import com.velsatia.musiclove.entity.MessageDataBean;
import com.velsatia.musiclove.entity.UpdateInfo;
import com.velsatia.musiclove.ui.ChangePasswordActivity;
import com.velsatia.musiclove.ui.FeedBackActivity;
import com.velsatia.musiclove.ui.LoginActivity;
import com.velsatia.musiclove.ui.WebContentActivity;
import com.velsatia.musiclove.util.LoginUtil;
import com.velsatia.musiclove.view.CustomProgressDialog;
import com.velsatia.musiclove.view.SwitchButton;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

public class MoreFragment extends BaseFragment implements View.OnClickListener {

	@ViewInject(R.id.txt_title_center_01)
	private TextView txtTitle;
	@ViewInject(R.id.sbtn_receive_msg)
	private SwitchButton sbtnMsg;
	@ViewInject(R.id.rl_version_check)
	private RelativeLayout rlVersionCheck;
	@ViewInject(R.id.rl_more_feedback)
	private RelativeLayout rlFeedback;
	@ViewInject(R.id.rl_more_change_password)
	private RelativeLayout rlChangePasswd;
	@ViewInject(R.id.rl_more_about_us)
	private RelativeLayout rlAboutUs;
	@ViewInject(R.id.rl_more_use_explain)
	private RelativeLayout rlUseExplain;

	/**
	 * Mirrors the "receive" preference and is updated by the switch listener, and it defaults to
	 * true when nothing has been stored yet.
	 */
	private boolean isReceive = true;
	private SharedPreferences sp;

	private String versionUrl;
	private HttpUtils hu;
	private RequestParams params;
	/**
	 * Starts empty and is replaced by the first server entry when a version check succeeds;
	 * MyHandler and downloadApk both read it after that point.
	 */
	private UpdateInfo info = new UpdateInfo();

	private ProgressDialog checkDialog;
	private MyHandler mHandler;

	/**
	 * The default name is overwritten on every successful version check, so a download after a
	 * check never reuses an earlier file.
	 */
	private String fileName = "MusicLove.apk";
	private String path = "";
	private String fullName = "";
	private ProgressDialog mProgressBar;

	private CustomProgressDialog mDialog;

	protected Context mContext;
	protected View mView;
	protected Application mApplication;

	public MoreFragment() {
	}

	/**
	 * Keeps the application reference, while mContext is only set later in onAttach, so code that
	 * uses mContext must run after attachment.
	 */
	public MoreFragment(Application application, Context context) {
		super(application, context);
		mApplication = application;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The order matters: views are injected before initData touches txtTitle and sbtnMsg, and
		// listeners attach only after the stored switch state is applied.
		initPreViewAction();
		loadContentView(inflater, container, savedInstanceState);
		initViews();
		initData();
		setListener();
		setMoreAction();
		return mView;
	}

	@Override
	protected void initPreViewAction() {

	}

	@Override
	protected void loadContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_more, container, false);
	}

	@Override
	protected void initViews() {
		ViewUtils.inject(this, mView);
	}

	@Override
	protected void initData() {
		txtTitle.setText("更多");

		// Because setChecked runs here before setListener adds the change listener, restoring the
		// saved state does not trigger a push stop or resume.
		sp = mContext.getSharedPreferences("receive_msg", Context.MODE_PRIVATE);
		isReceive = sp.getBoolean("receive", true);
		sbtnMsg.setChecked(isReceive);

		hu = new HttpUtils();
		versionUrl = mContext.getString(R.string.server_url) + "/MobileClient_2/AppVersion/GetLastAppVersion.aspx";
		// Handler() binds to the looper of the thread running onCreateView, so the network
		// callbacks' messages are handled there and the dialogs are built on that thread.
		mHandler = new MyHandler();
		mDialog = CustomProgressDialog.createDialog(mContext, false);
	}

	@Override
	protected void setListener() {
		rlAboutUs.setOnClickListener(this);
		rlVersionCheck.setOnClickListener(this);
		rlUseExplain.setOnClickListener(this);
		rlChangePasswd.setOnClickListener(this);
		rlFeedback.setOnClickListener(this);
		sbtnMsg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				isReceive = isChecked;
				// commit writes the preference synchronously, so the new value is stored before
				// the push state changes.
				sp.edit().putBoolean("receive", isChecked).commit();
				if (isChecked) {
					JPushInterface.resumePush(BaseApplication.getInstance());
				} else {
					JPushInterface.stopPush(BaseApplication.getInstance());
				}
			}
		});
	}

	@Override
	protected void setMoreAction() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_version_check:
			checkVersion();
			break;
		case R.id.rl_more_about_us:
			Bundle abBundle = new Bundle();
			abBundle.putString("title", "关于我们");
			abBundle.putString("url", "file:///android_asset/about_us.html");
			startActivity(WebContentActivity.class, abBundle);
			break;
		case R.id.rl_more_use_explain:
			Bundle usBundle = new Bundle();
			usBundle.putString("title", "使用说明");
			usBundle.putString("url", "file:///android_asset/use_explain.html");
			startActivity(WebContentActivity.class, usBundle);
			break;
		case R.id.rl_more_change_password:
			// When no user is logged in, the login screen is opened with "from" set to 4 instead
			// of the password screen.
			if (LoginUtil.isLogin(mContext)) {
				startActivity(ChangePasswordActivity.class);
			} else {
				showShortToast("请先登录");
				Bundle bundle = new Bundle();
				bundle.putInt("from", 4);
				startActivity(LoginActivity.class, bundle);
			}
			break;
		case R.id.rl_more_feedback:
			startActivity(FeedBackActivity.class);
			break;

		default:
			break;
		}
	}

	/** 版本检测 **/
	private void checkVersion() {
		// getVersion returns an empty string on failure, and that empty value is still sent as
		// currentVersion.
		String currentVersionName = getVersion();
		// 请求数据
		params = new RequestParams();
		params.addQueryStringParameter("appType", "2");
		params.addQueryStringParameter("currentVersion", currentVersionName);
		mDialog.show();
		hu.send(HttpRequest.HttpMethod.GET, versionUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The same progress dialog is dismissed on success and on failure so it
						// does not stay on screen after the request ends.
						if (mDialog.isShowing()) {
							mDialog.dismiss();
						}
						String result = responseInfo.result;
						System.out.println("result->" + result);
						Gson gson = new Gson();
						Type type = new TypeToken<MessageDataBean<List<UpdateInfo>>>() {
						}.getType();
						MessageDataBean<List<UpdateInfo>> message = gson
								.fromJson(result, type);
						Message msg = mHandler.obtainMessage();
						// On success only the first entry of the data list is used. The saved file
						// name joins its version number and the current millisecond time, for
						// example version 2.1 at time 1234567890123 gives
						// MusicLove_V2.11234567890123.apk.
						if (message.isSuccess()) {
							info = message.getData().get(0);
							// 生成唯一文件名
							fileName = "MusicLove_V" + info.getVersionNumber()
									+ System.currentTimeMillis() + ".apk";
							// 成功
							msg.what = 0;
						} else {
							// 失败
							msg.what = 3;
						}

						// what 0 tells MyHandler that info is ready, and what 3 means the server
						// reported a failure.
						msg.sendToTarget();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (mDialog.isShowing()) {
							mDialog.dismiss();
						}
						System.out.println("error->" + msg);
						// A network failure only shows a toast here; no message reaches MyHandler.
						showShortToast("网络异常，请稍候再试！");
					}
				});
	}

	/** 获取当前版本号 **/
	public String getVersion() {

		String version = "";
		try {
			PackageManager manager = mContext.getPackageManager();
			// The local PackageInfo variable hides the field of the same name, so the stored
			// update info is left untouched.
			PackageInfo info = manager.getPackageInfo(mContext.getPackageName(),
					0);
			version = info.versionName;

		} catch (Exception e) {
			e.printStackTrace();
			version = "";
		}
		return version;
	}

	/** 检测SD卡剩余空间是否够 **/
	private boolean checkEnvironment() {
		boolean result = false;
		if (!FileUtils.isSdcardExist()) {
			showShortToast("未检测到存储卡存在！");
		} else {
			// 获取SD卡可用内存
			long size = getUsableStorage();
			// Free space is counted in MB, and the -1 returned when no card is mounted also falls
			// below the 20 MB limit.
			if (size < 20) {
				showShortToast("存储卡剩余的空间不足，请删掉部分文件保证有可用的安装空间!");
			} else {
				result = true;
			}
		}
		return result;
	}

	/** 获取手机SD卡可用空间 **/
	private static long getUsableStorage() { // 获取SD卡的可用空间大小，返回MB
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) { // 如果SD卡已挂载
			File pathFile = Environment.getExternalStorageDirectory();
			StatFs statfs = new StatFs(pathFile.getPath());
			long nAvailaBlock = statfs.getAvailableBlocks(); // 获取空闲数据块数量
			long nBlocSize = statfs.getBlockSize(); // 获取单个数据块大小（byte）
			// Worked example: 5,000,000 free blocks of 4096 bytes is 20,480,000,000 bytes, and
			// dividing by 1024 twice gives 19531 MB after truncation.
			return (nAvailaBlock * nBlocSize) / 1024 / 1024; // 空闲总大小（MB）
		} else {
			return -1;
		}
	}

	/** 下载最新apk文件 **/
	private void downloadApk() {
		// 生成文件夹
		path = Environment.getExternalStorageDirectory().getPath() + "/Download";
		// The folder and an empty target file are created before the download starts, and fullName
		// is kept so the install step can find the file later.
		FileUtils.createDirFile(path);
		fullName = path + "/" + fileName;
		FileUtils.createNewFile(fullName);
		// 生成进度条
		mProgressBar = new ProgressDialog(mContext);
		mProgressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressBar.setTitle("版本更新");
		mProgressBar.setIcon(R.drawable.ic_launcher);
		mProgressBar.setMessage("正在下载，请稍候...");
		// The dialog cannot be cancelled, so it stays up until a download callback dismisses it.
		mProgressBar.setCancelable(false);
		mProgressBar.setMax(100);
		mProgressBar.setProgress(0);
		mProgressBar.show();
		System.out.println("url->" + info.getDownloadUrl());
		System.out.println("fullName->" + fullName);
		// 下载
		hu.download(info.getDownloadUrl(), fullName, true, false,
				new RequestCallBack<File>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						System.out.println("current:" + current);
						// Progress is a percentage taken from long values, for example 3,000,000
						// of 12,000,000 bytes gives 100*3,000,000/12,000,000 = 25.
						System.out.println("total:" + total);
						// 更新进度
						mProgressBar.setProgress((int) (100 * current / total));
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						if (mProgressBar.isShowing()) {
							mProgressBar.dismiss();
						}
						System.out.println("success");
						// what 2 tells MyHandler to launch the installer with fullName.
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
						Message msg2 = mHandler.obtainMessage();
						// what 1 makes MyHandler show a download-failed toast.
						msg2.what = 1;
						msg2.sendToTarget();
					}
				});
	}

	/** 替换安装apk文件 **/
	private void replaceLaunchApk(String apkpath) {
		File file = new File(apkpath);
		// The install intent is sent only if the downloaded file exists. The package-archive MIME
		// type lets the system installer handle it, and NEW_TASK is added because the intent is
		// started from a fragment's context.
		if (file.exists()) {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			startActivity(intent);
		}

	}

	/** 内部类 自定义Handler **/
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// The update type picks the dialog. Type 0 says the app is up to date, type 1
				// offers update now or later, and type 2 shows only a confirm button; any other
				// value shows nothing.
				int type = info.getUpdateType();
				if (type == 0) {
					new AlertDialog.Builder(mContext).setMessage("当前已是最新版本")
							.setPositiveButton("确认", null).create().show();
				} else if (type == 1) {
					new AlertDialog.Builder(mContext)
							.setTitle("版本更新")
							.setMessage("检测到新的版本，是否现在更新？")
							.setPositiveButton("立即更新",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// 立即更新
											if (checkEnvironment()) {
												// 下载apk
												downloadApk();
											}
										}
									})
							.setNegativeButton("以后再说",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// 取消
										}
									}).create().show();
				} else if (type == 2) {
					new AlertDialog.Builder(mContext)
							.setTitle("版本更新")
							.setMessage("检测到新的版本，点击确定更新到最新版本")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Downloading starts only after the storage check
											// passes, and a failed check has already shown its own
											// toast.
											if (checkEnvironment()) {
												// 下载apk
												downloadApk();
											}
										}
									}).create().show();
				}
				break;
			case 1:
				showShortToast("下载失败...");
				break;
			case 2:
				// fullName was set in downloadApk before that download began, so it points at the
				// file that just finished.
				replaceLaunchApk(fullName);
				break;
			case 3:
				showShortToast("获取升级信息失败");
				break;
			}
		}
	}

}
