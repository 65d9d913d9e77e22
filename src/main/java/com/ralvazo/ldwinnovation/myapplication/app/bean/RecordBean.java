/*
 * Holder for a recording reply: a command code, isRecording stored as an int rather than a
 * boolean, and a status, each with a plain getter and setter.
 */
package com.ralvazo.ldwinnovation.myapplication.app.bean;

public class RecordBean {

    private int command;
    private int isRecording;
    private int status;

    public int getCommand() {
        return command;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public int getIsRecording() {
        return isRecording;
    }

    public void setIsRecording(int isRecording) {
        this.isRecording = isRecording;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
