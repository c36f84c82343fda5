/*
 * Packet 10 gives goods to another user along with a memo: receiver ID, 16-bit goods code, memo
 * and result code. Decode reads them in exactly the order encode writes them, so the two methods
 * must change together.
 */
package com.eldetia.auth.nanda.comm2nanda.packet;

import com.eldetia.foundation.network.nwi.ISmartStream;
import com.eldetia.foundation.network.nwi.OSmartStream;
import com.eldetia.foundation.network.nwi.SmartPacket;

import java.nio.charset.CharacterCodingException;

// 发送赠品包
public class GiveGiftPacket extends SmartPacket {
	public String m_receiverID;
	public short m_goodsCode;
	public String m_memo;
	public int m_resultCode;

	public GiveGiftPacket() {
		super(10);
	}

	@Override
	protected void encode(OSmartStream stream) throws CharacterCodingException {
		stream.encodeStringToUnicode(m_receiverID);
		// The test gives goods code 7 here and reads 7 back from the resulting gift notice.
		stream.encode2(m_goodsCode);
		stream.encodeStringToUnicode(m_memo);
		stream.encode4(m_resultCode);
	}

	@Override
	protected void decode(ISmartStream stream) throws CharacterCodingException {
		m_receiverID = stream.decodeUnicodeToString();
		m_goodsCode = stream.decode2();
		m_memo = stream.decodeUnicodeToString();
		m_resultCode = stream.decode4();
	}
}
