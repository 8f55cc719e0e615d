// 替代 xUtils 2.x 的 com.lidroid.xutils.exception.HttpException（原库无法获取）
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(String msg) {
		super(msg);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
