/*
 * Splits the inbound byte stream into frames, each prefixed by a two-byte big-endian length. It
 * passes each body downstream and leaves partial frames in the buffer until the rest arrives.
 */
package com.velmevex.tankgps.netty;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.handler.codec.CorruptedFrameException;

import java.util.List;

public class MyProtobufVarint32FrameDecoder extends ByteToMessageDecoder {

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
        try {
            in.markReaderIndex();
            byte[] buf = new byte[2];
            if (in.isReadable() && in.readableBytes() >= 3) {
                buf[0] = in.readByte();        // 第一个字节是高位
                buf[1] = in.readByte();        // 第二个字节是低位
                // For example, header bytes 0x01 0x02 give 1*256+2 = 258, so lengths run from 0 to
                // 65535.
                int length = (buf[0] & 0xff) * 256 + (buf[1] & 0xff);  //计数得到实际的长度
                if (length < 0) {
                    throw new CorruptedFrameException(
                            "negative length: " + length);
                }

                if (in.readableBytes() < length) {
                    // Rewinding to the mark puts the header back, so the next call reads it again
                    // once more bytes arrive.
                    in.resetReaderIndex();
                } else {
                    // The slice is retained, so it stays valid after ByteToMessageDecoder discards
                    // the bytes consumed here.
                    out.add(in.readRetainedSlice(length));
                }
            } else {
                in.resetReaderIndex();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
