/*
 * Manages the client side of a Netty connection that exchanges protobuf DuClientMom and
 * DuMomClient messages. On connect it starts a login through NettyService. When the login reply
 * arrives, it stores the reply and requests the position stream with ONLINEPOS. Incoming DIVERT
 * messages go out to registered listeners, and position commands also go to position listeners.
 * Idle events send heartbeats or close the channel, and closing triggers a reconnect. The send
 * methods build SETTING commands stamped with the stored user and login ids and a rolling index,
 * and write them through the last active context.
 */
package com.velmevex.tankgps.netty;

import android.util.Log;

import com.google.protobuf.ByteString;
import com.velmevex.tankgps.Constants;
import com.velmevex.tankgps.intf.ChannelConnectListener;
import com.velmevex.tankgps.protobuf.DuSyData;
import com.velmevex.tankgps.protobuf.DuSyData.ClientId;
import com.velmevex.tankgps.protobuf.DuSyData.CommandId;
import com.velmevex.tankgps.protobuf.DuSyData.DuClientMom;
import com.velmevex.tankgps.protobuf.DuSyData.DuMomClient;
import com.velmevex.tankgps.protobuf.DuSyData.LoginId;
import com.velmevex.tankgps.protobuf.DuSyData.ParamData;
import com.velmevex.tankgps.protobuf.DuSyData.TermMsg;
import com.velmevex.tankgps.service.NettyService;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.util.ReferenceCountUtil;

import java.util.ArrayList;
import java.util.List;

@ChannelHandler.Sharable
public class ClientHandler extends ChannelInboundHandlerAdapter {
    private static final String TAG = "ClientHandler";
    private ChannelConnectListener channelConnectListener;
    /**
     * Set in channelActive and used by every send; while it is null, sendProtobuf drops messages.
     */
    private ChannelHandlerContext ctx;
    /**
     * Holds the last LOGINRETURN reply, stored only when a login listener is set; its user and
     * login ids stamp every SETTING and ONLINEPOS message built here.
     */
    private DuMomClient duMomClientLogin;
    private LoginReturnMsg loginReturnMsg;

    private List<PosDataMsg> posDataMsgList = new ArrayList<>();
    private List<DivertMsg> divertMsgList = new ArrayList<>();
    /**
     * Each command is sent with termMsgIndex % 65535, so indexes run from 0 to 65534 (for example,
     * 65536 is sent as 1); the counter advances after each send.
     */
    private int termMsgIndex = 2000;
    private NettyService nettyService;

    public ClientHandler(NettyService nettyService) {
        this.nettyService = nettyService;
    }

    /**
     * Reset to 1 on every connect and every read; the first reader-idle event only raises it to
     * 2, and a second one with no read between them closes the channel.
     */
    private int idleCount = 1;

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        Log.d(TAG, "channelActive: 连接成功");
        ctx.fireChannelActive();
        this.ctx = ctx;

        // Restarts idle counting for the new connection, since channelInactive leaves the count as
        // it was; a count left at 3 would otherwise close the channel on its first reader-idle
        // event.
        idleCount = 1;
        // Login starts as soon as the channel is up, before listeners are told of the connection.
        nettyService.loginTerm();

        if (channelConnectListener != null) {
            channelConnectListener.onConnectSuccess();
        }
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        // Any inbound message, heartbeats included, counts as activity and resets the reader-idle
        // count.
        idleCount = 1;
        try {
            if (msg instanceof DuSyData.DuMomClient) {
                DuSyData.DuMomClient duMomClient = (DuSyData.DuMomClient) msg;

                switch (duMomClient.getType()) {
                    case LOGINRETURN:
                        Log.d(TAG, "channelRead: 登录term成功" + duMomClient.getResult());
                        // Without a login listener the reply is not stored, so duMomClientLogin
                        // stays as it was and ONLINEPOS is not sent.
                        if (loginReturnMsg != null) {
                            duMomClientLogin = duMomClient;
                            loginReturnMsg.loginReturn(duMomClient);
                            // Requests the position stream (posflag 2) right after login;
                            // setONLINEPOS sends nothing unless the result is LOGINSUCCESS.
                            setONLINEPOS();
                        }
                        break;
                    case DIVERT:
                        // Each DIVERT goes first to all divert listeners, in the order they were
                        // added.
                        for (DivertMsg divertMsg : divertMsgList) {
                            divertMsg.onDivertMsg(duMomClient);
                        }

                        // Only ANS_POS and POSDATA commands are also passed to the position
                        // listeners; other commands stop after the divert listeners.
                        if (duMomClient.getMsg().getCmd() != null) {
                            switch (duMomClient.getMsg().getCmd()) {
                                case ANS_POS:
                                case POSDATA:
                                    for (PosDataMsg posDataMsg : posDataMsgList) {
                                        posDataMsg.posData(duMomClient);
                                    }
                                    break;
                            }
                        }


                        break;
                    case HEART:
                        break;
                    default:
                        Log.d(TAG, "channelRead: 未处理协议类型" + duMomClient.getType());
                        break;
                }
            } else {
                Log.d(TAG, "channelRead: 收到非法数据:" + msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ReferenceCountUtil.release(msg);
        }
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        super.userEventTriggered(ctx, evt);
        if (evt instanceof IdleStateEvent) {
            IdleStateEvent event = (IdleStateEvent) evt;
            Log.d(TAG, "userEventTriggered: " + event.state());
            if (IdleState.READER_IDLE.equals(event.state())) {
                //如果读通道处于空闲状态，说明没有接收到心跳命令
                if (idleCount > 1) {
                    Log.d(TAG, "userEventTriggered: 35秒内未读取到服务端数据");
                    ctx.channel().close();
                }
                idleCount++;
            } else {
                // Writer-idle and all-idle events send a heartbeat instead of counting toward a
                // close.
                sendHEART();
            }

        }
    }

    // 断开后重新连接
    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        Log.d(TAG, "channelInactive: 连接断开,5秒后重新连接...");

        if (channelConnectListener != null) {
            channelConnectListener.onConnectFailed();
        }

        // Reconnects on a new thread after a one-second pause, so channelInactive returns without
        // blocking the event loop.
        new Thread(() -> {
            try {
                Thread.sleep(1000);
                nettyService.initConnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();

    }

    /**
     * Listeners are called from channelRead in the order they were added; a listener added twice
     * is called twice, and remove drops only its first occurrence.
     */
    public void addPosDataMsg(PosDataMsg posDataMsg) {
        posDataMsgList.add(posDataMsg);
    }

    public void removePosDataMsg(PosDataMsg posDataMsg) {
        posDataMsgList.remove(posDataMsg);
    }

    public void addDivertMsg(DivertMsg divertMsg) {
        divertMsgList.add(divertMsg);
    }

    public void removeDivertMsg(DivertMsg divertMsg) {
        divertMsgList.remove(divertMsg);
    }

    /**
     * The heartbeat carries no user or login ids, so it does not depend on a stored login.
     */
    private void sendHEART() {
        DuClientMom.Builder duClientMom = DuClientMom.newBuilder();
        duClientMom.setApid(ByteString.copyFrom("1.3.6.1.4.1.15.3.1".getBytes()));
        duClientMom.setType(ClientId.HEART);
        duClientMom.setIndex(11);
        duClientMom.setLineid(300);

        sendProtobuf(duClientMom.build());
    }

    /**
     * Writes through the context saved at the last channelActive; before any connection, the
     * message is dropped without error.
     */
    public void sendProtobuf(DuClientMom duClientMom) {
        if (ctx != null) {
            ctx.writeAndFlush(duClientMom);
        }
    }

    /**
     * Sends ONLINEPOS with posflag 2 only after a successful login; stopONLINEPOS sends the same
     * message with posflag 1.
     */
    private void setONLINEPOS() {
        if (duMomClientLogin != null && duMomClientLogin.getResult() == LoginId.LOGINSUCCESS) {
            DuClientMom.Builder duClientMom = DuClientMom.newBuilder();
            duClientMom.setApid(ByteString.copyFrom("1.3.6.1.4.1.15.3.1".getBytes()));
            duClientMom.setType(ClientId.ONLINEPOS);
            duClientMom.setIndex(11);
            duClientMom.setUserid(duMomClientLogin.getUserid());
            duClientMom.setPosflag(2);
            duClientMom.setLoginid(duMomClientLogin.getLoginid());

            // 开启
            sendProtobuf(duClientMom.build());
        }
    }

    /**
     * Sends one GET_POS command for each key of Constants.deviceBusMap, each with its own index;
     * for example, three buses with the counter at 2000 use indexes 2000, 2001 and 2002.
     */
    private void sendCmd8201() {
        for (int busCode : Constants.deviceBusMap.keySet()) {
            TermMsg.Builder termMsg = TermMsg.newBuilder();
            int index = termMsgIndex % 65535;
            termMsg.setId(busCode);
            termMsg.setCmd(CommandId.GET_POS);
            termMsg.setIndex(index);
            termMsg.setTotalpack(1);
            termMsg.setCurrpack(1);
            DuClientMom.Builder duClientMom = DuClientMom.newBuilder();
            duClientMom.setApid(ByteString.copyFrom("1.3.6.1.4.1.15.3.1".getBytes()));
            duClientMom.setType(ClientId.SETTING);
            duClientMom.setIndex(11);
            duClientMom.setUserid(duMomClientLogin.getUserid());
            duClientMom.setLoginid(duMomClientLogin.getLoginid());
            duClientMom.setCmd(termMsg);

            sendProtobuf(duClientMom.build());
            termMsgIndex++;
        }
    }

    /**
     * Reads duMomClientLogin for the user and login ids, so it needs a stored login reply; it
     * sends GET_POS to one bus as a single packet, 1 of 1.
     */
    public void sendCmd8201(int busCode) {
        TermMsg.Builder termMsg = TermMsg.newBuilder();
        int index = termMsgIndex % 65535;
        termMsg.setId(busCode);
        termMsg.setCmd(CommandId.GET_POS);
        termMsg.setIndex(index);
        termMsg.setTotalpack(1);
        termMsg.setCurrpack(1);
        DuClientMom.Builder duClientMom = DuClientMom.newBuilder();
        duClientMom.setApid(ByteString.copyFrom("1.3.6.1.4.1.15.3.1".getBytes()));
        duClientMom.setType(ClientId.SETTING);
        duClientMom.setIndex(11);
        duClientMom.setUserid(duMomClientLogin.getUserid());
        duClientMom.setLoginid(duMomClientLogin.getLoginid());
        duClientMom.setCmd(termMsg);

        sendProtobuf(duClientMom.build());
        termMsgIndex++;
    }

    /**
     * Returns the index the command was sent with, taken before the counter advances.
     */
    public int send_SET_PARAM(int busCode, List<ParamData> paramDataList) {
        TermMsg.Builder termMsg = TermMsg.newBuilder();
        int index = termMsgIndex % 65535;
        termMsg.setId(busCode);
        termMsg.setCmd(CommandId.SET_PARAM);
        termMsg.setIndex(index);
        termMsg.setTotalpack(1);
        termMsg.setCurrpack(1);

        // The first parameter (id 0, type 1, length 1) holds the number of entries that follow;
        // the size is cast to a byte, so 3 entries send 0x03.
        byte[] bytes = new byte[]{(byte) paramDataList.size()};

        termMsg.addParam(ParamData.newBuilder().setParamid(0).setParamtype(1).setParamlen(1).setValue(ByteString.copyFrom(bytes)));

        for (ParamData paramData : paramDataList) {
            termMsg.addParam(paramData);
        }
        DuClientMom.Builder duClientMom = DuClientMom.newBuilder();
        duClientMom.setApid(ByteString.copyFrom("1.3.6.1.4.1.15.3.1".getBytes()));
        duClientMom.setType(ClientId.SETTING);
        duClientMom.setIndex(11);
        duClientMom.setUserid(duMomClientLogin.getUserid());
        duClientMom.setLoginid(duMomClientLogin.getLoginid());
        duClientMom.setCmd(termMsg);

        sendProtobuf(duClientMom.build());
        termMsgIndex++;
        return index;
    }

    /**
     * Works like send_SET_PARAM but sends the WARNING command, puts id into custcmd and adds no
     * count parameter in front of the list.
     */
    public int send_WARNING(int busCode,int id,List<ParamData> paramDataList) {
        TermMsg.Builder termMsg = TermMsg.newBuilder();
        int index = termMsgIndex % 65535;
        termMsg.setId(busCode);
        termMsg.setCmd(CommandId.WARNING);
        termMsg.setIndex(index);
        termMsg.setTotalpack(1);
        termMsg.setCurrpack(1);
        termMsg.setCustcmd(id);

        for (ParamData paramData : paramDataList) {
            termMsg.addParam(paramData);
        }

        DuClientMom.Builder duClientMom = DuClientMom.newBuilder();
        duClientMom.setApid(ByteString.copyFrom("1.3.6.1.4.1.15.3.1".getBytes()));
        duClientMom.setType(ClientId.SETTING);
        duClientMom.setIndex(11);
        duClientMom.setUserid(duMomClientLogin.getUserid());
        duClientMom.setLoginid(duMomClientLogin.getLoginid());
        duClientMom.setCmd(termMsg);

        sendProtobuf(duClientMom.build());
        termMsgIndex++;
        return index;
    }

    /**
     * Turns the position stream off with posflag 1; like setONLINEPOS, it sends nothing unless the
     * stored login succeeded.
     */
    public void stopONLINEPOS() {
        if (duMomClientLogin != null && duMomClientLogin.getResult() == LoginId.LOGINSUCCESS) {
            DuClientMom.Builder duClientMom = DuClientMom.newBuilder();
            duClientMom.setApid(ByteString.copyFrom("1.3.6.1.4.1.15.3.1".getBytes()));
            duClientMom.setType(ClientId.ONLINEPOS);
            duClientMom.setIndex(11);
            duClientMom.setUserid(duMomClientLogin.getUserid());
            duClientMom.setPosflag(1);
            duClientMom.setLoginid(duMomClientLogin.getLoginid());

            // 关闭
            sendProtobuf(duClientMom.build());
        }
    }

    /**
     * Keeps only one login listener; setting a new one replaces the old.
     */
    public void setLoginReturnMsg(LoginReturnMsg loginReturnMsg) {
        this.loginReturnMsg = loginReturnMsg;
    }

    public ChannelConnectListener getChannelConnectListener() {
        return channelConnectListener;
    }

    public void setChannelConnectListener(ChannelConnectListener channelConnectListener) {
        this.channelConnectListener = channelConnectListener;
    }

}
