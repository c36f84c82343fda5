/*
 * Base of every packet. It holds the code, cast to 16 bits, which IOSocket writes first and
 * PacketFactory uses as its lookup key.
 */
package com.eldetia.foundation.network.nwi;

import java.nio.charset.CharacterCodingException;

// 通信包基类：包代码在前，之后是各字段。
public abstract class SmartPacket {
	// 通信包代码
	private short m_code;

	protected SmartPacket(int code) {
		m_code = (short) code;
	}

	public Short getCode() {
		return m_code;
	}

	// 释放通信包（基类不持有资源）
	public void dispose() {
	}

	// 写入各字段（无字段的通信包不必覆盖）
	protected void encode(OSmartStream stream) throws CharacterCodingException {
	}

	// 按写入的顺序读出各字段
	protected void decode(ISmartStream stream) throws CharacterCodingException {
	}
}
