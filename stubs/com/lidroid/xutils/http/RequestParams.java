// Stand-in for xUtils 2 (served nowhere): the form fields of a request, sent as UTF-8.
package com.lidroid.xutils.http;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class RequestParams {

	private final StringBuilder body = new StringBuilder();

	public void addBodyParameter(String name, String value) {
		if (body.length() > 0) {
			body.append('&');
		}
		body.append(URLEncoder.encode(name, StandardCharsets.UTF_8)).append('=')
				.append(URLEncoder.encode(value, StandardCharsets.UTF_8));
	}

	public byte[] getBody() {
		return body.toString().getBytes(StandardCharsets.UTF_8);
	}
}
