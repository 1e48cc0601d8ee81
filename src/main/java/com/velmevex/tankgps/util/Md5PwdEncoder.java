package com.velmevex.tankgps.util;

import com.velmevex.tankgps.utils.MD5Util;

/**
 * Encodes a password the way the company login sends it: its MD5 hex digest.
 */
public class Md5PwdEncoder {

    public String encodePassword(String rawPass) {
        return MD5Util.md5(rawPass);
    }
}
