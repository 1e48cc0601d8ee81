/*
 * Plain stand-in for the position socket (a server that commands devices in the real world),
 * speaking the app's DuSyData protocol in frames led by a two-byte big-endian length: it answers LOGIN for the accounts of
 * stubs/server/data.json, pushes POSDATA for the logged-in user's tanks and buses after ONLINEPOS,
 * answers HEART, and answers SET_PARAM with ANS_TERM.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.protobuf.ByteString;
import com.velmevex.tankgps.protobuf.DuSyData.ClientId;
import com.velmevex.tankgps.protobuf.DuSyData.CommandId;
import com.velmevex.tankgps.protobuf.DuSyData.DuClientMom;
import com.velmevex.tankgps.protobuf.DuSyData.DuMomClient;
import com.velmevex.tankgps.protobuf.DuSyData.ExtraData;
import com.velmevex.tankgps.protobuf.DuSyData.GpsData;
import com.velmevex.tankgps.protobuf.DuSyData.LoginId;
import com.velmevex.tankgps.protobuf.DuSyData.ParamData;
import com.velmevex.tankgps.protobuf.DuSyData.TermMsg;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.LengthFieldPrepender;
import io.netty.handler.codec.protobuf.ProtobufDecoder;
import io.netty.handler.codec.protobuf.ProtobufEncoder;
import io.netty.util.concurrent.ScheduledFuture;

public class SocketStub {

    private final RestStub rest;
    /**
     * Devices switched off: they report no more.
     */
    public final Set<Integer> silent = ConcurrentHashMap.newKeySet();
    private final long pushMillis;
    private final NioEventLoopGroup group = new NioEventLoopGroup(1);
    private Channel server;

    /**
     * Pushes each device's position at once after ONLINEPOS, then every pushMillis.
     */
    public SocketStub(RestStub rest, long pushMillis) {
        this.rest = rest;
        this.pushMillis = pushMillis;
    }

    public int start(int port) throws InterruptedException {
        server = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new LengthFieldBasedFrameDecoder(65535, 0, 2, 0, 2),
                                new ProtobufDecoder(DuClientMom.getDefaultInstance()),
                                new LengthFieldPrepender(2), new ProtobufEncoder(), new Session());
                    }
                }).bind("127.0.0.1", port).sync().channel();
        return ((java.net.InetSocketAddress) server.localAddress()).getPort();
    }

    public void stop() {
        if (server != null) {
            server.close();
        }
        group.shutdownGracefully(0, 1, TimeUnit.SECONDS);
    }

    private class Session extends SimpleChannelInboundHandler<DuClientMom> {
        private JsonObject user;
        private ScheduledFuture<?> pushing;
        private int round;

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, DuClientMom msg) {
            switch (msg.getType()) {
                case LOGIN:
                    user = null;
                    for (JsonElement e : rest.array("users")) {
                        JsonObject u = e.getAsJsonObject();
                        if (u.get("account").getAsString().equals(msg.getUsername().toStringUtf8())
                                && u.get("password").getAsString().equals(msg.getPassword().toStringUtf8())) {
                            user = u;
                        }
                    }
                    ctx.writeAndFlush(DuMomClient.newBuilder().setType(ClientId.LOGINRETURN)
                            .setResult(user == null ? LoginId.LOGINFAIL : LoginId.LOGINSUCCESS)
                            .setUserid(user == null ? 0 : user.get("userID").getAsInt())
                            .setLoginid(user == null ? 0 : 1).build());
                    break;
                case ONLINEPOS:
                    if (user != null && msg.getPosflag() == 2 && pushing == null) {
                        pushing = ctx.executor().scheduleAtFixedRate(() -> push(ctx), 0, pushMillis, TimeUnit.MILLISECONDS);
                    } else if (msg.getPosflag() == 1 && pushing != null) {
                        pushing.cancel(false);
                        pushing = null;
                    }
                    break;
                case HEART:
                    ctx.writeAndFlush(DuMomClient.newBuilder().setType(ClientId.HEART).build());
                    break;
                case SETTING:
                    // only the user's own devices answer, a moment later, as a terminal does once it
                    // has applied the setting
                    if (user != null && msg.getCmd().getCmd() == CommandId.SET_PARAM && deviceIds().contains(msg.getCmd().getId())) {
                        TermMsg answer = TermMsg.newBuilder().setId(msg.getCmd().getId()).setCmd(CommandId.ANS_TERM)
                                .setRscfrom(1)
                                .addParam(intParam(0, msg.getCmd().getIndex()))
                                .addParam(intParam(0, CommandId.SET_PARAM.getNumber()))
                                .addParam(intParam(0, 0)).build();
                        ctx.executor().schedule(() -> ctx.writeAndFlush(DuMomClient.newBuilder().setType(ClientId.DIVERT)
                                .setMsg(answer).build()), 300, TimeUnit.MILLISECONDS);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            if (pushing != null) {
                pushing.cancel(false);
            }
        }

        private List<Integer> deviceIds() {
            int userId = user.get("userID").getAsInt();
            List<Integer> ids = new ArrayList<>();
            rest.where("tanks", o -> o.get("userID").getAsInt() == userId).forEach(t -> ids.add(t.get("busID").getAsInt()));
            rest.where("buses", o -> o.get("userID").getAsInt() == userId).forEach(b ->
                    b.getAsJsonArray("deviceList").forEach(d -> ids.add(d.getAsJsonObject().get("busID").getAsInt())));
            return ids;
        }

        /**
         * One POSDATA for each of the user's tanks and bus devices, with the time of now: a bus's
         * devices report its data speed, mileage (km in the data, metres on the wire) and, when
         * stopped, its data time as the stop time; a moving bus is off its data position by a
         * little more each round.
         */
        private void push(ChannelHandlerContext ctx) {
            int userId = user.get("userID").getAsInt();
            long now = Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
            double step = 0.0005 * (round++ % 10);
            List<TermMsg> msgs = new ArrayList<>();
            for (JsonObject tank : rest.where("tanks", o -> o.get("userID").getAsInt() == userId)) {
                ExtraData weight = ExtraData.newBuilder().addCust(intParam(5, tank.get("weight").getAsInt())).build();
                msgs.add(position(tank.get("busID").getAsInt(), tank, 0, now, 0, 0, 0).setExdata(weight).build());
            }
            for (JsonObject bus : rest.where("buses", o -> o.get("userID").getAsInt() == userId)) {
                int speed = bus.get("speed").getAsInt();
                long stopped = Long.parseLong(bus.get("time").getAsString().replaceAll("\\D", ""));
                for (JsonElement device : bus.getAsJsonArray("deviceList")) {
                    ExtraData extra = ExtraData.newBuilder()
                            .addCust(intParam(1, (int) (bus.get("mileage").getAsDouble() * 1000)))
                            .addCust(ParamData.newBuilder().setParamid(17).setParamtype(4).setParamlen(8)
                                    .setValue(ByteString.copyFrom(ByteBuffer.allocate(8).putLong(speed == 0 ? stopped : 0).array())))
                            .build();
                    msgs.add(position(device.getAsJsonObject().get("busID").getAsInt(), bus, speed > 0 ? step : 0, now, speed, 90,
                            speed > 0 ? 0x0800 : 0).setExdata(extra).build());
                }
            }
            msgs.removeIf(msg -> silent.contains(msg.getId()));
            for (TermMsg msg : msgs) {
                ctx.writeAndFlush(DuMomClient.newBuilder().setType(ClientId.DIVERT).setMsg(msg).build());
            }
        }
    }

    private static TermMsg.Builder position(int id, JsonObject unit, double step, long time, int speed, int angle, int hwStatus) {
        GpsData gps = GpsData.newBuilder().setTime(time)
                .setLatitude((int) Math.round((unit.get("lat").getAsDouble() + step) * 3.6e6))
                .setLongitude((int) Math.round((unit.get("lng").getAsDouble() + step) * 3.6e6))
                .setSpeed(speed).setAngle(angle).setHwStatus(hwStatus).build();
        return TermMsg.newBuilder().setId(id).setCmd(CommandId.POSDATA).setGps(gps);
    }

    private static ParamData intParam(int id, int value) {
        return ParamData.newBuilder().setParamid(id).setParamtype(3).setParamlen(4)
                .setValue(ByteString.copyFrom(ByteBuffer.allocate(4).putInt(value).array())).build();
    }
}
