/*
 * Shows a grid of featured teachers fetched from the server and opens a detail screen for the one
 * tapped. initData builds an empty list and hands that same list to the adapter. The GET request
 * in setMoreAction then fills the grid just by appending to the list and notifying the adapter.
 * The JSON reply is parsed with Gson into a MessageDataBean wrapping a list of StarTeacher. On a
 * tap, the item at that position is serialized into a Bundle under the key "teacher" for
 * StarTeacherDetailActivity.
 */
package com.velsatia.musiclove.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velsatia.frame.utils.BaseActivity;
import com.velsatia.frame.utils.Utility;
import com.velsatia.musiclove.AppManager;
import com.velsatia.musiclove.R;
import com.velsatia.musiclove.adapter.StarTeacherListAdapter;
import com.velsatia.musiclove.entity.MessageDataBean;
import com.velsatia.musiclove.entity.StarTeacher;
import com.velsatia.musiclove.view.CustomProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class StarTeacherActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	@ViewInject(R.id.img_title_left)
	private ImageView btnBack;// 返回
	
	@ViewInject(R.id.txt_title_center_01)
	private TextView txtTitle;// 标题
	
	@ViewInject(R.id.gv_star_teacher)
	private GridView gvStarTeacher;// 名师风采列表
	
	
	/**
	 * Same instance the adapter reads, so a grid position indexes straight into this list.
	 */
	private List<StarTeacher> list;// 名师列表
	
	private StarTeacherListAdapter adapter;// 名师列表适配器
	
	private HttpUtils hu;
	
	private String teacherUrl;// 名师列表访问地址
	
	private CustomProgressDialog mDialog;// 加载框
	
	@Override
	protected void initPreViewAction() {
		AppManager.getInstance().addActivity(this);
	}
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_star_teacher);
	}
	
	@Override
	protected void initViews() {
		ViewUtils.inject(this);
	}
	
	@Override
	protected void initData() {
		btnBack.setVisibility(View.VISIBLE);
		txtTitle.setText("名师风采");
		
		list = new ArrayList<StarTeacher>();
		
		hu = new HttpUtils();
		// Fixed path appended to the server_url string resource.
		teacherUrl = getString(R.string.server_url) + "/MobileClient_2/UserSpace/FamousTeacherList.aspx";
		
		mDialog = CustomProgressDialog.createDialog(this, false);
		
		adapter = new StarTeacherListAdapter(this, list);
		gvStarTeacher.setAdapter(adapter);
	}
	
	@Override
	protected void setListener() {
		btnBack.setOnClickListener(this);
		gvStarTeacher.setOnItemClickListener(this);
	}
	
	@Override
	protected void setMoreAction() {
		// 获取名师列表
		mDialog.show();
		// The dialog is shown before the request and dismissed in both callbacks, so either
		// outcome clears it.
		hu.send(HttpRequest.HttpMethod.GET, teacherUrl, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
				String result = responseInfo.result;
				System.out.println("result->" + result);
				Gson gson = new Gson();
				Type type = new TypeToken<MessageDataBean<List<StarTeacher>>>() {
				}.getType();
				// The reply is read through a TypeToken so Gson keeps the generic element type;
				// with a raw type, getData would yield untyped maps rather than StarTeacher
				// objects.
				MessageDataBean<List<StarTeacher>> message = gson.fromJson(result, type);
				if (message.isSuccess()) {
					List<StarTeacher> teachers = message.getData();
					// Appends rather than replaces; the adapter shows the new rows only after
					// notifyDataSetChanged.
					list.addAll(teachers);
					adapter.notifyDataSetChanged();
					Utility utility = new Utility();
					// Grid height is recomputed after the data change so it fits the new children.
					utility.setGridViewHeightBasedOnChildren(gvStarTeacher, 2);
				} else {
					showShortToast("未获取到相应数据");
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
				showShortToast("网络异常，请稍候再试！");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_title_left: {// 返回
			this.finish();
			break;
		}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The key "teacher" must match the one StarTeacherDetailActivity reads with
		// getSerializableExtra.
		StarTeacher teacher = list.get(position);
		Bundle bundle = new Bundle();
		bundle.putSerializable("teacher", teacher);
		startActivity(StarTeacherDetailActivity.class, bundle);
	}
}
