/*
 * Drives the watch conversation from the BleUtils callbacks. A service discovery triggers the
 * authorization request, and each notified frame passes through toReceive before
 * onCharacteristicChanged dispatches it on its CMD and SUB bytes. An accepted watch is saved, and
 * version, battery and serial-number queries are queued. A history sync runs as a chain: the count
 * comes first, each packet is asked for only after the previous one arrives, and mSyncList is
 * written to SQLite in one insert at the end. mSyncing, mAskedPacket and mAllCount carry that
 * chain between callbacks, and a disconnect ends it as a failure.
 */
package com.smart.smartutils.ble;

import android.app.Service;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.smart.smartutils.bean.UvEntity;
import com.smart.smartutils.bean.WatchBean;
import com.smart.smartutils.db.SQLHelperManager;
import com.smart.smartutils.db.StaticSouce;
import com.smart.smartutils.db.UserDefaults;
import com.smart.smartutils.eventListener.PhoneEventListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The watch link, bound by the screens: it owns the connection (bleUtils), has the watch accept
 * the phone, syncs the watch's history into SQLite, sends the watch the phone's calls, messages
 * and notifications, and turns the watch's answers and events into the broadcasts the screens
 * listen for.
 */
public class BleService extends Service implements BleUtils.BleUtilsCallBack {
    /** True while the watch's firmware is being updated. */
    public static boolean otaType = false;
    /** True while the watch restarts after a firmware update. */
    public static boolean updateDataType = false;

    /**
     * Created in onCreate, and every command of this service is queued through it, so it cannot be
     * used before onCreate has run.
     */
    public SimpleBleUtils bleUtils;
    /** Set while the search screen runs: the next connection asks the watch for a new binding. */
    public boolean isCompulsorylicensing = false;

    /**
     * Copy-on-write, so a listener may add or remove itself while updateBleState loops over the
     * list without a ConcurrentModificationException.
     */
    private final List<BleCallBack> mBleCallBacks = new CopyOnWriteArrayList<>();
    private final ScanObservable mScanObservable = new ScanObservable();
    /**
     * Null until rebuildPhoneListener first runs, which is why onDestroy checks it.
     */
    private PhoneEventListener mPhoneEventListener;
    private SenorHelper mSenorHelper;
    private int mBlePower;
    private String mFwVersion = "";
    private String mSnPer14 = "";
    private String mSnNex6 = "";
    /**
     * True from toUpdateAllData until onSyncEnd or a disconnect; packets that arrive while it is
     * false are ignored.
     */
    private boolean mSyncing;
    /**
     * Packet count announced by the watch; packets are numbered from 1 up to this value.
     */
    private int mAllCount;
    /**
     * Number of the packet last requested; only a packet carrying this number is accepted.
     */
    private int mAskedPacket;
    /**
     * Records gathered during the current sync; each toUpdateAllData replaces it with a new list.
     */
    private List<WatchBean> mSyncList = new ArrayList<>();

    public class BleBinder extends Binder {
        public BleService getService() {
            return BleService.this;
        }
    }

    public interface BleCallBack {
        void updateBleState(BleUtils.BleState state);
    }

    private static class ScanObservable extends Observable {
        /**
         * setChanged must come first, because Observable.notifyObservers does nothing while the
         * changed flag is clear.
         */
        void notifyScan(Object data) {
            setChanged();
            notifyObservers(data);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new BleBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The helpers are built before toConnSaved, which reads bleUtils.
        bleUtils = new SimpleBleUtils(this, this);
        mSenorHelper = new SenorHelper(this);
        toConnSaved();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPhoneEventListener != null) {
            mPhoneEventListener.quit(mPhoneEventCallbak);
        }
        mSenorHelper.quit();
        bleUtils.removeBleReceiver();
    }

    /** Looks for the saved watch and connects to it when it is seen. */
    private void toConnSaved() {
        String address = UserDefaults.getUserDefault().getDeviceUUID();
        // Connects only when there is a saved address, Bluetooth is on and there is no connection
        // yet, so a call made while already connected does nothing.
        if (!TextUtils.isEmpty(address) && bleUtils.isBleOpen && !bleUtils.isBleStateConn) {
            bleUtils.toConnAuto(address);
        }
    }

    public void addBleCallBack(BleCallBack callBack) {
        if (!mBleCallBacks.contains(callBack)) {
            mBleCallBacks.add(callBack);
        }
    }

    public void removeBleCallBack(BleCallBack callBack) {
        mBleCallBacks.remove(callBack);
    }

    public boolean isBleOpen() {
        return bleUtils.isBleOpen;
    }

    public boolean isBleStateConn() {
        return bleUtils.isBleStateConn;
    }

    public boolean isBleDiscoverServices() {
        return bleUtils.isBleDiscoverServices;
    }

    /** Scans for watches; the observer gets the list of devices seen. */
    public void toStartScan(Observer observer) {
        // The observer is registered before the scan starts so that it receives the first list;
        // onLeScanEnd later sends it null to mark the end.
        mScanObservable.addObserver(observer);
        bleUtils.scanLeDevice(true);
    }

    public void toEndScan(Observer observer) {
        // Stops the scan for all observers, not only for the one being removed.
        mScanObservable.deleteObserver(observer);
        bleUtils.scanLeDevice(false);
    }

    public void dissConnectDevice() {
        bleUtils.dissConnectDevice();
    }

    /** Forgets the saved watch, so it is no longer connected to when seen. */
    public void cancelAutoConnByAdress() {
        bleUtils.cancelConnAuto();
        UserDefaults.getUserDefault().setDeviceUUID("");
    }

    /** Battery level in percent, 0 while unknown. */
    public int getBlePower() {
        return mBlePower;
    }

    public String getDeviceName() {
        return bleUtils.getDeviceName();
    }

    public String getFwVersion() {
        return mFwVersion;
    }

    /** Address of the connected watch, else of the saved one. */
    public String getDevice_UUID() {
        return bleUtils.targetDevice != null ? bleUtils.targetDevice.getAddress() : UserDefaults.getUserDefault().getDeviceUUID();
    }

    /**
     * The watch's serial number, 20 characters: producer code (4), firmware code (2), year (2),
     * month (2), day (2) of production, then the unit's number.
     */
    public String getSn() {
        // Empty until both serial-number answers (0x0303 and 0x0304) have arrived after
        // authorization; either part alone gives a partial string.
        return mSnPer14 + mSnNex6;
    }

    public String getProducerCode() {
        return getSn().length() >= 4 ? getSn().substring(0, 4) : "";
    }

    public int getFirmCode() {
        return getSnNumber(4);
    }

    public int getYearCode() {
        return getSnNumber(6);
    }

    public int getMonthCode() {
        return getSnNumber(8);
    }

    public int getDateCode() {
        return getSnNumber(10);
    }

    private int getSnNumber(int begin) {
        try {
            // Parses the two characters at begin. A serial number that is too short throws
            // StringIndexOutOfBoundsException and non-digits throw NumberFormatException; both
            // give 0. If characters 4 and 5 are "07", getFirmCode returns 7.
            return Integer.parseInt(getSn().substring(begin, begin + 2));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** (Re)starts listening to the phone's calls, messages and notifications for the watch. */
    public void rebuildPhoneListener() {
        if (mPhoneEventListener != null) {
            mPhoneEventListener.quit(mPhoneEventCallbak);
        }
        mPhoneEventListener = new PhoneEventListener(this, getPackageName());
        mPhoneEventListener.registerEventCallback(mPhoneEventCallbak);
    }

    /** The watch alerts when it loses the phone. */
    public void setPhoneLostType(boolean on) {
        bleUtils.send(SimpleBleUtils.toFrame(2, 5, (byte) (on ? 1 : 0)));
    }

    public void setSitToWatch(boolean sitType, int minutes) {
        // Each value travels as one byte, so minutes must stay within 0 to 255.
        bleUtils.send(SimpleBleUtils.toFrame(2, 2, (byte) (sitType ? 1 : 0), (byte) minutes));
    }

    /** The watch's alarm: on or off, at hour:min. */
    public void setAlarmToWatch(boolean on, int hour, int min) {
        bleUtils.send(SimpleBleUtils.toFrame(2, 6, (byte) (on ? 1 : 0), (byte) hour, (byte) min));
    }

    /** Do not disturb from hourS:minS to hourE:minE; mode 1 on, 2 off. */
    public void toSetNot_disturb_Mode(int hourS, int minS, int hourE, int minE, int mode) {
        bleUtils.send(SimpleBleUtils.toFrame(2, 4, (byte) hourS, (byte) minS, (byte) hourE, (byte) minE, (byte) mode));
    }

    /** Stops the watch's hands while they are being set. */
    public void toStopWatchTime() {
        bleUtils.send(SimpleBleUtils.toFrame(1, 3));
    }

    public void toOutStopWatchTime() {
        bleUtils.send(SimpleBleUtils.toFrame(1, 4));
    }

    /** Syncs the watch's history into SQLite, then asks for the live steps and the UV index. */
    public void toUpdateAllData() {
        // The flag and the fresh list are set before the request is queued, so the count answer
        // and the first packet find them ready; the watch's 0x0601 answer continues in
        // onSyncStart.
        mSyncing = true;
        mSyncList = new ArrayList<>();
        bleUtils.send(SimpleBleUtils.toFrame(6, 1));
    }

    private final PhoneEventListener.PhoneEventCallbak mPhoneEventCallbak = new PhoneEventListener.PhoneEventCallbak() {
        @Override
        public void onPhoneEvent(PhoneEventListener.PhoneEventType type, String number) {
            // Notification events need their package enabled through getNotiApp, which defaults to
            // off. Other event types skip that check, but every event is dropped inside the
            // do-not-disturb window.
            boolean isApp = type == PhoneEventListener.PhoneEventType.NOTIFICATION_SHOW
                    || type == PhoneEventListener.PhoneEventType.NOTIFICATION_REMOVED;
            if ((isApp && !UserDefaults.getUserDefault().getNotiApp(number, false)) || isNotDisturb()) {
                return;
            }
            // The event's number or package, cut so the frame fits in 20 bytes.
            int length = number == null ? 0 : Math.min(number.length(), 13);
            // The first byte is the event type's ordinal, followed by one byte per character, each
            // keeping only its low 8 bits. Thirteen characters plus the type byte plus the six
            // frame bytes make 20.
            byte[] params = new byte[length + 1];
            params[0] = (byte) type.ordinal();
            for (int i = 0; i < length; i++) {
                params[i + 1] = (byte) number.charAt(i);
            }
            bleUtils.send(SimpleBleUtils.toFrame(4, 1, params));
        }
    };

    private boolean isNotDisturb() {
        UserDefaults defaults = UserDefaults.getUserDefault();
        // With do-not-disturb switched off, no time of day is filtered.
        if (!defaults.getIsFilterNotifly()) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int start = defaults.getWuRaoStartTime();
        int end = defaults.getWuRaoEndTime();
        // When start is above end, the window crosses midnight: with 1320 to 480, 23:00 (1380) and
        // 07:00 (420) are inside and 12:00 (720) is not. When start equals end, the window is
        // empty.
        return start <= end ? minute >= start && minute < end : minute >= start || minute < end;
    }

    @Override
    public void updateBleState(BleUtils.BleState state) {
        // Any loss of the link clears the authorization, and a sync that is still running is
        // reported as failed before the listeners hear of the state.
        if (state == BleUtils.BleState.BLE_DISCONN || state == BleUtils.BleState.DISS_CONNECT_DEVICE) {
            SimpleBleUtils.IsAuthorized = false;
            if (mSyncing) {
                mSyncing = false;
                sendBroadcast(new Intent(StaticSouce.BLE_UPLOAD_FAIL_ACTION));
            }
        }
        for (BleCallBack callBack : mBleCallBacks) {
            callBack.updateBleState(state);
        }
        // After Bluetooth comes back on or the link drops, reconnecting to the saved watch is
        // tried again.
        if (state == BleUtils.BleState.BLE_ON || state == BleUtils.BleState.BLE_DISCONN) {
            toConnSaved();
        }
    }

    @Override
    public void onLeScaning(CopyOnWriteArrayList<BleDevice> bleDevice) {
        mScanObservable.notifyScan(bleDevice);
    }

    @Override
    public void onLeScanEnd() {
        mScanObservable.notifyScan(null);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        // Runs on every connection; isCompulsorylicensing chooses the new-binding request over the
        // normal one.
        bleUtils.toAuthorize(isCompulsorylicensing);
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // toReceive returns null for damaged frames, and it advances the write queue when this
        // frame answers the queue's head, before any dispatch here.
        byte[] frame = bleUtils.toReceive(characteristic.getValue());
        if (frame == null) {
            return;
        }
        // The key is CMD followed by SUB in one int, so CMD 6 with SUB 3 becomes 0x0603.
        switch ((frame[3] & 0xFF) << 8 | (frame[4] & 0xFF)) {
            case 0x0A01:
                onAuthorize(frame[5] == 1);
                break;
            case 0x0105:
                // The two parameter bytes are combined as first * 60 + second, so 08 1E gives 510.
                send(StaticSouce.MCU_TIME, (frame[5] & 0xFF) * 60 + (frame[6] & 0xFF));
                break;
            case 0x0203:
                send(StaticSouce.SEDENTARY_REMIND, frame[6] & 0xFF);
                break;
            case 0x0207:
                sendBroadcast(new Intent(StaticSouce.BLE_ALARM_EVENT_UPDATE_ACTION).putExtra("on", frame[5] == 1)
                        .putExtra("hour", frame[6] & 0xFF).putExtra("minute", frame[7] & 0xFF));
                break;
            case 0x0301:
                mFwVersion = getText(frame);
                // Takes the first run of digits after any leading non-digits: "V12.3" gives "12",
                // and a version with no digits gives "", which is saved as 0.
                String major = mFwVersion.replaceAll("^\\D*(\\d*).*$", "$1");
                UserDefaults.getUserDefault().setProtocalVersion(major.isEmpty() ? 0 : Integer.parseInt(major));
                break;
            case 0x0302:
                onChangePower(frame[5] & 0xFF);
                break;
            case 0x0303:
                mSnPer14 = getText(frame);
                sendBroadcast(new Intent(StaticSouce.BLE_SN_PER_14).putExtra(StaticSouce.BLE_SN_PER_14, mSnPer14));
                break;
            case 0x0304:
                mSnNex6 = getText(frame);
                sendBroadcast(new Intent(StaticSouce.BLE_SN_NEX_6).putExtra(StaticSouce.BLE_SN_NEX_6, mSnNex6));
                break;
            case 0x0305:
                onUv(frame[5] & 0xFF);
                break;
            case 0x0501:
                sendBroadcast(new Intent(StaticSouce.BLE_TAKE_PHOTO_ACTION));
                break;
            case 0x0502:
                sendBroadcast(new Intent(StaticSouce.BLE_END_CALL_ACTION));
                break;
            case 0x0503:
                sendBroadcast(new Intent(StaticSouce.BLE_FIND_DEVICE_ACTION));
                break;
            case 0x0504:
                sendBroadcast(new Intent(StaticSouce.BLE_MCU_ALARM_EVENT_ACTION));
                break;
            case 0x0601:
                onSyncStart(getNumber(frame, 5, 2));
                break;
            case 0x0602:
                // The live step total is read from four little-endian bytes; CURRENT_COUNT is
                // always 0 here.
                sendBroadcast(new Intent(StaticSouce.IS_CURRENT_DATA)
                        .putExtra(StaticSouce.CURRENT_STEP, getNumber(frame, 5, 4)).putExtra(StaticSouce.CURRENT_COUNT, 0));
                break;
            case 0x0603:
                onSyncPacket(frame);
                break;
            default:
                break;
        }
    }

    @Override
    public void onChangePower(int power) {
        mBlePower = power;
        send(StaticSouce.BLE_GET_POWER, power);
    }

    private void onAuthorize(boolean isAuthorized) {
        SimpleBleUtils.IsAuthorized = isAuthorized;
        if (isAuthorized) {
            UserDefaults.getUserDefault().setDeviceUUID(getDevice_UUID());
            UserDefaults.getUserDefault().setBeforeDeviceUUID(getDevice_UUID());
            UserDefaults.getUserDefault().setDeviceName(getDeviceName());
        }
        // Listeners hear the result through updateBleState before the broadcast goes out.
        updateBleState(isAuthorized ? BleUtils.BleState.AUTHORIZATION_SUCCESS : BleUtils.BleState.AUTHORIZATION_FAILURE);
        sendBroadcast(new Intent(isAuthorized ? StaticSouce.AUTHORIZATION_SUCCESS : StaticSouce.AUTHORIZATION_FAILURE));
        if (isAuthorized) {
            // Queued in order: version (0x0301), battery (0x0302) and the two serial-number parts
            // (0x0303, 0x0304), each answered in onCharacteristicChanged.
            bleUtils.getFWversionAndFWPower();
            bleUtils.send(SimpleBleUtils.toFrame(3, 3));
            bleUtils.send(SimpleBleUtils.toFrame(3, 4));
        }
    }

    private void onSyncStart(int count) {
        mAllCount = count;
        sendBroadcast(new Intent(StaticSouce.BLE_START_DATA));
        sendSyncCount(0);
        if (count > 0) {
            askPacket(1);
        } else {
            onSyncEnd();
        }
    }

    private void askPacket(int index) {
        mAskedPacket = index;
        // The packet number goes out as two little-endian bytes, so packet 300 is sent as 2C 01.
        bleUtils.send(SimpleBleUtils.toFrame(6, 3, (byte) index, (byte) (index >> 8)));
    }

    /** One history record: iLo iHi yy MM dd HH mm type vLo vHi. */
    private void onSyncPacket(byte[] frame) {
        int index = getNumber(frame, 5, 2);
        // Stray or repeated packets, and any that arrive after the sync has ended, are dropped
        // without an ack.
        if (!mSyncing || index != mAskedPacket) {
            return;
        }
        Calendar date = Calendar.getInstance();
        // clear zeroes the seconds and milliseconds, so records fall on whole minutes.
        date.clear();
        // Calendar months count from 0, hence the minus one; the year byte is an offset from 2000.
        date.set(2000 + frame[7], frame[8] - 1, frame[9], frame[10], frame[11]);
        UserDefaults defaults = UserDefaults.getUserDefault();
        // The value comes from bytes 13 and 14 and the type from byte 12, stored with the current
        // sit, sleep and step targets from settings.
        mSyncList.add(new WatchBean(date.getTime(), getNumber(frame, 13, 2), 0, defaults.getSitTarget(),
                defaults.getSleepTarget(), defaults.getStepTarget(), frame[12]));
        bleUtils.send(SimpleBleUtils.SUCCEE_BYTES);
        sendSyncCount(index);
        // With a count of 3, packets 1, 2 and 3 are asked for in turn, and the sync ends after
        // packet 3.
        if (index < mAllCount) {
            askPacket(index + 1);
        } else {
            onSyncEnd();
        }
    }

    private void onSyncEnd() {
        mSyncing = false;
        // All records go in one insert under the current watch's address, and its result picks the
        // success or failure broadcast.
        boolean saved = SQLHelperManager.getInstance(this).insertByList(mSyncList, getDevice_UUID());
        sendBroadcast(new Intent(saved ? StaticSouce.BLE_UPLOAD_SUCCEE_ACTION : StaticSouce.BLE_UPLOAD_FAIL_ACTION));
        // The answer to 06 02 (0x0602) carries the live step count and the answer to 03 05
        // (0x0305) the UV index; both are handled in onCharacteristicChanged.
        bleUtils.send(SimpleBleUtils.toFrame(6, 2));
        bleUtils.send(SimpleBleUtils.toFrame(3, 5));
    }

    private void sendSyncCount(int current) {
        sendBroadcast(new Intent(StaticSouce.UPDATE_SPORT_DATA)
                .putExtra(StaticSouce.ALL_COUNT, mAllCount).putExtra(StaticSouce.CURRENT_COUNT, current));
    }

    private void onUv(int uv) {
        // The reading is stamped with the phone's time when it arrives, not with a time from the
        // watch.
        Calendar now = Calendar.getInstance();
        UvEntity entity = new UvEntity();
        entity.setDate(now.getTimeInMillis());
        entity.setValue(uv);
        entity.setYear(now.get(Calendar.YEAR));
        // Calendar months count from 0, so 1 is added to store 1 to 12.
        entity.setMonth(now.get(Calendar.MONTH) + 1);
        entity.setDay(now.get(Calendar.DAY_OF_MONTH));
        entity.setHour(now.get(Calendar.HOUR_OF_DAY));
        entity.setMin(now.get(Calendar.MINUTE));
        entity.setSec(now.get(Calendar.SECOND));
        SQLHelperManager.getInstance(this).insertUvValue(entity);
        send(StaticSouce.DATA_UV, uv);
    }

    /** Broadcasts action with an int extra of the same name. */
    private void send(String action, int value) {
        sendBroadcast(new Intent(action).putExtra(action, value));
    }

    private static String getText(byte[] frame) {
        StringBuilder text = new StringBuilder();
        // Each byte between the SUB byte and the checksum becomes one char: 24 05 01 03 01 56 31
        // CS gives "V1".
        for (int i = 5; i < frame.length - 1; i++) {
            text.append((char) frame[i]);
        }
        return text.toString();
    }

    /** A little-endian number of count bytes from begin. */
    private static int getNumber(byte[] frame, int begin, int count) {
        int number = 0;
        // Walks from the highest byte down, shifting each one in; 10 27 at begin with count 2
        // gives 0x2710, which is 10000.
        for (int i = count - 1; i >= 0; i--) {
            number = number << 8 | (frame[begin + i] & 0xFF);
        }
        return number;
    }
}
