package com.selrorex.model.ads;

/**
 * An ad network that ad views are made for.
 */
public interface AdProvider {
}
