package com.eldetia.auth.nanda.comm2nanda;

import java.util.ArrayList;

// NANDA通信监听接口
public interface NandaListener {
	// 收到赠品通知（giftLeft: 服务器上是否还有未通知的赠品）
	void onNotifyGiftReceived(ArrayList<GiftInfo> arrGiftInfo, boolean giftLeft);
}
