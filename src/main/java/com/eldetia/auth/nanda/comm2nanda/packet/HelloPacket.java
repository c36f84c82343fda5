/*
 * Packet 1 is the handshake: four version numbers and a result code, all 4-byte values read back
 * in the order written.
 */
package com.eldetia.auth.nanda.comm2nanda.packet;

import com.eldetia.foundation.network.nwi.ISmartStream;
import com.eldetia.foundation.network.nwi.OSmartStream;
import com.eldetia.foundation.network.nwi.SmartPacket;

// 握手验证包
public class HelloPacket extends SmartPacket {
	public int m_ver1;
	public int m_ver2;
	public int m_ver3;
	public int m_ver4;
	public int m_resultCode;

	public HelloPacket() {
		super(1);
	}

	@Override
	protected void encode(OSmartStream stream) {
		stream.encode4(m_ver1);
		stream.encode4(m_ver2);
		stream.encode4(m_ver3);
		stream.encode4(m_ver4);
		// The result code goes last in both directions, as in the other request-reply packets.
		stream.encode4(m_resultCode);
	}

	@Override
	protected void decode(ISmartStream stream) {
		m_ver1 = stream.decode4();
		m_ver2 = stream.decode4();
		m_ver3 = stream.decode4();
		m_ver4 = stream.decode4();
		m_resultCode = stream.decode4();
	}
}
