/*
 * A singleton that watches motion sensors and fires a callback when the device is shaken or turned
 * past a threshold. setThresholds must come before startListening: it fetches the sensor manager
 * and sensors from the app context and stores both thresholds. startListening registers the
 * accelerometer only when the shake threshold is non-zero, and the rotation-vector sensor only
 * when the rotation threshold is non-zero. When a listener detects a trigger, it calls the
 * callback and unregisters every listener, so detection stays off until startListening is called
 * again.
 */
package com.android.sns.sdk;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import java.text.DecimalFormat;

public class ShakeDetector {

    private final String TAG = "ShakeSensor";
    private SensorManager sensorManager;
    private Sensor accelerometerSensor;
    private Sensor gyroscopeSensor;
    private Sensor rotationVectorSensor;

    /**
     * Allowed deviation, in m/s², of the acceleration magnitude from 9.81 before a shake counts. A
     * value of 0 keeps the accelerometer unregistered.
     */
    private float shakeThreshold;
    /**
     * Degrees that any single angle may move from the baseline before a turn counts. A value of 0
     * keeps the rotation-vector sensor unregistered.
     */
    private float rotationThreshold;

    private ShakeCallback callback;

    /**
     * Baseline angles in degrees, taken from the first rotation event of a session; null means the
     * next event sets a new baseline.
     */
    private double[] lastAngles = null; // [azimuth, pitch, roll]

    public void startListening() {
        // Both thresholds are 0 until setThresholds runs, so calling this first registers nothing.
        if (shakeThreshold != 0) {
            registerAccelerometer();
        }
        if (rotationThreshold != 0) {
            registerRotationVector();
        }
    }

    public void stopListening() {
        unregisterListeners();
        // The next session takes a fresh rotation baseline.
        lastAngles = null;
    }

    public static class InstanceHolder {

        /**
         * Created eagerly when InstanceHolder loads, so getInstance always returns this object.
         */
        private static volatile ShakeDetector INSTANCE = new ShakeDetector();

        private InstanceHolder() {
        }

        public static ShakeDetector getInstance() {
            return INSTANCE;
        }
    }

    private ShakeDetector() {

    }

    // 方法1：使用加速度传感器判断晃动
    private final SensorEventListener accelerometerListener = new SensorEventListener() {

        //重力加速度参考值
        public double gravity = 9.81;

        @Override
        public void onSensorChanged(SensorEvent event) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            // The magnitude includes gravity and is about 9.81 at rest. With a threshold of 5, a
            // reading of (0,0,16) gives 16, and |16−9.81| = 6.19 > 5, so it triggers. Free fall
            // gives 0, a difference of 9.81, which also exceeds 5.
            double magnitude = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2) + Math.pow(z, 2));
            //判断重力变量变化是否在设定范围内
            if (Math.abs(magnitude - gravity) > getShakeThreshold()) {
                //触发晃动事件
                triggerCallback();
                // Unregisters all three listeners, not just the accelerometer, so no further
                // events arrive this session.
                stopSensors();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {}
    };

    // 方法2：使用旋转矢量传感器判断翻转/角度变化
    private final SensorEventListener rotationVectorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // 将旋转矢量转为旋转矩阵
            float[] rotationMatrix = new float[16];
            // A 16-element array receives the 4×4 form of the rotation matrix.
            SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);

            // 处理坐标系统：按 X、Z 轴重映射
            float[] remappedMatrix = new float[16];
            SensorManager.remapCoordinateSystem(rotationMatrix,
                    SensorManager.AXIS_X, SensorManager.AXIS_Z,
                    remappedMatrix);

            // 获取方向角度
            float[] orientation = new float[3];
            SensorManager.getOrientation(remappedMatrix, orientation); // orientation: [azimuth, pitch, roll]

            // 将弧度转为角度
            double azimuth = Math.toDegrees(orientation[0]); // 方位角 (Z)
            double pitch = Math.toDegrees(orientation[1]);   // 俯仰角 (X)
            double roll = Math.toDegrees(orientation[2]);   // 翻滚角 (Y)

            Log.d(TAG, formatAngle(azimuth) + " " + formatAngle(pitch) + " " + formatAngle(roll));
            // The first event only records the baseline. Later events compare against that
            // baseline rather than the previous event, so a slow turn adds up until it crosses the
            // threshold.
            if (lastAngles == null) {
                lastAngles = new double[3];
                lastAngles[0] = azimuth;
                lastAngles[1] = pitch;
                lastAngles[2] = roll;
            } else {
                double deltaA = Math.abs(azimuth - lastAngles[0]);
                // Azimuth wraps at +/-180, so a small turn across it takes the short way round.
                if (deltaA > 180) {
                    // For example, moving from 170° to −175° gives a raw difference of 345, which
                    // becomes 15.
                    deltaA = 360 - deltaA;
                }
                double deltaP = Math.abs(pitch - lastAngles[1]);
                double deltaR = Math.abs(roll - lastAngles[2]);
                // 任一角度变化超过阈值即触发
                if (deltaA > getRotationThreshold()
                        || deltaP > getRotationThreshold()
                        || deltaR > getRotationThreshold()) {

                    triggerCallback();
                    stopSensors();
                    // Clearing the baseline lets the next session take a fresh one, as stopListening
                    // does.
                    lastAngles = null; // 重置
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    // 工具方法：格式化角度为字符串
    private String formatAngle(double angle) {
        return formatFourDecimals(angle);
    }

    // 方法3：使用陀螺仪传感器判断瞬时角度变化
    private final SensorEventListener gyroscopeListener = new SensorEventListener() {
        // Accumulates across events and is only reset when the threshold is crossed.
        private float currentAngle = 0;

        @Override
        public void onSensorChanged(SensorEvent event) {
            // 获取Y轴的角速度
            float yAngularVelocity = event.values[1];

            // 转换为角度（时间积分）
            currentAngle += Math.toDegrees(yAngularVelocity * 0.2);

            // 检测是否超过阈值
            if (Math.abs(currentAngle) > getRotationThreshold()) {
                // Each event adds the Y angular rate multiplied by 0.2 s, converted to degrees;
                // one event at 1 rad/s adds about 11.46°.
                stopSensors();
                currentAngle = 0; // 重置角度

            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };



    /**
     * With no callback set, a detection only stops the sensors.
     */
    private void invokeCallback() {
        if (callback != null) {
            callback.onShake();
        }
    }

    private float getRotationThreshold() {
        return rotationThreshold;
    }

    public static ShakeDetector getInstance() {
        return InstanceHolder.getInstance();
    }

    private void registerAccelerometer() {
        if (sensorManager != null) {
            sensorManager.registerListener(accelerometerListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    private void registerGyroscope() {
        if (sensorManager != null) {
            sensorManager.registerListener(gyroscopeListener, gyroscopeSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    private void registerRotationVector() {
        if (sensorManager != null) {
            sensorManager.registerListener(rotationVectorListener, rotationVectorSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }


    public ShakeDetector setThresholds(float shakeThreshold, float rotationThreshold) {
        // Each call re-reads the sensors from the app context and replaces both thresholds; it
        // does not register anything itself.
        initSensors(SnsApplication.getInstance().getAppContext(), shakeThreshold, rotationThreshold);
        return this;
    }

    public void setCallback(ShakeCallback callback) {
        this.callback = callback;
    }

    private float getShakeThreshold() {
        return shakeThreshold;
    }

    private void triggerCallback() {
        invokeCallback();
    }


    private void initSensors(Context context, float shakeThreshold, float rotationThreshold) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null when the device has no sensor of that type.
        accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        gyroscopeSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        rotationVectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        this.shakeThreshold = shakeThreshold;
        this.rotationThreshold = rotationThreshold;
    }

    private void stopSensors() {
        unregisterListeners();
    }

    private void unregisterListeners() {
        // sensorManager stays null until setThresholds runs, and this does nothing in that case.
        if (sensorManager != null) {
            sensorManager.unregisterListener(accelerometerListener);
            sensorManager.unregisterListener(gyroscopeListener);
            sensorManager.unregisterListener(rotationVectorListener);
        }
    }

    public interface ShakeCallback {
        void onShake();
    }

    //保留4位小数
    private String formatFourDecimals(double value) {
        // For example, 12.3 is formatted as "12.3000".
        DecimalFormat df = new DecimalFormat("0.0000");
        return df.format(value);
    }
}
