package com.belvalin.shareall;

/**
 *  Enum used to identify the tracker that needs to be used for tracking.
 */

public enum TrackerType {

    /**
     * Each constant added here becomes another tracker that callers can select.
     */
    APP_TRACKER
    , GLOBAL_TRACKER
    , ECOMMERCE_TRACKER

}
