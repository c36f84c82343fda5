/*
 * Talks to a NANDA server over one shared socket: each request method checks initialization and
 * input, then under m_syncSend sends a packet and blocks until onRecvPacket or onError sets
 * m_eventTimeout or the method timeout passes. The receive side leaves the reply's packet code,
 * result code and exists flag in shared fields that the woken caller reads. checkUserID,
 * createUser and login may open the socket through getConnectedSocket, which sends a Hello
 * handshake first, while logout, acceptGift, giveGift, purchaseGoods and keepAlive only use a
 * socket already open. Timeouts and receive errors close and drop the socket, so a later
 * connecting call starts over.
 */
package com.eldetia.auth.nanda.comm2nanda;

import com.eldetia.auth.nanda.comm2nanda.packet.AcceptGiftPacket;
import com.eldetia.auth.nanda.comm2nanda.packet.CheckUserIDPacket;
import com.eldetia.auth.nanda.comm2nanda.packet.GiveGiftPacket;
import com.eldetia.auth.nanda.comm2nanda.packet.HelloPacket;
import com.eldetia.auth.nanda.comm2nanda.packet.KeepAlivePacket;
import com.eldetia.auth.nanda.comm2nanda.packet.LoginPacket;
import com.eldetia.auth.nanda.comm2nanda.packet.LogoutPacket;
import com.eldetia.auth.nanda.comm2nanda.packet.NotifyGiftReceivedPacket;
import com.eldetia.auth.nanda.comm2nanda.packet.PurchaseGoodsPacket;
import com.eldetia.auth.nanda.comm2nanda.packet.RegisterUserPacket;
import com.eldetia.auth.nanda.comm2nanda.packet.RegisterUserReplyPacket;
import com.eldetia.foundation.network.nwi.IOSocket;
import com.eldetia.foundation.network.nwi.ManualResetEvent;
import com.eldetia.foundation.network.nwi.ObjInt;
import com.eldetia.foundation.network.nwi.PacketFactory;
import com.eldetia.foundation.network.nwi.SmartPacket;
import com.eldetia.foundation.network.nwi.SocketListener;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

public class NandaProxyServer implements SocketListener {
	// 初始化标识
	private boolean m_isInitialized = false;
	
	// 线程同步对象（包括多接口发包加锁）
	private Object m_syncSend = new Object();
	
	// NANDA服务器IP
	private String m_serverIp;
	
	// NANDA服务器端口
	private int m_serverPort;
	
	// 接口超时设置（单位毫秒）
	private int m_socketTimeout;
	
	// IO套接字
	private IOSocket m_socket = null;
	/**
	 * Guards closing and replacing m_socket; request threads and onError both take it, and
	 * whenever both locks are held m_syncSend is taken first.
	 */
	private Object m_syncSocket = new Object();
	
	// 超时事件同步对象（同步机制）
	private ManualResetEvent m_eventTimeout = new ManualResetEvent();
	
	// 接口返回的错误码
	private int m_resultErrorCode;
	
	// 是否存在（CheckUserID接口）
	private byte m_isUserIDExist;
	
	// 接收到的通信包代码
	private int m_packetCode;
	
	// 游戏代码
	private int m_gameCode;

	// NANDA通信监听接口
	private NandaListener m_nandaListener = null;
	
	public NandaProxyServer() {
		// Registration runs per instance on the shared PacketFactory singleton, before any
		// connection is made.
		PacketFactory.getInstance().registerPacket("com.eldetia.auth.nanda.comm2nanda.packet.HelloPacket");
		PacketFactory.getInstance().registerPacket("com.eldetia.auth.nanda.comm2nanda.packet.CloseConnectionPacket");
		PacketFactory.getInstance().registerPacket("com.eldetia.auth.nanda.comm2nanda.packet.CheckUserIDPacket");
		PacketFactory.getInstance().registerPacket("com.eldetia.auth.nanda.comm2nanda.packet.RegisterUserPacket");
		PacketFactory.getInstance().registerPacket("com.eldetia.auth.nanda.comm2nanda.packet.RegisterUserReplyPacket");
		PacketFactory.getInstance().registerPacket("com.eldetia.auth.nanda.comm2nanda.packet.LoginPacket");
		PacketFactory.getInstance().registerPacket("com.eldetia.auth.nanda.comm2nanda.packet.LogoutPacket");
		PacketFactory.getInstance().registerPacket("com.eldetia.auth.nanda.comm2nanda.packet.NotifyGiftReceivedPacket");
		PacketFactory.getInstance().registerPacket("com.eldetia.auth.nanda.comm2nanda.packet.AcceptGiftPacket");
		PacketFactory.getInstance().registerPacket("com.eldetia.auth.nanda.comm2nanda.packet.GiveGiftPacket");
		PacketFactory.getInstance().registerPacket("com.eldetia.auth.nanda.comm2nanda.packet.PurchaseGoodsPacket");
	}
	
	// 初始化函数
	public int initialize(String serverIp, int serverPort, int methodTimeout, int gameCode) {
		// Calling uninitialize first closes any open socket, so re-initializing with a new address
		// never reuses the old connection; no connection is opened here and the result is always
		// 0.
		uninitialize();
		
		synchronized (m_syncSend) {
			m_serverIp = serverIp;
			m_serverPort = serverPort;
			m_socketTimeout = methodTimeout;
			m_gameCode = gameCode;
			
			m_isInitialized = true;
		}
		
		return 0;
	}
	
	// 反初始化函数
	public void uninitialize() {
		// Holding m_syncSend waits out any request in progress before the socket is closed and the
		// flag cleared.
		synchronized (m_syncSend) {
			synchronized (m_syncSocket) {
				if (m_socket != null) {
					m_socket.close();
					m_socket = null;
				}
			}
			
			m_isInitialized = false;
		}
	}
	
	// 设置NANDA通信监听接口
	public void setNandaListener(NandaListener listener) {
		m_nandaListener = listener;
	}
	
	// 建立IO Socket后发包并等待回复包（最多等待m_socketTimeout）
	private int sendSmartPacket(IOSocket ioSocket, SmartPacket smartPacket) {
		// 默认为超时错误
		int errorCode = 110150001;
		
		// 重置事件
		m_eventTimeout.reset();
		
		// 发送通信包
		ioSocket.sendPacket(smartPacket);
		
		// 等待事件
		if (m_eventTimeout.waitOne(m_socketTimeout)) {
			// The event is reset before sending so an earlier set cannot end this wait; reaching
			// here only means the event was set, by onRecvPacket or by onError, and the caller
			// reads the outcome from m_packetCode and m_resultErrorCode.
			errorCode = 0;
		} else {
			// 关闭Socket
			synchronized (m_syncSocket) {
				// On timeout the shared socket is dropped, so the next connecting call performs a
				// new handshake, and calls that need an open socket return 110150009 until then.
				if (m_socket != null) {
					m_socket.close();
					m_socket = null;
				}
			}
		}
		
		return errorCode;
	}
	
	// 建立IO Socket后直接发包（无需等待回复包）
	private int sendSmartPacketWithoutReply(IOSocket ioSocket, SmartPacket smartPacket) {
		// 发送通信包
		ioSocket.sendPacket(smartPacket);
		
		// Neither resets nor waits on the event, and always returns 0 whatever the server does.
		return 0;
	}

	// 获得一个连接的套接字
	private IOSocket getConnectedSocket(ObjInt errorCode)
	{
		// An open socket is returned as is, without another handshake, and errorCode is left
		// untouched. Only when none is open does this connect, wrap the socket and send Hello,
		// setting errorCode to 110150001 on a connect timeout, 110150002 on other connect
		// failures, 110150003 if wrapping fails, otherwise to the handshake outcome.
		if (m_socket == null) {
			Socket socket = new Socket();
			
			try {
				InetSocketAddress sockAddr = new InetSocketAddress(m_serverIp, m_serverPort);
				socket.connect(sockAddr, m_socketTimeout);
			} catch (SocketTimeoutException e) {
				errorCode.m_value = 110150001;
				try { socket.close(); } catch (IOException ex) { }
				return null;
			} catch (IOException e) {
				errorCode.m_value = 110150002;
				try { socket.close(); } catch (IOException ex) { }
				return null;
			}
			
			try {
				synchronized (m_syncSocket) {
					m_socket = new IOSocket(socket);
				}
			} catch (IOException e) {
				errorCode.m_value = 110150003;
				try { socket.close(); } catch (IOException ex) { }
				return null;
			}
			
			// 接收线程出错时会把m_socket置空，这里只读一次
			IOSocket ioSocket = m_socket;
			// The listener is attached before Hello is sent so that its reply reaches
			// onRecvPacket.
			ioSocket.addSocketListener(this);
			
			// 握手验证
			HelloPacket helloPacket = new HelloPacket();
			helloPacket.m_ver1 = 1;
			helloPacket.m_ver2 = 0;
			helloPacket.m_ver3 = 1108;
			helloPacket.m_ver4 = 1002;
			
			errorCode.m_value = sendSmartPacket(ioSocket, helloPacket);
			
			if (errorCode.m_value == 0) {
				// A zero from the wait is replaced by the server's Hello result; a zero result
				// whose reply code is not 1 becomes 110150005.
				errorCode.m_value = m_resultErrorCode;
				if ((errorCode.m_value == 0)
						&& (m_packetCode != 1)) {
					errorCode.m_value = 110150005;
				}
			}

			// 握手失败，关闭Socket，下次重新握手
			if (errorCode.m_value != 0) {
				synchronized (m_syncSocket) {
					if (m_socket != null) {
						m_socket.close();
						m_socket = null;
					}
				}
			}

			helloPacket.dispose();
		} 

		// Returns the field, not the local copy, so the result is null after a failed handshake or
		// if the receive side already dropped the socket.
		return m_socket;
	}
	
	@Override
	public void onError(int errorCode) {
		// The code is stored before the event is set, so a caller woken by it reads this code as
		// its result; m_packetCode keeps its previous value.
		m_resultErrorCode = errorCode;
		
		m_eventTimeout.set();

		// 关闭Socket
		synchronized (m_syncSocket) {
			if (m_socket != null) {
				m_socket.close();
				m_socket = null;
			}
		}
	}

	@Override
	public int onRecvPacket(SmartPacket smartPacket) {
		int errorCode = 0;
		
		// 通知包不是回复包，不改变等待中的接口所检查的包代码
		switch(smartPacket.getCode().shortValue()) {
		case 1:
			HelloPacket packetHL = (HelloPacket) smartPacket;
			m_resultErrorCode = packetHL.m_resultCode;
			break;
		case 3:
			CheckUserIDPacket packetCUI = (CheckUserIDPacket) smartPacket;
			m_resultErrorCode = packetCUI.m_resultCode;
			
			// 获得是否存在
			m_isUserIDExist = packetCUI.m_isExist;  
			break;
		case 5:
			RegisterUserReplyPacket packetRUR = (RegisterUserReplyPacket) smartPacket;
			m_resultErrorCode = packetRUR.m_resultCode;
			break;
		case 6:
			LoginPacket packetLI = (LoginPacket) smartPacket;
			m_resultErrorCode = packetLI.m_resultCode;
			break;
		case 7:
			LogoutPacket packetLO = (LogoutPacket) smartPacket;
			m_resultErrorCode = packetLO.m_resultCode;
			break;
		case 8:
			// Gift notifications reach the listener only if one is set; otherwise they are
			// dropped.
			if (m_nandaListener != null) {
				NotifyGiftReceivedPacket packetNGR = (NotifyGiftReceivedPacket) smartPacket;

				// 调用（通知监听端）
				m_nandaListener.onNotifyGiftReceived(
						packetNGR.m_arrGiftInfo, 
						(packetNGR.m_giftLeft != 0));
			}
			
			// 收到通知包，无需等待，直接返回
			return 0;
		case 9: 
			AcceptGiftPacket packetAG = (AcceptGiftPacket) smartPacket;
			m_resultErrorCode = packetAG.m_resultCode;
			break;
		case 10:
			GiveGiftPacket packetGG = (GiveGiftPacket) smartPacket;
			m_resultErrorCode = packetGG.m_resultCode;
			break;
		case 11:
			PurchaseGoodsPacket packetPG = (PurchaseGoodsPacket) smartPacket;
			m_resultErrorCode = packetPG.m_resultCode;
			break;
		default: // 未知的通信包
			// An unknown code still updates m_packetCode and sets the event below, so a waiting
			// request wakes and reports 110150005; for example, a login waiting for 6 that
			// receives 42 returns 110150005.
			errorCode = 110150006;
			break;
		}

		// The code is stored before the event is set because the woken caller reads it right away.
		m_packetCode = smartPacket.getCode().shortValue();
		m_eventTimeout.set();
		return errorCode;
	}

	//
	// 实现NANDA接口
	//
	
	// 检查UserID是否已存在
	public int checkUserID(UserInfo userInfo) {
		ObjInt errorCode = new ObjInt(0);
		
		if (!m_isInitialized) {
			errorCode.m_value = 110150007;
			return errorCode.m_value;
		}
		
		// 检查UserID是否有效
		if (!userInfo.isIdValid()) {
			errorCode.m_value = 110150008;
			return errorCode.m_value;
		}
		
		// The whole connect, send and wait sequence runs under m_syncSend so only one request at a
		// time uses the shared event and reply fields.
		synchronized (m_syncSend) {
			CheckUserIDPacket packetCUI = new CheckUserIDPacket();
			packetCUI.m_gameCode = m_gameCode;
			packetCUI.m_userID = userInfo.getId();

			IOSocket socket = getConnectedSocket(errorCode);
			// Both checks are needed: a failed connect or handshake leaves a nonzero code and a
			// null socket, while an already open socket comes back with the code still 0.
			if ((socket != null) && (errorCode.m_value == 0)) {
				errorCode.m_value = sendSmartPacket(socket, packetCUI);
				// 收到返回包
				if (errorCode.m_value == 0) {
					// The exists flag is copied whenever the reply code is 3, even if the server's
					// result code is nonzero.
					if (m_packetCode == 3) {
						errorCode.m_value = m_resultErrorCode;
						// 存储是否存在的结果
						userInfo.setExist((m_isUserIDExist != 0));
					} else {
						errorCode.m_value = 110150005;
					}
				}
			}

			packetCUI.dispose();
		}
		
		return errorCode.m_value;
	}
	
	// 创建游戏用户
	public int createUser(UserInfo userInfo) {
		ObjInt errorCode = new ObjInt(0);
		
		if (!m_isInitialized) {
			errorCode.m_value = 110150007;
			return errorCode.m_value;
		}
		
		// 检查ID和PASSWORD是否有效
		if (!userInfo.isIdValid() || !userInfo.isPwdValid()) {
			errorCode.m_value = 110150008;
			return errorCode.m_value;
		}
		
		synchronized (m_syncSend) {
			RegisterUserPacket packetRU = new RegisterUserPacket();
			packetRU.m_gameCode = m_gameCode;
			packetRU.m_userID = userInfo.getId();
			packetRU.m_userPwd = userInfo.getPwd();

			IOSocket socket = getConnectedSocket(errorCode);
			if ((socket != null) && (errorCode.m_value == 0)) {
				errorCode.m_value = sendSmartPacket(socket, packetRU);
				// 收到返回包
				if (errorCode.m_value == 0) {
					// The request is a RegisterUserPacket, but the awaited reply code is 5, the
					// code under which onRecvPacket handles RegisterUserReplyPacket.
					if (m_packetCode == 5) {
						errorCode.m_value = m_resultErrorCode;
					} else {
						errorCode.m_value = 110150005;
					}
				}
			}

			packetRU.dispose();
		}
		
		return errorCode.m_value;
	}
	
	// 登录到NANDA服务器
	public int login(UserInfo userInfo) {
		ObjInt errorCode = new ObjInt(0);
		
		if (!m_isInitialized) {
			errorCode.m_value = 110150007;
			return errorCode.m_value;
		}

		// 检查ID和PASSWORD是否有效
		if (!userInfo.isIdValid() || !userInfo.isPwdValid()) {
			errorCode.m_value = 110150008;
			return errorCode.m_value;
		}
		
		synchronized (m_syncSend) {
			LoginPacket packetLI = new LoginPacket();
			packetLI.m_gameCode = m_gameCode;
			packetLI.m_userID = userInfo.getId();
			packetLI.m_userPwd = userInfo.getPwd();

			// Login is one of the calls that may open the connection, so it normally precedes
			// logout, gift or purchase calls, which fail with 110150009 when no socket is open.
			IOSocket socket = getConnectedSocket(errorCode);
			if ((socket != null) && (errorCode.m_value == 0)) {
				errorCode.m_value = sendSmartPacket(socket, packetLI);
				// 收到返回包
				if (errorCode.m_value == 0) {
					if (m_packetCode == 6) {
						errorCode.m_value = m_resultErrorCode;
					} else {
						errorCode.m_value = 110150005;
					}
				}
			}

			packetLI.dispose();
		}
		
		return errorCode.m_value;
	}
	
	// 从NANDA服务器注销
	public int logout() {
		ObjInt errorCode = new ObjInt(0);
		
		if (!m_isInitialized) {
			errorCode.m_value = 110150007;
			return errorCode.m_value;
		}
		
		synchronized (m_syncSend) {
			// 通信套接字首先必须存在
			IOSocket socket = m_socket;
			if (socket != null) {
				LogoutPacket packetLO = new LogoutPacket();
				
				errorCode.m_value = sendSmartPacket(socket, packetLO);
				// 收到返回包
				if (errorCode.m_value == 0) {
					if (m_packetCode == 7) {
						errorCode.m_value = m_resultErrorCode;
					} else {
						errorCode.m_value = 110150005;
					}
				}

				packetLO.dispose();
			} else {
				errorCode.m_value = 110150009;
			}
		}
		
		return errorCode.m_value;
	}
	
	// 接收赠品
	public int acceptGift(ArrayList<Integer> arrGiftSN) {
		ObjInt errorCode = new ObjInt(0);
		
		if (!m_isInitialized) {
			errorCode.m_value = 110150007;
			return errorCode.m_value;
		}
		
		// 接收赠品的序列号信息不能为空
		if (arrGiftSN == null) {
			errorCode.m_value = 110150008;
			return errorCode.m_value;
		}
		
		synchronized (m_syncSend) {
			// 通信套接字首先必须存在
			IOSocket socket = m_socket;
			if (socket != null) {
				AcceptGiftPacket packetAG = new AcceptGiftPacket();
				packetAG.m_arrGiftSN = arrGiftSN;

				errorCode.m_value = sendSmartPacket(socket, packetAG);
				// 收到返回包
				if (errorCode.m_value == 0) {
					if (m_packetCode == 9) {
						errorCode.m_value = m_resultErrorCode;
					} else {
						errorCode.m_value = 110150005;
					}
				}
				
				packetAG.dispose();
			} else {
				errorCode.m_value = 110150009;
			}
		}
		
		return errorCode.m_value;
	}
	
	// 发送一个赠品给好友
	public int giveGift(String friendID, short goodsCode, String memo) {
		ObjInt errorCode = new ObjInt(0);
		
		if (!m_isInitialized) {
			errorCode.m_value = 110150007;
			return errorCode.m_value;
		}
		
		// 接收赠品的用户ID不能为空
		if (friendID == null) {
			errorCode.m_value = 110150008;
			return errorCode.m_value;
		}
		
		synchronized (m_syncSend) {
			// 通信套接字首先必须存在
			IOSocket socket = m_socket;
			if (socket != null) {
				GiveGiftPacket packetGG = new GiveGiftPacket();
				packetGG.m_receiverID = friendID;
				packetGG.m_goodsCode = goodsCode;
				packetGG.m_memo = memo;
				
				errorCode.m_value = sendSmartPacket(socket, packetGG);
				// 收到返回包
				if (errorCode.m_value == 0) {
					if (m_packetCode == 10) {
						errorCode.m_value = m_resultErrorCode;
					} else {
						errorCode.m_value = 110150005;
					}
				}

				packetGG.dispose();
			} else {
				errorCode.m_value = 110150009;
			}
		}
		
		return errorCode.m_value;
	}

	// 购买NANDA服务器的一个物品
	public int purchaseGoods(short goodsCode) {
		ObjInt errorCode = new ObjInt(0);
		
		if (!m_isInitialized) {
			errorCode.m_value = 110150007;
			return errorCode.m_value;
		}
		
		synchronized (m_syncSend) {
			// 通信套接字首先必须存在
			IOSocket socket = m_socket;
			// goodsCode is not checked, and the reply must carry code 11 for the server's result
			// to be returned.
			if (socket != null) {
				PurchaseGoodsPacket packetPG = new PurchaseGoodsPacket();
				packetPG.m_goodsCode = goodsCode;
				
				errorCode.m_value = sendSmartPacket(socket, packetPG);
				// 收到返回包
				if (errorCode.m_value == 0) {
					if (m_packetCode == 11) {
						errorCode.m_value = m_resultErrorCode;
					} else {
						errorCode.m_value = 110150005;
					}
				}
				
				packetPG.dispose();
			} else {
				errorCode.m_value = 110150009;
			}
		}
		
		return errorCode.m_value;
	}

	// 向NANDA服务器发送KeepAlive包
	public void keepAlive() {
		// Does nothing when not initialized or when no socket is open, and never opens one.
		if (!m_isInitialized)
			return;
		
		synchronized (m_syncSend) {
			// 通信套接字必须存在
			IOSocket socket = m_socket;
			if (socket != null) {
				KeepAlivePacket packetKA = new KeepAlivePacket();
				
				// 发送KeepAlivePacket包，无需等待回复包
				sendSmartPacketWithoutReply(socket, packetKA);
				
				packetKA.dispose();
			}
		}
	}
}
