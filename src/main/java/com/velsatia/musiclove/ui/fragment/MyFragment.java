/*
 * Shows the signed-in user's profile (nickname, address, gender) on a tab, loads it from the
 * server when the view is built, and sends edits back. onCreateView runs the base-class hooks in a
 * fixed order. initData needs the injected views and mContext, which onAttach sets. The nickname
 * dialog, the gender list and the address picker result each build a full five-field
 * RequestParams. Unchanged fields come from the cached loginInfo, and modifyInfo posts them; on
 * success it replaces loginInfo, stores it in the application and redraws the text views. Logout
 * posts to the server and, on success, clears the login and switches to the main tab.
 */
package com.velsatia.musiclove.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velsatia.frame.utils.BaseFragment;
import com.velsatia.musiclove.BaseApplication;
import com.velsatia.musiclove.R;
import com.velsatia.musiclove.entity.LoginInfo;
import com.velsatia.musiclove.entity.MessageDataBean;
import com.velsatia.musiclove.ui.SelectInputAddressActivity;
import com.velsatia.musiclove.util.NameUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Type;
import java.util.List;

/**
 * @Description 我的
 */
public class MyFragment extends BaseFragment implements OnClickListener {
	// 定义Fragment的内容
	protected View mView;
	/**
	 * Only the two-argument constructor sets this; the no-argument constructor, which the
	 * framework uses when it recreates a fragment, leaves it null.
	 */
	protected Application mApplication;
	/**
	 * Set in onAttach, which runs before onCreateView, so initData can use it to build URLs and
	 * dialogs.
	 */
	protected Context mContext;

	private BaseApplication app;

	@ViewInject(R.id.btn_my_exit_login) private Button btnLogOut; // 退出登录

	@ViewInject(R.id.txt_title_center_01) private TextView txtTitle;// 标题
	@ViewInject(R.id.txt_user_nickname) private TextView txtNickName;// 昵称
	@ViewInject(R.id.txt_user_address) private TextView txtAddress;// 家庭地址
	@ViewInject(R.id.txt_my_sex) private TextView txtSex; // 性别

	@ViewInject(R.id.rl_myinfo_nickname) private RelativeLayout rlNickName; // 修改昵称

	@ViewInject(R.id.rl_myinfo_address) private RelativeLayout rlAddress; // 修改地址

	@ViewInject(R.id.rl_myinfo_sex) private RelativeLayout rlSex; // 修改性别

	/**
	 * Uses the application's shared cookie store, so the session cookie travels with every
	 * request, including the logout POST that sends no parameters.
	 */
	private HttpUtils hu; // 定义HttpUtils
	private String myUrl; // 请求路径
	/**
	 * Shared by every edit path, and each one overwrites it before calling modifyInfo, whose
	 * parameter of the same name shadows this field.
	 */
	private RequestParams params; // 请求参数

	/**
	 * Created once in initData and reused for every nickname edit; setContentView swaps in a fresh
	 * layout each time.
	 */
	private Dialog dialog; // 修改昵称Dialog

	/**
	 * Starts as the application's cached copy and is replaced by each successful server response;
	 * edits read the fields they don't change from it.
	 */
	private LoginInfo loginInfo; // 个人基本信息

	public MyFragment() {
		super();
	}

	public MyFragment(Application application , Context context) {
		super(application , context);
		this.mApplication = application;
	}


	@Override public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mContext = activity;
	}

	/**
	 * The order matters: the layout must be inflated before injection, and views must be injected
	 * before initData and setListener touch them.
	 */
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		initPreViewAction();
		loadContentView(inflater , container, savedInstanceState);
		initViews();
		initData();
		setListener();
		setMoreAction();
		return mView;
	}

	@Override protected void initPreViewAction() {

	}

	@Override protected void loadContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_my,container,false);
	}

	@Override protected void initViews() {
		// Fills the @ViewInject fields by looking up their ids inside mView.
		ViewUtils.inject(this,mView);
	}

	@Override protected void initData() {
		txtTitle.setText("个人资料");
		app = BaseApplication.getInstance();
		hu = new HttpUtils();
		hu.configCookieStore(BaseApplication.getCookies());
		loginInfo = BaseApplication.getLoginInfo();
		// The server base address comes from a string resource, and the endpoint path is appended
		// to it.
		myUrl = mContext.getString(R.string.server_url) + "/MobileClient_2/UserSpace/StudentPersonalInformation.aspx";
		params = new RequestParams();
		// 添加请求参数  userId
		params.addQueryStringParameter("userId", String.valueOf(loginInfo.getUserId()));
		// The request is asynchronous, so the text views keep their layout defaults until
		// onSuccess calls setUserData.
		hu.send(HttpRequest.HttpMethod.GET, myUrl, params, new RequestCallBack<String>() {
			@Override public void onSuccess(ResponseInfo<String> responseInfo) {
				// 获取个人信息成功
				String result = responseInfo.result;
				Gson gson = new Gson();
				// A TypeToken is needed because generic types are erased; the response is read as
				// a wrapper around a list of LoginInfo.
				Type type = new TypeToken<MessageDataBean<List<LoginInfo>>>(){}.getType();
				MessageDataBean<List<LoginInfo>> message = gson.fromJson(result , type);
				if (message.isSuccess()) {
					// 存储用户数据
					loginInfo = message.getData().get(0);
					app.setLoginInfo(loginInfo);
					setUserData();
				} else {
					showShortToast("未获取到相应信息！");
				}
			}

			@Override public void onFailure(HttpException error, String msg) {
				// 获取个人信息失败
				System.out.println("err->"+msg);
				showShortToast("网络异常，请稍候再试！");
			}
		});
		// Built here so that both the nickname click and modifyInfo's success handler can reach
		// the same instance.
		dialog = new Dialog(mContext , R.style.dialog_appoint_style);
	}

	@Override protected void setListener() {
		rlNickName.setOnClickListener(this);
		rlAddress.setOnClickListener(this);
		rlSex.setOnClickListener(this);
		btnLogOut.setOnClickListener(this);
	}

	@Override protected void setMoreAction() {

	}

	@Override public void onClick(View v) {
		switch (v.getId()){
/********修改昵称********/
			case R.id.rl_myinfo_nickname:
				View view = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_edit_nickname,null);
				final EditText etModifyName = (EditText) view.findViewById(R.id.et_myinfo_nickname);
				final Button btnModifyNameConfirm = (Button) view.findViewById(R.id.btn_edit_nickname_confirm);
				Button btnModifyNameCancel = (Button) view.findViewById(R.id.btn_edit_nickname_cancel);
				btnModifyNameConfirm.setOnClickListener(new OnClickListener() {
					@Override public void onClick(View v) {
						System.out.println("修改昵称");
						// Trimmed text is sent as is, so an empty or all-space entry goes to the
						// server as an empty nickname.
						String name = etModifyName.getText().toString().trim();
						params = new RequestParams();
						// The endpoint takes the whole record, so gender, area code and address
						// are copied unchanged from loginInfo next to the new nickname.
						params.addBodyParameter("UserId",String.valueOf(loginInfo.getUserId()));
						params.addBodyParameter("NickName",name);
						System.out.println("NickName:"+name);
						params.addBodyParameter("Gender", String.valueOf(loginInfo.getGender()));
						params.addBodyParameter("AreaCode", loginInfo.getAreaCode());
						params.addBodyParameter("Address", loginInfo.getAddress());
						modifyInfo(params);
					}
				});
				btnModifyNameCancel.setOnClickListener(new OnClickListener() {
					@Override public void onClick(View v) {
						dialog.dismiss();
					}
				});

				// The width is computed as integer arithmetic with the multiply first; on a
				// 1080-pixel-wide screen, 1080 * 2 = 2160 and 2160 / 3 = 720.
				dialog.setContentView(view,new ViewGroup.LayoutParams(app.getScreenWidth() * 2/3,ViewGroup.LayoutParams.WRAP_CONTENT));
				dialog.show();
				break;

				/********修改地址********/
			case R.id.rl_myinfo_address:
				System.out.println("修改地址");
				// 修改地址
				Intent intent = new Intent(mContext,SelectInputAddressActivity.class);
				// A fixed starting area code and an empty name are passed to the picker; request
				// code 260 is what onActivityResult checks for.
				intent.putExtra("area_code", "A1560000"); // 地址编码
				intent.putExtra("area_name", ""); // 地址全程代名词
				startActivityForResult(intent, 260); // 地址选择请求码
				break;
				/********修改性别********/
			case R.id.rl_myinfo_sex:
				System.out.println("修改性别");
				new AlertDialog.Builder(mContext).setItems(R.array.sex_select, new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {
						params = new RequestParams();
						params.addBodyParameter("UserId",String.valueOf(loginInfo.getUserId()));
						params.addBodyParameter("NickName",loginInfo.getNickName());
						// which is the zero-based index into sex_select, so the first item is sent
						// as 1 and the second as 2.
						params.addBodyParameter("Gender", String.valueOf((which + 1)));
						params.addBodyParameter("AreaCode", loginInfo.getAreaCode());
						params.addBodyParameter("Address", loginInfo.getAddress());
						modifyInfo(params);
					}
				}).create().show();
				break;

				/********退出登录********/
			case R.id.btn_my_exit_login:
				new AlertDialog.Builder(mContext).setTitle("退出登录").setMessage("确定要退出？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override public void onClick(DialogInterface dialog, int which) {
								// 请求退出
								hu.send(HttpRequest.HttpMethod.POST, mContext.getString(R.string.server_url) + "/MobileClient_2/Account/Logout.aspx", new RequestCallBack<String>() {
									@Override public void onSuccess(ResponseInfo<String> responseInfo) {
										String result = responseInfo.result;
										System.out.println("result->"+result);
										Gson gson = new Gson();
										Type type = new TypeToken<MessageDataBean<String>>(){}.getType();
										MessageDataBean<String> message = gson.fromJson(result, type);
										if (message.isSuccess()) {
											app.exitLogin();
											// Clicks the main-tab view in the hosting activity so
											// the UI leaves this profile tab once logged out.
											getActivity().findViewById(R.id.rl_tab_main).performClick();
											// Stops push notifications for the logged-out user.
											JPushInterface.stopPush(app);
										}
										// The server's message is shown whether logout succeeded
										// or not.
										showShortToast(message.getMessage());
									}

									@Override public void onFailure(HttpException error, String msg) {
										// 请求退出失败
										showShortToast("网络异常，请稍候再试！");
									}
								});

							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
				break;

			default:
				break;
		}
	}

	/**
	 * 修改个人信息
	 * @param params 请求参数
 	 */
	private void modifyInfo(RequestParams params) {
		hu.send(HttpRequest.HttpMethod.POST, mContext.getString(R.string.server_url) + "/MobileClient_2/UserSpace/EditStudentInformation.aspx", params, new RequestCallBack<String>() {
			@Override public void onSuccess(ResponseInfo<String> responseInfo) {
				// The isShowing check makes this close the dialog only when the nickname dialog is
				// open; gender and address edits never open it. On failure the dialog stays open,
				// so the user can try again.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				String result = responseInfo.result;
				System.out.println("result->" + result);
				Gson gson = new Gson();
				Type type = new TypeToken<MessageDataBean<List<LoginInfo>>>(){}.getType();

				MessageDataBean<List<LoginInfo>> message = gson.fromJson(result, type);
				if (message.isSuccess()) {
					// The server echoes the updated record, and it becomes the new source for
					// later edits.
					loginInfo = message.getData().get(0);
					app.setLoginInfo(loginInfo);
					setUserData();
				}
				// The server's message is shown for both accepted and rejected edits.
				showShortToast(message.getMessage());
			}

			@Override public void onFailure(HttpException error, String msg) {
				System.out.println("err->" + msg);
				showShortToast("网络异常，请稍候再试！");
			}
		});
	}

	/**
	 * 设置用户信息
	 */
	private void setUserData(){
		txtNickName.setText(loginInfo.getNickName());
		txtAddress.setText(loginInfo.getAddress());
		// The numeric gender code is turned into display text through NameUtils.getSexNil.
		txtSex.setText(NameUtils.getSexNil(loginInfo.getGender()));
	}

	// 修改地址返回
	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("修改地址返回");
		// Only a picker result with result code 261 triggers an update; it must carry the "code"
		// and "address" extras. Any other result, such as a cancel, is ignored.
		if (requestCode == 260 && resultCode == 261) {
			params = new RequestParams();
			params.addBodyParameter("UserId",String.valueOf(loginInfo.getUserId())); // 用户id
			params.addBodyParameter("NickName",loginInfo.getNickName()); // 昵称
			// Nickname and gender are kept from loginInfo, so only the area code and address
			// change.
			params.addBodyParameter("Gender",String.valueOf(loginInfo.getGender())); // 性别
			params.addBodyParameter("AreaCode",data.getStringExtra("code")); // 地区编号
			params.addBodyParameter("Address",data.getStringExtra("address")); // 地址
			modifyInfo(params);
		}
	}
}
