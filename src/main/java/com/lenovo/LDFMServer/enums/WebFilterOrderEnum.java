/*
 * Filter order values: request-body caching sits 500 above CORS, the minimum int.
 */
package com.lenovo.LDFMServer.enums;

public interface WebFilterOrderEnum {

    int CORS_FILTER = Integer.MIN_VALUE;

    int REQUEST_BODY_CACHE_FILTER = CORS_FILTER + 500;

}
