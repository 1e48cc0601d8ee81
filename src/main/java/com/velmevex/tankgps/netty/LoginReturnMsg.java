/*
 * Single callback that ClientHandler invokes with each stored LOGINRETURN reply.
 */
package com.velmevex.tankgps.netty;

import com.velmevex.tankgps.protobuf.DuSyData;

public interface LoginReturnMsg {
    void loginReturn(DuSyData.DuMomClient duMomClient);
}
