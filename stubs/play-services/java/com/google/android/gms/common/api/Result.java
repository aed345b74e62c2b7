/*
 * Stand-in for Google Play services (not available here): only the members that the app calls,
 * doing their work from the device's own state. See stubs/README.md.
 */
package com.google.android.gms.common.api;

public interface Result {
}
