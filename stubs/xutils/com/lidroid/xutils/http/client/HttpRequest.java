// 替代 xUtils 2.x 的 com.lidroid.xutils.http.client.HttpRequest（原库无法获取），只留请求方式
package com.lidroid.xutils.http.client;

public class HttpRequest {

	/**
	 * Only GET and POST exist in this stub; the library's enum also has PUT, DELETE, HEAD and
	 * others.
	 */
	public enum HttpMethod {
		GET, POST
	}
}
