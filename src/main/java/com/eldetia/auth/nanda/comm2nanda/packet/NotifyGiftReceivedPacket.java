/*
 * Packet 8 tells the client about received gifts. It carries a count, then each GiftInfo
 * serialized into its own SimpleStream frame and sent as a buffer, then a byte saying whether more
 * gifts wait on the server.
 */
package com.eldetia.auth.nanda.comm2nanda.packet;

import com.eldetia.auth.nanda.comm2nanda.GiftInfo;
import com.eldetia.foundation.network.nwi.ISmartStream;
import com.eldetia.foundation.network.nwi.OSmartStream;
import com.eldetia.foundation.network.nwi.SimpleStream;
import com.eldetia.foundation.network.nwi.SmartPacket;

import java.util.ArrayList;

// 赠品通知包：每个赠品是一个SimpleStream数据帧
public class NotifyGiftReceivedPacket extends SmartPacket {
	public ArrayList<GiftInfo> m_arrGiftInfo = new ArrayList<GiftInfo>();
	public byte m_giftLeft;

	public NotifyGiftReceivedPacket() {
		super(8);
	}

	@Override
	protected void encode(OSmartStream stream) {
		stream.encode4(m_arrGiftInfo.size());
		for (GiftInfo giftInfo : m_arrGiftInfo) {
			SimpleStream simpleStream = new SimpleStream();
			giftInfo.serialize(simpleStream);
			// Only the frame's size in bytes is written, since the array behind getBufferPtr can
			// be longer than the frame.
			stream.encodeBuffer(simpleStream.getBufferPtr(), simpleStream.getBufferSize());
		}
		stream.encode1(m_giftLeft);
	}

	@Override
	protected void decode(ISmartStream stream) {
		int count = stream.decode4();
		for (int i = 0; i < count; i++) {
			SimpleStream simpleStream = new SimpleStream();
			GiftInfo giftInfo = new GiftInfo();
			// 数据帧损坏时拒绝整个通信包
			if (!simpleStream.setBuffer(stream.decodeBuffer(), false) || !giftInfo.deSerialize(simpleStream)) {
				// The exception escapes decode; on the receive thread, IOSocket catches it and
				// reports the connection as broken.
				throw new IllegalStateException("damaged gift frame");
			}
			m_arrGiftInfo.add(giftInfo);
		}
		m_giftLeft = stream.decode1();
	}
}
