/*
 * Stand-in for Google Play services (not available here): only the members that the app calls,
 * doing their work from the device's own state. See stubs/README.md.
 */
package com.google.android.gms.common.api;

/** Names an API that a client is built with. */
public final class Api {
}
