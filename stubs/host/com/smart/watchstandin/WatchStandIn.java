/*
 * Stand-in for the watch (the BLE device the app talks to), which this machine lacks. It runs on
 * Robolectric's Bluetooth shadows beside the app: it advertises, accepts a connection, answers each
 * command of the watch protocol (shared/watch-protocol.md) from its own state and from the history
 * records of a data file the run gives it, records what it was sent and raises watch events.
 */
package com.smart.watchstandin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class WatchStandIn {
    public static final UUID SERVICE = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final long ADVERTISING_INTERVAL = 1000;

    public final String name;
    public final String address;
    public final BluetoothDevice device;

    // The watch's own state.
    public boolean bound;
    public int battery = 80;
    public String firmware = "2.1.0";
    public String serial = "ELT10624050100000042";
    public int uv = 5;
    public int liveSteps;
    public int stepTarget;
    public int sedentaryOn;
    public int sedentaryMinutes;
    public byte[] notDisturb = new byte[5];
    public int lostPhoneAlert;
    /** The alarm: on (0/1), hour, minute. */
    public int[] alarm = new int[3];
    public boolean handsStopped;
    public int[] hands = new int[3];
    /** The watch's clock, as an offset from the phone's. */
    public long clockOffset;
    /** Off while the watch is out of reach: frames reach it but it answers none. */
    public boolean answering = true;
    /** CMD << 8 | SUB of the next frame to send with a wrong checksum, as a noisy link would. */
    public int corruptNext = -1;

    /** Frames the phone wrote, in order. */
    public final List<byte[]> received = new ArrayList<>();

    private final byte[] scanRecord;
    private final List<Record> history = new ArrayList<>();
    private final List<Record> unsent = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BluetoothAdapter adapter;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notify;
    private boolean notifying;
    private int lastPacket;

    /** One 5-minute slot of the watch's history: type 2 steps, 3 sleep/motion. */
    private static class Record {
        final Calendar time;
        final int type;
        final int value;
        boolean sent;

        Record(Calendar time, int type, int value) {
            this.time = time;
            this.type = type;
            this.value = value;
        }
    }

    /**
     * Makes the phone's Bluetooth usable and puts the watch in reach, advertising. The history
     * holds one record a line, "day HH:mm,type,value", the day counted from today (0, -1 ...).
     */
    public static WatchStandIn install(Application app, String name, String address, String projectCode,
                                       Reader history) throws IOException {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        WatchStandIn watch = new WatchStandIn(adapter, name, address, projectCode);
        watch.load(history);
        watch.advertise();
        return watch;
    }

    /** The plain watch: ELETTA-W1, project code P1006. */
    public static WatchStandIn install(Application app, Reader history) throws IOException {
        return install(app, "ELETTA-W1", "C0:FF:EE:10:06:01", "P1006", history);
    }

    private WatchStandIn(BluetoothAdapter adapter, String name, String address, String projectCode) {
        this.name = name;
        this.address = address;
        this.adapter = adapter;
        // The adapter keeps one device a address, so the app's getRemoteDevice finds this one.
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        byte[] code = projectCode.getBytes();
        scanRecord = new byte[5 + code.length];
        scanRecord[0] = 2;
        scanRecord[1] = 1;
        scanRecord[2] = 6;
        scanRecord[3] = (byte) (code.length + 1);
        scanRecord[4] = (byte) 0xFF;
        System.arraycopy(code, 0, scanRecord, 5, code.length);
        shadowOf(device).setGattConnectionInterceptor(this::onConnect);
    }

    private void load(Reader reader) throws IOException {
        BufferedReader lines = new BufferedReader(reader);
        for (String line = lines.readLine(); line != null; line = lines.readLine()) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] fields = line.split("[ ,:]+");
            Calendar time = Calendar.getInstance();
            time.add(Calendar.DAY_OF_MONTH, Integer.parseInt(fields[0]));
            time.set(Calendar.HOUR_OF_DAY, Integer.parseInt(fields[1]));
            time.set(Calendar.MINUTE, Integer.parseInt(fields[2]));
            time.set(Calendar.SECOND, 0);
            time.set(Calendar.MILLISECOND, 0);
            Record record = new Record(time, Integer.parseInt(fields[3]), Integer.parseInt(fields[4]));
            history.add(record);
            if (record.type == 2 && time.get(Calendar.DAY_OF_YEAR) == Calendar.getInstance().get(Calendar.DAY_OF_YEAR)) {
                liveSteps += record.value;
            }
        }
    }

    private boolean isConnected() {
        return gatt != null && !shadowOf(gatt).isClosed();
    }

    /**
     * While not connected, every scan running on the phone sees the watch once a second; while the
     * phone's Bluetooth is off, the watch is neither seen nor linked.
     */
    private void advertise() {
        if (!adapter.isEnabled()) {
            disconnect();
        } else if (!isConnected()) {
            for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
                // Each second every running scan sees the watch with the same fixed signal
                // strength of -55 and the same scan record, unlike a real radio link, whose RSSI
                // varies with distance and surroundings.
                callback.onLeScan(device, -55, scanRecord);
            }
        }
        handler.postDelayed(this::advertise, ADVERTISING_INTERVAL);
    }

    private void onConnect(BluetoothGatt newGatt) {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_READ
                | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        shadowOf(newGatt).addDiscoverableService(service);
        shadowOf(newGatt).allowCharacteristicNotification(notify);
        app = shadowOf(newGatt).getGattCallback();
        shadowOf(newGatt).setGattCallback(new Link());
        gatt = newGatt;
        notifying = false;
        // connectGatt has not returned yet: the link comes up once the phone holds its gatt.
        handler.post(() -> shadowOf(newGatt).notifyConnection(address));
    }

    /** The watch drops the link, as when it goes out of reach. */
    public void disconnect() {
        if (isConnected()) {
            shadowOf(gatt).notifyDisconnection(address);
        }
    }

    /** Raises a watch event: 1 shutter, 2 end call, 3 find phone, 4 alarm. */
    public void raiseEvent(int event) {
        send(5, event);
    }

    /** Reports the watch's time, 01 05 HH mm. */
    public void reportTime() {
        Calendar clock = clock();
        send(1, 5, clock.get(Calendar.HOUR_OF_DAY), clock.get(Calendar.MINUTE));
    }

    public Calendar clock() {
        Calendar clock = Calendar.getInstance();
        clock.setTimeInMillis(System.currentTimeMillis() + clockOffset);
        return clock;
    }

    /** The parameters of the last frame received with this command, or null. */
    public byte[] lastReceived(int cmd, int sub) {
        for (int i = received.size() - 1; i >= 0; i--) {
            byte[] frame = received.get(i);
            if (frame.length > 5 && frame[3] == cmd && frame[4] == sub) {
                return Arrays.copyOfRange(frame, 5, frame.length - 1);
            }
        }
        return null;
    }

    /** How many frames with this command the watch received. */
    public int count(int cmd, int sub) {
        int count = 0;
        for (byte[] frame : received) {
            count += frame.length > 5 && frame[3] == cmd && frame[4] == sub ? 1 : 0;
        }
        return count;
    }

    private void onWrite(byte[] frame) {
        received.add(frame.clone());
        int sum = 0;
        for (int i = 3; i < frame.length - 1; i++) {
            sum += frame[i] & 0xFF;
        }
        if (!answering || frame.length < 6 || frame[0] != 0x24 || (frame[1] & 0xFF) != frame.length - 3
                || (byte) sum != frame[frame.length - 1]) {
            return;
        }
        int cmd = frame[3];
        int sub = frame[4];
        byte[] p = Arrays.copyOfRange(frame, 5, frame.length - 1);
        switch (cmd << 8 | sub) {
            case 0x0000:
                sendPacket(lastPacket);
                return;
            case 0x0001:
                if (lastPacket >= 1 && lastPacket <= unsent.size()) {
                    unsent.get(lastPacket - 1).sent = true;
                }
                return;
            case 0x0A01:
                if (p[0] == 4) {
                    bound = true;
                }
                send(cmd, sub, bound ? 1 : 0);
                return;
            case 0x0101:
                Calendar set = Calendar.getInstance();
                set.set(2000 + p[0], p[1] - 1, p[2], p[3], p[4], p[5]);
                clockOffset = set.getTimeInMillis() - System.currentTimeMillis();
                break;
            case 0x0102:
                hands = new int[]{p[0], p[1], p[2]};
                break;
            case 0x0103:
            case 0x0104:
                handsStopped = sub == 3;
                break;
            case 0x0201:
                stepTarget = (p[0] & 0xFF) | (p[1] & 0xFF) << 8 | (p[2] & 0xFF) << 16 | (p[3] & 0xFF) << 24;
                break;
            case 0x0202:
                sedentaryOn = p[0];
                sedentaryMinutes = p[1] & 0xFF;
                break;
            case 0x0203:
                send(cmd, sub, sedentaryOn, sedentaryMinutes);
                return;
            case 0x0204:
                notDisturb = p;
                break;
            case 0x0205:
                lostPhoneAlert = p[0];
                break;
            case 0x0206:
                alarm = new int[]{p[0], p[1], p[2]};
                break;
            case 0x0207:
                send(cmd, sub, alarm);
                return;
            case 0x0301:
                send(cmd, sub, firmware.getBytes());
                return;
            case 0x0302:
                send(cmd, sub, battery);
                return;
            case 0x0303:
                send(cmd, sub, serial.substring(0, 14).getBytes());
                return;
            case 0x0304:
                send(cmd, sub, serial.substring(14).getBytes());
                return;
            case 0x0305:
                send(cmd, sub, uv);
                return;
            case 0x0401:
                break;
            case 0x0601:
                unsent.clear();
                for (Record record : history) {
                    if (!record.sent) {
                        unsent.add(record);
                    }
                }
                send(cmd, sub, unsent.size(), unsent.size() >> 8);
                return;
            case 0x0602:
                send(cmd, sub, liveSteps, liveSteps >> 8, liveSteps >> 16, liveSteps >> 24);
                return;
            case 0x0603:
                lastPacket = (p[0] & 0xFF) | (p[1] & 0xFF) << 8;
                sendPacket(lastPacket);
                return;
            case 0x0604:
                liveSteps = 0;
                break;
            default:
                // A command the watch does not know gets no answer.
                return;
        }
        send(cmd, sub);
    }

    private void sendPacket(int index) {
        if (index < 1 || index > unsent.size()) {
            return;
        }
        Record record = unsent.get(index - 1);
        Calendar t = record.time;
        send(6, 3, index, index >> 8, t.get(Calendar.YEAR) - 2000, t.get(Calendar.MONTH) + 1,
                t.get(Calendar.DAY_OF_MONTH), t.get(Calendar.HOUR_OF_DAY), t.get(Calendar.MINUTE), record.type,
                record.value, record.value >> 8);
    }

    private void send(int cmd, int sub, int... params) {
        byte[] bytes = new byte[params.length];
        for (int i = 0; i < params.length; i++) {
            bytes[i] = (byte) params[i];
        }
        send(cmd, sub, bytes);
    }

    /** Notifies the phone of a frame 24 LL 01 CMD SUB P... CS, posted to the main looper. */
    private void send(int cmd, int sub, byte[] params) {
        byte[] frame = new byte[params.length + 6];
        frame[0] = 0x24;
        frame[1] = (byte) (frame.length - 3);
        frame[2] = 1;
        frame[3] = (byte) cmd;
        frame[4] = (byte) sub;
        System.arraycopy(params, 0, frame, 5, params.length);
        int sum = 0;
        for (int i = 3; i < frame.length - 1; i++) {
            sum += frame[i] & 0xFF;
        }
        boolean corrupt = corruptNext == (cmd << 8 | sub);
        frame[frame.length - 1] = (byte) (corrupt ? sum + 1 : sum);
        corruptNext = corrupt ? -1 : corruptNext;
        final BluetoothGatt link = gatt;
        handler.post(() -> {
            if (link == gatt && isConnected() && notifying) {
                notify.setValue(frame);
                // The app's callback receives this notification on the main looper, whereas
                // Android delivers GATT callbacks on a binder thread unless connectGatt was given
                // a Handler.
                app.onCharacteristicChanged(link, notify);
            }
        });
    }

    /** The phone's callback, seen by the watch on its way: the watch reads what the phone writes. */
    private class Link extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicRead(g, c, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            if (WRITE.equals(c.getUuid())) {
                onWrite(c.getValue());
            }
            app.onCharacteristicWrite(g, c, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            app.onCharacteristicChanged(g, c);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorRead(g, d, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            if (CCCD.equals(d.getUuid())) {
                notifying = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            }
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt g, int status) {
            app.onReliableWriteCompleted(g, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            app.onReadRemoteRssi(g, rssi, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }

        @Override
        public void onPhyUpdate(BluetoothGatt g, int txPhy, int rxPhy, int status) {
            app.onPhyUpdate(g, txPhy, rxPhy, status);
        }

        @Override
        public void onPhyRead(BluetoothGatt g, int txPhy, int rxPhy, int status) {
            app.onPhyRead(g, txPhy, rxPhy, status);
        }

        @Override
        public void onServiceChanged(BluetoothGatt g) {
            app.onServiceChanged(g);
        }
    }
}
