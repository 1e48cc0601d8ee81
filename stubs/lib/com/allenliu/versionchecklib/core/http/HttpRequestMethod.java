/*
 * Stand-in for the AllenVersionChecker library: how the version request is sent.
 */
package com.allenliu.versionchecklib.core.http;

public enum HttpRequestMethod {
    GET, POST
}
