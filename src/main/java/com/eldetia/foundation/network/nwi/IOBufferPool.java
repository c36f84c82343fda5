/*
 * A shared, synchronized free list of IOBuffers. alloc reuses the most recently freed buffer or
 * makes a new one, and free puts a buffer back on the list.
 */
package com.eldetia.foundation.network.nwi;

import java.util.ArrayDeque;

// 数据缓冲区池。
class IOBufferPool {
	private static final ArrayDeque<IOBuffer> m_freeBuffers = new ArrayDeque<IOBuffer>();

	// 取出一个空闲缓冲区（引用计数为1），没有时新建。
	public static synchronized IOBuffer alloc() {
		IOBuffer buf = m_freeBuffers.poll();
		if (buf == null) {
			return new IOBuffer();
		}
		buf.addRef();
		return buf;
	}

	// 收回引用计数为0的缓冲区。
	public static synchronized void free(IOBuffer buf) {
		m_freeBuffers.push(buf);
	}
}
