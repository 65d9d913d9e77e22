/*
 * Plain holder for a disk-info reply: a command code, total and available size, and a status, each
 * an int with a getter and setter and no checking.
 */
package com.ralvazo.ldwinnovation.myapplication.app.bean;

public class CameraDiskInfoBean {

    private int command;
    private int totalSize;
    private int availSize;
    private int status;

    public int getCommand() {
        return command;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public int getAvailSize() {
        return availSize;
    }

    public void setAvailSize(int availSize) {
        this.availSize = availSize;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
