// 替代 xUtils 2.x 的 com.lidroid.xutils.http.ResponseInfo（原库无法获取）
package com.lidroid.xutils.http;

/**
 * 请求结果
 */
public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
