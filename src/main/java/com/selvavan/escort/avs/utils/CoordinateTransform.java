/*
 * Shifts a longitude and latitude pair by an offset computed from fixed polynomial and sine
 * series. offsetCoordinates evaluates transformLat and transformLon around the point (105, 35). It
 * then turns those distances into degrees using the ellipsoid radius and eccentricity fields, and
 * adds them to the input.
 */
package com.selvavan.escort.avs.utils;

public class CoordinateTransform {
    private static double PI = 3.1415926535897932384626;

    private static double EARTH_RADIUS = 6378245;
    private static double ECCENTRICITY_SQ = 0.00669342162296594323;// ee: 椭球偏心率的平方

    public static double transformLat(double x, double y) {
        // Polynomial in the shifted coordinates plus three sine series. Each series is scaled by
        // 2/3, and the result is a north-south distance fed to offsetCoordinates.
        double lat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        lat += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        lat += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
        lat += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
        return lat;
    }

    public static double transformLon(double x, double y) {
        // Longitude counterpart of transformLat, with its own coefficients; its sine series use x
        // only.
        double lng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        lng += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        lng += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
        lng += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
        return lng;
    }

    public static double[] offsetCoordinates(double wgsLon, double wgsLat) {

        // Both series take the input relative to (105, 35), so that point is where their arguments
        // are zero.
        double dLat = transformLat(wgsLon - 105.0, wgsLat - 35.0);
        double dLon = transformLon(wgsLon - 105.0, wgsLat - 35.0);
        double radLat = wgsLat / 180.0 * PI;
        double magic = Math.sin(radLat);
        // magic is 1 - e²·sin²(lat). At the equator it is 1, so sqrtMagic is also 1.
        magic = 1 - ECCENTRICITY_SQ * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Divides by the meridian radius of curvature, a(1-e²)/magic^1.5, times π/180. At the
        // equator this reduces to dLat·180/(a(1-e²)π).
        dLat = (dLat * 180.0) / ((EARTH_RADIUS * (1 - ECCENTRICITY_SQ)) / (magic * sqrtMagic) * PI);
        // Divides by the parallel's radius, a/sqrt(magic)·cos(lat), times π/180, which turns the
        // east-west distance into degrees of longitude.
        dLon = (dLon * 180.0) / (EARTH_RADIUS / sqrtMagic * Math.cos(radLat) * PI);

        return new double[]{wgsLon + dLon, wgsLat + dLat};
    }

}
