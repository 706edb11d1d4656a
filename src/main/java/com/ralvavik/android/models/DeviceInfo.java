/*
 * Carries six descriptive strings about a device: model, vendor, OS name and version, an
 * identifier and a token. Each has a plain getter and setter with no checks, so every value may be
 * null until set.
 */
package com.ralvavik.android.models;

public class DeviceInfo {

    /**
     * The fields are public and also reachable through accessors named after them. Renaming a
     * field means renaming its getter and setter together to keep them matching.
     */
    public String device_identifier;
    public String device_model;
    public String device_os_name;
    public String device_os_version;
    public String device_token;
    public String device_vendor;

    public String getDevice_identifier() {
        return device_identifier;
    }

    public String getDevice_model() {
        return device_model;
    }

    public String getDevice_os_name() {
        return device_os_name;
    }

    public String getDevice_os_version() {
        return device_os_version;
    }

    public String getDevice_token() {
        return device_token;
    }

    public String getDevice_vendor() {
        return device_vendor;
    }

    public void setDevice_identifier(String device_identifier) {
        this.device_identifier = device_identifier;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public void setDevice_os_name(String device_os_name) {
        this.device_os_name = device_os_name;
    }

    public void setDevice_os_version(String device_os_version) {
        this.device_os_version = device_os_version;
    }

    public void setDevice_token(String device_token) {
        this.device_token = device_token;
    }

    public void setDevice_vendor(String device_vendor) {
        this.device_vendor = device_vendor;
    }
}
