/*
 * Plain stand-in for the SDK class com.socialize.entity.Entity, written for this project.
 * It keeps only what the app calls: a key, a display name and free-form metadata.
 */
package com.socialize.entity;

public class Entity {

    private final String key;
    private final String displayName;
    private String metaData;

    private Entity(String key, String displayName) {
        this.key = key;
        this.displayName = displayName;
    }

    public static Entity newInstance(String key, String name) {
        return new Entity(key, name);
    }

    public String getKey() {
        return key;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getMetaData() {
        return metaData;
    }

    public void setMetaData(String metaData) {
        this.metaData = metaData;
    }
}
