// 替代 xUtils 2.x 的 com.lidroid.xutils.http.RequestParams（原库无法获取）
package com.lidroid.xutils.http;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 请求参数：表单参数与URL参数
 */
public class RequestParams {

	/**
	 * Keeps only name-value pairs, with no headers, files or body entity as in xUtils.
	 */
	public final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
	public final List<NameValuePair> queryParams = new ArrayList<NameValuePair>();

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new BasicNameValuePair(name, value));
	}

	public void addQueryStringParameter(String name, String value) {
		queryParams.add(new BasicNameValuePair(name, value));
	}
}
