/*
 * Static helpers for key handling: a random four-hex-digit string, an AES key from a device SSID
 * through native code, a date-based expiry test for a virtual key, byte-array joining and slicing,
 * and a numeric database key from a server_id through native code. None of the methods keep state
 * between calls.
 */
package com.dalretec.miaodou.sdk.core.protocol;

import com.dalretec.miaodou.sdk.common.util.AppUtil;
import com.dalretec.miaodou.sdk.common.util.DateUtil;
import com.dalretec.miaodou.sdk.common.util.NativeCryptUtil;
import com.dalretec.miaodou.sdk.core.model.MDVirtualKey;

import java.security.SecureRandom;
import java.util.Date;

public class MDNativeKeyUtil {

    public static final String TAG = "KeyUtil";

    /**
     * 得到一个随机的四位十六进制字符串，以方便随机AES Key
     * 
     * @return 随机的字符串
     */
    public static String getFourChars() {
        // The bound 65535 is exclusive, so values run 0 to 65534, zero-padded to four uppercase
        // hex digits; e.g. 10 gives "000A" and "FFFF" never appears.
        return String.format("%04X", new SecureRandom().nextInt((int) (Math.pow(2, 16)
                - 1)));
    }

    /**
     * AES 加密 新建的密钥后台以此为准
     * 
     * @param ssid
     */
    public static String getAESKeyForNew(String ssid) {
        byte[] key = null;
        // Returns null for an empty SSID or one shorter than 8 characters, before any native call.
        if (!AppUtil.isNotEmpty(ssid) || ssid.length() < 8) {
            return null;
        }
        key = getNativeAesKeyForNew(ssid);
        // The native bytes are turned into a String with the platform charset and then into hex
        // text.
        return NativeCryptUtil.toHex(new String(key));
    }
    
    private native static byte[] getNativeAesKeyForNew(String ssid);

    public static final String zeroString="0000000000000000000000000000000000000000000000000";

    /**
     * Compares the first 8 characters of the formatted current time with the first 8 of the key's
     * time as numbers; only a strictly greater current value counts as expired, and either prefix
     * being non-numeric throws NumberFormatException.
     */
    public static boolean isExpried(MDVirtualKey mK){
            Date dt = new Date(System.currentTimeMillis());
            String strTime = DateUtil.getDate(dt,
                    DateUtil.myPattern);
    
            String strNow = strTime.substring(0, 8);
            String strOldTime = mK.time;
            if (mK != null && mK.time.length() > 8) {
                strOldTime = mK.time.substring(0, 8);
            }
    
            if (AppUtil.isNotEmpty(mK.time)
                    && Long.parseLong(strNow) > Long.parseLong(strOldTime)) {
                return true;
            }
    
            return false;
    }

    /**
     * Null arrays are skipped; all-null input gives an empty array, while a null or empty varargs
     * list gives null.
     */
    public static byte[] byteArraysCat(byte[]... buffer) {
        byte[] result = null;
        if(buffer != null && buffer.length > 0){
            int length = 0;
            for (byte[] buf : buffer) {
                if(buf != null)
                    length += buf.length;
             }
    
            result = new byte[length];
            int currentLength = 0;
            for (byte[] buf : buffer) {
                if(buf == null)
                    continue;
                System.arraycopy(buf, 0, result, currentLength, buf.length);
                currentLength += buf.length;
            }
        }
        return result;
    }

    /**
     * When buffer1 is null, buffer2 itself is returned, not a copy; otherwise buffer2 must not be
     * null.
     */
    public static byte[] add(byte[] buffer1, byte[] buffer2) {
        byte[] byte_3 = null;
        if (buffer1 != null) {
            byte_3 = new byte[buffer1.length + buffer2.length];
            System.arraycopy(buffer1, 0, byte_3, 0, buffer1.length);
            System.arraycopy(buffer2, 0, byte_3, buffer1.length, buffer2.length);
        } else {
            byte_3 = buffer2;
        }
        return byte_3;
    }

    // 数组操作 获取字节数组的子数组
    public static byte[] subBytes(byte[] src, int begin, int count) {
        byte[] bs = null;
        try {
            bs = new byte[count];
            // 直接使用系统提供的复制功能
            System.arraycopy(src, begin, bs, 0, begin + count - begin);
        } catch (Exception e) {
            e.printStackTrace();
            bs = null;
        }
        return bs;
    }
    
    /**
     * 将一个server_id转成符合数据库key的值
     * @param id
     */
    public static int getDBKey(String id){
        // The native result is a char, widened to an int here.
        return getNativeDBKey(id);
    }
    
    private native static char getNativeDBKey(String id);
}
