package com.miterex.dms.model.entitys;

import java.io.Serializable;

/**
 * 一张图片：服务器地址 attUrl，或本地文件 path/name；add 为 true 时是"添加"占位图标（resource）。
 */
public class PhotoInfo implements Serializable {

    private String attUrl;
    private String name;
    private String path;
    private boolean add;
    private int resource;

    public String getAttUrl() {
        return attUrl;
    }

    public void setAttUrl(String attUrl) {
        this.attUrl = attUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }

    public int getResource() {
        return resource;
    }

    public void setResource(int resource) {
        this.resource = resource;
    }
}
