/*
 * Converts between latitude/longitude and Web Mercator tile indices at zoom 17.5, where each axis
 * has 2^17.5 ≈ 185363.8 tiles, and packs an index pair into one long with x in the high 32 bits
 * and y in the low 32. Building from a point computes its tile and key; building from a key
 * recovers the tile and sets the point to its centre. The static tileKey gives the same key
 * without creating an object.
 */
package com.pelnevel.appanalyzer;

public class WebMercatorTile {
    private double latitude;
    private double longitude;
    private long key;
    private int tileX;
    private int tileY;
    public WebMercatorTile(long tileKey) {
        this.key = tileKey;
        computeBounds();
    }
    public WebMercatorTile(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        computeTile();
    }
    private void computeBounds() {
        unpackKey();
        int zoom = 17;
        int x = tileX;
        double numberOfTiles = Math.pow(2, (double) zoom + 0.5);
        int y = tileY;
        double[] topLeft = tileCorner(x, y, numberOfTiles);
        // The centre is the plain midpoint of the corner degrees, not the projected midpoint, so
        // it can differ a little from the tile's Mercator centre.
        double[] bottomRight = tileCorner(x + 1, y + 1, numberOfTiles);
        double latFromTopLeft = (bottomRight[0] - topLeft[0]) / 2;
        latitude = bottomRight[0] - latFromTopLeft;
        double lonFromTopLeft = (bottomRight[1] - topLeft[1]) / 2;
        longitude = bottomRight[1] - lonFromTopLeft;
    }

    /**
     * Returns [lat, lon]
     */
    private double[] tileCorner(int tileX, int tileY, double numberOfTiles) {
        // Calculating the longitude position is easier, because it is linear
        double longitude = ((((double) tileX) / numberOfTiles) * 360.0) - 180.0;

        // Inverse projection: n = π(1 − 2y/N) and latitude = atan(sinh n), so y = 0 gives about
        // 85.05° and y = N/2 gives 0°.
        double n = (1.0 - tileY * 2 / numberOfTiles) * Math.PI;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new double[]{latitude, longitude};
    }
    private void computeTile() {
        double latRad = Math.toRadians(latitude);
        int zoom = 17;
        double n = Math.pow(2, (double) zoom + 0.5);
        double tilex = ((longitude + 180) / 360 * n);
        // At latitude 0, longitude 0 both values are N/2 ≈ 92681.9, which floor to tile (92681,
        // 92681).
        double tiley = ((1 - Math.log(Math.tan(latRad) + 1 / Math.cos(latRad)) / Math.PI) / 2 * n);
        tileX = (int) Math.floor(tilex);
        tileY = (int) Math.floor(tiley);
        key = packKey();
    }
    /**
     * Create long key from x and y
     */
    private long packKey() {
        // For non-negative indices the key is x·2^32 + y; x = 3, y = 5 gives 12884901893.
        return (long) (tileX) << 32 | tileY;
    }

    public static long tileKey(double latitude, double longitude) {
        return tileKeyAtZoom(latitude, longitude, 17.5);
    }
    public static long tileKeyAtZoom(double latitude, double longitude, double zoom) {
        double latRad = Math.toRadians(latitude);
        double n = Math.pow(2, zoom);
        int tileX = (int) Math.floor((longitude + 180) / 360 * n);
        int tileY = (int) Math.floor((1 - Math.log(Math.tan(latRad) + 1 / Math.cos(latRad)) / Math.PI) / 2 * n);
        return (long) (tileX) << 32 | tileY;
    }

    private void unpackKey() {
        // Each half is sign-extended from its bit 31 before the int casts take the low 32 bits
        // back as tileX and tileY.
        long hi = key >> 32;
        long lo = key;
        if ((lo & (1L << 31)) != 0) {
            lo |= 0xFFFFFFFF00000000L;
        } else {
            lo &= 0x00000000FFFFFFFFL;
        }
        if ((hi & (1L << 31)) != 0) {
            hi |= 0xFFFFFFFF00000000L;
        }
        tileX = (int) hi;
        tileY = (int) lo;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public long getKey() {
        return key;
    }
}
