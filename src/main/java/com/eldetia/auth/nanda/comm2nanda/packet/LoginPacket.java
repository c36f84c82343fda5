/*
 * Packet 6 logs a user in: game code, user ID and password as Unicode strings, then the result
 * code, read back in the order written.
 */
package com.eldetia.auth.nanda.comm2nanda.packet;

import com.eldetia.foundation.network.nwi.ISmartStream;
import com.eldetia.foundation.network.nwi.OSmartStream;
import com.eldetia.foundation.network.nwi.SmartPacket;

import java.nio.charset.CharacterCodingException;

// 登录包
public class LoginPacket extends SmartPacket {
	public int m_gameCode;
	public String m_userID;
	public String m_userPwd;
	public int m_resultCode;

	public LoginPacket() {
		super(6);
	}

	@Override
	protected void encode(OSmartStream stream) throws CharacterCodingException {
		stream.encode4(m_gameCode);
		stream.encodeStringToUnicode(m_userID);
		stream.encodeStringToUnicode(m_userPwd);
		stream.encode4(m_resultCode);
	}

	@Override
	protected void decode(ISmartStream stream) throws CharacterCodingException {
		m_gameCode = stream.decode4();
		// Strings go through Unicode conversion, which throws CharacterCodingException for text it
		// cannot convert.
		m_userID = stream.decodeUnicodeToString();
		m_userPwd = stream.decodeUnicodeToString();
		m_resultCode = stream.decode4();
	}
}
