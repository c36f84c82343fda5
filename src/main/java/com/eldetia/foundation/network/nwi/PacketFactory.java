/*
 * A process-wide registry from packet code to packet class. Registration builds one instance to
 * learn its code, and createPacket builds a fresh instance for each received packet, as IOSocket's
 * reader needs.
 */
package com.eldetia.foundation.network.nwi;

import java.util.HashMap;

// 通信包工厂：按包代码生成已注册的通信包。
public class PacketFactory {
	private static final PacketFactory m_instance = new PacketFactory();

	private HashMap<Short, Class<? extends SmartPacket>> m_packetClasses = new HashMap<Short, Class<? extends SmartPacket>>();

	public static PacketFactory getInstance() {
		return m_instance;
	}

	// 按类名注册通信包
	public synchronized void registerPacket(String className) {
		try {
			Class<? extends SmartPacket> packetClass = Class.forName(className).asSubclass(SmartPacket.class);
			// A class registered under a code already in use replaces the earlier one. A class
			// without a no-argument constructor fails here as an IllegalArgumentException.
			m_packetClasses.put(packetClass.getDeclaredConstructor().newInstance().getCode(), packetClass);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(className, e);
		}
	}

	// 生成通信包，包代码未注册时返回null
	public synchronized SmartPacket createPacket(short code) {
		Class<? extends SmartPacket> packetClass = m_packetClasses.get(code);
		if (packetClass == null) {
			return null;
		}
		try {
			return packetClass.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			return null;
		}
	}
}
