/*
 * Describes a goods entry (code, time amount, validity start and end, and up to five item and
 * quantity pairs) and serializes it through a SimpleStream. Accessors forward to the private
 * GoodsInfoImpl, whose onSerialize and onDeSerialize overrides define the layout. Each item's
 * ItemInfo is written into the same stream, interleaved with its quantity.
 */
package com.eldetia.auth.nanda.comm2nanda;

import com.eldetia.foundation.network.nwi.ObjInt;
import com.eldetia.foundation.network.nwi.Serializable;
import com.eldetia.foundation.network.nwi.SimpleStream;

import java.util.ArrayList;

public class GoodsInfo implements Serializable {
	
	// 商品道具内部实现
	class GoodsInfoImpl extends SimpleStream.SimpleStreamSerializable {
		// 最多支持5个道具
		private static final int ITEM_SIZE = 5;

		// 商品代码
		public short m_goodsCode;

		// 购买时间
		public int m_timeAmount;
		
		// 有效期起始时间
		public int m_startDate;
		
		// 有效期结束时间
		public int m_endDate;
		
		// 最多包含5种道具，每种道具具有数量属性
		public ArrayList<ItemQty> m_arrItemQty = new ArrayList<ItemQty>();
		
		public GoodsInfoImpl() {
			super((short) (int) (ObjInt.toUnsignedInt((byte) 73) << 79), (byte) 1, (byte) 1);
		}
		
		@Override
		protected boolean onSerialize(SimpleStream.SerializableEncoder encoder, SimpleStream simpleStream)
		{
			try {
				// The five-item limit is checked before anything is encoded, so an oversized list
				// writes nothing and returns false.
				if (m_arrItemQty.size() > ITEM_SIZE)
					return false;
				
				encoder.encode2(m_goodsCode);
				encoder.encode4(m_timeAmount);
				encoder.encode4(m_startDate);
				encoder.encode4(m_endDate);

				// The count precedes the pairs so the reader knows how many follow; for example,
				// three items encode 3, then an item and its quantity three times.
				encoder.encode4(m_arrItemQty.size());
				for (ItemQty itemQty : m_arrItemQty) {
					if (!itemQty.m_itemInfo.serialize(simpleStream))
						return false;
					encoder.encode4(itemQty.m_quantity);
				}
				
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
				m_goodsCode = decoder.decode2();
				m_timeAmount = decoder.decode4();
				m_startDate = decoder.decode4();
				m_endDate = decoder.decode4();
				
				int itemNum = decoder.decode4();
				// A count read as 6 or as -1 is rejected before any item is read, matching the
				// writer's limit of five.
				if (itemNum < 0 || itemNum > ITEM_SIZE)
					return false;
				
				for (int i = 0; i < itemNum; i++) {
					ItemQty itemQty = new ItemQty();
					if (!itemQty.m_itemInfo.deSerialize(simpleStream))
						return false;
					itemQty.m_quantity = decoder.decode4();
					
					// A pair is added only after both its ItemInfo and its quantity were read
					// without failure.
					m_arrItemQty.add(itemQty);
				}
			} catch (Exception e) {
				return false;
			}
			
			return decoder.isValid();
		}
	}
	
	// 商品道具，封装ItemInfo
	public class ItemQty {
		// 道具信息
		public ItemInfo m_itemInfo = new ItemInfo();
		
		/**
		 * ItemQty is an inner, non-static class, so code outside GoodsInfo creates one with
		 * goodsInfo.new ItemQty(); the quantity travels right after its ItemInfo on the stream.
		 */
		public int m_quantity;
	}
	
	private GoodsInfoImpl m_impl = new GoodsInfoImpl();
	
	// 获得商品的代码
	public short getGoodsCode() {
		return m_impl.m_goodsCode;
	}

	// 设置商品的代码
	public void setGoodsCode(short goodsCode) {
		m_impl.m_goodsCode = goodsCode;
	}

	// 获得商品购买时间
	public int getTimeAmount() {
		return m_impl.m_timeAmount;
	}

	// 设置商品购买时间
	public void setTimeAmount(int timeAmount) {
		m_impl.m_timeAmount = timeAmount;
	}
	
	// 获得商品的有效期起始时间
	public int getStartDate() {
		return m_impl.m_startDate;
	}

	// 设置商品的有效期起始时间
	public void setStartDate(int startDate) {
		m_impl.m_startDate = startDate;
	}

	// 获得商品的有效期结束时间
	public int getEndDate() {
		return m_impl.m_endDate;
	}

	// 设置商品的有效期结束时间
	public void setEndDate(int endDate) {
		m_impl.m_endDate = endDate;
	}

	// 获得商品包含的道具信息
	public ArrayList<ItemQty> getItemQty() {
		// Returns the stored list itself, so changes made to it show up in the next serialize.
		return m_impl.m_arrItemQty;
	}

	// 设置商品包含的道具信息
	public void setItemQty(ArrayList<ItemQty> arrItemQty) {
		// Keeps the caller's list by reference; it must hold five items or fewer for serialize to
		// succeed.
		m_impl.m_arrItemQty = arrItemQty;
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
