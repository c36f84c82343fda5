/*
 * Packet 2, sent with its code and no further fields.
 */
package com.eldetia.auth.nanda.comm2nanda.packet;

import com.eldetia.foundation.network.nwi.SmartPacket;

// 关闭连接包
public class CloseConnectionPacket extends SmartPacket {
	public CloseConnectionPacket() {
		super(2);
	}
}
