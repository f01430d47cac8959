/*
 * Builds request packets for a door device and parses the device's replies. Each request method
 * derives an AES key from the device SSID with KeyUtil and passes it, with a new
 * KeyUtil.getFourChars() value, to a NewKeyPacket that builds the bytes. Each reply goes through
 * getData, which runs a native decoder with the SSID, a command code and an optional password. If
 * decoding yields nothing, getData matches three fixed raw replies instead. The parse methods then
 * cut fixed character ranges from the decoded string, whose first character is a status where "0"
 * means success.
 */
package com.dalretec.miaodou.sdk.core.protocol;

import com.dalretec.miaodou.sdk.MiaodouKeyAgent;
import com.dalretec.miaodou.sdk.common.util.AppUtil;
import com.dalretec.miaodou.sdk.common.util.BlzxException;
import com.dalretec.miaodou.sdk.common.util.KeyUtil;
import com.dalretec.miaodou.sdk.common.util.Logger;
import com.dalretec.miaodou.sdk.common.util.Md5Util;
import com.dalretec.miaodou.sdk.core.api.NewKeyPacket;
import com.dalretec.miaodou.sdk.core.http.SocketClient;
import com.dalretec.miaodou.sdk.core.model.MDVirtualKey;

public class MDKeyProtocol {

    private final static String TAG = "KeyProtocol";
    /**
     * Created on the first getInstance call and reused after that; it holds only the fixed reply
     * strings below.
     */
    private static MDKeyProtocol instance;
    
    /**
     * Whole raw replies, as hex, that getData checks only after native decoding returns null; they
     * map to status "0", "7" and "2".
     */
    private String BLEDONE = "30000000000000000000000000000000";
    private String BLEERR07 = "37000000000000000000000000000000";
    private String BLEERR02 = "32000000000000000000000000000000";
    
    public static MDKeyProtocol getInstance() {
        if (instance == null)
            instance = new MDKeyProtocol();
        return instance;
    }

    private MDKeyProtocol() {
    }

    // 发起绑定请求
    private byte[] getRequestForBind(String server_ssid, String id,
            String phone, String name, String address) {
        byte[] byte_data = null;

        String aesKey = KeyUtil.getAESKeyForNew(server_ssid);

        // Bind requests always pass true as the flag, whatever the key type.
        byte_data = new NewKeyPacket(KeyUtil.getFourChars(), aesKey, true)
                .getBindPacket(id, phone, name, address);
        return byte_data;
    }

    /**
     * 发送当前的绑定状态，并做相应的处理。
     */
    private byte[] getRequestForBindStatus(String server_ssid, int index) {
        byte[] byte_data = null;
        String aesKey = KeyUtil.getAESKeyForNew(server_ssid);
        byte_data = new NewKeyPacket(KeyUtil.getFourChars(), aesKey, true)
                .getBindStatusPacket(index);
        return byte_data;
    }

    // 发起更新请求
    public byte[] getRequestForAddTime(String server_ssid, MDVirtualKey key) {
        byte[] byte_data = null;
        String aesKey = KeyUtil.getAESKeyForNew(server_ssid);
        // Key types 3 and 0 build the packet with flag false and every other type with true; the
        // open, ask and disconnect requests use the same split.
        if (key.type == 3 || key.type == 0) {
            byte_data = new NewKeyPacket(KeyUtil.getFourChars(), aesKey, false)
                    .getAddTimePacket(key.server_id, key.id2, key.time);
        } else {
            byte_data = new NewKeyPacket(KeyUtil.getFourChars(), aesKey, true)
                    .getAddTimePacket(key.server_id, key.id2, key.time);
        }
        return byte_data;
    }

    public byte[] getRequestForOpen(MDVirtualKey key) {
        byte[] byte_data = null;

        // 开门
        Logger.LOGI(TAG,
                "key.server_id: " + key.server_id + " key.id2: " + key.id2);
        // The open packet carries the MD5 of server_id joined with id2, not the raw server_id.
        String server_id = Md5Util.md5_encrypt(key.server_id + key.id2);

        Logger.LOGI(TAG, "server_ssid: " + key.server_ssid);
        String aesKey = KeyUtil.getAESKeyForNew(key.server_ssid);
        if (key.type == 3 || key.type == 0) {
            byte_data = new NewKeyPacket(KeyUtil.getFourChars(), aesKey, false)
                    .getOpenPacket(server_id, key.id2, key.time,key.dataPassword);
        } else {
            byte_data = new NewKeyPacket(KeyUtil.getFourChars(), aesKey, true)
                    .getOpenPacket(server_id, key.id2, key.time,key.dataPassword);
        }
        return byte_data;
    }

    // 要求设备发送即时数据包
    public byte[] getRequestForAsk(MDVirtualKey key) {
        byte[] byte_data = null;

        String aesKey = KeyUtil.getAESKeyForNew(key.server_ssid);
        if (key.type == 3 || key.type == 0) {
            byte_data = new NewKeyPacket(KeyUtil.getFourChars(), aesKey, false)
                    .getQueryPacket();
        } else {
            byte_data = new NewKeyPacket(KeyUtil.getFourChars(), aesKey, true)
                    .getQueryPacket();
        }
        return byte_data;
    }

    /**
     * 通知设备断开连接并回复一个 ACK 数据包
     * 
     * @param key
     */
    public byte[] getRequestForDisConnect(MDVirtualKey key) {

        byte[] byte_data = null;

        String aesKey = KeyUtil.getAESKeyForNew(key.server_ssid);
        if (key.type == 3 || key.type == 0) {
            byte_data = new NewKeyPacket(KeyUtil.getFourChars(), aesKey, false)
                    .getDiscPacket();
        } else {
            byte_data = new NewKeyPacket(KeyUtil.getFourChars(), aesKey, true)
                    .getDiscPacket();
        }
        return byte_data;
    }

    private SocketClient getSocketClient() {
        // A new client with a fixed address and port on each call.
        return new SocketClient("192.168.1.1", 3161);
    }
    
    /**
     * add time
     * @param server_ssid
     *            : Native 使用
     */
    public String parseAddTime(byte[] result , String server_ssid) {
    	// Uses command "1F" and no password; returns characters 9 to 16 (the time span) only when
    	// the status is "0" and the string has at least 17 characters, so a one-character fallback
    	// status gives null.
    	String updatetimeresponse = getData(result,server_ssid,"1F","");
    	if (AppUtil.isNotEmpty(updatetimeresponse)) {
			String judge = updatetimeresponse.substring(0, 1);
			if (judge.equals("0") && updatetimeresponse.length() >= 17) {
				return updatetimeresponse.substring(9,17);
			}
		}
    	return null;
    }
    
    // 解析绑定广播结果
    private MDVirtualKey parseBind(String data, String statusName,
            int emType) {
    	MDVirtualKey key = new MDVirtualKey();

        // Layout: 1 status character, 8 of id, 8 of time, a variable SSID, 32 of server_id, 8 of
        // dataPassword, then the community.
        key.id = data.substring(1, 9).toUpperCase();
        key.time = data.substring(9, 17);
        
        // Subtracts the 89 fixed characters, which treats the community as the last 32; e.g.
        // length 120 gives a 31-character SSID at 17..47, server_id at 48..79, password at 80..87
        // and community at 88..119.
        int len = data.length() - 1 - 8 - 8 - 32 - 8 - 32;
        String ssid = data.substring(17,len+17);
        // With four or more underscore parts, the first three rejoined form server_ssid, the
        // fourth is the address (the all-X placeholder becomes empty), and a fifth, if present, is
        // the name; e.g. "a_b_c_addr_nm".
        String ssidStr[] = ssid.split("_");
        if (ssidStr.length > 3){
        	key.server_ssid = ssidStr[0] + "_" + ssidStr[1]+ "_" + ssidStr[2];
        	key.address = ssidStr[3];
        	if (key.address.equals("XXXXXXXXXXXX"))
        		key.address = "";
        	if (ssidStr.length >=5)
        		key.name = ssidStr[4];
        }
        else{
        	key.server_ssid = ssid;
        }
        key.server_id = data.substring(len+17, len+17+32);
        key.dataPassword = data.substring(len+17+32, len+17+32+8);
        // id2 comes from key.getID2(), which is called only after the fields above are filled.
        key.id2 = key.getID2();
        
        key.community = data.substring(len+17+32+8);

        // emType 4 or 5 gives type 4 when statusName is "1", else 0; 6 or 7 gives 5 or 0; 8 or 9
        // gives 3; any other emType leaves type unset here.
        if (emType == 4 || emType == 5) {
            if (AppUtil.isNotEmpty(statusName) && statusName.equals("1")) {
                key.type = 4;
            } else {
                key.type = 0;
            }
        } else if (emType == 6 || emType == 7) {
            if (AppUtil.isNotEmpty(statusName) && statusName.equals("1")) {
            	key.type = 5;
            } else {
            	key.type = 0;
            }
        } else if(emType == 8 || emType == 9){
        	key.type = 3;
        }
        return key;
    }

    // 解析开门广播结果
    public String parseOpen(byte[] result, MDVirtualKey key) {
        // Open replies use command "1C" with the key's dataPassword; only the status character is
        // returned.
        String status = getData(result, key.server_ssid,"1C", key.dataPassword);
        if (AppUtil.isNotEmpty(status)) {
            return status.substring(0, 1);
        }
        return null;
    }

    // 解析 即时查询广播解的结果
    public String parseAsk(byte[] result, String type) {
        // The second argument is passed to getData as the SSID; the second character is returned
        // only when the status is "0".
        String ret = getData(result, type,"1D", "");
        if (AppUtil.isNotEmpty(ret) && ret.substring(0, 1).equals("0") && ret.length() >= 2) {
            return ret.substring(1, 2);
        }
        return null;
    }

    /**
     * 解析断开广播，返回是否设备接收到断开信号
     */
    public boolean parseDisconnect(byte[] result, MDVirtualKey key) {
        // Disconnect replies use command "1E"; the raw done-reply fallback also yields true.
        String status = getData(result, key.server_ssid,"1E", "");
        if (AppUtil.isNotEmpty(status) && status.substring(0, 1).equals("0")) {
            return true;
        }
        return false;
    }

    // 解析 增加时间广播结果
    public MDVirtualKey parseAddTime(byte[] result, MDVirtualKey
                    userInfo,String ssid) {
        // 延时
        String ret = getData(result, ssid,"1F", "");
        // On success, writes id and time into the passed object and returns it; on failure, leaves
        // it unchanged and returns null.
        if (AppUtil.isNotEmpty(ret) && ret.substring(0, 1).equals("0") && ret.length() >= 17) {
            userInfo.id = ret.substring(1, 9);
            userInfo.time = ret.substring(9, 17);
        } else {
            userInfo = null;
        }
        return userInfo;
    }

    /*
     * 广播过程 遍历钥匙列表，匹配 server_id
     * 
     * @param resultMsg : 未解密的查询广播
     */
    public int getUsefulItem(String strSsid, byte[] resultMsg)
            throws BlzxException {
        String str = getData(resultMsg, strSsid,"1D", "");
        if (AppUtil.isNotEmpty(str)) {
            // Returns the index of the first key in MiaodouKeyAgent.keyList whose server_id equals
            // characters 2 to 33 of the decoded query reply; an empty list or no match gives -1.
            for (int i = 0; i < MiaodouKeyAgent.keyList.size(); i++) {
                if (str.substring(0, 1).equals("0") && str.length() >= 34 && MiaodouKeyAgent.keyList.get(i).server_id.equals(str.substring(2, 34))) {
                    
                    return i;
                }
            }
        }
        return -1;
    }

    /*
     * 设备广播即时查询结果处理
     * 
     * @param userInfo:当前设备ID
     * @param resultMsg: 未解密的查询广播
     * @return ture: 成功， false:失败
     */
    public boolean getUsefulItem(MDVirtualKey userInfo, String strSsid, byte[] resultMsg)
            throws BlzxException {
        String str = getData(resultMsg, strSsid,"1D", "");
        if (AppUtil.isNotEmpty(str)) {

            // The same status, length and server_id test as the list scan above, applied to a
            // single key.
            if (str.substring(0, 1).equals("0") && str.length() >= 34
                    && userInfo.server_id.equals(str.substring(2, 34))) {
                return true;
            }
        }
        return false;
    }

    public String getData(byte[] resultMsg, String server_ssid,String cmd, String pwd ){
        String result = null;
        // A null reply is logged and gives null without calling the native decoder.
        if(resultMsg == null){
            Logger.LOGE(TAG, "target device response null");
        }else{
            byte[] byte_data = parseNativeOpenData(resultMsg, resultMsg.length, server_ssid, cmd, pwd);
            if(byte_data != null){
                // Builds the string from the decoded bytes with the platform default charset.
                result = new String(byte_data);
                Logger.LOGD(TAG, "NativeParseOpenData = |"+result+"|");
            }else{
                Logger.LOGI(TAG, "parseNativeOpenData got null response");
                // Only a reply that matches one of the three constants gives a one-character
                // status; any other undecodable reply gives null.
                if(BLEERR07.equals(AppUtil.bytes2HexString(resultMsg))){
                    result = "7";
                }else if(BLEDONE.equals(AppUtil.bytes2HexString(resultMsg))){
                    result = "0";
                }else if(BLEERR02.equals(AppUtil.bytes2HexString(resultMsg))){
                    result = "2";
                }
            }
        }
        return result;
    }

    /**
     * Native decoder that receives the raw reply, its length, the SSID, the command code and the
     * password; it returns null when it produces no data.
     */
    private native byte[] parseNativeOpenData(byte[] indata, int lenthin, String aeskey, String prekey, String opkey);
}
