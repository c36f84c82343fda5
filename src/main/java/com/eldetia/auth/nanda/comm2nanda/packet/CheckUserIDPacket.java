/*
 * Packet 3 asks whether a user ID exists for a game. One class serves as both request and reply,
 * so all four fields are written either way and decode must read them in the same order.
 */
package com.eldetia.auth.nanda.comm2nanda.packet;

import com.eldetia.foundation.network.nwi.ISmartStream;
import com.eldetia.foundation.network.nwi.OSmartStream;
import com.eldetia.foundation.network.nwi.SmartPacket;

import java.nio.charset.CharacterCodingException;

// 检查UserID包（回复带是否存在）
public class CheckUserIDPacket extends SmartPacket {
	public int m_gameCode;
	public String m_userID;
	public byte m_isExist;
	public int m_resultCode;

	public CheckUserIDPacket() {
		super(3);
	}

	@Override
	protected void encode(OSmartStream stream) throws CharacterCodingException {
		stream.encode4(m_gameCode);
		stream.encodeStringToUnicode(m_userID);
		stream.encode1(m_isExist);
		stream.encode4(m_resultCode);
	}

	@Override
	protected void decode(ISmartStream stream) throws CharacterCodingException {
		m_gameCode = stream.decode4();
		m_userID = stream.decodeUnicodeToString();
		// One byte carries the exists answer in the reply.
		m_isExist = stream.decode1();
		m_resultCode = stream.decode4();
	}
}
