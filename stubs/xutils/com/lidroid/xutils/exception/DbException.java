// 替代 xUtils 2.x 的 com.lidroid.xutils.exception.DbException（原库无法获取）
package com.lidroid.xutils.exception;

public class DbException extends Exception {

	public DbException(Throwable cause) {
		super(cause);
	}
}
