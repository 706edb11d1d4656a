package com.ralvavik.android.models;

/**
 * One account setting as the server sends it: a name, its value as text, and whether it is
 * disabled.
 */
public class Setting {
    public String name;
    public String value;
    public boolean disabled;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public boolean isDisabled() {
        return disabled;
    }
}
