package com.smart.smartutils.bean;

/**
 * The address of a watch once bound (a row of UUID_NAME).
 */
public class UUIDBean {
    private String uuid;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
