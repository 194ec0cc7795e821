package com.selrorex.model.config;

/**
 * Ad settings (ads are not shown; nothing reads it).
 */
public class AdsConfig {
}
