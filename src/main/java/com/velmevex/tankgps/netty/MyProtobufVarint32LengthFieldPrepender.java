/*
 * Frames each outbound buffer as a two-byte big-endian length followed by the body, the layout
 * that MyProtobufVarint32FrameDecoder reads.
 */
package com.velmevex.tankgps.netty;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

public class MyProtobufVarint32LengthFieldPrepender extends MessageToByteEncoder<ByteBuf> {

    @Override
    protected void encode(ChannelHandlerContext ctx, ByteBuf msg, ByteBuf out) throws Exception {
        int bodyLen = msg.readableBytes();
        out.ensureWritable(bodyLen + 2);
        // For example, a 300-byte body gets the header 0x01 0x2C, since 300 = 1*256 + 44.
        writeRawVarint32(2, out, bodyLen);
        // Copies by absolute index, so the reader index of msg is not moved.
        out.writeBytes(msg, msg.readerIndex(), bodyLen);
    }

    /**
     * msg的长度信息以高位在前的编码方式写入到ByteBuf
     */
    static void writeRawVarint32(int header, ByteBuf out, int value) {
        // Always writes exactly two bytes, whatever header is passed.
        out.writeByte((value >> 8) & 0xff);
        out.writeByte(value & 0xff);
    }

    /**
     * 根据msg的长度，计算出存储msg长度所需要的字节数
     */
    static int computeRawVarint32Size(int value) {
        // Counts seven bits per byte: values under 128 need 1 byte, 300 needs 2, and negative
        // values need 5.
        if ((value & -128) == 0) {
            return 1;
        } else if ((value & -16384) == 0) {
            return 2;
        } else if ((value & -2097152) == 0) {
            return 3;
        } else {
            return (value & -268435456) == 0 ? 4 : 5;
        }
    }
}
