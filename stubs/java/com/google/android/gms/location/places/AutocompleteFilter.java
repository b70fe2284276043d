package com.google.android.gms.location.places;

/**
 * Stand-in for Google Play services' AutocompleteFilter. The app passes null; the stand-in
 * autocomplete ignores it.
 */
public final class AutocompleteFilter {
    private AutocompleteFilter() {
    }
}
