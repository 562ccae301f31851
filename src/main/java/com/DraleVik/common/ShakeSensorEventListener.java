/*
 * Detects a shake from accelerometer events: when the change in acceleration per unit time exceeds
 * shakeThreshold, it sends JoySdk the MSG_RESTORE_FLOAT message. Readings less than 100 ms after
 * the last accepted one are ignored.
 */
package com.DraleVik.common;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.DraleVik.sdk.JoySdk;

public class ShakeSensorEventListener implements SensorEventListener {

    final static int UPDATE_INTERVAL = 100;
    public int shakeThreshold = 3500;

    /**
     * The previous time and axis values start at zero and change only for readings that pass the
     * 100 ms gate.
     */
    long mLastUpdateTime;
    float mLastX, mLastY;
    float mLastZ;
    @Override
    public void onSensorChanged(SensorEvent event) {
        //当传感器类型与加速度相符才做响应
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER){
            final long now = System.currentTimeMillis();

            final long timeDelta = now - mLastUpdateTime;
            if (timeDelta < UPDATE_INTERVAL){
                return;
            }

            //修改最后一次更新时间
            mLastUpdateTime = now;

            //X,Y,Z三轴
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            // Example: a change of (3, 4, 0) over 100 ms gives 5 / 100 * 10000 = 500, far below
            // 3500; at 100 ms the change must exceed 35 to trigger. The first event divides by the
            // time since the epoch, so its value is near zero.
            final float dx = x - mLastX;
            final float dy = y - mLastY;
            final float dz = z - mLastZ;

            mLastX = x;
            mLastY = y;
            mLastZ = z;

            //计算加速度
            float acceleration = (float) (Math.sqrt(dx * dx + dy * dy + dz * dz) / timeDelta * 10000.0);

            //如果加速度大于所设定的阀值，视为甩动手机，回调此处
            if (acceleration > shakeThreshold){
               JoySdk.getInstance().sendMessage(JoySdk.MSG_RESTORE_FLOAT);

            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
