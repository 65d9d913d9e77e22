/*
 * Holds the snapshot reply's command number and status, filled by fastjson through the setters; a
 * key left out stays 0.
 */
package com.ralvazo.ldwinnovation.myapplication.app.bean;

/**
 * Snapshot reply (command 290); status -157 means a card error.
 */
public class SnapshotBean {

    private int command;
    private int status;

    public int getCommand() {
        return command;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
