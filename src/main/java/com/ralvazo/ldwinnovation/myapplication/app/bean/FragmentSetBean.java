/*
 * Describes one row of a settings list. type tells a section header (SECTION, 0) from an item
 * (ITEM, 1). The other fields carry a title, content, an image id with its isHaveImg flag, a
 * switch flag and an item id. All values are given to the one constructor and can be changed later
 * through setters.
 */
package com.ralvazo.ldwinnovation.myapplication.app.bean;

public class FragmentSetBean {

    public static final int SECTION = 0;
    public static final int ITEM = 1;
    private int type; //用于下面ITEM或SECTION的区分
    private String title;
    private String content;
    private boolean isHaveImg;
    private int imgId;
    private boolean isHaveSw;
    private int itemId;

    /**
     * Static getters return the same constants as the public fields.
     */
    public static int getSECTION() {
        return SECTION;
    }
    public static int getITEM() {
        return ITEM;
    }

    /**
     * Arguments are stored in field order with no check that type is SECTION or ITEM.
     */
    public FragmentSetBean(int type, String title, String content, boolean isHaveImg, int imgId, boolean isHaveSw, int itemId) {
        this.type = type;
        this.title = title;
        this.content = content;
        this.isHaveImg = isHaveImg;
        this.imgId = imgId;
        this.isHaveSw = isHaveSw;
        this.itemId = itemId;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isHaveImg() {
        return isHaveImg;
    }

    public void setHaveImg(boolean haveImg) {
        isHaveImg = haveImg;
    }

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public boolean isHaveSw() {
        return isHaveSw;
    }

    public void setHaveSw(boolean haveSw) {
        isHaveSw = haveSw;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }
}
