/*
 * Mutable holder for one camera status reply: a command code and status, plus resolution, flip,
 * recording state, cameraScen, mode, work status, charging state, battery level and timeWaterMark.
 * Every field is an int except resolution, which is a String. Accessors only read and write
 * fields; nothing checks ranges or converts values.
 */
package com.ralvazo.ldwinnovation.myapplication.app.bean;

public class CameraInfoBean {

    private int status;
    private int command;
    /**
     * Null until set.
     */
    private String resolution;
    private int cameraFlip;
    /**
     * An int rather than a boolean, so readers compare it against numeric values; like every int
     * field it is 0 until set.
     */
    private int isRecording;
    private int cameraScen;
    private int cameraMode;
    private int workStatus;
    private int isCharging;
    /**
     * Stored as given; no range is enforced.
     */
    private int batteryLevel;
    private int timeWaterMark;

    public int getCommand() {
        return command;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public int getCameraFlip() {
        return cameraFlip;
    }

    public void setCameraFlip(int cameraFlip) {
        this.cameraFlip = cameraFlip;
    }

    public int getIsRecording() {
        return isRecording;
    }

    public void setIsRecording(int isRecording) {
        this.isRecording = isRecording;
    }

    public int getCameraScen() {
        return cameraScen;
    }

    public void setCameraScen(int cameraScen) {
        this.cameraScen = cameraScen;
    }

    public int getCameraMode() {
        return cameraMode;
    }

    public void setCameraMode(int cameraMode) {
        this.cameraMode = cameraMode;
    }

    public int getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(int workStatus) {
        this.workStatus = workStatus;
    }

    public int getIsCharging() {
        return isCharging;
    }

    public void setIsCharging(int isCharging) {
        this.isCharging = isCharging;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public int getTimeWaterMark() {
        return timeWaterMark;
    }

    public void setTimeWaterMark(int timeWaterMark) {
        this.timeWaterMark = timeWaterMark;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
