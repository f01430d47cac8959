/*
 * Passes Handler messages to a listener held only through a WeakReference, so a pending message
 * does not keep the listener, such as an activity, alive.
 */
package cn.com.meldario;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 文件描述：Handler工具类
 */

public final class HandlerUtils {
    /**
     * Only a holder for the nested types, so construction is refused.
     */
    private HandlerUtils() {
        throw new UnsupportedOperationException("you can't instantiate me...");
    }
    /**
     * 发送消息的Handler，
     */
    public static class HandlerHolder extends Handler {
        WeakReference<OnReceiveMessageListener> mListenerWeakReference;

        public HandlerHolder(OnReceiveMessageListener listener) {
            mListenerWeakReference = new WeakReference<>(listener);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the listener has been garbage-collected, messages are dropped.
            if (mListenerWeakReference != null && mListenerWeakReference.get() != null) {
                mListenerWeakReference.get().handlerMessage(msg);
            }
        }
    }
    /**
     * 接收响应的消息
     */
    public interface OnReceiveMessageListener {
        void handlerMessage(Message msg);
    }
}
