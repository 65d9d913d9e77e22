/*
 * Holds the camera's identity reply for fastjson, which fills it through the setters: the command
 * number, version and id strings, and a status code. A key missing from the reply leaves its field
 * at 0 or null.
 */
package com.ralvazo.ldwinnovation.myapplication.app.bean;

/**
 * Identity reply (command 440); version and id are kept as strings, as they are stored.
 */
public class CameraIdentifyBean {

    private int command;
    private String version;
    private String id;
    private int status;

    public int getCommand() {
        return command;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
