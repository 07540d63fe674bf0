package com.smart.smartutils.ble;

import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.smart.smartutils.untils.sport.MCUTimeUtil;

import java.util.Date;
import java.util.UUID;

/**
 * The watch's commands on top of the write queue of BleUtils. A frame is
 * {@code 24 LL DD CMD SUB P... CS}: LL = length - 3, DD = 02 from the phone and 01 from the watch,
 * CS = (CMD + SUB + the parameters) & 0xFF. A watch frame with the CMD and SUB of the queue's head
 * answers it: the head leaves the queue and the next entry is written.
 */
public class SimpleBleUtils extends BleUtils {
    public static final String SERVICE_UUID = "0000ff00-0000-1000-8000-00805f9b34fb";
    public static final String WRITE_UUID = "0000ff02-0000-1000-8000-00805f9b34fb";
    public static final String NOTIFY_UUID = "0000ff01-0000-1000-8000-00805f9b34fb";
    public static final String DESCRIPTOR_UUID = "00002902-0000-1000-8000-00805f9b34fb";

    /** True once the watch accepted the phone. */
    public static boolean IsAuthorized = false;
    /** True while the watch's firmware is being updated. */
    public static boolean isUpdating = false;
    /** Ack and nak of a history packet; BleUtils writes them once. */
    public static byte[] SUCCEE_BYTES = new byte[]{0x24, 3, 2, 0, 1, 1};
    public static byte[] FAIL_BYTES = new byte[]{0x24, 3, 2, 0, 0, 0};

    public SimpleBleUtils(Context context, BleUtilsCallBack callBack) {
        super(context, callBack);
    }

    /** Builds a phone frame. */
    public static byte[] toFrame(int cmd, int sub, byte... params) {
        byte[] frame = new byte[params.length + 6];
        frame[0] = 0x24;
        frame[1] = (byte) (frame.length - 3);
        frame[2] = 2;
        frame[3] = (byte) cmd;
        frame[4] = (byte) sub;
        System.arraycopy(params, 0, frame, 5, params.length);
        int sum = 0;
        for (int i = 3; i < frame.length - 1; i++) {
            sum += frame[i] & 0xFF;
        }
        frame[frame.length - 1] = (byte) sum;
        return frame;
    }

    /** Whether the bytes are a whole frame with a right length and checksum. */
    public static boolean isFrame(byte[] bytes) {
        if (bytes == null || bytes.length < 6 || bytes[0] != 0x24 || (bytes[1] & 0xFF) != bytes.length - 3) {
            return false;
        }
        int sum = 0;
        for (int i = 3; i < bytes.length - 1; i++) {
            sum += bytes[i] & 0xFF;
        }
        return (byte) sum == bytes[bytes.length - 1];
    }

    /** Queues a frame on the watch's write characteristic; nothing happens while not connected. */
    public void send(byte[] frame) {
        if (mBluetoothGatt != null) {
            BluetoothGattService service = mBluetoothGatt.getService(UUID.fromString(SERVICE_UUID));
            toWriteByteByWhile(service, WRITE_UUID, frame);
        }
    }

    /** Enables the watch's notifications and asks it to accept the phone. */
    public void toAuthorize(boolean newBinding) {
        if (mBluetoothGatt != null) {
            setNotification(mBluetoothGatt.getService(UUID.fromString(SERVICE_UUID)), NOTIFY_UUID, DESCRIPTOR_UUID, true);
        }
        send(newBinding ? auth1 : auth);
    }

    private static boolean isPacket(byte[] bytes) {
        return bytes != null && bytes.length > 6 && bytes[3] == 6 && bytes[4] == 3;
    }

    /**
     * Takes a frame from the watch. A frame with a bad length or checksum is dropped and null is
     * returned; a damaged history packet still answers its request, and FAIL_BYTES asks the watch
     * to send it again. A reply to the head of the write queue removes the head; a history packet
     * must also carry the asked packet number.
     */
    public byte[] toReceive(byte[] bytes) {
        BleWriteClass head = characteristicWriteQueue.peek();
        if (!isFrame(bytes)) {
            if (isPacket(bytes)) {
                if (head != null && isPacket(head.getBytes())) {
                    characteristicWriteQueue.remove();
                }
                send(FAIL_BYTES);
            }
            return null;
        }
        if (head != null) {
            byte[] asked = head.getBytes();
            int count = isPacket(asked) ? 4 : 2;
            boolean isReply = bytes.length > 3 + count;
            for (int i = 3; isReply && i < 3 + count; i++) {
                isReply = asked[i] == bytes[i];
            }
            if (isReply) {
                characteristicWriteQueue.remove();
                toWriteByteByWhileNext();
            }
        }
        return bytes;
    }

    /** Sets the watch's clock to the date; the frame is refreshed when it is written. */
    public void toUpdateWorldTime(Date date) {
        byte[] frame = MCUTimeUtil.getInstance().toTimeFrame(date);
        MCUTimeUtil.getInstance().setTimeTag(frame);
        send(frame);
    }

    /** Asks the watch for its firmware version and its battery level. */
    public void getFWversionAndFWPower() {
        send(toFrame(3, 1));
        send(toFrame(3, 2));
    }

    public void sendObjective(int steps) {
        send(toFrame(2, 1, (byte) steps, (byte) (steps >> 8), (byte) (steps >> 16), (byte) (steps >> 24)));
    }

    /** Asks the watch for its sedentary reminder; the answer is broadcast as SEDENTARY_REMIND. */
    public void sendSedentaryRemind() {
        send(toFrame(2, 3));
    }

    /** Asks the watch for its alarm; the answer is broadcast as BLE_ALARM_EVENT_UPDATE_ACTION. */
    public void sendAlarmEvent() {
        send(toFrame(2, 7));
    }

    /** The hands' time of day, as 01 02 HH mm ss. */
    public void toUpdateWatchTime(int hour, int min, int sec) {
        send(toFrame(1, 2, (byte) hour, (byte) min, (byte) sec));
    }
}
