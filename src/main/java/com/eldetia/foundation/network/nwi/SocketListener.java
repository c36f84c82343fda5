/*
 * Receives decoded packets from IOSocket and the error code it reports.
 */
package com.eldetia.foundation.network.nwi;

// IO套接字的监听接口。
public interface SocketListener {
	void onError(int errorCode);

	int onRecvPacket(SmartPacket smartPacket);
}
