package com.eldetia.auth.nanda.comm2nanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.eldetia.auth.nanda.comm2nanda.packet.CheckUserIDPacket;
import com.eldetia.auth.nanda.standin.NandaStandInServer;
import com.eldetia.foundation.network.nwi.IOSocket;
import com.eldetia.foundation.network.nwi.SimpleStream;
import com.eldetia.foundation.network.nwi.SmartPacket;
import com.eldetia.foundation.network.nwi.SocketListener;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

// The Nanda client against the stand-in server, its error codes, and gifts in a SimpleStream.
public class NandaProxyServerTest
{
	private static final int GAME = 1001;
	private static final String LOOPBACK = InetAddress.getLoopbackAddress().getHostAddress();

	private static UserInfo user(String id, String pwd)
	{
		UserInfo user = new UserInfo();
		user.setId(id);
		user.setPwd(pwd);
		return user;
	}

	// every result equals code; the index names the call that did not
	private static void assertAll(int code, int... results)
	{
		for (int i = 0; i < results.length; i++)
			assertEquals("call " + i, code, results[i]);
	}

	@Test
	public void flowAgainstServer() throws Exception
	{
		NandaStandInServer server = new NandaStandInServer();
		// Gift notices reach the listener apart from the giveGift call, so they are collected in a
		// blocking queue and awaited with a two-second poll.
		LinkedBlockingQueue<GiftInfo> gifts = new LinkedBlockingQueue<GiftInfo>();
		NandaProxyServer a = new NandaProxyServer();
		NandaProxyServer b = new NandaProxyServer();
		a.initialize(server.getIp(), server.getPort(), 2000, GAME);
		b.initialize(server.getIp(), server.getPort(), 2000, GAME);
		// Only client a listens, and giftLeft is ignored.
		a.setNandaListener((arrGiftInfo, giftLeft) -> gifts.addAll(arrGiftInfo));
		try
		{
			UserInfo alice = user("alice", "pw1");
			// The exists flag is written into the UserInfo passed in: false before creation, true
			// after.
			assertEquals(0, a.checkUserID(alice));
			assertFalse(alice.getExist());
			assertEquals(0, a.createUser(alice));
			assertEquals(0, a.checkUserID(alice));
			assertTrue(alice.getExist());
			assertEquals(NandaStandInServer.USER_EXISTS, a.createUser(alice));
			// Uses a fresh UserInfo with the wrong password, leaving alice's own object untouched.
			assertEquals(NandaStandInServer.WRONG_PASSWORD, a.login(user("alice", "bad")));
			assertEquals(0, a.login(alice));

			UserInfo bob = user("bob", "pw2");
			assertEquals(0, b.createUser(bob));
			assertEquals(0, b.login(bob));
			assertEquals(0, b.giveGift("alice", (short) 7, "for you"));
			GiftInfo gift = gifts.poll(2, TimeUnit.SECONDS);
			assertNotNull(gift);
			assertEquals("bob", gift.getSenderID());
			assertEquals(7, gift.getGoodsInfo().getGoodsCode());
			assertEquals("for you", gift.getMemo());
			// Wraps the gift's one serial number in the list that acceptGift takes.
			ArrayList<Integer> sn = new ArrayList<Integer>(Arrays.asList(gift.getGiftSN()));
			assertEquals(0, a.acceptGift(sn));
			// Accepting the same number again returns NO_SUCH_GIFT.
			assertEquals(NandaStandInServer.NO_SUCH_GIFT, a.acceptGift(sn));
			assertEquals(0, a.purchaseGoods((short) 9));
			assertEquals(Arrays.asList("alice|9"), server.m_purchases);
			a.keepAlive();
			assertEquals(0, a.logout());

			// given while alice is away: it arrives after her next login, and only then
			assertEquals(0, b.giveGift("alice", (short) 8, "later"));
			assertEquals(0, a.login(alice));
			gift = gifts.poll(2, TimeUnit.SECONDS);
			assertNotNull(gift);
			assertEquals("later", gift.getMemo());
			assertAll(0, a.logout(), a.login(alice), a.logout());
			assertTrue(gifts.isEmpty());

			// the notice of a gift to oneself comes right behind the reply: the call still gets its reply
			assertEquals(0, a.login(alice));
			// Fifty rounds give the notice many chances to land just before a reply is matched.
			for (int i = 0; i < 50; i++)
				assertEquals(0, a.giveGift("alice", (short) 1, "self"));
		}
		finally
		{
			// Released in finally, so a failed assertion still closes both clients and the server.
			a.uninitialize();
			b.uninitialize();
			server.close();
		}
	}

	@Test
	public void errorCodes() throws Exception
	{
		UserInfo carol = user("carol", "pw");
		ArrayList<Integer> sn = new ArrayList<Integer>();
		NandaProxyServer p = new NandaProxyServer();
		// Binds a free loopback port and closes it at once, giving a port where connections are
		// refused.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		int noServerPort = closed.getLocalPort();
		closed.close();

		// not initialized: before initialize, then after uninitialize
		for (int round = 0; round < 2; round++)
		{
			assertAll(110150007, p.checkUserID(carol), p.createUser(carol), p.login(carol), p.logout(),
					p.acceptGift(sn), p.giveGift("x", (short) 1, "m"), p.purchaseGoods((short) 1));
			// Initialize then uninitialize, so the second round checks the uninitialized state
			// again.
			p.initialize(LOOPBACK, noServerPort, 2000, GAME);
			p.uninitialize();
		}

		p.initialize(LOOPBACK, noServerPort, 2000, GAME);
		// Each argument is bad in one way: empty ID, null password, empty password, null receiver,
		// or null serial list.
		assertAll(110150008, p.checkUserID(user("", "pw")), p.createUser(user("carol", null)),
				p.login(user("carol", "")), p.giveGift(null, (short) 1, "m"), p.acceptGift(null));
		// With valid arguments but no login, these calls return 110150009, while login to the
		// closed port gets 110150002.
		assertAll(110150009, p.logout(), p.acceptGift(sn), p.giveGift("x", (short) 1, "m"), p.purchaseGoods((short) 1));
		assertEquals(110150002, p.login(carol));

		// listens, never answers
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			// The connection completes through the listen backlog even though accept is never
			// called, so checkUserID waits out the 300 ms timeout.
			p.initialize(LOOPBACK, silent.getLocalPort(), 300, GAME);
			assertEquals(110150001, p.checkUserID(carol));
		}

		// answers everything with a CheckUserID reply: only the Hello's own check can refuse it, and the next
		// call shakes hands again
		try (ServerSocket peer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			// A two-second accept timeout throws, which ends the loop when no further client
			// connects.
			peer.setSoTimeout(2000);
			Thread thread = new Thread(() -> {
				try
				{
					for (;;)
					{
						// Each connection gets its own IOSocket, and accepting again lets the
						// client reconnect for its next handshake.
						IOSocket socket = new IOSocket(peer.accept());
						socket.addSocketListener(new SocketListener()
						{
							public void onError(int errorCode)
							{
								socket.close();
							}

							public int onRecvPacket(SmartPacket smartPacket)
							{
								// Every packet, the Hello included, is answered with a CheckUserID
								// packet that holds default field values.
								socket.sendPacket(new CheckUserIDPacket());
								return 0;
							}
						});
					}
				}
				catch (IOException e)
				{
				}
			});
			thread.setDaemon(true);
			thread.start();
			p.initialize(LOOPBACK, peer.getLocalPort(), 2000, GAME);
			assertAll(110150005, p.checkUserID(carol), p.checkUserID(carol));
			p.uninitialize();
		}
	}

	// a frame's copy, as the notice packet carries it
	private static SimpleStream copyOf(SimpleStream out)
	{
		SimpleStream in = new SimpleStream();
		// Copies just the frame's bytes, since the array behind getBufferPtr can be longer.
		assertTrue(in.setBuffer(Arrays.copyOf(out.getBufferPtr(), out.getBufferSize()), false));
		return in;
	}

	@Test
	public void giftReadsBack()
	{
		GoodsInfo goods = new GoodsInfo();
		goods.setGoodsCode((short) 31);
		goods.setTimeAmount(3600);
		goods.setStartDate(20110101);
		goods.setEndDate(20111231);
		// Adds two item quantities, 20 and 30.
		for (int q = 20; q <= 30; q += 10)
		{
			GoodsInfo.ItemQty item = goods.new ItemQty();
			item.m_quantity = q;
			goods.getItemQty().add(item);
		}
		GiftInfo gift = new GiftInfo();
		gift.setGiftSN(77);
		gift.setIsFromAdmin(true);
		gift.setSenderID("bob");
		gift.setMemo("memo");
		// A value beyond the int range checks that the received date keeps more than 32 bits.
		gift.setReceivedDate(1300000000123L);
		gift.setGoodsInfo(goods);
		SimpleStream out = new SimpleStream();
		assertTrue(gift.serialize(out));

		GiftInfo back = new GiftInfo();
		assertTrue(back.deSerialize(copyOf(out)));
		assertEquals(77, back.getGiftSN());
		assertTrue(back.getIsFromAdmin());
		assertEquals("bob", back.getSenderID());
		assertEquals("memo", back.getMemo());
		assertEquals(1300000000123L, back.getReceivedDate());
		GoodsInfo g = back.getGoodsInfo();
		assertEquals(31, g.getGoodsCode());
		assertEquals(3600, g.getTimeAmount());
		assertEquals(20110101, g.getStartDate());
		assertEquals(20111231, g.getEndDate());
		assertEquals(2, g.getItemQty().size());
		assertEquals(20, g.getItemQty().get(0).m_quantity);
		assertEquals(30, g.getItemQty().get(1).m_quantity);

		// six items: the goods refuse to write them, and the empty object does not read back
		for (int i = 0; i < 4; i++)
			goods.getItemQty().add(goods.new ItemQty());
		out = new SimpleStream();
		assertFalse(goods.serialize(out));
		assertFalse(new GoodsInfo().deSerialize(copyOf(out)));
	}
}
