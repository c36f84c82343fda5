/*
 * A lazily created single proxy for this game. Its three-argument initialize passes the fixed game
 * code to the inherited four-argument one.
 */
package com.eldetia.publishing.hotdogstudio;

import com.eldetia.auth.nanda.comm2nanda.NandaProxyServer;

// 本游戏的NANDA代理服务器
public class BugsWarsServer extends NandaProxyServer {
	// 游戏代码
	private static final int GAME_CODE = 1;

	private static BugsWarsServer m_instance = null;

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized BugsWarsServer getInstance() {
		if (m_instance == null) {
			m_instance = new BugsWarsServer();
		}
		return m_instance;
	}

	// 以本游戏的代码初始化
	public int initialize(String serverIp, int serverPort, int methodTimeout) {
		return initialize(serverIp, serverPort, methodTimeout, GAME_CODE);
	}
}
