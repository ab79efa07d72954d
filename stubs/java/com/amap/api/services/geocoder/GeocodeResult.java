package com.amap.api.services.geocoder;

/** Stand-in for the AMap search SDK's GeocodeResult (forward geocoding, which the app never asks for). */
public class GeocodeResult {
}
