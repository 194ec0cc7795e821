package com.selrorex.model.config;

/**
 * What the app does at launch (nothing reads it yet).
 */
public class LaunchConfig {
}
