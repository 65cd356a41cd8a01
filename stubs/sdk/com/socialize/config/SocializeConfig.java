/*
 * Plain stand-in for the SDK class com.socialize.config.SocializeConfig, written for this project.
 * It keeps only what the app calls: named string properties, including the credentials and the
 * Facebook app id under the same keys the app writes to socialize.properties.
 */
package com.socialize.config;

import java.util.Properties;

public class SocializeConfig {

    public static final String SOCIALIZE_CONSUMER_KEY = "socialize.consumer.key";
    public static final String SOCIALIZE_CONSUMER_SECRET = "socialize.consumer.secret";
    public static final String FACEBOOK_APP_ID = "facebook.app.id";

    private final Properties properties = new Properties();

    /**
     * Sets a property; a null value removes it.
     */
    public void setProperty(String key, String value) {
        if(value == null) {
            properties.remove(key);
        }
        else {
            properties.setProperty(key, value);
        }
    }

    /**
     * Returns the property, or null when it is not set.
     */
    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    public void setSocializeCredentials(String consumerKey, String consumerSecret) {
        setProperty(SOCIALIZE_CONSUMER_KEY, consumerKey);
        setProperty(SOCIALIZE_CONSUMER_SECRET, consumerSecret);
    }

    public void setFacebookAppId(String appId) {
        setProperty(FACEBOOK_APP_ID, appId);
    }
}
