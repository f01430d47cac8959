/*
 * Robolectric test that feeds MDKeyProtocol a 16-byte reply whose only non-zero byte is the
 * character '0', and checks that each parser gives its empty result. getData returns "0", both
 * parseAddTime overloads and parseAsk return null, the int getUsefulItem returns -1 and the
 * boolean overload returns false. MiaodouKeyAgent.keyList is static shared state, so the test
 * swaps in a one-key list and restores the saved list in finally.
 */
package com.dalretec.miaodou.sdk.core.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.dalretec.miaodou.sdk.MiaodouKeyAgent;
import com.dalretec.miaodou.sdk.core.model.MDVirtualKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MDKeyProtocolTest {

	/** 门锁只回了明文的“完成”包（解不开）：里面没有时间、状态和钥匙，各个解析都不取，也不抛异常 */
	@Test
	public void aPlainDoneReplyCarriesNoFields() throws Exception {
		byte[] done = new byte[16];
		done[0] = '0';
		MDKeyProtocol protocol = MDKeyProtocol.getInstance();
		MDVirtualKey key = new MDVirtualKey();
		key.server_id = "0123456789ABCDEF0123456789ABCDEF";
		List<MDVirtualKey> saved = MiaodouKeyAgent.keyList;
		MiaodouKeyAgent.keyList = new ArrayList<MDVirtualKey>(Collections.singletonList(key));
		try {
			assertEquals("0", protocol.getData(done, "YH_01_02", "1D", ""));
			assertNull(protocol.parseAddTime(done, "YH_01_02"));
			assertNull(protocol.parseAddTime(done, key, "YH_01_02"));
			assertNull(protocol.parseAsk(done, "YH_01_02"));
			assertEquals(-1, protocol.getUsefulItem("YH_01_02", done));
			assertFalse(protocol.getUsefulItem(key, "YH_01_02", done));
		} finally {
			MiaodouKeyAgent.keyList = saved;
		}
	}
}
