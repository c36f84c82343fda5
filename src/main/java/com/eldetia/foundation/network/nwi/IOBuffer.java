/*
 * Holds up to 8192 bytes of message data in a fixed array, with a write end (m_size) and a
 * separate read cursor (m_offset). Writers add fixed-width values or byte runs at m_size. The
 * append methods for single values return false on overflow, while the encode methods and the
 * byte-run copies throw BufferOverflowException. Readers take values from m_offset forward and may
 * never pass m_size. Instances come from IOBufferPool through alloc() and go back to it when
 * releaseRef drops the shared count to zero.
 */
package com.eldetia.foundation.network.nwi;

import java.nio.BufferOverflowException;
import java.util.concurrent.atomic.AtomicInteger;

// 数据缓冲区。
class IOBuffer implements Cloneable {
	private final int MAX_BUFFER_SIZE = 8192;
	/**
	 * Fixed capacity; bytes at index m_size and beyond keep whatever earlier use left there, since
	 * reset does not clear them.
	 */
	private byte[] m_buffer = new byte[MAX_BUFFER_SIZE]; // 大小为：MAX_BUFFER_SIZE。
	/**
	 * Count of valid bytes: every write lands at this index, and every read must stay below it.
	 */
	private int m_size = 0; // 存储数据的大小.
	/**
	 * Read cursor, moved only by the decode methods and setOffset; writes never change it.
	 */
	private int m_offset = 0; // 编解码位置.
	/**
	 * Starts at 1 for the holder that allocated the buffer; releaseRef hands the buffer back to
	 * the pool when it reaches 0.
	 */
	private AtomicInteger m_cntReference = new AtomicInteger(1); // 引用计数.

	/**
	 * Copies bytes 0..m_size into a pooled buffer; the source's read offset is not copied.
	 */
	public Object clone() {
		IOBuffer ret = IOBuffer.alloc();
		ret.append(this);
		return ret;
	}

	public static IOBuffer alloc() {
		return IOBufferPool.alloc();
	}

	/**
	 * Empties the buffer logically by moving both ends back to 0, without zeroing the array.
	 */
	public void reset() {
		m_size = 0;
		m_offset = 0;
	}

	/**
	 * Returns the live backing array, not a copy; only the first getSize() bytes are meaningful.
	 */
	public byte[] getBuffer() {
		return m_buffer;
	}

	/**
	 * Replaces the contents with all of by and rewinds the read cursor. An array longer than 8192
	 * throws BufferOverflowException after the reset, leaving the buffer empty.
	 */
	public void setBuffer(byte by[]) {
		reset();
		copyIntoBuffer(by, by.length);
	}

	public int getSize() {
		return m_size;
	}

	/**
	 * Nothing here checks the range, so the caller must keep size within 0..8192.
	 */
	public void setSize(int size) {
		m_size = size;
	}

	public int getOffset() {
		return m_offset;
	}

	public void setOffset(int offset) {
		m_offset = offset;
	}

	/**
	 * Overwrites bytes already written without moving m_size, and returns false unless the whole
	 * value lies inside 0..m_size-1. For example, with m_size 10 the int overload accepts pos up
	 * to 6, because 6+3 < 10.
	 */
	public boolean change(int pos, byte value) {
		boolean bRet = false;
		if (pos >= 0 && pos < m_size) {
			ObjInt.assignValueToBuffer(value, m_buffer, pos, 1);
			bRet = true;
		}
		return bRet;
	}

	public boolean change(int pos, short value) {
		boolean bRet = false;
		if (pos >= 0 && pos + 1 < m_size) {
			ObjInt.assignValueToBuffer(value, m_buffer, pos, 2);
			bRet = true;
		}
		return bRet;
	}

	public boolean change(int pos, int value) {
		boolean bRet = false;
		if (pos >= 0 && pos + 3 < m_size) {
			ObjInt.assignValueToBuffer(value, m_buffer, pos, 4);
			bRet = true;
		}
		return bRet;
	}

	public boolean change(int pos, long value) {
		boolean bRet = false;
		if (pos >= 0 && pos + 7 < m_size) {
			ObjInt.assignValueToBuffer(value, m_buffer, pos, 8);
			bRet = true;
		}
		return bRet;
	}

	/**
	 * Returns false and leaves the buffer untouched when the value would pass 8192 bytes; the
	 * do/while(false) only gives break a place to jump.
	 */
	public boolean append(byte value) {
		boolean bRet = false;
		do {
			if (m_size + 1 > MAX_BUFFER_SIZE) { // 在数据溢出的情况下，返回失败。
				break;
			}
			ObjInt.assignValueToBuffer(value, m_buffer, m_size, 1);
			m_size += 1;
			bRet = true;
		} while (false);
		return bRet;
	}

	public boolean append(short value) {
		boolean bRet = false;
		do {
			if (m_size + 2 > MAX_BUFFER_SIZE) {
				break;
			}
			ObjInt.assignValueToBuffer(value, m_buffer, m_size, 2);
			m_size += 2;
			bRet = true;
		} while (false);
		return bRet;
	}

	public boolean append(int value) {
		boolean bRet = false;
		do {
			if (m_size + 4 > MAX_BUFFER_SIZE) {
				break;
			}
			ObjInt.assignValueToBuffer(value, m_buffer, m_size, 4);
			m_size += 4;
			bRet = true;
		} while (false);
		return bRet;
	}

	public boolean append(long value) {
		boolean bRet = false;
		do {
			if (m_size + 8 > MAX_BUFFER_SIZE) {
				break;
			}
			ObjInt.assignValueToBuffer(value, m_buffer, m_size, 8);
			m_size += 8;
			bRet = true;
		} while (false);
		return bRet;
	}

	/**
	 * Copies buf's valid bytes after ours; unlike the single-value appends, overflow here throws
	 * instead of returning false.
	 */
	public void append(IOBuffer buf) {
		copyIntoBuffer(buf.getBuffer(), buf.getSize());
	}

	public void append(byte[] value) {
		copyIntoBuffer(value, value.length);
	}

	/**
	 * Same write as append(byte), but overflow throws, so a run of encode calls stops at the first
	 * field that does not fit.
	 */
	public void encode1(byte value) {
		if (m_size + 1 > MAX_BUFFER_SIZE)
			throw new BufferOverflowException();
		ObjInt.assignValueToBuffer(value, m_buffer, m_size, 1);
		m_size += 1;
	}

	public void encode2(short value) {
		if (m_size + 2 > MAX_BUFFER_SIZE) {
			throw new BufferOverflowException();
		}

		ObjInt.assignValueToBuffer(value, m_buffer, m_size, 2);
		m_size += 2;
	}

	public void encode4(int value) {
		if (m_size + 4 > MAX_BUFFER_SIZE) {
			throw new BufferOverflowException();
		}

		ObjInt.assignValueToBuffer(value, m_buffer, m_size, 4);
		m_size += 4;
	}

	public void encode8(long value) {
		if (m_size + 8 > MAX_BUFFER_SIZE) {
			throw new BufferOverflowException();
		}

		ObjInt.assignValueToBuffer(value, m_buffer, m_size, 8);
		m_size += 8;
	}

	public void encodeBuffer(byte[] buffer) {
		if (m_size + buffer.length > MAX_BUFFER_SIZE) {
			throw new BufferOverflowException();
		}

		System.arraycopy(buffer, 0, m_buffer, m_size, buffer.length);
		m_size += buffer.length;
	}

	/**
	 * Writes only the first size bytes of buffer; a size larger than the array throws the same
	 * exception as overflow.
	 */
	public void encodeBuffer(byte[] buffer, int size) {
		if (buffer.length < size) {
			throw new BufferOverflowException();
		}

		if (m_size + size > MAX_BUFFER_SIZE) {
			throw new BufferOverflowException();
		}

		System.arraycopy(buffer, 0, m_buffer, m_size, size);
		m_size += size;
	}

	/**
	 * Reads at the cursor and advances it; asking for more bytes than remain between m_offset and
	 * m_size throws instead of reading stale data.
	 */
	public byte decode1() {
		if (m_offset + 1 > m_size) {
			throw new BufferOverflowException();
		}

		byte val = (byte) ObjInt.extractValueFromBuffer(m_buffer, m_offset, 1);
		m_offset += 1;
		return val;
	}

	public short decode2() {
		if (m_offset + 2 > m_size) {
			throw new BufferOverflowException();
		}

		short val = (short) ObjInt.extractValueFromBuffer(m_buffer, m_offset, 2);
		m_offset += 2;
		return val;
	}

	public int decode4() {
		if (m_offset + 4 > m_size) {
			throw new BufferOverflowException();
		}

		int val = (int) ObjInt.extractValueFromBuffer(m_buffer, m_offset, 4);
		m_offset += 4;
		return val;
	}

	public long decode8() {
		if (m_offset + 8 > m_size) {
			throw new BufferOverflowException();
		}

		long val = ObjInt.extractValueFromBuffer(m_buffer, m_offset, 8);
		m_offset += 8;
		return val;
	}

	/**
	 * Returns a fresh copy of the next buffersize bytes; a negative size is rejected so the cursor
	 * cannot move backwards.
	 */
	public byte[] decodeBuffer(int buffersize) {
		if (buffersize < 0 || m_offset + buffersize > m_size) {
			throw new BufferOverflowException();
		}

		byte[] val = new byte[buffersize];
		System.arraycopy(m_buffer, m_offset, val, 0, buffersize);
		m_offset += buffersize;
		return val;
	}

	public int addRef() {
		return m_cntReference.incrementAndGet();
	}

	/**
	 * At zero the buffer is reset and handed back to IOBufferPool, so the caller must not touch it
	 * after its last release.
	 */
	public int releaseRef() {
		int cnt = m_cntReference.decrementAndGet();
		if (cnt == 0) {
			reset();
			IOBufferPool.free(this);
		}
		return cnt;
	}

	/**
	 * Shared by setBuffer and the whole-buffer appends: checks there is room for size bytes,
	 * copies them from the start of src, and grows m_size.
	 */
	private void copyIntoBuffer(byte[] src, int size) {
		if (m_size + size > MAX_BUFFER_SIZE) {
			throw new BufferOverflowException();
		}
		System.arraycopy(src, 0, m_buffer, m_size, size);
		m_size += size;
	}
}
