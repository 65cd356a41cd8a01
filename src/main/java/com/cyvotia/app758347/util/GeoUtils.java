/*
 * Builds one space-separated string from an address. It adds the feature name, each address line,
 * the locality, the admin area and the country, skipping each part for which StringUtils.isNull is
 * true.
 */
package com.cyvotia.app758347.util;

import android.location.Address;

public final class GeoUtils {
    
    public static final String getAddressForMaps(Address location) {
        final StringBuilder builder = new StringBuilder();
        
        if (!StringUtils.isNull(location.getFeatureName())) {
            builder.append(location.getFeatureName());
            builder.append(" ");
        }
        
        // The bound is inclusive because getMaxAddressLineIndex is the largest index, not a count;
        // it is -1 when there are no lines, and the loop then does nothing.
        for (int index = 0; index <= location.getMaxAddressLineIndex(); index++) {
            if (!StringUtils.isNull(location.getAddressLine(index))) {
                builder.append(location.getAddressLine(index));
                builder.append(" ");
            }
        }
        
        if (!StringUtils.isNull(location.getLocality())) {
            builder.append(location.getLocality());
            builder.append(" ");
        }
        
        if (!StringUtils.isNull(location.getAdminArea())) {
            builder.append(location.getAdminArea());
            builder.append(" ");
        }
        
        if (!StringUtils.isNull(location.getCountryName())) {
            builder.append(location.getCountryName());
            builder.append(" ");
        }
        
        // trim drops the space added after the last part, and gives an empty string when no part
        // was present.
        return builder.toString().trim();
    }
}
