/*
 * A mutable int box for output parameters, plus helpers that widen bytes, shorts and ints to
 * unsigned longs and read or write little-endian integers of a given byte width.
 */
package com.eldetia.foundation.network.nwi;

// 整数对象（可作为输出参数），以及缓冲区中整数的读写（低字节在前）。
public class ObjInt {
	public int m_value;

	public ObjInt(int value) {
		m_value = value;
	}

	public static long toUnsignedInt(byte value) {
		return value & 0xffL;
	}

	public static long toUnsignedInt(short value) {
		return value & 0xffffL;
	}

	public static long toUnsignedInt(int value) {
		return value & 0xffffffffL;
	}

	// 将value的低size个字节写入buf的pos处，低字节在前。
	public static void assignValueToBuffer(long value, byte[] buf, int pos, int size) {
		for (int i = 0; i < size; i++) {
			// Writing 0x1234 with size 2 stores 34 then 12; any bytes beyond size are dropped.
			buf[pos + i] = (byte) (value >>> (i * 8));
		}
	}

	// 从buf的pos处读取size个字节，低字节在前。
	public static long extractValueFromBuffer(byte[] buf, int pos, int size) {
		long value = 0;
		for (int i = 0; i < size; i++) {
			value |= toUnsignedInt(buf[pos + i]) << (i * 8);
		}
		return value;
	}
}
