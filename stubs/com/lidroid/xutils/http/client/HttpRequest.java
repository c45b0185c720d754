// Stand-in for xUtils 2 (served nowhere): the HTTP methods.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		GET, POST
	}
}
