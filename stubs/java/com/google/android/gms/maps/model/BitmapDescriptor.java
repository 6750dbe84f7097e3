// Stand-in for the Google Maps client's BitmapDescriptor: a marker icon, drawn by nothing here
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
}
