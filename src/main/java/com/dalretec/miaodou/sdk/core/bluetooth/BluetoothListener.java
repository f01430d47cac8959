package com.dalretec.miaodou.sdk.core.bluetooth;

import java.io.IOException;

/**
 * Callbacks for scan, connection and data events. read_message receives the buffer together with
 * its valid length. connected and read_message may throw IOException to the caller.
 */
public interface BluetoothListener {

    /**
     * check bluetooth device listener
     */
    public abstract void discovery(Object device);

    public abstract void not_discovery();

    /**
     * connect bluetooth device listener
     */
    public abstract void connected() throws IOException;

    /**
     * bluetooth device not connected listener
     */
    public abstract void not_connected(int state);

    /**
     * get the message listener
     *
     * @throws IOException
     */
    public abstract void read_message(byte[] b, int len) throws IOException;

    /**
     * write the message listener
     */
    public abstract void write_message(byte[] b);

    /**
     * connect error listener
     */
    public abstract void disconnected();

    /**
     * write des done
     */
    public abstract void write_desdone();

}
