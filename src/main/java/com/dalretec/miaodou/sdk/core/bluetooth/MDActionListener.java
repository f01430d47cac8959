package com.dalretec.miaodou.sdk.core.bluetooth;

import com.dalretec.miaodou.sdk.core.model.BigSurprise;
import com.dalretec.miaodou.sdk.core.model.MDVirtualKey;

import java.util.List;

/**
 * 开门过程的回调（均在主线程）
 */
public interface MDActionListener {

	/** 开始扫描附近的门锁 */
	void scaningDevices();

	/** 扫描到钥匙列表中的门锁，应用可调用 MiaodouKeyAgent.openDoor(key) */
	void findAvaliableKey(MDVirtualKey key);

	/** 开门成功 */
	void onComplete(int result, MDVirtualKey key);

	/** 出错：-2001 无 MAC，-2002 蓝牙未开，-2003 钥匙无效，-2004 连接失败，-2005 开门失败，-2006 断开，-2007 解析失败，-2009 没有设备 */
	void onError(int type, int errorCode);

	void onError(int type, int errorCode, MDVirtualKey key);

	/** 开门后的广告 */
	void onOpendoorGetSurpirsed(List<BigSurprise> surprises);

	void onDisconnect();
}
