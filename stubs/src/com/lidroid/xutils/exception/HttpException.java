// Small working replacement of xUtils 2's HTTP part (com.lidroid.xutils): a failed request, with the
// HTTP status code when the server answered with a non-2xx status (0 when no answer came).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private int exceptionCode;

	public HttpException(int exceptionCode, String detailMessage) {
		super(detailMessage);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable cause) {
		super(cause);
	}

	@Override
	public String toString() {
		return exceptionCode == 0 ? super.toString() : super.toString() + " (" + exceptionCode + ")";
	}
}
