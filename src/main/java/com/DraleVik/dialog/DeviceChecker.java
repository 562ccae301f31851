/*
 * Static probes of the running device for traits that are common on emulators: no Bluetooth, no
 * light sensor, an x86 ABI, or build properties matching known emulator strings. Each check is
 * independent and returns a plain boolean, and none of them combines the others, so a real device
 * can trip one, for example when Bluetooth is switched off.
 */
package com.DraleVik.dialog;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

/**
 * 运行环境检查（模拟器特征），随请求上报（RequestParams.environmentParams）。
 */
public class DeviceChecker {

    /** 没有蓝牙或蓝牙未打开 */
    public static boolean isBluetoothNotEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter is null on a device with no Bluetooth hardware, which counts the same
        // as disabled.
        return adapter == null || !adapter.isEnabled();
    }

    /** 没有光线传感器 */
    public static boolean isLightSensorNotEnabled(Context context) {
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return manager == null || manager.getDefaultSensor(Sensor.TYPE_LIGHT) == null;
    }

    /** 电脑的 x86 处理器 */
    public static boolean isComputerCpu() {
        for (String abi : Build.SUPPORTED_ABIS) {
            // startsWith covers both "x86" and "x86_64"; one matching ABI is enough, even if ARM
            // ABIs are listed too.
            if (abi.startsWith("x86")) {
                return true;
            }
        }
        return false;
    }

    /** 系统构建信息里有模拟器的特征 */
    public static boolean isEmulator() {
        // A single match returns true; the BRAND and DEVICE pair counts only when both start with
        // "generic".
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.FINGERPRINT.contains("vbox")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT)
                || Build.PRODUCT.startsWith("sdk")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu");
    }
}
