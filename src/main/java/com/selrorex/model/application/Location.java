/*
 * An immutable pair of a code and a server address. equals and hashCode both use both fields and
 * allow either to be null, so two Locations built apart are equal when both fields match.
 */
package com.selrorex.model.application;

/**
 * A VPN location: its country code and the server address.
 */
public class Location {
    private final String code;
    private final String address;

    public Location(String code, String address) {
        this.code = code;
        this.address = address;
    }

    public String getCode() {
        return code;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Location)) {
            return false;
        }
        Location location = (Location) o;
        // A null field is equal only to a null field.
        return (code != null ? code.equals(location.code) : location.code == null)
                && (address != null ? address.equals(location.address) : location.address == null);
    }

    @Override
    public int hashCode() {
        // Consistent with equals, so equal locations get equal hashes; with both fields null the
        // result is 0.
        return 31 * (code != null ? code.hashCode() : 0) + (address != null ? address.hashCode() : 0);
    }
}
