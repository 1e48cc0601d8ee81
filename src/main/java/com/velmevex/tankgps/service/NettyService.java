/*
 * Android bound service that holds one Netty TCP client connection to a tracker server and hands
 * itself to bound components through a local Binder. onCreate builds a single ClientHandler that
 * every connection's pipeline reuses. initConnect opens the socket, frames and decodes inbound
 * protobuf messages into that handler and encodes outbound ones, and this class, as the connect
 * listener, retries a second after a failed connect. The send, login and listener methods all
 * delegate to that handler, so they need onCreate to have run first. Unbinding calls shutdown,
 * which detaches the handler and disconnects the channel.
 */
package com.velmevex.tankgps.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.google.protobuf.ByteString;
import com.velmevex.tankgps.Constants;
import com.velmevex.tankgps.intf.ChannelConnectListener;
import com.velmevex.tankgps.netty.ClientHandler;
import com.velmevex.tankgps.netty.DivertMsg;
import com.velmevex.tankgps.netty.LoginReturnMsg;
import com.velmevex.tankgps.netty.MyProtobufVarint32FrameDecoder;
import com.velmevex.tankgps.netty.MyProtobufVarint32LengthFieldPrepender;
import com.velmevex.tankgps.netty.PosDataMsg;
import com.velmevex.tankgps.protobuf.DuSyData;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.protobuf.ProtobufDecoder;
import io.netty.handler.codec.protobuf.ProtobufEncoder;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.util.internal.logging.InternalLoggerFactory;
import io.netty.util.internal.logging.JdkLoggerFactory;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class NettyService extends Service implements ChannelFutureListener {
    private final static String TAG="NettyService";
    private NettyServiceBinder mBinder=new NettyServiceBinder();
    private NioSocketChannel channel;
    private ClientHandler clientHandler;
    /**
     * Host and port both come from the tankgps.tracker system property, split at colons: the
     * default gives host tracker.example and port 10087. A value without a colon makes index 1
     * throw ArrayIndexOutOfBoundsException while the class initializes.
     */
    private final static String host=System.getProperty("tankgps.tracker", "tracker.example:10087").split(":")[0];
    private final static int port = Integer.parseInt(System.getProperty("tankgps.tracker", "tracker.example:10087").split(":")[1]);

    /**
     * Volatile because it is written by the connect listener and after the close wait, possibly on
     * different threads, and read by whichever thread calls initConnect, where it stops a second
     * connection from starting while one is up.
     */
    private volatile boolean isConnect=false;
    private ChannelConnectListener channelConnectListener;
    /**
     * Local binder: a component in the same process casts the IBinder from onBind to this type and
     * calls getService to reach the service object directly.
     */
    public class NettyServiceBinder extends Binder {
        public NettyService getService() {
            return NettyService.this;
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate: ");
        // One handler for the whole service lifetime; each new pipeline built in initConnect adds
        // this same instance, so listeners and message objects set on it carry over across
        // reconnects.
        clientHandler=new ClientHandler(this);
        //用java 默认日志，不输出netty的日志
        InternalLoggerFactory.setDefaultFactory(JdkLoggerFactory.INSTANCE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind: ");
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand: ");
        return super.onStartCommand(intent, flags, startId);
    }

    public void initConnect() {
        Log.d(TAG, "initConnect: isConnect:" + isConnect);
        if (isConnect){
            return;
        }
        Bootstrap bootstrap = new Bootstrap();

        // Each attempt makes its own event loop group and shuts it down in finally, so a retry
        // never reuses the group of a failed or closed attempt.
        EventLoopGroup group = new NioEventLoopGroup();
        if(channelConnectListener!=null){
            channelConnectListener.onConnecting();
        }
        Log.d(TAG, "init: 开始连接...");
        try {
            bootstrap.group(group);
            bootstrap.channel(NioSocketChannel.class);
            bootstrap.option(ChannelOption.SO_KEEPALIVE, true);
            bootstrap.option(ChannelOption.AUTO_READ,true);
            bootstrap.option(ChannelOption.TCP_NODELAY,true);
            bootstrap.remoteAddress(host, port);

            bootstrap.handler(new ChannelInitializer<NioSocketChannel>() {
                // 连接服务端
                @Override
                protected void initChannel(NioSocketChannel ch) throws Exception {
                     // Kept for shutdown; it is assigned while the pipeline is set up, before the
                     // connect result is known.
                     channel=ch;
                    // 获取pipeline
                    // socket的传输的处理流程，数据接收->解码，数据解码完成->接理类（业务）->编码->发送
                   ChannelPipeline pipeline = channel.pipeline();
                    // Fires a reader-idle event after 60 seconds without inbound data and a
                    // writer-idle event after 30 seconds without writes, with all-idle disabled by
                    // the 0; ClientHandler, later in the pipeline, receives these events.
                    pipeline.addLast(new IdleStateHandler(60,30,0, TimeUnit.SECONDS));
                    // Inbound data runs top to bottom: the varint frame decoder cuts out whole
                    // messages, so the protobuf decoder after it always parses one complete
                    // DuMomClient.
                    pipeline.addLast(new MyProtobufVarint32FrameDecoder());
                    pipeline.addLast(new ProtobufDecoder(DuSyData.DuMomClient.getDefaultInstance()));
                    // Outbound writes travel from the tail back to the head, so ProtobufEncoder
                    // serializes first and this prepender then adds the varint length; swapping
                    // these two lines would apply the length prefix before encoding.
                    pipeline.addLast(new MyProtobufVarint32LengthFieldPrepender());
                    pipeline.addLast(new ProtobufEncoder());
                    pipeline.addLast(clientHandler);


                }
            });
            // 客户端连接服务端
            ChannelFuture cf = bootstrap.connect();
            cf.addListener(this);
            // Blocks the calling thread until the channel closes, which happens both after a
            // failed connect and after a later disconnect, so this method holds its thread for the
            // whole connection; isConnect is then cleared so the next initConnect can start.
            cf.channel().closeFuture().sync();
            isConnect=false;
            Log.d(TAG, "init: closeFuture().sync()关闭");
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            group.shutdownGracefully();
        }
    }

    @Override
    public void operationComplete(ChannelFuture future) throws Exception {
        if (!future.isSuccess()) {
            isConnect=false;
            Log.d(TAG, "operationComplete: 连接服务端失败....");
            Log.d(TAG, "operationComplete:10秒后netty重新连接... ");
            //1秒后重新连接
            new Thread(()->{
                try {
                    Thread.sleep(1000);
                    initConnect();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }).start();
        } else {
            isConnect=true;
            Log.d(TAG, "operationComplete: 连接成功!");
        }

    }
    public void setLoginReturnMsg(LoginReturnMsg loginReturnMsg) {
        clientHandler.setLoginReturnMsg(loginReturnMsg);
    }
    public void addPosDataMsg(PosDataMsg posDataMsg) {
        clientHandler.addPosDataMsg(posDataMsg);
    }
    public void removePosDataMsg(PosDataMsg posDataMsg) {
        clientHandler.removePosDataMsg(posDataMsg);
    }
    public void addDivertMsg(DivertMsg divertMsg) {
        clientHandler.addDivertMsg(divertMsg);
    }
    public void removeDivertMsg(DivertMsg divertMsg) {
        clientHandler.removeDivertMsg(divertMsg);
    }

    /**
     * Sends a LOGIN message only when Constants.userDetail exists with a non-null, non-empty
     * account and password; otherwise it returns without sending.
     */
    public void loginTerm(){
        if (Constants.userDetail==null){
            return;
        }

        String account=Constants.userDetail.getAccount();
        String password=Constants.userDetail.getPassword();
        Log.d(TAG, "loginTerm: "+account);
        if (account==null || password==null || "".equals(password)|| "".equals(account)){
            return;
        }

        DuSyData.DuClientMom.Builder protocol = DuSyData.DuClientMom.newBuilder();
        // Apid, index, code and line ID are fixed values sent with every login; strings are turned
        // into bytes with the platform default charset.
        protocol.setApid(ByteString.copyFrom("1.3.6.1.4.1.15.3.1".getBytes()));
        protocol.setType(DuSyData.ClientId.LOGIN);
        protocol.setIndex(11);
        protocol.setUsername(ByteString.copyFrom(account.getBytes()));
        protocol.setPassword(ByteString.copyFrom(password.getBytes()));
        protocol.setCode(ByteString.copyFrom("1234".getBytes()));
        protocol.setLineid(300);
        sendProtobuf(protocol.build());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
    }

    public void shutdown() {
        try {
            if (channel!=null){
                if (channel.isActive()) {
                    // Runs only for an active channel. The handler is removed before disconnecting
                    // so it gets no further events from this channel; once the channel closes, the
                    // waiting initConnect returns and clears isConnect.
                    channel.pipeline().remove(clientHandler);
                    channel.disconnect();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void sendProtobuf(DuSyData.DuClientMom duSyClientMom){
        clientHandler.sendProtobuf(duSyClientMom);
    }
    public void sendCmd8201(int busCode){
        clientHandler.sendCmd8201(busCode);
    }
    public int send_WARNING(int busCode, int id, List<DuSyData.ParamData> paramDataList){
        return clientHandler.send_WARNING(busCode,id,paramDataList);
    }
    public int send_SET_PARAM(int busCode, List<DuSyData.ParamData> paramDataList){
        return clientHandler.send_SET_PARAM(busCode,paramDataList);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "Service is  onUnbind");
        shutdown();
        return super.onUnbind(intent);
    }

    public ChannelConnectListener getChannelConnectListener() {
        return channelConnectListener;
    }

    public void setChannelConnectListener(ChannelConnectListener channelConnectListener) {
        // Stored here for the onConnecting call in initConnect and forwarded to the handler for
        // its own callbacks; clientHandler must already exist, so call this after onCreate.
        this.channelConnectListener = channelConnectListener;
        clientHandler.setChannelConnectListener(channelConnectListener);
    }
}
