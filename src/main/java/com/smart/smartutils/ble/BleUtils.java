/*
 * Wraps Android Bluetooth LE for one peripheral at a time: it scans and filters nearby devices,
 * connects a GATT client, and pushes descriptor writes, characteristic writes and reads through
 * FIFO queues, because Android GATT accepts only one outstanding operation. Scan results arrive in
 * onLeScan, accumulate in bleDeviceList and reach the BleUtilsCallBack through a throttled
 * bleHandler message. Connection events from mBluetoothGattCallback start service discovery, and
 * any failure goes through clearBleGatt, which empties every queue via reInitData. Queued writes
 * are sent by toWriteByBleWriteClass, which arms a timer message that re-sends the queue head or
 * moves on to the next entry. The constructor registers a broadcast receiver; removeBleReceiver is
 * its counterpart.
 */
package com.smart.smartutils.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothAdapter.LeScanCallback;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.smart.smartutils.db.UserDefaults;
import com.smart.smartutils.untils.Devices;
import com.smart.smartutils.untils.L;
import com.smart.smartutils.untils.sport.MCUTimeUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The instance is itself the LeScanCallback, so startLeScan and stopLeScan are passed this and
 * scan results land in onLeScan.
 */
@SuppressLint("NewApi")
public class BleUtils implements LeScanCallback {
	/**
	 * Name put into the ADD_NEW_DEVICE broadcast when the scanned device reports no name.
	 */
	private static final String DEFAULT_NAME ="SMARTMOVT";     //显示默认名称
	
	/**
	 * True only when the last connection callback had GATT_SUCCESS and STATE_CONNECTED; reInitData
	 * sets it back to false.
	 */
	public boolean isBleStateConn;//状态
	public boolean isBleDiscoverServices;//服务
	protected Context selfContext;
	/**
	 * Replaced by a fresh list on every scanLeDevice(true), so it is null until the first scan
	 * starts; the non-auto branch of onLeScan reads it.
	 */
	protected CopyOnWriteArrayList<BleDevice> bleDeviceList;
	
	public boolean isBleOpen;
	public BluetoothAdapter mBluetoothAdapter;
	public boolean mScanning;
	
	protected BluetoothManager mBluetoothManager;
	
	protected BluetoothGatt mBluetoothGatt;
	/**
	 * Last characteristic seen in onCharacteristicWrite; toReWriterByteByWhile queues its current
	 * value again.
	 */
	protected BluetoothGattCharacteristic reSendCharacteristic;
	protected BluetoothGattCharacteristic firstCharacteristiToRead;
	/**
	 * Queue entry most recently sent. The timer handler compares the queue head with it by
	 * identity to tell a re-send from a new entry.
	 */
	protected BleWriteClass firstToWriteBleWriteClass;
	
	//封装广播
	protected BleReceiver bleReceiver;
	
	protected BleUtilsCallBack bleCallBack;
	
	protected BluetoothDevice targetDevice;
	public String targetDeviceAddress; 
	/**
	 * Matched against scan names in auto-connect mode, replaced with the connected device's name
	 * on connect and set to null by dissConnectDevice.
	 */
	public String targetDeviceName="FAMAR"; 
	/**
	 * Only its null-ness is tested in onLeScan; it is never compared with a device name.
	 */
	public String targetDeviceName_="V-WAN123";
	
	private  Runnable mRunnable;
	
	/**
	 * Scan timeout in milliseconds; the runnable posted by scanLeDevice(true) stops the scan after
	 * it.
	 */
	public int SCAN_PERIOD=15000;
	/**
	 * When true, onLeScan connects to the first device matching the target address or name instead
	 * of listing devices. scanLeDevice(true) clears it.
	 */
	public boolean isAutoConn=false;
	public boolean isNOConn=false;
	public static boolean isNewVersions=false;
	/**
	 * Shared by all instances; clearBleGatt increments it and a successful service discovery
	 * resets it to 0.
	 */
	public static int connectError=0;
	/**
	 * Delay in milliseconds before BLE_CC_TO_WRITE_EQUALS fires after each characteristic write.
	 */
	public static int  BLE_TO_EQUALS_TIME=800;
	
	private final int SLEEP_TIME=500;
	
	/**
	 * In all three queues the head is the operation in flight. A new entry is sent at once only
	 * when it made the queue size 1; later entries are sent from the completion callbacks or the
	 * write timer.
	 */
	protected Queue<BluetoothGattDescriptor> descriptorWriteQueueByWhile = new LinkedList();
	public Queue<BleWriteClass> characteristicWriteQueue = new LinkedList();
	protected Queue<BleReadClass> characteristicReadQueue = new LinkedList();
	
	private final int NOTIFLY_DEVICES=157;
	private final int BLE_CC_TO_WRITE_EQUALS=158;

	/**
	 * Keeps at most one NOTIFLY_DEVICES message pending, so a burst of scan results yields one
	 * onLeScaning call.
	 */
	private boolean isNotifly=false;
	
	protected Handler bleHandler;
	/**
	 * How often the current write head has been re-sent; reset whenever a different entry becomes
	 * the head.
	 */
	private int resendByWrite;//重发的次数
	private final String WATCH_NAME="THINKPOSITIVE";
	private final String WATCH_NAME_="C-WATCH";
	private final String SAN_FILTER="";
	private String SAN_FILTER_="";
	private final int RSSI=-80;
	/**
	 * Status of the last onConnectionStateChange; dissConnectDevice reads it to choose whether
	 * auto-connect stays on.
	 */
	private int bleStatus=0;
	
	protected byte[] auth=new byte[]{36,4,2,10,1,3,14};
	protected byte[] auth1=new byte[]{36,4,2,10,1,4,15};
	
	/**
	 * Device address to the upper-case hex of its scan record, filled by onLeScan and read by
	 * toConn(device, address).
	 */
	private Map<String, String> mMapBluetoothAddress=new HashMap<String, String>();
	
	
	private String mTempInformation="";
	
	private Handler mHandler = new Handler();
	
	private BleUtils(){};
	/**
	 * The handler runs on the main looper, so onLeScaning and the write timer logic run there. A
	 * missing BLE feature is only reported through the callback; construction continues and still
	 * reads the adapter.
	 */
	public BleUtils(Context context,BleUtilsCallBack callBack) {
		selfContext=context;
		bleCallBack=callBack;
		bleHandler=new Handler(context.getMainLooper(),new Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				// Hands over the whole list, then clears the throttle flag so the next scan result
				// can schedule another notification.
				case NOTIFLY_DEVICES:
					synchronized (this) {
						bleCallBack.onLeScaning(bleDeviceList);
						isNotifly=false;
					}
					break;
				// Write timeout. The head leaves the queue here only after three timer rounds: the
				// counter goes 1 and 2 with a re-send each time, and at 3 the head is dropped and
				// the next entry is sent, so an entry is written up to three times.
				case BLE_CC_TO_WRITE_EQUALS:
					L.i("BleUtils BLE_CC_TO_WRITE_EQUALS");
					if (characteristicWriteQueue.size()==0) {
						resendByWrite=0;
						L.i("BleUtils characteristicWriteQueue.size() == 0");
						return true;
					}
					try {
						if (characteristicWriteQueue.element() == firstToWriteBleWriteClass) {
							resendByWrite++;
							if (resendByWrite >= 3) {
								resendByWrite = 0;
								characteristicWriteQueue.remove();
							}
							toWriteByteByWhileNext();
						} else {
							resendByWrite = 0;
							if (characteristicWriteQueue.size() > 0)
								firstToWriteBleWriteClass = characteristicWriteQueue.element();
							toWriteByteByWhileNext();
						}
					} catch (Exception e) {
					}
					
					break;

				default:
					break;
				}
				return true;
			}
		});
		if (!selfContext.getPackageManager().
                hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			bleCallBack.updateBleState(BleState.NO_BLE);
        }
		
		
		addBleReceiver();
		
		mBluetoothManager=(BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter=mBluetoothManager.getAdapter();
		
		// A null adapter or one switched off both report BLE_OFF.
		if(mBluetoothAdapter==null||!mBluetoothAdapter.isEnabled()){
			bleCallBack.updateBleState(BleState.BLE_OFF);
			isBleOpen=false;
			L.e(BleUtils.class.getSimpleName(), "蓝牙未打开或者不支持");
		}else{
			isBleOpen=true;
			bleCallBack.updateBleState(BleState.OPEN_BLE);
			L.e(BleUtils.class.getSimpleName(), "蓝牙打开");
		}
	}
	
	
	
	/**
	 * Listens for adapter state changes and classic discovery start and finish; the receiver is
	 * kept in bleReceiver so removeBleReceiver can unregister it.
	 */
	protected void addBleReceiver(){
		 IntentFilter intentFilter = new IntentFilter();
	        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
	        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
	        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
	        selfContext.registerReceiver(bleReceiver = new BleReceiver(),intentFilter);
	}
	
	public void removeBleReceiver(){
		if(selfContext!=null){
			selfContext.unregisterReceiver(bleReceiver);
		}
	}
	
	/**
	 * Stops scanning directly on the adapter, so onLeScanEnd is not called and the scan timeout
	 * runnable stays posted.
	 */
	public void selectSensorDevice(BluetoothDevice selectDevice){
		targetDevice = selectDevice;
		 mBluetoothAdapter.stopLeScan(this);
	}
	
	/**
	 * The connect runs later on the main looper, so mBluetoothGatt still holds the old client
	 * until the runnable executes. autoConnect is false, so Android makes a single direct
	 * connection attempt.
	 */
	public synchronized void connectDevice(){
		if (targetDevice==null) {
			bleCallBack.updateBleState(BleState.NO_SELECT);
		}else{
			Handler handler=new Handler(selfContext.getMainLooper());
			handler.post(new Runnable() {
				public void run() {
					clearGatt();
					mBluetoothGatt=targetDevice.connectGatt(selfContext,false, mBluetoothGattCallback);
				}
			});
		}
	}

	/**
	 * Releases the current client but leaves the field pointing at it; exceptions are printed and
	 * ignored.
	 */
	private void clearGatt(){
		if(mBluetoothGatt!=null){
			try {
				mBluetoothGatt.close();
			  mBluetoothGatt.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	
	public void toConn(BluetoothDevice device){
		targetDevice=device;
		connectDevice();
	}
	
	
	/**
	 * Stores the scan record captured for this address during scanning; the stored value is null
	 * if the address was not seen in a scan.
	 */
	public void toConn(BluetoothDevice device,String address){
		UserDefaults.getUserDefault().setBroadcast_Information(mMapBluetoothAddress.get(address));
		L.i("ARZE27", "run0000000-->"+mMapBluetoothAddress.get(address));
		targetDevice=device;
		connectDevice();
	}
	
	/**
	 * Returns true when a connect was requested, not when it succeeded. getRemoteDevice throws
	 * IllegalArgumentException for a malformed address.
	 */
	public boolean toConn(String address){
		
		boolean isExists=false;
		if (address != null ) {
			final BluetoothDevice device = mBluetoothAdapter
					.getRemoteDevice(address);
			if (device != null) {
				targetDevice=device;
				connectDevice();
				isExists=true;
			}
		}
		return isExists;
	}
	
	/**
	 * isAutoConn is set after scanLeDevice(true), because that call sets it to false.
	 */
	public void toConnAuto(String defaultAddress){
		targetDeviceAddress=defaultAddress;
		scanLeDevice(true);
		isAutoConn=true;
	}
	
	public void cancelConnAuto(){
		targetDeviceAddress=null;
		isAutoConn=false;
		scanLeDevice(false);
	}
	
	
	/**
	 * Does nothing without a client. Queues are reset, power 0 is reported and the client is
	 * closed and nulled. All target identifiers are then cleared, so the auto-connect branch of
	 * onLeScan matches nothing until toConnAuto sets an address again.
	 */
	public void dissConnectDevice(){
		if(mBluetoothGatt!=null){
			if(targetDevice!=null)
			{
				isNOConn=true;
				L.e("清除设备");
			}
			
			UserDefaults.getUserDefault().setCoingType(1);//断开连接重置标志位
			reInitData();
			bleCallBack.onChangePower(0);
			mBluetoothGatt.close();
			mBluetoothGatt=null;
			
			//_______可以自动连接的情况
			if(bleStatus==129||!SimpleBleUtils.IsAuthorized){
				isAutoConn=true;
			}else{
				isAutoConn=false;
			}
			
			targetDeviceAddress=null;
			targetDeviceName=null;
			targetDeviceName_=null;
			if(bleCallBack!=null)
			bleCallBack.updateBleState(BleState.DISS_CONNECT_DEVICE);
		}
	}
	
	/**
	 * Removes the bond of every bonded device accepted by isTargetDevice by calling the hidden
	 * removeBond method through reflection; reflection errors are printed.
	 */
	private void clearAllBondedDevices(){
	      if (mBluetoothAdapter != null) { 
	    	  Set<BluetoothDevice> bondedDevices = mBluetoothAdapter.getBondedDevices();   //获得所有已经绑定的蓝牙设备  
	    	  try {
				 for (Iterator iterator = bondedDevices.iterator();iterator.hasNext();) {   //遍历每一个绑定的蓝牙设备  
					 BluetoothDevice device = (BluetoothDevice) iterator.next();
					 if(isTargetDevice(device)){
						   Method localMethod = device.getClass().getMethod("removeBond");  //得到BluetoothDevice类的removeBond  
						     if (localMethod != null) {
						    	 boolean bool = (Boolean) localMethod.invoke(device);  //强制调用  
						    	 L.i("BleUtils removeBond "+bool);
						     }
					 }
				  }  
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
	      }
	}
	
	/**
	 * 定时扫描设备
	 * @param enable
	 */
	public synchronized void scanLeDevice(final boolean enable) {
		// Cancels any earlier timeout, starts a new device list and posts a runnable that stops
		// the scan after SCAN_PERIOD milliseconds.
		if (enable) {
			if (mRunnable != null)
				bleHandler.removeCallbacks(mRunnable);
			bleDeviceList=new CopyOnWriteArrayList<BleDevice>();
			bleHandler.postDelayed(mRunnable = new Runnable() {
				@Override
				public void run() {
					scanLeDevice(false);
					mScanning = false;
				}
			}, SCAN_PERIOD);
			mScanning = true;
			isAutoConn = false;
			Log.w("ARZE27", "run--------------->开始扫描");
			mBluetoothAdapter.startLeScan(this);
		} else {
			if (mRunnable != null)
				bleHandler.removeCallbacks(mRunnable);
			mScanning = false;
				bleCallBack.onLeScanEnd();
			bleHandler.removeMessages(0);
			mBluetoothAdapter.stopLeScan(this);
		}
	}
	
	
	  /**
     * 清除蓝牙缓存 
     * 此方法使用反射清楚蓝牙缓存。
     * */
    private boolean refreshBleDeviceCache(BluetoothGatt gatt) {
        // Calls the hidden BluetoothGatt.refresh through reflection on API levels above 18. Below
        // that it returns true without calling anything, and any reflection failure yields false.
        boolean result = false;
               // refresh device cache  
               // obtain BluetoothGatt.refresh to force the operation
        if(android.os.Build.VERSION.SDK_INT > 18) {    
            if (gatt != null) {
                try {
                    Method localMethod = gatt.getClass().getMethod("refresh",new Class[0]);
                    if (localMethod != null){
                           result = ((Boolean) localMethod.invoke(gatt, new Object[0])).booleanValue();
                    }
                    } catch (Exception localException) {
                        
                    }
            }
        } else {
            result = true;
        }
        return result; 
    }
    
    /**
     * Calls the hidden removeBond through reflection; every exception is ignored.
     */
    private void unpairDevice(BluetoothDevice device) {  
        try {  
            Method m = device.getClass()  
                    .getMethod("removeBond", (Class[]) null);  
            m.invoke(device, (Object[]) null);  
        } catch (Exception e) {
        }  
    }
    

	
	/**
	 * Turns on local notification delivery, then queues the client configuration descriptor write.
	 * The return value reflects only descriptor.setValue, not the write. If the descriptor is
	 * missing, local notification is still toggled and false is returned.
	 */
	public boolean setNotification(BluetoothGattService service,String characteristicUUid,String descriptorUUid,boolean isEnabled){
		boolean isSuccess=false;
		if(mBluetoothGatt!=null&&service!=null){
			BluetoothGattCharacteristic gattCharacteristic=service.getCharacteristic(UUID.fromString(characteristicUUid));
			if(gattCharacteristic!=null){
				mBluetoothGatt.setCharacteristicNotification(gattCharacteristic, isEnabled);
				//激活通知
				BluetoothGattDescriptor descriptor=gattCharacteristic.getDescriptor
						(UUID.fromString(descriptorUUid));
			
				if(descriptor!=null){
					isSuccess=descriptor.setValue(isEnabled?BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE:BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
					// onDescriptorWrite sends the next queued descriptor, so only the first of
					// several back-to-back calls writes immediately.
					descriptorWriteQueueByWhile.add(descriptor);
					if(descriptorWriteQueueByWhile.size()==1){
						mBluetoothGatt.writeDescriptor(descriptor);
					}
				}
			}
		}
		
		return isSuccess;
	}
	
	
	/**
	 * Looks up the characteristic by UUID string; UUID.fromString throws on a malformed string.
	 */
	public void toWriteByteByWhile(BluetoothGattService service,String characteristicUUid,byte[] bytes){
		if(mBluetoothGatt!=null&&bytes!=null&&service!=null){
			BluetoothGattCharacteristic gattCharacteristic=service.getCharacteristic(UUID.fromString(characteristicUUid));
			if(gattCharacteristic!=null)
				toWriteByteByWhile(service, gattCharacteristic, bytes);
		}
	}
	/**
	 * Null or empty payloads are ignored. The entry stores UUID strings, not the characteristic
	 * object, so every send looks the characteristic up again on the current client.
	 */
	public synchronized void toWriteByteByWhile(BluetoothGattService service,BluetoothGattCharacteristic characteristic,byte[] bytes){
		if(mBluetoothGatt!=null&&service!=null&&characteristic!=null&&bytes!=null&&bytes.length!=0){
			characteristicWriteQueue.add(new BleWriteClass(service.getUuid().toString(),characteristic.getUuid().toString(),bytes));
			if(characteristicWriteQueue.size()==1){
				resendByWrite=0;
				toWriteByBleWriteClass(characteristicWriteQueue.element());
			}
		}
	}
	
	/**
	 * Sends the current head again or, when the queue is empty, cancels the pending write timer.
	 */
	protected void toWriteByteByWhileNext(){
		if(characteristicWriteQueue.size()>0){
			toWriteByBleWriteClass(characteristicWriteQueue.element());
		}else{
			bleHandler.removeMessages(BLE_CC_TO_WRITE_EQUALS);
		}
	}
	
	/**
	 * A head that differs from the last sent entry restarts the re-send count before it is
	 * recorded as the entry in flight.
	 */
	private synchronized void toWriteByBleWriteClass(BleWriteClass bleWriteClass){
		if(mBluetoothGatt!=null&&bleWriteClass!=null){
			if(bleWriteClass!=firstToWriteBleWriteClass)resendByWrite=0;
			firstToWriteBleWriteClass = bleWriteClass;
				BluetoothGattService itemService=mBluetoothGatt.getService(
						UUID.fromString(bleWriteClass.getServiceUUid()));
				if(itemService!=null){
					BluetoothGattCharacteristic itemGattCharacteristic
					=itemService.getCharacteristic(UUID.fromString(bleWriteClass.getCharacteristicUUid()));
					if(itemGattCharacteristic!=null){
						byte[] bytes=bleWriteClass.getBytes();
						// A payload recognized by MCUTimeUtil as a time tag is replaced by a newly
						// built time frame, and that frame is recorded back. If no frame is built,
						// the original bytes go out.
						if(MCUTimeUtil.getInstance().isCurrrentTimeTag(bytes)){//是否时间戳
							byte[] timeFrame=MCUTimeUtil.getInstance().getBytes();
							if(timeFrame!=null){
								itemGattCharacteristic.setValue(timeFrame);
								MCUTimeUtil.getInstance().setTimeTag(timeFrame);
								
							}else{
								itemGattCharacteristic.setValue(bytes);
							}
						}else
							itemGattCharacteristic.setValue(bytes);
					mBluetoothGatt.writeCharacteristic(itemGattCharacteristic);
					// Payloads equal to SimpleBleUtils.SUCCEE_BYTES or FAIL_BYTES leave the queue
					// right after sending, so the timer never re-sends them.
					if((Arrays.equals(bytes, SimpleBleUtils.SUCCEE_BYTES)||Arrays.equals(bytes, SimpleBleUtils.FAIL_BYTES))&&characteristicWriteQueue.size()>0){
						characteristicWriteQueue.remove();
					}
					// Removing before re-posting keeps a single pending timer, which counts from
					// this latest write.
					bleHandler.removeMessages(BLE_CC_TO_WRITE_EQUALS);
					if(Devices.isShowNew()){
						if(characteristicWriteQueue.size()>0)
						characteristicWriteQueue.remove();
					}
					bleHandler.sendEmptyMessageDelayed(BLE_CC_TO_WRITE_EQUALS, BLE_TO_EQUALS_TIME);
				  }
				}
		}
	}
	
	/**
	 * Queues the last written characteristic's current value again as a new entry.
	 */
	public void toReWriterByteByWhile(){
		if(reSendCharacteristic!=null){
			toWriteByteByWhile(reSendCharacteristic.getService(), reSendCharacteristic, reSendCharacteristic.getValue());
		}
	}
	
	/**
	 * The read is issued at once only if the queue was empty; onCharacteristicRead issues the
	 * rest.
	 */
	public void toRead(BluetoothGattService service,String charactUUID){
		if(mBluetoothGatt!=null&&service!=null){
			characteristicReadQueue.add(new BleReadClass(service.getUuid().toString(), charactUUID));
			if(characteristicReadQueue.size()==1)
			toReadByBleReadClass(characteristicReadQueue.element());
		}
	}
	
	public void toRead(String servicUUID,String charactUUID){
		if(mBluetoothGatt!=null){
			BluetoothGattService service=mBluetoothGatt.getService(UUID.fromString(servicUUID));
			if(service!=null){
				toRead(service, charactUUID);
			}
		}
	}
	
	/**
	 * A service or characteristic not found on the current client is skipped without a read.
	 */
	private void toReadByBleReadClass(BleReadClass bleReadClass){
		if(mBluetoothGatt!=null&&bleReadClass!=null){
			BluetoothGattService itemService=mBluetoothGatt.getService(
					UUID.fromString(bleReadClass.getServiceUUid()));
			if(itemService!=null){
				BluetoothGattCharacteristic itemGattCharacteristic
				=itemService.getCharacteristic(UUID.fromString(bleReadClass.getCharacteristicUUid()));
				if(itemGattCharacteristic!=null){
					mBluetoothGatt.readCharacteristic(itemGattCharacteristic);
				}
			}
		}
	}
	
	
	/**
	 * Write queue entry. The timer compares entries by identity, so two entries with equal bytes
	 * still count as different heads.
	 */
	public class BleWriteClass{
		private String serviceUUid;
		private String characteristicUUid;
		private byte[] bytes;

		private BleWriteClass(){}
		public BleWriteClass(String serviceUUid,String characteristicUUid,byte[] bytes){
			this.serviceUUid=serviceUUid;
			this.characteristicUUid=characteristicUUid;
			this.bytes=bytes;
		}
		public String getServiceUUid() {
			return serviceUUid;
		}
		
		public String getCharacteristicUUid() {
			return characteristicUUid;
		}
		public byte[] getBytes() {
			return bytes;
		}

		public String toString() {
			return "BleWriteClass toString "+Arrays.toString(bytes);
		}
	}

	@Override
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
	
		// Auto-connect mode: the first device whose address equals targetDeviceAddress, or whose
		// name equals targetDeviceName, stops the scan and is connected. The null check lets
		// nothing match while all three targets are null.
		if(isAutoConn){
			if((targetDeviceAddress!=null||targetDeviceName!=null||
					targetDeviceName_!=null)&&((device.getAddress().
							equals(targetDeviceAddress))||(device.getName()!=null&&device.getName().equals(targetDeviceName)))){
				isAutoConn=false;
				scanLeDevice(false);
				
				selectSensorDevice(device);
				connectDevice();
				SimpleBleUtils.IsAuthorized=true;
			}
		}else{
			// Devices without an address cannot be listed or matched, so they are ignored.
			if (device == null||(device.getName()== null&&device.getAddress()==null)||device.getAddress()==null){
				return;
			}
			if(!isTargetDevice(device)){
				return;
			
			}
			// A new device joins the list before the scan record filter runs. An unnamed device
			// that fails the filter is still listed and reported via onLeScaning, but is not
			// mapped or broadcast.
			int index = indexOfDevice(device);
			if(index==-1){
				BleDevice sBleDevice=new BleDevice(device, rssi);
				bleDeviceList.add(sBleDevice);
				/**过滤设备*/
				String addString=toScanRecordHex(scanRecord);
				
				if(device.getName()==null){
					if(!toFilterSmartmovtDevices(addString)){
						return;
					}
				}
				
				mMapBluetoothAddress.put(device.getAddress(), addString);
				
				//广播新设备信息
				Intent intent=new Intent("ADD_NEW_DEVICE");
				if(device.getName()==null){
					intent.putExtra("name", DEFAULT_NAME);
				}else{
					intent.putExtra("name", device.getName());
				}
				intent.putExtra("rssi", rssi);
				intent.putExtra("address", device.getAddress());
				//通知其它广播
				Log.i("------------", "-------蓝牙发送-----"+device.getName());
				selfContext.sendBroadcast(intent);
			}else{
				// A device already listed only gets its signal strength updated in place.
				BleDevice bleDevice=bleDeviceList.get(index);
				bleDevice.setRssi(rssi);
				bleDeviceList.set(index, bleDevice);
			}
			// The first result in a quiet period schedules one notification 100 ms later; later
			// results only update the list.
			if(!isNotifly){
				isNotifly=true;
				bleHandler.sendEmptyMessageDelayed(NOTIFLY_DEVICES, 100);
			}
		}
		
	}
	
	/**
	 * Turns each byte into hex text and upper-cases the whole string. Values 0 to 15 get a leading
	 * zero, and longer hex strings are cut to two characters. Example: bytes 5 and 42 give "05"
	 * and "2a", so the result is "052A".
	 */
	private String toScanRecordHex(byte[] bytes){
		StringBuffer buffer=new StringBuffer();
		for(int j=0;j<bytes.length;j++) {
			  byte c = bytes[j];
			  if (c >= 0 && c < 16)
				  buffer.append("0");
			  String string=Integer.toHexString(bytes[j]);
			  if(string.length()!=1)
				  string=string.subSequence(0, 2).toString();
			  buffer.append(string);
			 } 
		String addString=buffer.toString().toUpperCase(Locale.getDefault());
		L.i("p0000", "run--------->toScanRecordHex------>"+addString);
		return addString;
	}

	
	   /**
	    * Receiver of every state change and GATT event. onLeScaning is delivered on the main
	    * looper; the GATT methods are forwarded straight from mBluetoothGattCallback.
	    */
	   public interface BleUtilsCallBack{
	  		void updateBleState(BleState state);
	  	  	//LE设备变化
	  		void onLeScaning(CopyOnWriteArrayList<BleDevice> bleDevice);
	  	  	
	  		void onLeScanEnd();

			void onCharacteristicRead(BluetoothGatt gatt,BluetoothGattCharacteristic characteristic, int status);
			
			void onCharacteristicWrite(BluetoothGatt gatt,
					BluetoothGattCharacteristic characteristic, int status);
			
			void onServicesDiscovered(BluetoothGatt gatt, int status);
			/**读取信号强弱*/
			void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status);
			
			void onCharacteristicChanged(BluetoothGatt gatt,
					BluetoothGattCharacteristic characteristic);
			/**充放电*/
			void onChangePower(int power);
			
	  }
	   
	   /**
	    * Maps adapter state broadcasts to BleState values. A scan restarts on STATE_ON only below
	    * API 18, and any scan stops while the adapter turns off. Discovery start and finish are
	    * only logged.
	    */
	   private class BleReceiver extends BroadcastReceiver{

			@Override
			public void onReceive(Context context, Intent intent) {
				 String action = intent.getAction();
				 L.i("BleUtils action "+action);
		            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
		            	//some one open bluetooth
		            	isBleOpen=mBluetoothAdapter.getState()==BluetoothAdapter.STATE_ON;
		            		switch (mBluetoothAdapter.getState()) {
							case BluetoothAdapter.STATE_OFF:
								bleCallBack.updateBleState(BleState.BLE_OFF);
								break;
							case BluetoothAdapter.STATE_ON:
								if(Build.VERSION.SDK_INT<18)scanLeDevice(true);
								bleCallBack.updateBleState(BleState.BLE_ON);
								break;
							case BluetoothAdapter.STATE_TURNING_OFF:
								scanLeDevice(false);
								bleCallBack.updateBleState(BleState.BLE_TURNING_OFF);
								break;
							case BluetoothAdapter.STATE_TURNING_ON:
								bleCallBack.updateBleState(BleState.BLE_TURNING_ON);
								break;

							default:
								break;
							}
		            }else if(BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)){
		    			L.i("BleUtils ACTION_DISCOVERY_STARTED");
		    		}
		    		else if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)){
		    			L.i("BleUtils ACTION_DISCOVERY_FINISHED");
		            }
				}
	   }
	   
	   
		   //Gat Callback
		    private final BluetoothGattCallback mBluetoothGattCallback = new BluetoothGattCallback() {
		        // Connected means GATT_SUCCESS together with STATE_CONNECTED. The device's address
		        // and names are copied into the target fields so a later auto-connect scan can
		        // match them. Service discovery waits 500 ms on the callback thread and is tried
		        // twice; two refusals tear the connection down. Any other status or state goes to
		        // clearBleGatt, which also counts an error.
		        @Override
		        //监听连接状态
		        public void onConnectionStateChange(BluetoothGatt gatt, int status,
		                int newState) {
		        	bleStatus=status;
		        	Log.w("ARZE8", "run------->"+status+"  or   "+newState);
		        			isBleStateConn=status==BluetoothGatt.GATT_SUCCESS&&newState==BluetoothProfile.STATE_CONNECTED;
		        			
		            if (isBleStateConn) {
		               targetDeviceAddress=targetDevice.getAddress();
		               targetDeviceName = targetDevice.getName();
		                targetDeviceName_ = targetDevice.getName();
		                bleCallBack.updateBleState(BleState.BLE_CONN);
		                isNOConn=false;
		                try {
		                	Thread.sleep(SLEEP_TIME);
		                	if(!mBluetoothGatt.discoverServices()){
		                		Thread.sleep(SLEEP_TIME);
		                		if(!mBluetoothGatt.discoverServices()){
		                			clearBleGatt();
		                		}	
		                	}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
		             
		            } else if (status==129) {
		            	clearBleGatt();
		            }else{
		            	clearBleGatt();
		            }
		        }
		        
		        // Closes the current client without nulling the field; exceptions are printed.
		        private void clearGatt(){
		        	if(mBluetoothGatt!=null){
		        		try {
		        			mBluetoothGatt.close();
				        	  mBluetoothGatt.disconnect();
						} catch (Exception e) {
							e.printStackTrace();
						}
		        	}
		        }

		        // Only success is reported to the callback. A failed discovery just clears
		        // isBleDiscoverServices.
		        @Override
		        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
		        	L.i("ARZE8 "+status+"  or 发现服务");
		        	isBleDiscoverServices=status==BluetoothGatt.GATT_SUCCESS;
		            if (status == BluetoothGatt.GATT_SUCCESS) {
		            	connectError=0;
		            	bleCallBack.updateBleState(BleState.DISCOVER_SERVICES_SUCCEE);
		            	bleCallBack.onServicesDiscovered(gatt, status);
		            }
		        }
		    
				  // The head read leaves the queue only on success, so a failed read is issued
				  // again with the same head after a 20 ms pause.
				  @Override
		        public void onCharacteristicRead(BluetoothGatt gatt,//读取
		                BluetoothGattCharacteristic characteristic, int status) {
				      bleCallBack.onCharacteristicRead(gatt, characteristic, status);
				      if(status==BluetoothGatt.GATT_SUCCESS&&characteristicReadQueue.size()>0){
				      	  characteristicReadQueue.remove();
				      }
				      if(characteristicReadQueue.size()>0){
				    	  try {
								Thread.sleep(20);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
				    	toReadByBleReadClass(characteristicReadQueue.element());
				      }
				      
				  }

		        // The subclass hook runs before the callback. This callback does not advance the
		        // write queue; that is left to the write timer and to toWriteByBleWriteClass.
		        @Override
		        public void onCharacteristicWrite(BluetoothGatt gatt,////写入
		        		BluetoothGattCharacteristic characteristic, int status) {
		        	onBleCharacteristicWrite(gatt, characteristic, status);
		        	bleCallBack.onCharacteristicWrite(gatt, characteristic, status);
		        	reSendCharacteristic=characteristic;
		        	if(status==BluetoothGatt.GATT_SUCCESS){
		        		byte[] bytes=characteristic.getValue();
		        		// When bytes 3 and 4 hold 6 and 3, bytes 5 and 6 are read as a
		        		// little-endian packet index. Example: 0x10 and 0x02 give 16 + 512 = 528.
		        		if(bytes.length>6&&bytes[3]==6&&bytes[4]==3){
		        			int packetIndex=(bytes[5]&0xff)+((bytes[6]&0xff)<<8);
		        			Log.w("ARZE8", "run----->请求数据包数::"+packetIndex);
		        		}
		        	}
			  }
		        //监听特征值的改变
		        @Override
		        public void onCharacteristicChanged(BluetoothGatt gatt,
		        		BluetoothGattCharacteristic characteristic) {
		        	 // Builds a log line without zero padding, so bytes 0x01 and 0xAB print as
		        	 // "[0x1,0xab]"; deleteCharAt drops the trailing comma.
		        	 StringBuilder sb=new StringBuilder("[");
		        	  byte[] bytes=characteristic.getValue();
		        
		      		for(int i=0;i<bytes.length;i++) {
		      			sb.append("0x");
		      			String temps=Integer.toHexString(bytes[i]&0xFF);
		      			if(temps.length()>2)
		      			temps=(String) temps.subSequence(0, 2);
		      			sb.append(temps);
		      			sb.append(",");
		      		}
		      		sb.deleteCharAt(sb.length()-1);
		      		sb.append("]");
		        	L.i("BleUtils onCharacteristicChanged 蓝牙返回的数据: "+sb);
		        	 bleCallBack.onCharacteristicChanged(gatt, characteristic);
		        }

		        @Override
		        public void onDescriptorRead(BluetoothGatt gatt,
		                BluetoothGattDescriptor descriptor, int status) {
		       super.onDescriptorRead(gatt, descriptor, status);
		        }

		        // The head descriptor leaves the queue only on success, so after a failure the
		        // same descriptor is written again.
		        @Override
		        public void onDescriptorWrite(BluetoothGatt gatt,//返回的写入
		        		BluetoothGattDescriptor descriptor, int status) {
		        	if(status==BluetoothGatt.GATT_SUCCESS){
		        		L.i("BleUtils Success descriptor write.");
		        	}else{
		        		L.i("BleUtils Fail descripor write.");
		        	}
		        	if(status==BluetoothGatt.GATT_SUCCESS){
		        		descriptorWriteQueueByWhile.remove();
		        	}
		        	if(descriptorWriteQueueByWhile.size()>0)
		        	mBluetoothGatt.writeDescriptor(descriptorWriteQueueByWhile.element());
		        }

		        @Override
		        public void onReliableWriteCompleted(//可靠写入完成
		                BluetoothGatt gatt, int status) {
		        super.onReliableWriteCompleted(gatt, status);
		        }

				@Override
				public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
					bleCallBack.onReadRemoteRssi(gatt, rssi, status);
				}
		    };
		    
		    /**
		     * Empty hook for subclasses, called for every write completion before
		     * bleCallBack.onCharacteristicWrite.
		     */
		    protected void onBleCharacteristicWrite(BluetoothGatt gatt,
					BluetoothGattCharacteristic characteristic, int status) {

		    }
		    
		    /**
		     * Counts the failure in connectError, closes and nulls the client, empties all queues
		     * and reports power 0 and BLE_DISCONN.
		     */
		    private void clearBleGatt(){
		    	connectError++;
		    	L.i("出错次数：—————————————————————————————————>"+connectError);
		    	if(mBluetoothGatt!=null){
		    		try {
		    			mBluetoothGatt.close();
			        	  mBluetoothGatt.disconnect();
			        	  mBluetoothGatt=null;
					} catch (Exception e) {
						e.printStackTrace();
					}
		    	}
	        	reInitData();//做一些重新初始化的数据
				bleCallBack.onChangePower(0);
	        	bleCallBack.updateBleState(BleState.BLE_DISCONN);
		    }
		    
		    
		    /**
		     * Clears all three operation queues and the write re-send state, so nothing queued for
		     * the old connection is sent on a new one.
		     */
		    private void reInitData(){
		    	descriptorWriteQueueByWhile.clear();
				characteristicReadQueue.clear();
				characteristicWriteQueue.clear();
				isBleDiscoverServices = false;
				isBleStateConn = false;
				resendByWrite=0;
				firstCharacteristiToRead=null;
				firstToWriteBleWriteClass = null;
		    }
		    
		
	/**
	 * Copies count bytes starting at begin. Example: {1,2,3,4} with begin 1 and count 2 gives
	 * {2,3}. It throws ArrayIndexOutOfBoundsException when begin + count exceeds src.length.
	 */
	public static byte[] subBytes(byte[] src, int begin, int count) {
		byte[] bs = new byte[count];
		for (int i = begin; i < begin + count; i++)
			bs[i - begin] = src[i];
		return bs;
	}
	
	/**
	 * Two lower-case hex digits per byte with no separator. Example: 0x0A and 0xFF give "0aff".
	 */
	public String printHexString( byte[] b) {
		   String result = "";
		   for (int i=0; i < b.length; i++) {
		     String hex = Integer.toHexString(b[i] & 0xFF);
		     if (hex.length() == 1) {
		     hex = '0' + hex;
		     }
		     result += hex;
		   }
		   return result;
	}
	public static  enum BleState{
		NO_BLE,//不支持
		OPEN_BLE,//打开
		BLE_ON,
		BLE_OFF,
		BLE_TURNING_OFF,
		BLE_TURNING_ON,
		BLE_CONN,//已连接
		BLE_DISCONN,//断开连接
		NO_SELECT,
		DISCOVER_SERVICES_SUCCEE,//发现服务成功
		DISCOVER_SERVICES_FAIL,//发现服务失败
		DISS_CONNECT_DEVICE,//断开连接设备
		AUTHORIZATION_SUCCESS,
		AUTHORIZATION_FAILURE;
	}

	/**
	 * Accepts devices whose name is null or empty, or whose name starts with a fixed prefix after
	 * upper-casing in the default locale.
	 */
	private boolean isTargetDevice(BluetoothDevice device){
		
		if(TextUtils.isEmpty(device.getName())){
			return true;
		}
		
		if(device.getName().toUpperCase(Locale.getDefault()).startsWith("ELETTA")){
			return true;
		}

		return false;
	}

	/**
	 * Linear search of the current scan list by address; returns -1 when the address is not
	 * listed.
	 */
	private int indexOfDevice(BluetoothDevice device){
		int hasInt=-1;
		for(int i=0;i<bleDeviceList.size();i++)
		{
			BleDevice bleDevice=bleDeviceList.get(i);
			if(device.getAddress().equals(bleDevice.getDevice().getAddress())){
				hasInt=i;
				return hasInt;
			}
		}
		return hasInt;
	}
	

	
	/**
	 * Read queue entry holding UUID strings; they are looked up again on the current client when
	 * the read is issued.
	 */
	private class BleReadClass{
		private String serviceUUid;
		private String characteristicUUid;
		private BleReadClass(){}
		public BleReadClass(String serviceUUid,String characteristicUUid){
			this.serviceUUid=serviceUUid;
			this.characteristicUUid=characteristicUUid;
		}
		public String getServiceUUid() {
			return serviceUUid;
		}
		
		public String getCharacteristicUUid() {
			return characteristicUUid;
		}
	}
	
	
	/**
	 * Converts the scan record to hex with toScanRecordHex and leaves the decision to
	 * Devices.isSmartMovtDevice.
	 */
	private boolean isTargetDevice(byte[] bytes){
		String addString=toScanRecordHex(bytes);
		return Devices.isSmartMovtDevice(addString);
	}
	
	private boolean toFilterSmartmovtDevices(String information){
		return Devices.isSmartMovtDevice(information);
	}
	
	/**
	 * Closes the client without nulling the field, clearing the queues or reporting a state
	 * change.
	 */
	public void disConnectTest(){
		if(mBluetoothGatt!=null){
			mBluetoothGatt.close( );
			mBluetoothGatt.disconnect();
		}
	}
	
	/**
	 * Returns an empty string when no device is selected; the device's own name may still be null.
	 */
	public String getDeviceName(){
		return targetDevice!=null?targetDevice.getName():"";
	}

}
