/*
 * Prepares local reference data when the service is created. It opens the preferences and
 * database, wipes two cached tables once while the "dbup" flag is set, and copies a bundled area
 * database into the app's databases folder if it is absent. It then fires two asynchronous GET
 * requests and saves their successful JSON replies into the Category and AreaPrice tables.
 * initData must run before the fetches, because they use the HttpUtils, DbUtils and URLs it sets.
 * Binding is not offered; onBind returns null.
 */
package com.velsatia.musiclove.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.IBinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velsatia.musiclove.BaseApplication;
import com.velsatia.musiclove.R;
import com.velsatia.musiclove.entity.AreaPrice;
import com.velsatia.musiclove.entity.Category;
import com.velsatia.musiclove.entity.MessageDataBean;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 初始化数据
 */
public class InitDataService extends Service {

	/**
	 * These are set in initData and later read inside the asynchronous network callbacks.
	 */
	private DbUtils du;//数据库
	private SharedPreferences sp;//配置文件缓存
	private HttpUtils hu;//网络请求
	private String categoryUrl;//专业分类地址
	private String sparringUrl;//陪练参考价格地址
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		// The order matters: the two fetches would hit null hu, du and URLs if initData had not
		// run first.
		super.onCreate();
		
		//初始化数据
		initData();
		//拷贝地区数据库
		initAreaData();
		
		//专业
		getCategory();
		//陪练价格
		getSparringPrice();
		
	}
	
	/** 获取专业分类数据 */
	private void getCategory() {
		// Failures are ignored, so the table keeps its previous rows, or stays empty after a
		// reset.
		hu.send(HttpRequest.HttpMethod.GET, categoryUrl,new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				Gson gson = new Gson();
				// The TypeToken subclass keeps the full generic type that erasure would drop, so
				// Gson can build a List of Category inside the wrapper.
				Type type = new TypeToken<MessageDataBean<List<Category>>>() {}.getType();
				MessageDataBean<List<Category>> message = gson.fromJson(result, type);
				if(message.isSuccess()){
					List<Category> category = message.getData();
					//存入数据库
					try {
						// Rows are inserted or updated as one batch. A database error is only
						// printed.
						du.saveOrUpdateAll(category);
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/** 获取陪练价格参考数据  */
	private void getSparringPrice(){
		// This mirrors getCategory for reference prices: failures are ignored and successful data
		// is written to the AreaPrice table.
		hu.send(HttpRequest.HttpMethod.GET, sparringUrl,new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				Gson gson = new Gson();
				Type type = new TypeToken<MessageDataBean<List<AreaPrice>>>() {}.getType();
				MessageDataBean<List<AreaPrice>> message = gson.fromJson(result, type);
				if(message.isSuccess()){
					List<AreaPrice> prices = message.getData();
					//写入数据库
					try {
						du.saveOrUpdateAll(prices);
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		sp = getSharedPreferences("db_update", Context.MODE_PRIVATE);
		hu = new HttpUtils();
		du = DbUtils.create(this);
		du.configAllowTransaction(true);//开启事务
		//判断表是否存在
		try {
			//如果表不存在，就创建表
			du.createTableIfNotExist(Category.class);
			du.createTableIfNotExist(AreaPrice.class);
			// The default of true means a first run, with no key stored, clears both tables and
			// logs out. It then stores false so later starts skip this branch. commit writes
			// synchronously before continuing.
			if(sp.getBoolean("dbup", true)){
				//更新数据库，清除上次数据，并退出登录
				du.deleteAll(Category.class);
				du.deleteAll(AreaPrice.class);
				BaseApplication.getInstance().exitLogin();
				sp.edit().putBoolean("dbup", false).commit();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Both endpoints are built from the server_url string resource.
		categoryUrl = getString(R.string.server_url) + "/MobileClient_2/Category/GetProfessionalCategories.aspx";
		sparringUrl = getString(R.string.server_url) + "/MobileClient_2/ReferencePrice/GetReferencePrices.aspx";
	}
	
	/**
	 * 初始化地区数据
	 */
	private void initAreaData() {
		String filedir = "/data/data/com.velsatia.musiclove/databases/";
		String filetarget = filedir + "area.db";
		File file = new File(filetarget);
		File dir = new File(filedir);
		// The copy happens only when the file is missing. An existing area.db is never
		// overwritten, even if the bundled raw resource changes.
		if(!file.exists()){
			if(!dir.exists()){
				dir.mkdirs();
			}
			try {
				InputStream is = getResources().openRawResource(R.raw.area);
				FileOutputStream fos = new FileOutputStream(filetarget);
				byte[] buffer = new byte[1024];
				int count = 0;
				// read returns -1 at the end of the stream, which ends the loop. The data moves in
				// chunks of up to 1024 bytes.
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.flush();
				fos.close();
				is.close();
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				// Only an I/O failure removes the partly written file, so the next start copies it
				// again.
				file.delete();// 拷贝未完成，下次启动重新拷贝
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}
}
