/*
 * Stand-in for the AllenVersionChecker update-check library (not served here): request parameters.
 */
package com.allenliu.versionchecklib.core.http;

import java.util.LinkedHashMap;

public class HttpParams extends LinkedHashMap<String, Object> {
}
