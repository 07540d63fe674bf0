package com.smart.smartutils.ble;

import android.bluetooth.BluetoothDevice;

/**
 * A device seen by the scan, with its latest signal strength.
 */
public class BleDevice {
    private BluetoothDevice device;
    private int rssi;

    public BleDevice(BluetoothDevice device, int rssi) {
        this.device = device;
        this.rssi = rssi;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }
}
