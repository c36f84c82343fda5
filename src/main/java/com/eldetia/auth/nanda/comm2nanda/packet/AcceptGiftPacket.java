/*
 * Packet 9 lists gift serial numbers to accept and carries a result code. The list is written as a
 * count followed by each number, and decode reads them back in that order.
 */
package com.eldetia.auth.nanda.comm2nanda.packet;

import com.eldetia.foundation.network.nwi.ISmartStream;
import com.eldetia.foundation.network.nwi.OSmartStream;
import com.eldetia.foundation.network.nwi.SmartPacket;

import java.util.ArrayList;

// 接收赠品包（赠品序列号的列表）
public class AcceptGiftPacket extends SmartPacket {
	public ArrayList<Integer> m_arrGiftSN = new ArrayList<Integer>();
	public int m_resultCode;

	public AcceptGiftPacket() {
		super(9);
	}

	@Override
	protected void encode(OSmartStream stream) {
		stream.encode4(m_arrGiftSN.size());
		for (Integer giftSN : m_arrGiftSN) {
			stream.encode4(giftSN);
		}
		stream.encode4(m_resultCode);
	}

	@Override
	protected void decode(ISmartStream stream) {
		int count = stream.decode4();
		for (int i = 0; i < count; i++) {
			// Appends to the list, which starts empty on a freshly made packet.
			m_arrGiftSN.add(stream.decode4());
		}
		m_resultCode = stream.decode4();
	}
}
