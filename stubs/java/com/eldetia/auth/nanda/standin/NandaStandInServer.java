// Stand-in for the Nanda account and gift server: serves one process on loopback, built from the project's own
// nwi and packet classes. It keeps users, gifts and purchases in memory.
package com.eldetia.auth.nanda.standin;

import com.eldetia.auth.nanda.comm2nanda.GiftInfo;
import com.eldetia.auth.nanda.comm2nanda.GoodsInfo;
import com.eldetia.auth.nanda.comm2nanda.packet.AcceptGiftPacket;
import com.eldetia.auth.nanda.comm2nanda.packet.CheckUserIDPacket;
import com.eldetia.auth.nanda.comm2nanda.packet.GiveGiftPacket;
import com.eldetia.auth.nanda.comm2nanda.packet.HelloPacket;
import com.eldetia.auth.nanda.comm2nanda.packet.LoginPacket;
import com.eldetia.auth.nanda.comm2nanda.packet.LogoutPacket;
import com.eldetia.auth.nanda.comm2nanda.packet.NotifyGiftReceivedPacket;
import com.eldetia.auth.nanda.comm2nanda.packet.PurchaseGoodsPacket;
import com.eldetia.auth.nanda.comm2nanda.packet.RegisterUserPacket;
import com.eldetia.auth.nanda.comm2nanda.packet.RegisterUserReplyPacket;
import com.eldetia.foundation.network.nwi.IOSocket;
import com.eldetia.foundation.network.nwi.PacketFactory;
import com.eldetia.foundation.network.nwi.SmartPacket;
import com.eldetia.foundation.network.nwi.SocketListener;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class NandaStandInServer implements Runnable {
	// result codes of this stand-in
	public static final int USER_EXISTS = 110110004;
	public static final int NO_SUCH_USER = 110110002;
	public static final int WRONG_PASSWORD = 110110003;
	public static final int NOT_LOGGED_IN = 110110005;
	public static final int NO_SUCH_GIFT = 110110006;

	private ServerSocket m_serverSocket;

	// user id -> password
	private HashMap<String, String> m_users = new HashMap<String, String>();

	// receiver id -> gifts kept until accepted
	private HashMap<String, ArrayList<GiftInfo>> m_gifts = new HashMap<String, ArrayList<GiftInfo>>();

	// serial numbers of the gifts already notified
	private HashSet<Integer> m_notifiedSN = new HashSet<Integer>();

	// user id -> its logged-in session
	private HashMap<String, Session> m_online = new HashMap<String, Session>();

	// "user id|goods code" of each purchase
	public ArrayList<String> m_purchases = new ArrayList<String>();

	private int m_nextGiftSN = 1;

	public NandaStandInServer() throws IOException {
		for (String name : new String[] { "Hello", "CloseConnection", "CheckUserID", "RegisterUser",
				"RegisterUserReply", "Login", "Logout", "NotifyGiftReceived", "AcceptGift", "GiveGift",
				"PurchaseGoods", "KeepAlive" }) {
			PacketFactory.getInstance().registerPacket("com.eldetia.auth.nanda.comm2nanda.packet." + name + "Packet");
		}
		m_serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread thread = new Thread(this, "NandaStandInServer");
		thread.setDaemon(true);
		thread.start();
	}

	public String getIp() {
		return m_serverSocket.getInetAddress().getHostAddress();
	}

	public int getPort() {
		return m_serverSocket.getLocalPort();
	}

	public void close() throws IOException {
		m_serverSocket.close();
	}

	public void run() {
		try {
			while (true) {
				Session session = new Session(new IOSocket(m_serverSocket.accept()));
				session.m_socket.addSocketListener(session);
			}
		} catch (IOException e) {
			// closed
		}
	}

	// sends the gifts of this user that were not notified yet, when the user is logged in
	private void notifyGifts(String userID) {
		Session session = m_online.get(userID);
		ArrayList<GiftInfo> gifts = m_gifts.get(userID);
		if (session == null || gifts == null) {
			return;
		}
		NotifyGiftReceivedPacket packet = new NotifyGiftReceivedPacket();
		for (GiftInfo giftInfo : gifts) {
			if (m_notifiedSN.add(giftInfo.getGiftSN())) {
				packet.m_arrGiftInfo.add(giftInfo);
			}
		}
		if (!packet.m_arrGiftInfo.isEmpty()) {
			session.m_socket.sendPacket(packet);
		}
	}

	private class Session implements SocketListener {
		IOSocket m_socket;
		String m_userID = null;

		Session(IOSocket socket) {
			m_socket = socket;
		}

		public void onError(int errorCode) {
			synchronized (NandaStandInServer.this) {
				if (m_userID != null && m_online.get(m_userID) == this) {
					m_online.remove(m_userID);
				}
			}
			m_socket.close();
		}

		public int onRecvPacket(SmartPacket smartPacket) {
			synchronized (NandaStandInServer.this) {
				SmartPacket reply = smartPacket;
				switch (smartPacket.getCode()) {
				case 1:
					((HelloPacket) smartPacket).m_resultCode = 0;
					break;
				case 3:
					CheckUserIDPacket packetCUI = (CheckUserIDPacket) smartPacket;
					packetCUI.m_isExist = (byte) (m_users.containsKey(packetCUI.m_userID) ? 1 : 0);
					packetCUI.m_resultCode = 0;
					break;
				case 4:
					RegisterUserPacket packetRU = (RegisterUserPacket) smartPacket;
					RegisterUserReplyPacket packetRUR = new RegisterUserReplyPacket();
					if (m_users.containsKey(packetRU.m_userID)) {
						packetRUR.m_resultCode = USER_EXISTS;
					} else {
						m_users.put(packetRU.m_userID, packetRU.m_userPwd);
					}
					reply = packetRUR;
					break;
				case 6:
					LoginPacket packetLI = (LoginPacket) smartPacket;
					String pwd = m_users.get(packetLI.m_userID);
					packetLI.m_resultCode = pwd == null ? NO_SUCH_USER : pwd.equals(packetLI.m_userPwd) ? 0 : WRONG_PASSWORD;
					if (packetLI.m_resultCode == 0) {
						m_userID = packetLI.m_userID;
						m_online.put(m_userID, this);
					}
					m_socket.sendPacket(packetLI);
					notifyGifts(m_userID);
					return 0;
				case 7:
					m_online.remove(m_userID);
					m_userID = null;
					((LogoutPacket) smartPacket).m_resultCode = 0;
					break;
				case 9:
					AcceptGiftPacket packetAG = (AcceptGiftPacket) smartPacket;
					packetAG.m_resultCode = acceptGifts(packetAG.m_arrGiftSN);
					break;
				case 10:
					GiveGiftPacket packetGG = (GiveGiftPacket) smartPacket;
					packetGG.m_resultCode = giveGift(packetGG);
					m_socket.sendPacket(packetGG);
					notifyGifts(packetGG.m_receiverID);
					return 0;
				case 11:
					PurchaseGoodsPacket packetPG = (PurchaseGoodsPacket) smartPacket;
					packetPG.m_resultCode = m_userID == null ? NOT_LOGGED_IN : 0;
					if (m_userID != null) {
						m_purchases.add(m_userID + "|" + packetPG.m_goodsCode);
					}
					break;
				default: // keep-alive and the rest get no answer
					return 0;
				}
				m_socket.sendPacket(reply);
				return 0;
			}
		}

		private int giveGift(GiveGiftPacket packet) {
			if (m_userID == null) {
				return NOT_LOGGED_IN;
			}
			if (!m_users.containsKey(packet.m_receiverID)) {
				return NO_SUCH_USER;
			}
			GoodsInfo goodsInfo = new GoodsInfo();
			goodsInfo.setGoodsCode(packet.m_goodsCode);
			GiftInfo giftInfo = new GiftInfo();
			giftInfo.setGiftSN(m_nextGiftSN++);
			giftInfo.setSenderID(m_userID);
			giftInfo.setMemo(packet.m_memo);
			giftInfo.setReceivedDate(System.currentTimeMillis());
			giftInfo.setGoodsInfo(goodsInfo);
			if (!m_gifts.containsKey(packet.m_receiverID)) {
				m_gifts.put(packet.m_receiverID, new ArrayList<GiftInfo>());
			}
			m_gifts.get(packet.m_receiverID).add(giftInfo);
			return 0;
		}

		private int acceptGifts(ArrayList<Integer> arrGiftSN) {
			if (m_userID == null) {
				return NOT_LOGGED_IN;
			}
			ArrayList<GiftInfo> gifts = m_gifts.get(m_userID);
			int resultCode = 0;
			for (Integer giftSN : arrGiftSN) {
				boolean found = false;
				for (int i = 0; gifts != null && i < gifts.size() && !found; i++) {
					if (gifts.get(i).getGiftSN() == giftSN) {
						gifts.remove(i);
						found = true;
					}
				}
				if (!found) {
					resultCode = NO_SUCH_GIFT;
				}
			}
			return resultCode;
		}
	}
}
