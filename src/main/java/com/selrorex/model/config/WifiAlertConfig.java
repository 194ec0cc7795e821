package com.selrorex.model.config;

/**
 * Settings of the open Wi-Fi alert (nothing reads it).
 */
public class WifiAlertConfig {
}
