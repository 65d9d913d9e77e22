/*
 * Holds one file-list info reply: a command code and status, the int fields todayFileMount,
 * yesterdayFileMount, weekFileMount and earlyFileMount, and paths for photos, videos and their
 * thumbnails. Values are stored as given, with no checking or conversion.
 */
package com.ralvazo.ldwinnovation.myapplication.app.bean;

public class GetFileListInfoBean {

    private int command;
    /**
     * Like the other int fields, 0 until set.
     */
    private int todayFileMount;
    private int yesterdayFileMount;
    private int weekFileMount;
    private int earlyFileMount;
    /**
     * This and the other path fields are null until set.
     */
    private String photoPath;
    private String photoThumbPath;
    private String videoPath;
    private String videoThumbPath;
    private int status;

    public int getCommand() {
        return command;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public int getTodayFileMount() {
        return todayFileMount;
    }

    public void setTodayFileMount(int todayFileMount) {
        this.todayFileMount = todayFileMount;
    }

    public int getYesterdayFileMount() {
        return yesterdayFileMount;
    }

    public void setYesterdayFileMount(int yesterdayFileMount) {
        this.yesterdayFileMount = yesterdayFileMount;
    }

    public int getWeekFileMount() {
        return weekFileMount;
    }

    public void setWeekFileMount(int weekFileMount) {
        this.weekFileMount = weekFileMount;
    }

    public int getEarlyFileMount() {
        return earlyFileMount;
    }

    public void setEarlyFileMount(int earlyFileMount) {
        this.earlyFileMount = earlyFileMount;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getPhotoThumbPath() {
        return photoThumbPath;
    }

    public void setPhotoThumbPath(String photoThumbPath) {
        this.photoThumbPath = photoThumbPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoThumbPath() {
        return videoThumbPath;
    }

    public void setVideoThumbPath(String videoThumbPath) {
        this.videoThumbPath = videoThumbPath;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
