/*
 * Signs a student in by phone number and password, then routes back to the screen that opened it.
 * initData reads the "from" extra, and gotoNextPage uses it either to set a result code for
 * HomeActivity or to start another activity with the same bundle. After a successful POST, the
 * HTTP client's cookies are copied into the app-wide cookie store and the first LoginInfo is
 * stored on the application. The user id is then registered as JPush tags through mHandler, and
 * the login name is saved in the "user" preferences. Both TagAliasCallbacks retry through mHandler
 * after 60 seconds when registration reports the timeout code and a network is present.
 */
package com.velsatia.musiclove.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velsatia.frame.utils.BaseActivity;
import com.velsatia.frame.utils.FormatUtils;
import com.velsatia.musiclove.AppManager;
import com.velsatia.musiclove.BaseApplication;
import com.velsatia.musiclove.R;
import com.velsatia.musiclove.entity.LoginInfo;
import com.velsatia.musiclove.entity.MessageDataBean;
import com.velsatia.musiclove.util.ExampleUtil;
import com.velsatia.musiclove.view.CustomProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Type;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.txt_title_center_01) TextView txtTitle;
	@ViewInject(R.id.img_title_left) ImageView btnBack;
	@ViewInject(R.id.img_title_right) ImageView btnRight;
	@ViewInject(R.id.btn_login_login) Button btnLogin;
	@ViewInject(R.id.btn_login_regist) Button btnRegist;
	@ViewInject(R.id.btn_login_forget_passwd) Button btnForget;
	@ViewInject(R.id.et_login_user)EditText etUser;
	@ViewInject(R.id.et_login_passwd)EditText etPasswd;
	
	private CustomProgressDialog mDialog;
	/**
	 * One client per screen; its DefaultHttpClient keeps the cookies from the login reply, which
	 * onSuccess reads back.
	 */
	private final HttpUtils hu = new HttpUtils();
	private String username;
	private String password;
	/**
	 * App-wide cookie store from BaseApplication, emptied and refilled on each successful login.
	 */
	private PreferencesCookieStore mpCookies;

	/**
	 * Caller code: 2, 3 and 4 map to HomeActivity tabs, and 5, 6 and 7 to further screens. Any
	 * other value makes gotoNextPage do nothing before finish.
	 */
	private int from = 0;
	private Intent intent;
	private Bundle bundle;
	private BaseApplication app;
	
	private SharedPreferences sp;

	/**
	 * Log tag used for every push-registration message in this class.
	 */
	private static final String TAG = "JPush";
	/**
	 * Message codes for mHandler that separate alias registration from tag registration.
	 */
	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_TAGS = 1002;

	@Override
	protected void initPreViewAction() {
		AppManager.getInstance().addActivity(LoginActivity.this);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_login);
	}

	@Override
	protected void initViews() {
		ViewUtils.inject(this);
	}

	@Override
	protected void initData() {
		app=BaseApplication.getInstance();
		mpCookies = BaseApplication.getCookies();
		txtTitle.setText("登录");
		btnBack.setVisibility(View.VISIBLE);
		btnRight.setVisibility(View.GONE);
		mDialog = CustomProgressDialog.createDialog(this, false);
		intent = getIntent();
		bundle = intent.getExtras();
		// A bundle without "from" gives 0, which gotoNextPage treats as having no target.
		from = bundle.getInt("from", 0);

		sp = getSharedPreferences("user", MODE_PRIVATE);
		// Pre-fills the phone field with the name saved after the last successful login, or leaves
		// it empty on first use.
		etUser.setText(sp.getString("login_name", ""));
	}

	@Override
	protected void setListener() {
		btnLogin.setOnClickListener(this);
		btnRegist.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnForget.setOnClickListener(this);
	}

	@Override
	protected void setMoreAction() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login_login: // 登录
			// Checks stop at the first failure: empty phone, then the phone format of the trimmed
			// text, then empty password.
			if (FormatUtils.isNull(etUser)) {
				showShortToast("请输入手机号");
				etUser.requestFocus();
			}else if(!FormatUtils.matchPhone(etUser.getText().toString().trim())){
				showShortToast("请输入正确的手机号");
			}else if (FormatUtils.isNull(etPasswd)) {
				showShortToast("请输入密码");
				etPasswd.requestFocus();
			} else {
				// The username sent is the untrimmed text, while the format check used the trimmed
				// version.
				username = etUser.getText().toString();
				password = etPasswd.getText().toString();
				System.out.println("username->" + username);

				RequestParams params = new RequestParams();
				params.addBodyParameter("UserName", username);
				params.addBodyParameter("PassWord", password);
				mDialog.show();
				hu.send(HttpRequest.HttpMethod.POST,
						getString(R.string.server_url) + "/MobileClient_2/Account/LoginOfStudent.aspx", params,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								if (mDialog.isShowing()) {
									mDialog.dismiss();
								}
								String result = responseInfo.result;
								System.out.println("result->" + result);
								Gson gson = new Gson();
								Type type = new TypeToken<MessageDataBean<List<LoginInfo>>>() {
								}.getType();
								MessageDataBean<List<LoginInfo>> message = gson
										.fromJson(result, type);
								if (message.isSuccess()) {
									showShortToast("登录成功！");
									// The login reply's cookies are held in the client's own
									// store. Clearing the shared store first leaves only this
									// session's cookies there.
									DefaultHttpClient dh = (DefaultHttpClient) hu
											.getHttpClient();
									CookieStore cs = dh.getCookieStore();
									List<Cookie> cookies = cs.getCookies();
									mpCookies.clear();
									for (Cookie cookie : cookies) {
										mpCookies.addCookie(cookie);
									}
									// The first entry of the data list is taken as the logged-in
									// user.
									LoginInfo loginInfo=message.getData().get(0);
									app.setLoginInfo(loginInfo);
									
									
									JPushInterface.resumePush(app);
									String userId = String.valueOf(message.getData().get(0).getUserId());
									// The id is split on commas into tags; for example, 42 gives
									// the single tag "42". One invalid part shows a toast and
									// returns, so the name is not saved and the screen stays open.
									String[] sArray = userId.split(",");
									Set<String> tagSet = new LinkedHashSet<String>();
									for (String sTagItme : sArray) {
										if (!ExampleUtil
												.isValidTagAndAlias(sTagItme)) {
											Toast.makeText(LoginActivity.this,
													"格式不对", Toast.LENGTH_SHORT)
													.show();
											return;
										}
										tagSet.add(sTagItme);
									}
									// Tag registration goes through mHandler, the same path the
									// timeout retry uses.
									mHandler.sendMessage(mHandler
											.obtainMessage(MSG_SET_TAGS, tagSet));
									//记住登录名
									sp.edit().putString("login_name", username).commit();
									
									// The result is set or the next page started before finish, so
									// the caller receives the result.
									gotoNextPage();
									finish();
								} else {
									// On failure the server's message is shown and the form stays
									// open for another try.
									showShortToast("登录失败," + message.getMessage());
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								if (mDialog.isShowing()) {
									mDialog.dismiss();
								}
								showShortToast("网络异常，请稍后再试");
							}
						});

			}
			break;
		case R.id.btn_login_regist: // 注册
			startActivity(RegistActivity.class);
			break;
		case R.id.btn_login_forget_passwd: // 忘记密码
			startActivity(ForgetPasswordActivity.class);
			break;
		case R.id.img_title_left: // 返回
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * HomeActivity.onActivityResult maps results 0x111–0x113 to tabs 2–4. Codes 5, 6 and 7 open a
	 * new screen with the original bundle, so that screen also receives "from".
	 */
	protected void gotoNextPage() {
		if (from == 5) { // 排课
			startActivity(ScheduleActivity.class, bundle);
		} else if (from == 2) { // 订单
			setResult(0x111);
		} else if (from == 3) {// 我
			setResult(0x112);
		} else if (from == 4) {// 更多
			setResult(0x113);
		}else if (from == 6) {// 对练
			startActivity(SparringInputActivity.class, bundle);
		}else if (from == 7) {// 调音
			startActivity(TuningInputActivity.class, bundle);
		}
	}

	/**
	 * Logs the outcome. For the code the log calls a timeout, it requeues the same alias after 60
	 * s (1000*60 ms), but only if ExampleUtil reports a connection.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.i(TAG, logs);
				break;

			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i(TAG, logs);
				if (ExampleUtil.isConnected(getApplicationContext())) {
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(MSG_SET_ALIAS, alias),
							1000 * 60);
				} else {
					Log.i(TAG, "No network");
				}
				break;

			default:
				logs = "Failed with errorCode = " + code;
				Log.e(TAG, logs);
			}

		}

	};
	/**
	 * Same handling as mAliasCallback, but the retry requeues the tag set as MSG_SET_TAGS.
	 */
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.i(TAG, logs);
				break;

			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i(TAG, logs);
				if (ExampleUtil.isConnected(getApplicationContext())) {
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(MSG_SET_TAGS, tags),
							1000 * 60);
				} else {
					Log.i(TAG, "No network");
				}
				break;

			default:
				logs = "Failed with errorCode = " + code;
				Log.e(TAG, logs);
			}

		}

	};

	/**
	 * Runs push registration. MSG_SET_ALIAS sends msg.obj as an alias with no tags, and
	 * MSG_SET_TAGS sends it as a tag set with no alias. Each uses its own callback, so a retry
	 * comes back to the matching branch.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				Log.d(TAG, "Set alias in handler.");
				JPushInterface.setAliasAndTags(getApplicationContext(),
						(String) msg.obj, null, mAliasCallback);
				break;

			case MSG_SET_TAGS:
				Log.d(TAG, "Set tags in handler.");
				JPushInterface.setAliasAndTags(getApplicationContext(), null,
						(Set<String>) msg.obj, mTagsCallback);
				break;

			default:
				Log.i(TAG, "Unhandled msg - " + msg.what);
			}
		}
	};
}
