package com.android.sns.sdk;

/**
 * Marker interface
 */
public interface AdMarker {
    // Intentionally empty - serves as a type marker
}
