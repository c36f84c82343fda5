/*
 * Holds one gift record (serial number, sender, admin flag, memo, receive time and its goods) and
 * reads or writes it through a SimpleStream. The public accessors only forward to a private
 * GiftInfoImpl, a SimpleStreamSerializable whose onSerialize and onDeSerialize overrides define
 * the field layout. The nested GoodsInfo is written to and read from the same stream right after
 * the scalar fields.
 */
package com.eldetia.auth.nanda.comm2nanda;

import com.eldetia.foundation.network.nwi.ObjInt;
import com.eldetia.foundation.network.nwi.Serializable;
import com.eldetia.foundation.network.nwi.SimpleStream;

public class GiftInfo implements Serializable {
	
	// 内部实现类
	class GiftInfoImpl extends SimpleStream.SimpleStreamSerializable {
		// 赠品的序列号
		public int m_giftSN;
		
		// 赠品的接收时间
		public long m_receivedDate;
		
		// 非0, 来自管理员; 0, 来自其他用户
		public byte m_isFromAdmin;

		// 赠品的发送者ID
		public String m_senderID;
		
		// 备注信息
		public String m_memo;

		// 商品信息
		public GoodsInfo m_goodsInfo;
		
		public GiftInfoImpl() {
			super((short) (int) (ObjInt.toUnsignedInt((byte) 84) << 79), (byte) 1, (byte) 1);
		}

		@Override
		protected boolean onSerialize(SimpleStream.SerializableEncoder encoder, SimpleStream simpleStream)
		{
			try {
				// A gift without goods cannot be written, and this false is returned before any
				// field is encoded.
				if (m_goodsInfo == null)
					return false;

				// The wire order is serial number, admin flag, sender, memo, receive time, then
				// goods, which differs from the field declaration order; onDeSerialize must read
				// in exactly this order.
				encoder.encode4(m_giftSN);
				encoder.encode1(m_isFromAdmin);
				encoder.encodeString(m_senderID);
				encoder.encodeString(m_memo);
				encoder.encode8(m_receivedDate);
				
				if (!m_goodsInfo.serialize(simpleStream))
					return false;
				
				encoder.checkFunction();
			} catch (Exception e) {
				return false;
			}
			
			return true;
		}

		@Override
		protected boolean onDeSerialize(SimpleStream.SerializableDecoder decoder, SimpleStream simpleStream)
		{
			try {
				m_giftSN =decoder.decode4();
				m_isFromAdmin = decoder.decode1();
				m_senderID = decoder.decodeString();
				m_memo = decoder.decodeString();
				m_receivedDate = decoder.decode8();
				
				// A fresh GoodsInfo is created on every read, so an object set earlier through
				// setGoodsInfo is replaced rather than filled in.
				m_goodsInfo = new GoodsInfo();
				if (!m_goodsInfo.deSerialize(simpleStream))
					return false;
			} catch (Exception e) {
				return false;
			}
			
			// Success also needs the decoder to report valid after all reads; an exception in any
			// read yields false instead.
			return decoder.isValid();
		}
	};
	
	private GiftInfoImpl m_impl = new GiftInfoImpl();
	
	// 获得赠品的序列号
	public int getGiftSN() {
		return m_impl.m_giftSN;
	}

	// 设置赠品的序列号
	public void setGiftSN(int giftSN) {
		m_impl.m_giftSN = giftSN;
	}

	// 该赠品是否来自管理员
	public boolean getIsFromAdmin() {
		return (m_impl.m_isFromAdmin != 0);
	}

	// 设置该赠品来自管理员
	public void setIsFromAdmin(boolean isFromAdmin) {
		// True is stored as 1, while on read any nonzero byte from the stream counts as true in
		// getIsFromAdmin.
		m_impl.m_isFromAdmin = (byte) (isFromAdmin ? 1 : 0); 
	}

	// 获得赠品的发送者ID
	public String getSenderID() {
		return m_impl.m_senderID;
	}

	// 设置赠品的发送者ID
	public void setSenderID(String senderID) {
		m_impl.m_senderID = senderID;
	}

	// 获得赠品的备注信息
	public String getMemo() {
		return m_impl.m_memo;
	}

	// 设置赠品的备注信息
	public void setMemo(String memo) {
		m_impl.m_memo = memo;
	}

	// 获得赠品的接收日期
	public long getReceivedDate() {
		return m_impl.m_receivedDate;
	}

	// 设置赠品的接收日期
	public void setReceivedDate(long receivedDate) {
		m_impl.m_receivedDate = receivedDate;
	}
	
	// 获得赠品的商品信息
	public GoodsInfo getGoodsInfo() {
		return m_impl.m_goodsInfo;
	}

	// 设置赠品的商品信息
	public void setGoodsInfo(GoodsInfo goodsInfo) {
		m_impl.m_goodsInfo = goodsInfo;
	}
	
	// 序列化函数
	public boolean serialize(SimpleStream simpleStream) {
		return m_impl.serialize(simpleStream);
	}
	
	// 反序列化函数
	public boolean deSerialize(SimpleStream simpleStream) {
		return m_impl.deSerialize(simpleStream);
	}	
}
