/*
 * Gson fills each field by name. type maps an enum constant by its exact name, so the JSON must
 * carry "PICTURE_TYPE" or "VIDEO_TYPE"; any other name leaves type null. The url fields are plain
 * address strings, fetched separately.
 */
package com.DraleVik.remote.bean;

/**
 * 更多游戏中的一款游戏：图标、展示资源（图片或视频）和下载地址。
 */
public class MoreGameItem {
    private int id;
    private String title;
    private String description;
    private String iconUrl;
    private String resourceUrl;
    private String downloadUrl;
    private int closeState;
    private MoreGameItemType type;

    /**
     * These constant names are the JSON values, so renaming a constant changes which answers
     * parse.
     */
    public enum MoreGameItemType {
        PICTURE_TYPE, VIDEO_TYPE
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getCloseState() {
        return closeState;
    }

    public MoreGameItemType getType() {
        return type;
    }
}
