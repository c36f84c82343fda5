/*
 * Packet 12, sent with its code and no fields.
 */
package com.eldetia.auth.nanda.comm2nanda.packet;

import com.eldetia.foundation.network.nwi.SmartPacket;

// KeepAlive包（无回复）
public class KeepAlivePacket extends SmartPacket {
	public KeepAlivePacket() {
		super(12);
	}
}
