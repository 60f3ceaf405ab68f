/*
 * Converts a Wi-Fi RSSI reading into a signal level by clamping at two thresholds and linearly
 * interpolating within five bands between them. The getters expose the thresholds, and
 * toSignalLevel reads them as its lower and upper bounds.
 */
package com.fennofen.dt.rnwificoveragetoolmodule

class RssiThresholds {
    companion object {
        /**
         * Evaluates to -55, which makes MIN_RSSI equal to -90.
         */
        private const val GOOD_RSSI = -30-25
        private const val MIN_RSSI =  GOOD_RSSI - 35

        fun getGoodRssi(): Int {
            return GOOD_RSSI
        }

        fun getMinRssi(): Int {
            return MIN_RSSI
        }

        fun getUpperBound(): Int {
            return RssiThresholds.getGoodRssi()
        }

        fun getLowerBound(): Int {
            return RssiThresholds.getMinRssi()
        }

        // maps value from [valueMin, valueMax] onto [percentBase, percentBase + percentRange]
        private fun interpolate(value : Int, valueMin : Int, valueMax : Int, percentRange : Int, percentBase : Int): Int {
            // toInt truncates, and every band here yields a non-negative value, so it rounds down;
            // for example, -56 in the top band gives 96.67, which becomes 96.
            return ((((value - valueMin).toFloat()/(valueMax-valueMin)) * percentRange) + percentBase).toInt()
        }

        fun toSignalLevel(rssi: Int, numLevels : Int): Int {

            // Readings of -90 or below give 0, and readings of -55 or above give numLevels. The
            // bands in between produce 0 to 96 whatever numLevels is; for example, -58 falls in
            // the top band and gives (3/6)*20+80 = 90, while -89 gives (1/7)*19, which truncates
            // to 2.
            return if(rssi <= RssiThresholds.getLowerBound()) {
                0
            } else if (rssi >= RssiThresholds.getUpperBound()) {
                numLevels
            } else if (rssi <= GOOD_RSSI && rssi >= GOOD_RSSI - 6) {
                interpolate(rssi, GOOD_RSSI - 6, GOOD_RSSI, 19 + 1, 80)
            } else if (rssi <= GOOD_RSSI - 7 && rssi >= GOOD_RSSI - 13) {
                interpolate(rssi, GOOD_RSSI - 13, GOOD_RSSI - 7, 19, 60)
            } else if (rssi <= GOOD_RSSI - 14 && rssi >= GOOD_RSSI - 20) {
                interpolate(rssi, GOOD_RSSI - 20, GOOD_RSSI - 14, 19, 40)
            } else if (rssi <= GOOD_RSSI - 21 && rssi >= GOOD_RSSI - 27) {
                interpolate(rssi, GOOD_RSSI - 27, GOOD_RSSI - 21, 19, 20)
            } else if (rssi <= GOOD_RSSI - 28 && rssi >= GOOD_RSSI - 35) {
                interpolate(rssi, GOOD_RSSI - 35, GOOD_RSSI - 28, 19, 0)
            }
            else 0
        }
    }
}
