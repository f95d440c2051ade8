/*
 * Callback that receives a cache size both as a number and as display text.
 */
package com.tellazo.cinema.manager.cache;

public interface CacheSizeObeserver {

    void cacheSize(long size, String cachesize);
}
