// Stand-in for xUtils 2 (served nowhere): the handle of a request in flight.
package com.lidroid.xutils.http;

public class HttpHandler<T> {
}
