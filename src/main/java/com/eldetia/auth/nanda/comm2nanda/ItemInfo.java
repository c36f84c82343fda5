/*
 * Makes an item writable to and readable from a SimpleStream frame by handing both calls to an
 * inner serializable object whose version argument is 1. It writes and reads no fields of its own.
 */
package com.eldetia.auth.nanda.comm2nanda;

import com.eldetia.foundation.network.nwi.Serializable;
import com.eldetia.foundation.network.nwi.SimpleStream;

public class ItemInfo implements Serializable {

	// 道具内部实现
	class ItemInfoImpl extends SimpleStream.SimpleStreamSerializable {
		public ItemInfoImpl() {
			super((short) 1, (byte) 1, (byte) 1);
		}

		@Override
		protected boolean onSerialize(SimpleStream.SerializableEncoder encoder, SimpleStream simpleStream)
		{
			return true;
		}

		@Override
		protected boolean onDeSerialize(SimpleStream.SerializableDecoder decoder, SimpleStream simpleStream)
		{
			// With no fields to read back, success is simply the decoder's own validity.
			return decoder.isValid();
		}
	}

	private ItemInfoImpl m_impl = new ItemInfoImpl();

	// 序列化函数
	public boolean serialize(SimpleStream simpleStream) {
		return m_impl.serialize(simpleStream);
	}

	// 反序列化函数
	public boolean deSerialize(SimpleStream simpleStream) {
		return m_impl.deSerialize(simpleStream);
	}
}
