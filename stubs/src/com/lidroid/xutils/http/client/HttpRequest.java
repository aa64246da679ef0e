// Small working replacement of xUtils 2's HTTP part (com.lidroid.xutils): the request methods
// HttpUtils.send takes.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		GET, POST
	}
}
