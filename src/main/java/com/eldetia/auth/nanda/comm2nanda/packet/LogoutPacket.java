/*
 * Packet 7 logs out. Its only field is the result code, written and read as one 4-byte value.
 */
package com.eldetia.auth.nanda.comm2nanda.packet;

import com.eldetia.foundation.network.nwi.ISmartStream;
import com.eldetia.foundation.network.nwi.OSmartStream;
import com.eldetia.foundation.network.nwi.SmartPacket;

// 注销包
public class LogoutPacket extends SmartPacket {
	public int m_resultCode;

	public LogoutPacket() {
		super(7);
	}

	@Override
	protected void encode(OSmartStream stream) {
		stream.encode4(m_resultCode);
	}

	@Override
	protected void decode(ISmartStream stream) {
		m_resultCode = stream.decode4();
	}
}
