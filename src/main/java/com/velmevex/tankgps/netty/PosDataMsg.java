/*
 * Callback that ClientHandler invokes for DIVERT messages carrying ANS_POS or POSDATA.
 */
package com.velmevex.tankgps.netty;

import com.velmevex.tankgps.protobuf.DuSyData;

public interface PosDataMsg {
    void posData(DuSyData.DuMomClient duMomClient);
}
