package com.selrorex.model.config;

/**
 * What the app does at launch, as the config sends it.
 */
public class LaunchConfig {
}
