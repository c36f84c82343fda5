/*
 * Builds a framed message that ISmartStream can read. Encode calls append fields to a pooled raw
 * buffer while keeping the same running signature the reader recomputes. compressBuffer then
 * writes into m_compBuf a 4-byte frame header, a 12-byte inner header carrying flags, payload
 * size, seed and that signature, and the payload, encrypted when asked. clear() must run between
 * messages, because compressBuffer appends to m_compBuf and the signature keeps accumulating.
 */
package com.eldetia.foundation.network.nwi;

import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;

// 智能输出流。
public class OSmartStream {
	private IOBuffer m_rawBuf;
	private int m_signature;
	/**
	 * Holds the finished frame after compressBuffer; callers read it through getBuffer and
	 * getSize.
	 */
	public IOBuffer m_compBuf;

	public OSmartStream() {
		m_rawBuf = IOBuffer.alloc();
		m_compBuf = IOBuffer.alloc();
		// Sets the signature to 0, the same starting value the reader uses.
		clear();
	}

	public void dispose() {
		m_rawBuf.releaseRef();
		m_rawBuf = null;
		m_compBuf.releaseRef();
		m_compBuf = null;
	}

	public void clear() {
		m_signature = 0;

		m_rawBuf.reset();
		m_compBuf.reset();
	}

	public void encode1(byte val) {
		m_rawBuf.encode1(val);
		m_signature = (int) (ObjInt.toUnsignedInt(m_signature) << 3) ^ 0xf83d12a7;
	}

	public void encode2(short val) {
		m_rawBuf.encode2(val);
		m_signature = (int) (ObjInt.toUnsignedInt(m_signature) << 5) ^ 0x7a83de11;
	}

	public void encode4(int val) {
		m_rawBuf.encode4(val);
		m_signature = (int) (ObjInt.toUnsignedInt(m_signature) << 8) ^ 0xcdff8135;
	}

	public void encode8(long val) {
		m_rawBuf.encode8(val);
		m_signature = (int) (ObjInt.toUnsignedInt(m_signature) << 8) ^ 0x781fdea9;
	}

	/**
	 * Writes a 2-byte char count, then the encoded bytes, then a string step on the signature.
	 * encode2 has already added its own step, matching the reader's decode2. The count is
	 * truncated to 16 bits, and a null string is written as length 0 with no bytes.
	 */
	public void encodeStringToAnsi(String val) throws CharacterCodingException {
		short len = 0;
		if (val != null)
			len = (short) val.length();

		encode2(len);
		if (len > 0) {
			byte[] va = (Charset.forName("US-ASCII").newEncoder().encode(CharBuffer.wrap(val)).array());
			m_rawBuf.encodeBuffer(va);
		}
		m_signature = ((int) (ObjInt.toUnsignedInt(m_signature) << 7) ^ 0xabc7794f) + len;
	}

	public void encodeStringToUnicode(String val) throws CharacterCodingException {
		short len = 0;
		if (val != null)
			len = (short) val.length();
		encode2(len);
		if (len > 0) {
			byte[] va = (Charset.forName("UTF-16LE").newEncoder().encode(CharBuffer.wrap(val)).array());
			m_rawBuf.encodeBuffer(va);
		}
		m_signature = ((int) (ObjInt.toUnsignedInt(m_signature) << 7) ^ 0xaac6784e) + len;
	}

	/**
	 * len goes out as a 4-byte prefix before the bytes; ISmartStream.decodeBuffer reads the prefix
	 * through decode4, so both sides apply the same two signature steps.
	 */
	public void encodeBuffer(byte[] val, int len) {
		encode4(len);
		m_rawBuf.encodeBuffer(val, len);
		m_signature = ((int) (ObjInt.toUnsignedInt(m_signature) << 9) ^ 0x1945face) + len;
	}

	/**
	 * A seed of 0 is replaced by one derived from the clock, and the seed actually used is stored
	 * in the header so the reader can decrypt. m_compBuf also caps at 8192 bytes, so a raw payload
	 * above 8176 bytes makes the final write throw.
	 */
	public void compressBuffer(boolean bCRCCheck, boolean bEncrypt, int encryptedSeed) {
		if (encryptedSeed == 0) {
			encryptedSeed = (int) System.currentTimeMillis() ^ 0x5f54ca13;
		}

		// Frame length counts the 12 inner-header bytes plus the payload; for example, an 8-byte
		// payload gives 20 here and a 24-byte frame.
		int tempBufSize = m_rawBuf.getSize() + 12;
		m_compBuf.encode1(ISmartStream.SS_MAGIC_NUMBER);
		m_compBuf.encode1((byte) ((tempBufSize & 0xff0000) >> 16));
		m_compBuf.encode1((byte) ((tempBufSize & 0xff00) >> 8));
		m_compBuf.encode1((byte) ((tempBufSize & 0xff) >> 0));

		// 标志位：0x02 加密，0x04 CRC 校验
		m_compBuf.encode1((byte) (((bEncrypt ? 0x02 : 0x00) | (bCRCCheck ? 0x04 : 0x00))));

		m_compBuf.encode1((byte) ((m_rawBuf.getSize() & 0xff0000) >> 16));
		m_compBuf.encode1((byte) ((m_rawBuf.getSize() & 0xff00) >> 8));
		m_compBuf.encode1((byte) ((m_rawBuf.getSize() & 0xff) >> 0));
		m_compBuf.encode1((byte) ((encryptedSeed & 0xff000000) >> 24));
		m_compBuf.encode1((byte) ((encryptedSeed & 0xff0000) >> 16));
		m_compBuf.encode1((byte) ((encryptedSeed & 0xff00) >> 8));
		m_compBuf.encode1((byte) ((encryptedSeed & 0xff) >> 0));

		// The signature is written as it stands after the last encode, so fields added after this
		// call are not covered.
		m_compBuf.encode1((byte) ((m_signature & 0xff000000) >> 24));
		m_compBuf.encode1((byte) ((m_signature & 0xff0000) >> 16));
		m_compBuf.encode1((byte) ((m_signature & 0xff00) >> 8));
		m_compBuf.encode1((byte) ((m_signature & 0xff) >> 0));

		// Encrypts a copy, so m_rawBuf keeps the plain payload.
		byte[] tempBuf = new byte[m_rawBuf.getSize()];
		System.arraycopy(m_rawBuf.getBuffer(), 0, tempBuf, 0, m_rawBuf.getSize());

		if (bEncrypt) {
			NMCryptor.encryptBuffer(tempBuf, encryptedSeed);
		}
		m_compBuf.encodeBuffer(tempBuf, tempBuf.length);
	}
}
