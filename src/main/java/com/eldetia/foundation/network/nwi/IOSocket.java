/*
 * Wraps a connected socket for packet traffic. sendPacket writes each packet's code and fields
 * into an OSmartStream and sends the compressed bytes. The first listener added starts a daemon
 * thread that reads packets by the length in their head, rebuilds each through PacketFactory,
 * checks its signature and hands it to every listener. A send or receive failure reports the
 * broken-connection code to the listeners, unless close was called first.
 */
package com.eldetia.foundation.network.nwi;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.CopyOnWriteArrayList;

// IO套接字：发送通信包；接收线程把收到的每个通信包交给监听者。
public class IOSocket {
	// 连接中断（不是由close引起的）
	private static final int ERROR_CONNECTION_BROKEN = 110150004;

	private Socket m_socket;
	private DataInputStream m_input;
	private OutputStream m_output;
	/**
	 * Copy-on-write, so the receive thread can iterate while another thread adds a listener.
	 */
	private CopyOnWriteArrayList<SocketListener> m_listeners = new CopyOnWriteArrayList<SocketListener>();
	private Thread m_recvThread = null;
	private volatile boolean m_isClosed = false;

	public IOSocket(Socket socket) throws IOException {
		m_socket = socket;
		m_input = new DataInputStream(socket.getInputStream());
		m_output = socket.getOutputStream();
	}

	// 添加监听者，第一个监听者启动接收线程
	public synchronized void addSocketListener(SocketListener listener) {
		m_listeners.add(listener);
		if (m_recvThread == null) {
			m_recvThread = new Thread(new Runnable() {
				public void run() {
					recvPackets();
				}
			}, "IOSocket");
			m_recvThread.setDaemon(true);
			m_recvThread.start();
		}
	}

	// 发送通信包：包代码在前，加密并带CRC标志，即OSmartStream.compressBuffer的结果
	public synchronized void sendPacket(SmartPacket smartPacket) {
		// The method is synchronized, so packets sent from several threads, including listeners on
		// the receive thread, never interleave their bytes.
		OSmartStream stream = new OSmartStream();
		try {
			stream.encode2(smartPacket.getCode());
			smartPacket.encode(stream);
			stream.compressBuffer(true, true, 0);
			m_output.write(stream.m_compBuf.getBuffer(), 0, stream.m_compBuf.getSize());
			m_output.flush();
		} catch (IOException e) {
			notifyError();
		} finally {
			stream.dispose();
		}
	}

	public void close() {
		// The flag is set before closing, so the read failure that the close causes is not
		// reported as a broken connection.
		m_isClosed = true;
		try {
			m_socket.close();
		} catch (IOException e) {
		}
	}

	// 接收线程：读出一个个通信包（魔数、3字节长度、包体）
	private void recvPackets() {
		byte[] head = new byte[4];
		try {
			while (true) {
				m_input.readFully(head);
				// The length sits in bytes 1 to 3, high byte first. For example, bytes 00 01 02
				// give 258, so a 262-byte buffer holds the head plus the rest.
				int size = (int) ((ObjInt.toUnsignedInt(head[1]) << 16)
						+ (ObjInt.toUnsignedInt(head[2]) << 8) + ObjInt.toUnsignedInt(head[3]));
				byte[] buffer = new byte[size + 4];
				System.arraycopy(head, 0, buffer, 0, 4);
				m_input.readFully(buffer, 4, size);

				SmartPacket packet = readPacket(buffer);
				for (SocketListener listener : m_listeners) {
					listener.onRecvPacket(packet);
				}
				packet.dispose();
			}
		} catch (Exception e) {
			// Any failure ends the loop, from end of stream to a bad packet or a listener's
			// exception. The thread then reports once and exits.
			notifyError();
		}
	}

	// 解出通信包：包代码必须已注册，签名必须一致
	private static SmartPacket readPacket(byte[] buffer) throws IOException {
		ISmartStream stream = new ISmartStream();
		try {
			if (!stream.setBuffer(buffer, new ObjInt(0))) {
				throw new IOException("bad magic number");
			}
			SmartPacket packet = PacketFactory.getInstance().createPacket(stream.decode2());
			if (packet == null) {
				throw new IOException("unknown packet code");
			}
			packet.decode(stream);
			// The signature is checked after decode because it depends on the fields as they were
			// read.
			if (!stream.checkSignature()) {
				throw new IOException("bad signature");
			}
			return packet;
		} finally {
			stream.dispose();
		}
	}

	private void notifyError() {
		if (m_isClosed) {
			return;
		}
		for (SocketListener listener : m_listeners) {
			listener.onError(ERROR_CONNECTION_BROKEN);
		}
	}
}
