/*
 * Unpacks a framed message produced by OSmartStream and reads its fields back in order. setBuffer
 * checks the 4-byte frame header and takes the 12-byte inner header (flags, payload size, seed,
 * expected signature). It decrypts the payload when flag 0x02 is set and loads it into a pooled
 * IOBuffer. Each decode call then reads from that buffer and folds the field's kind, and for
 * strings and byte runs its length, into m_signature. checkSignature therefore holds only when the
 * reader's sequence of calls matches the writer's.
 */
package com.eldetia.foundation.network.nwi;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;

// 智能输入流。
public class ISmartStream {
	public static final byte SS_MAGIC_NUMBER = 0x18;

	private IOBuffer m_rawBuf;
	/**
	 * Expected signature taken from the inner header by uncompressBuffer.
	 */
	private int m_readSignature;
	/**
	 * Running signature of the reads so far; it starts at 0 like the writer's and depends only on
	 * field kinds and lengths, never on values.
	 */
	private int m_signature;

	public ISmartStream() {
		m_rawBuf = IOBuffer.alloc();
	}

	public void dispose() {
		m_rawBuf.releaseRef();
		m_rawBuf = null;
	}

	/**
	 * Meaningful only after every field has been decoded with the same methods, in the same order,
	 * as the encode calls that built the frame.
	 */
	public boolean checkSignature() {
		return m_signature == m_readSignature;
	}

	public byte decode1() {
		byte val = m_rawBuf.decode1();
		// Shifts the previous signature and mixes in a constant chosen by field width;
		// OSmartStream.encode1 applies the identical step.
		m_signature = (int) (ObjInt.toUnsignedInt(m_signature) << 3) ^ 0xf83d12a7;
		return val;
	}

	public short decode2() {
		short val = m_rawBuf.decode2();
		m_signature = (int) (ObjInt.toUnsignedInt(m_signature) << 5) ^ 0x7a83de11;
		return val;
	}

	public int decode4() {
		int val = m_rawBuf.decode4();
		m_signature = (int) (ObjInt.toUnsignedInt(m_signature) << 8) ^ 0xcdff8135;
		return val;
	}

	public long decode8() {
		long val = m_rawBuf.decode8();
		m_signature = (int) (ObjInt.toUnsignedInt(m_signature) << 8) ^ 0x781fdea9;
		return val;
	}

	public String decodeAnsiToString() throws CharacterCodingException {
		// The length is a character count read through decode2, which adds its own signature step.
		// A count above 32767 reads as negative, and decodeBuffer then throws
		// BufferOverflowException.
		short len = this.decode2();
		String val = Charset.forName("US-ASCII").newDecoder()
				.decode(ByteBuffer.wrap(m_rawBuf.decodeBuffer(len))).toString();
		m_signature = ((int) (ObjInt.toUnsignedInt(m_signature) << 7) ^ 0xabc7794f) + len;
		return val;

	}

	public String decodeUnicodeToString() throws CharacterCodingException {
		short len = this.decode2();
		String val = Charset.forName("UTF-16LE").newDecoder()
				.decode(ByteBuffer.wrap(m_rawBuf.decodeBuffer(len * 2))).toString();
		m_signature = ((int) (ObjInt.toUnsignedInt(m_signature) << 7) ^ 0xaac6784e) + len;
		return val;
	}

	public byte[] decodeBuffer() {
		int len = this.decode4();
		byte[] val = m_rawBuf.decodeBuffer(len);
		m_signature = ((int) (ObjInt.toUnsignedInt(m_signature) << 9) ^ 0x1945face) + len;
		return val;
	}

	/**
	 * readed receives how many bytes of buffer this frame used, or 0 when the frame is rejected,
	 * so a caller can step to the next frame. Example: the header 0x18 00 00 14 gives a 20-byte
	 * body, needs buffer.length of at least 24, and sets readed to 24.
	 */
	public boolean setBuffer(byte[] buffer, ObjInt readed) {
		boolean bRet = true;
		if (buffer.length < 4 || buffer[0] != SS_MAGIC_NUMBER) {
			readed.m_value = 0;
			bRet = false;
		} else {
			int compBufsize = (int) ((ObjInt.toUnsignedInt(buffer[1]) << 16)
					+ (ObjInt.toUnsignedInt(buffer[2]) << 8) + (ObjInt.toUnsignedInt(buffer[3])));
			// 数据不完整，或长度头大于数据
			if (compBufsize < 12 || compBufsize + 4 > buffer.length) {
				readed.m_value = 0;
				return false;
			}
			byte[] tempBuf = new byte[compBufsize];
			System.arraycopy(buffer, 4, tempBuf, 0, compBufsize);
			readed.m_value = compBufsize + 4;
			bRet = uncompressBuffer(tempBuf);
		}
		return bRet;
	}

	/**
	 * Body layout is a flags byte, a 3-byte payload size, a 4-byte seed, a 4-byte expected
	 * signature, then the payload from index 12, with each multi-byte field big-endian. Only flag
	 * 0x02 is examined here, and the method returns false when the declared payload is longer than
	 * what follows the header.
	 */
	private boolean uncompressBuffer(byte[] buffer) {
		int rawSize = (int) ((ObjInt.toUnsignedInt(buffer[1]) << 16)
				+ (ObjInt.toUnsignedInt(buffer[2]) << 8) + (ObjInt.toUnsignedInt(buffer[3])));
		int seed = (int) ((ObjInt.toUnsignedInt(buffer[4]) << 24)
				+ (ObjInt.toUnsignedInt(buffer[5]) << 16)
				+ (ObjInt.toUnsignedInt(buffer[6]) << 8) + (ObjInt.toUnsignedInt(buffer[7])));
		m_readSignature = (int) ((ObjInt.toUnsignedInt(buffer[8]) << 24)
				+ (ObjInt.toUnsignedInt(buffer[9]) << 16)
				+ (ObjInt.toUnsignedInt(buffer[10]) << 8) + (ObjInt.toUnsignedInt(buffer[11])));

		if (rawSize > buffer.length - 12)
			return false;
		byte[] tempBuf = new byte[rawSize];
		System.arraycopy(buffer, 12, tempBuf, 0, rawSize);

		if ((buffer[0] & 0x02) != 0) {
			NMCryptor.decryptBuffer(tempBuf, seed);
		}

		m_rawBuf.setBuffer(tempBuf);
		return true;
	}
}
