/*
 * Coordinates the SDK's Bluetooth work through one lazily created instance that holds the context,
 * a classic Bluetooth service, two bound BLE UART services (NRF and CSR) and a scanner. The
 * services, the scanner and the registered broadcast receiver all report back as Messages to
 * BluetoothHandler. The handler turns each message code into a call on a single static
 * BluetoothListener, often with a numeric error code. A connect request is placed on an open-door
 * queue, while connectNRF and connectCSR drive the bound services directly. initBluetooth must run
 * before scanning, classic writes or registerReceiver, because those use the handler, scanner and
 * service it creates.
 */
package com.dalretec.miaodou.sdk.core.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.dalretec.miaodou.sdk.MiaodouKeyAgent;
import com.dalretec.miaodou.sdk.common.util.AppUtil;
import com.dalretec.miaodou.sdk.common.util.CommonInfo;
import com.dalretec.miaodou.sdk.common.util.Logger;
import com.dalretec.miaodou.sdk.core.bluetooth.BtCommandQueue.Comment;
import com.dalretec.miaodou.sdk.core.bluetooth.BtCommandQueue.MsgDef;
import com.dalretec.miaodou.sdk.core.bluetooth.BtCommandQueue.OpenDoorPair;
import com.dalretec.miaodou.sdk.core.bluetooth.BtCommandQueue.OpenDoorQueue;
import com.dalretec.miaodou.sdk.core.model.MDVirtualKey;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 此类处理蓝牙操作。
 */
public class MDBluetoothManager {
    private static final String TAG = "MDBluetoothManager";
    /**
     * Set by connect to the most recent address and key it was given.
     */
    String address_forTEST = null;
    MDVirtualKey mKey_forTEST = null;

	/**
	 * Created on the first getInstance call and then reused, so the context passed on later calls
	 * is ignored.
	 */
	private static MDBluetoothManager instance = null;

    /**
     * Static so that the static BluetoothHandler can reach it. Each setBTListener call replaces
     * it, and every dispatch checks it for null first.
     */
    private static BluetoothListener bluetoothListener = null;
    
    private Context mContext;
 
	private BluetoothService bluetoothService;
    private NRFUartService nrfService;
    private CSRUartService csrService;
	private BluetoothHandler bluetoothHandler;
	private BluetoothLeBroadcastReceiver mBluetoothLeReceiver;
	private BluetoothScan mBluetoothScan;
	/**
	 * Chunks collected by addData2Write, removed by clearDataList and sent as one batch by
	 * writeMessageNRF().
	 */
	private List<byte[]> dataList = new ArrayList<byte[]>();

	public BluetoothService getBluetoothService() {
		return bluetoothService;
	}

	public static MDBluetoothManager getInstance(Context c){
		if(instance == null){
			instance = new MDBluetoothManager(c);
		}
		return instance;
	}

	public void setBTListener(BluetoothListener b) {
		bluetoothListener = b;
	}

	private MDBluetoothManager(Context c){
		this.mContext = c;
	}

	/**
	 * 初始化蓝牙
	 */
	public void initBluetooth() {
        Logger.LOGI(TAG,"initBluetooth");
	        // The flag is only ever set to true here, so a true value left from an earlier call
	        // stays as it is.
	        if (mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
	            MiaodouKeyAgent.mBLE_enable=true;
	        }
	        
	        mBluetoothScan = BluetoothScan.getInstance(mContext);
	        
	        // The handler is created before BluetoothService, which reports through it. Handler's
	        // no-argument constructor binds to the calling thread's Looper, so this method needs a
	        // thread that has one, such as the main thread.
	        bluetoothHandler = new BluetoothHandler(this);
			bluetoothService = new BluetoothService(mContext, bluetoothHandler);
	        
	        Logger.LOGI(TAG,"is ble enable "+MiaodouKeyAgent.mBLE_enable);
		// Binding is asynchronous, so nrfService and csrService stay null until onServiceConnected
		// fires. A connectNRF or connectCSR call made right after init can therefore get -2023.
		if(MiaodouKeyAgent.mBLE_enable){
            //初始化蓝牙客户端服务
            Logger.LOGI(TAG,"mBLE_enable init begin");
            service_nrf_init();
            service_csr_init();
        }
	}
	
	public boolean checkBluetoothEnable() {
		// getDefaultAdapter returns null on hardware without Bluetooth. That case counts as not
		// enabled, the same as an adapter that is switched off.
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
	}

    public static class BluetoothHandler extends Handler {
        MDBluetoothManager mdManager;
        public BluetoothHandler(MDBluetoothManager md){
            mdManager = md;
        }
		@Override
		public void handleMessage(Message msg) {
			// For what 1, arg1 carries a state: 3 calls connected, 5 calls disconnected and 4
			// calls not_connected(-2004).
			switch (msg.what) {
			case 1:
		        switch (msg.arg1) {
		        case 3:
		            if (bluetoothListener != null) {
						// If connected() throws IOException, the failure is reported as
						// not_connected(0) instead.
						try {
							bluetoothListener.connected();
						} catch (IOException e) {
							bluetoothListener.not_connected(0);
						}
					}
		            break;
		        case 5:
		            if (bluetoothListener != null) {
		              	bluetoothListener.disconnected();
		            }
		            break;
		        case 4:
		        	if (bluetoothListener != null) {
                        Logger.LOGI(TAG,"STATE_NOT_CONNECTED");
		        		bluetoothListener.not_connected(-2004);
		        	}
		        	break;
		        }
		        break;
		    // Passes msg.obj as a byte array together with arg1. An IOException here is reported
		    // as not_connected(-2017), whereas case 10000 reports disconnected for the same
		    // exception.
		    case 2:
		    	if (bluetoothListener != null) {
					try {
						bluetoothListener.read_message((byte[]) msg.obj, msg.arg1);
					} catch (IOException e) {
						bluetoothListener.not_connected(-2017);
					}
		    	}
		        break;
		    case 1001:
		    	if (bluetoothListener != null) {
		    		bluetoothListener.discovery(msg.obj);
		    	}
		   		break;
		    case 1002:
		    	if (bluetoothListener != null) {
		    		bluetoothListener.not_discovery();
		    	}
		    	break;
		    case 10000:
		    	if (bluetoothListener != null) {
		    		try {
						bluetoothListener.read_message((byte[]) msg.obj, msg.arg1);
					} catch (IOException e) {
						bluetoothListener.disconnected();
					}
		    	}
		        break;
		    // Codes 10001 to 10007 map to connected, disconnected, not_connected with -2015, -2004
		    // or -2027, and write_desdone. Codes 10002, 10003, 10005 and 10006 log an error when
		    // no listener is set.
		    case 10001:
		    	if (bluetoothListener != null) {
					try {
						bluetoothListener.connected();
					} catch (IOException e) {
						bluetoothListener.not_connected(0);
					}
				}
		    	break;
		    case 10002:
		    	if (bluetoothListener != null) {
                    Logger.LOGI(TAG,"Listener.disconnected");
		    		bluetoothListener.disconnected();
		    	}
				else{
					Logger.LOGE(TAG,"No listener");
				}
		    	break;
		    case 10003:
		    	if (bluetoothListener != null) {
                    Logger.LOGI(TAG,"Not connected because service not found!");
		    		bluetoothListener.not_connected(-2015);
		    	}
				else{
					Logger.LOGE(TAG,"No listener");
				}
		    	break;
		    case 10005:
		    	if (bluetoothListener != null) {
                    Logger.LOGI(TAG,"Connect failed!");
		    		bluetoothListener.not_connected(-2004);
		    	}
				else{
					Logger.LOGE(TAG,"No listener");
				}
		    	break;
		    case 10006:
		    	if (bluetoothListener != null) {
                    Logger.LOGI(TAG,"Write failed!");
		    		bluetoothListener.not_connected(-2027);
		    	}
				else{
					Logger.LOGE(TAG,"No listener");
				}
		    	break;
		   case 10007:
		    	if (bluetoothListener != null) {
		    		bluetoothListener.write_desdone();
		    	}
		   break; 
		   // msg.obj must be an IOFinishedResult. Any errcode other than 9999998 is logged as a
		   // sensor result.
		   case 9999999:
			   MsgDef.IOFinishedResult res= (MsgDef.IOFinishedResult)msg.obj;
			    try {
					if(res.errcode != 9999998){
						//此处是传感器返回信息在处理
						Logger.LOGI(TAG,"传感器返回信息:"+res.errcode);
					}
					//记录点评
					 try {
	                        res.getOpenDoorPair().getLastComment().setComment(res.getErrmsg());
	                        Comment cm = res.getOpenDoorPair().getLastComment();
	                        if(cm != null){
	                            // Elapsed time since the comment was created, converted to whole
	                            // milliseconds with truncation. For example, 1,500,000,000 ns
	                            // becomes "1500" and 1,999,999 ns becomes "1".
	                            long atime = System.nanoTime() - cm.getCreatetime();
	                            cm.setAtime(""+TimeUnit.MILLISECONDS.convert(atime,TimeUnit.NANOSECONDS));
	                        }
	                    }catch (Exception e){
	                        e.printStackTrace();
	                    }
			    } finally{
			    	// Runs even if logging fails. The broadcast action IO_FINISHED_MSG is in this
			    	// class's intent filter, so the registered receiver gets the result back.
			    	mdManager.sendMyBroadcast(res.getErrmsg(), "IO_FINISHED_MSG", msg.arg1);
				}
		   break;
			}
		}
    }

	//nrf
    protected  ServiceConnection nrfServiceConnection = new ServiceConnection() {
        // Stores the service and initializes it. The initialize() result does not change anything
        // that follows.
        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            Logger.LOGI(TAG,"NFR connection call back, service init");
            nrfService = ((NRFUartService.LocalBinder) rawBinder).getService();
            boolean result = nrfService.initialize();
            if (!result) {
            }
        }

        // Clearing the reference makes the null-guarded methods skip this service until it is
        // bound again.
        public void onServiceDisconnected(ComponentName classname) {
        	nrfService = null;
        }
    };
	//csr
    protected  ServiceConnection csrServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder binder) {
        	csrService = ((CSRUartService.LocalBinder) binder).getService();
            boolean result = csrService.initialize();
            if (!result) {
            }    
        }

        public void onServiceDisconnected(ComponentName classname) {
        	csrService = null;
        }
    };
    
    
    private void service_nrf_init() {
        Logger.LOGI(TAG,"NRF init begin");
    	Intent bindIntent = new Intent(mContext, NRFUartService.class);
    	// BIND_AUTO_CREATE starts the service if it is not running. The service object arrives
    	// later through nrfServiceConnection.
    	mContext.bindService(bindIntent, nrfServiceConnection, Context.BIND_AUTO_CREATE);
    }
    private void service_csr_init() {
    	Intent bindIntent = new Intent(mContext, CSRUartService.class);
    	mContext.bindService(bindIntent, csrServiceConnection, Context.BIND_AUTO_CREATE);
    }

	//nrf
	
	public void registerReceiver(){
		// Each call creates a new receiver and overwrites the field, so only the most recently
		// registered one can be removed by unregisterReceiver.
		mBluetoothLeReceiver = new BluetoothLeBroadcastReceiver(bluetoothHandler);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// On API 33 and later the receiver is registered as not exported, so broadcasts from
			// other apps are not delivered to it; system broadcasts still are.
			mContext.registerReceiver(mBluetoothLeReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(mBluetoothLeReceiver, makeGattUpdateIntentFilter());
		}
	}
	public void unregisterReceiver() {
		// Unregistering a receiver that is not registered throws IllegalArgumentException. That is
		// caught and printed here.
		try {
			if( mBluetoothLeReceiver != null )
			{
				mContext.unregisterReceiver(mBluetoothLeReceiver);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    /**
     * NRF actions carry the CommonInfo.getBroadcastTag() prefix, so senders must use the same
     * prefix. CSR actions are fixed strings. The filter also adds ACL disconnect, adapter state,
     * scan mode and the IO_FINISHED_MSG action sent by sendMyBroadcast.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CommonInfo.getBroadcastTag()+".md.NRF.ACTION_GATT_CONNECTED");
        Logger.LOGI(TAG,CommonInfo.getBroadcastTag()+".md.NRF.ACTION_GATT_CONNECTED");
        intentFilter.addAction(CommonInfo.getBroadcastTag()+".md.NRF.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction(CommonInfo.getBroadcastTag()+".md.NRF.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction(CommonInfo.getBroadcastTag()+".md.NRF.ACTION_DATA_AVAILABLE");
        intentFilter.addAction(CommonInfo.getBroadcastTag()+".md.NRF.DEVICE_DOES_NOT_SUPPORT_UART");
        intentFilter.addAction(CommonInfo.getBroadcastTag()+".md.NRF.GATT_SERVICE_ERROR");
        intentFilter.addAction(CommonInfo.getBroadcastTag()+".md.NRF.ACTION_GATT_CONNECTED_FAILED");
        intentFilter.addAction(CommonInfo.getBroadcastTag()+".md.NRF.ACTION_WRITE_DATA_FAILED");
        intentFilter.addAction(CommonInfo.getBroadcastTag()+".md.NRF.ACTION_WRITE_DES_DONE");
        
      //csr
        intentFilter.addAction("com.hm.csrUART.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.hm.csrUART.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.hm.csrUART.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.hm.csrUART.ACTION_DATA_AVAILABLE");

        intentFilter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
        intentFilter.addAction("IO_FINISHED_MSG");
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        return intentFilter;
    }
	
	/**
	 * Resets the classic service by calling its start() method.
	 */
	public void cancel_service(){
		if(bluetoothService != null){
			bluetoothService.start();
		}
	}
	
	public void cancel_service_open(){
		if(bluetoothService != null){
			bluetoothService.open_cancel();
		}
	}
	public void close_service_ble(){
		//nrf
		if(nrfService != null){
			nrfService.close();
		}
		
		if(csrService != null){
			csrService.close();
		}
	}
	/**
	 * Resets the NRF service, while the CSR service is closed rather than reset.
	 */
	public void reset_service_ble(){
		//nrf
		if(nrfService != null){
			nrfService.reset();
		}
		
		if(csrService != null){
			csrService.close();
		}
	}
	public void stop_service(){
		if(bluetoothService != null){
			bluetoothService.stop();
		}
	}
	public void stop_ble_service(){
	
		// Gated on the same flag that controls binding in initBluetooth. unbindService throws
		// IllegalArgumentException for a connection that was never bound.
		if (MiaodouKeyAgent.mBLE_enable){
        	mContext.unbindService(nrfServiceConnection);
        	if(nrfService != null){
        		// Stops the service explicitly and drops the reference, because
        		// onServiceDisconnected is not called after an unbind.
        		nrfService.stopSelf();
        		nrfService= null;
        	}
        	mContext.unbindService(csrServiceConnection);
			if(csrService != null){
				csrService.stopSelf();
				csrService= null;
			}
        }
	}
	
	//nrf
	public void enableNRF() {
		if(nrfService != null){
			nrfService.enableTXNotification();
		}
	}

	/**
     * 发送广播
     * @param msg
     * @param action
     * @param num
     */
    private void sendMyBroadcast(String msg,String action,int num){
    	Intent intent= new Intent(action);
		// Setting the package limits delivery to this app. The receiver reads the text from "MSG"
		// and the count from "NUM".
		intent.setPackage(mContext.getPackageName());
		intent.putExtra("MSG",msg);
		intent.putExtra("NUM",num);
		mContext.sendBroadcast(intent); 
    }
    
    //扫描仪
    public void scan() {
		mBluetoothScan.doDiscovery(bluetoothHandler);
	}
	
	public void scanBind() {
		mBluetoothScan.doDiscoveryForBind(bluetoothHandler,MiaodouKeyAgent.mBLE_enable);
	}
	
	public void scanItem(MDVirtualKey mKey) {
		mBluetoothScan.doDiscovery(bluetoothHandler, mKey);
	}

	/**
	 * 将设备地址与虚拟钥匙组成开门请求，加入开门队列。
	 *
	 * @param address
	 * @param mKey
	 * @throws IOException
	 */
	public void connect(String address, MDVirtualKey mKey) throws IOException {
		this.address_forTEST = address;
		this.mKey_forTEST = mKey;
		//创建开门队列
		OpenDoorPair op = new OpenDoorPair(address,mKey);
		op.initCommon();
		if(mKey != null && AppUtil.isNotEmpty(address))
        OpenDoorQueue.getQueue().accept(op);
		else{
			Log.w(TAG,"No key matched the given device!");
		}
	}	

	public void connectNRF(String address) {
        Logger.LOGI(TAG,"NRF connect begin "+address);
		// If the service is unbound or the address is empty, the listener gets
		// not_connected(-2023) instead.
		if(nrfService != null && AppUtil.isNotEmpty(address)){
			Logger.LOGI(TAG,"NRF service.connect");
            nrfService.connect(address);
        }else{
        	if (bluetoothListener != null) {
				bluetoothListener.not_connected(-2023);
			}
        	Logger.LOGI(TAG,"Did NRF Service had  being added to manifest? ");
        }
	}
	
	public void disconnectDevice() {
		if(nrfService != null){
			nrfService.disconnect();
		}
		
		if(csrService != null){
			csrService.disconnect();
		}
	}
	public void connectCSR(String address) {
		if(csrService != null && AppUtil.isNotEmpty(address)){
        	Logger.LOGI(TAG, "connectcsr");
            csrService.connect(address);
        }else{
        	if (bluetoothListener != null) {
				bluetoothListener.not_connected(-2023);
			}
			Log.e(TAG,"Did csrService had being added to manifest?");
        }
	}

	/**
	 * 传统蓝牙写数据
	 * @param message
	 * @throws IOException
     */
	public void writeMessage(byte[] message) throws IOException {
    	// Relies on initBluetooth having created bluetoothService, since this call has no null
    	// check.
    	bluetoothService.write(message);
    }
	
	/**
	 * 低功耗写数据
	 */
	public void writeMessageNRF() {
		// Sends the whole dataList without clearing it, so callers must call clearDataList before
		// building the next batch. nrfService must already be bound, because it is not
		// null-checked.
		nrfService.writeRXCharacteristic(dataList);
	}
	
	public void writeMessageNRF(byte[] message) {
		nrfService.writeRXCharacteristicItem(message);
	}

	public void clearDataList(){
		if(dataList != null){
			dataList.clear();
		}
	}

	public void addData2Write(byte[] data){
		dataList.add(data);
	}
	
	/**
	 * There is no null check, so the CSR service must be bound through initBluetooth before
	 * writing.
	 */
	public void writeMessageCSR(byte[] message) {
		csrService.writeValues(message);
	}
}
