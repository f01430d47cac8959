/*
 * Turns a TextView into a busy indicator. setStart shows the view and starts a worker thread that
 * appends " ." to the caller's message once a second. setStop ends that thread and hides the view.
 * The worker edits mMsg while holding a lock on the view, and it posts every text and visibility
 * change through mhandler, so it never touches the view directly. The volatile flag is shared by
 * the caller and the worker and keeps the loop alive. setStop uses the thread that setStart
 * created, so setStart must be called first.
 */
package com.syroto.yihome.activity.homesecurity.business;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class ProgressDialog extends TextView {
    /**
     * 用户传递过来的提示信息
     */
    private StringBuilder mMsg;
    
    /**
     * 点的个数
     */
    private int mIndex = 0;
    
    /**
     * Written by the caller's thread and read by the worker on each pass; volatile makes a cleared
     * value visible to the loop test.
     */
    private volatile boolean flag = false;
    
    /**
     * 提示信息本身的长度（不含追加的点）
     */
    private int mLength;
    
    private Handler mhandler;
    
    private InlineThread mThread;
    
    public ProgressDialog(Context context)
    {
        super(context);
        // A Handler built with no Looper argument binds to the constructing thread's Looper, so
        // every posted update runs on that thread.
        mhandler = new Handler();
    }
    
    public ProgressDialog(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mhandler = new Handler();
    }
    
    public ProgressDialog(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mhandler = new Handler();
    }
    
    public void setStart(String msg)
    {
        synchronized (this)
        {
            mMsg = new StringBuilder(msg);
            mLength = msg.length();
        }
        
        // 如果正在执行,那么设置为0则可以了
        if (flag)
        {
            // A restart while running only resets the dot counter. The loop keeps going, and on
            // its next tick it shows the new message with one " ." appended.
            mIndex = 0;
        }
        else
        {
            flag = true; // 在启动线程前置位，免得 setStop 先于线程运行时被线程重新置位
            mThread = new InlineThread();
            mThread.start();
        }
    }
    
    public void setStop()
    {
        flag = false;
        // Clearing flag before the interrupt makes the interrupted sleep fall through to the loop
        // test, which then exits. join then waits until the hide task has been posted.
        mThread.interrupt();
        try{
        	mThread.join();
        }catch (InterruptedException e){
        	e.printStackTrace();
        }
    }
    
    private class InlineThread extends Thread
    {
        @Override
        public void run()
        {
            super.run();
            
            mhandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    setVisibility(View.VISIBLE);
                }
            });
            
            while (flag)
            {
                synchronized (ProgressDialog.this)
                {
                    final int length = mLength;
                    // 如果指针指向4，清空追加的点
                    if (mIndex > 3)
                    {
                        mIndex = 0;
                        mMsg.delete(length, mMsg.length());
                    }
                    // 每隔1秒， 然后在加一个"."
                    mMsg.append(" .");
                }
                mhandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        setText(mMsg.toString());
                    }
                });
                
                mIndex++;
                
                try
                {
                    Thread.sleep(1000);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
            
            mhandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    setVisibility(View.GONE);
                }
            });
        }
    }
}
