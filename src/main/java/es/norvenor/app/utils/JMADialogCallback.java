/*
 * Single-method listener: onClick takes no arguments and returns nothing.
 */
package es.norvenor.app.utils;

public interface JMADialogCallback {
    public void onClick();
}
