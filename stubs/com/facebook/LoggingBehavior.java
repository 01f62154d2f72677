// Stand-in for the Facebook SDK's LoggingBehavior: the kinds of SDK logging an app can turn on.
package com.facebook;

public enum LoggingBehavior {
	APP_EVENTS,
	CACHE,
	DEVELOPER_ERRORS,
	GRAPH_API_DEBUG_INFO,
	GRAPH_API_DEBUG_WARNING,
	INCLUDE_ACCESS_TOKENS,
	REQUESTS
}
