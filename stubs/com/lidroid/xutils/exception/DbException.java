// Stand-in for xUtils 2 (served nowhere): a failed database operation (checked).
package com.lidroid.xutils.exception;

public class DbException extends Exception {

	public DbException(Throwable cause) {
		super(cause);
	}
}
