package com.selrorex.model.config;

/**
 * Settings of the locations preference (nothing reads it).
 */
public class LocationsConfig {
}
