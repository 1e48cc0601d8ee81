/*
 * Callback that ClientHandler invokes with every DIVERT message it reads.
 */
package com.velmevex.tankgps.netty;

import com.velmevex.tankgps.protobuf.DuSyData;

public interface DivertMsg {
    void onDivertMsg(DuSyData.DuMomClient duMomClient);
}
