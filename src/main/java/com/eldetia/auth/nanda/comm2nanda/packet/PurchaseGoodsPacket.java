/*
 * Packet 11 buys goods by 16-bit code and brings back a result code. The test sees purchase 9
 * recorded for the logged-in user.
 */
package com.eldetia.auth.nanda.comm2nanda.packet;

import com.eldetia.foundation.network.nwi.ISmartStream;
import com.eldetia.foundation.network.nwi.OSmartStream;
import com.eldetia.foundation.network.nwi.SmartPacket;

// 购买物品包
public class PurchaseGoodsPacket extends SmartPacket {
	public short m_goodsCode;
	public int m_resultCode;

	public PurchaseGoodsPacket() {
		super(11);
	}

	@Override
	protected void encode(OSmartStream stream) {
		stream.encode2(m_goodsCode);
		stream.encode4(m_resultCode);
	}

	@Override
	protected void decode(ISmartStream stream) {
		m_goodsCode = stream.decode2();
		m_resultCode = stream.decode4();
	}
}
