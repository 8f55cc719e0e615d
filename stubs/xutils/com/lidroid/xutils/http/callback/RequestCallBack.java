// 替代 xUtils 2.x 的 com.lidroid.xutils.http.callback.RequestCallBack（原库无法获取）
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * 请求回调，均在主线程调用
 */
public abstract class RequestCallBack<T> {

	/**
	 * No onCancelled here, unlike xUtils's callback.
	 */
	public void onStart() {
	}

	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
