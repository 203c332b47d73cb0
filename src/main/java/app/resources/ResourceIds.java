/*
 * Holds one fixed integer constant for use elsewhere in the app.
 */
package app.resources;

public final class ResourceIds {
    public static final int resourceValue = 0x7f0702e8;
}
