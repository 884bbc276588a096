package com.assaabloy.mobilekeys.api.ble.util.filter;

/**
 * An averaging filter to filter out and average the close and far readings of BLE signal strength.
 */

public class ArmaSignalFilter implements SignalFilter {

    //default ARMA speed
    private static double DEFAULT_ARMA_SPEED = 0.25;


    private double armaMeasurement;
    private double armaSpeed;
    private boolean isInitialized = false;

    /**
     * Create an averaging signal filter.
     * @param armaSpeed weight of each new measurement, clamped to the range 0 to 1
     */
	public ArmaSignalFilter(double armaSpeed) {
		// A speed of 0 keeps the first reading forever, and 1 follows each new reading exactly.
		this.armaSpeed = Math.min(Math.max(armaSpeed, 0), 1);
	}

    /**
     * Create an averaging signal filter.
     */
    public ArmaSignalFilter() {
        this(DEFAULT_ARMA_SPEED);
    }

    /**
     * Filters out the signal power of a reader.
     *
     * @param measurement the measured signal power
     * @return the filtered signal power, truncated to a whole number
     */
	@Override
	public double filter(double measurement) {

        // The first reading seeds the average so that early output does not start from zero.
        if (!isInitialized) {
            armaMeasurement = measurement;
            isInitialized = true;
        }
        // Moves the average a fraction of the way to the new reading, then truncates toward zero.
        // With speed 0.25, an average of -60 and a reading of -70 give -62.5, which is stored as
        // -62.
        armaMeasurement = (Double.valueOf(armaMeasurement - armaSpeed * (armaMeasurement - measurement))).intValue();

        return armaMeasurement;
	}

}
