// Small working replacement of xUtils 2's HTTP part (com.lidroid.xutils): what a request answered
// with; result is the body as text (send) or the downloaded file (download).
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	public T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
