/*
 * Declares the binder interface of a traffic monitoring service, plus a stub that decodes incoming
 * transactions into calls on it. Each transaction code from 1 to 18 maps to one method. The stub
 * checks the interface token, reads the arguments in a fixed order, calls the method, then writes
 * a no-exception header followed by any result. The code numbers and argument order must match
 * exactly what the calling side writes.
 */
package com.pelnevel.appanalyzer;

public interface TrafficMonitorServiceInterface extends android.os.IInterface {

    void startMonitoring();

    void stopMonitoring();

    void pauseMonitoring();

    /**
     * Served by transaction 6, which reads the int argument before the call.
     */
    TrafficSummary getReport(int what);

    MonitoringState getCurrentStatus();

    /**
     * Transactions 8 and 9 each read one long and return the list through writeList.
     */
    java.util.List getSamplesSince(long sinceMillis);

    java.util.List getSamplesFrom(long fromMillis);

    /**
     * The area queries take lat, lon, radius and sinceMillis, and transactions 10 to 13 read them
     * in that order.
     */
    java.util.List queryAreaSamples(double lat, double lon, int radius, long sinceMillis);

    java.util.List queryAreaHistory(double lat, double lon, int radius, long sinceMillis);

    double queryAreaAverage(double lat, double lon, int radius, long sinceMillis);

    double queryAreaPeak(double lat, double lon, int radius, long sinceMillis);

    long getRecordCount();

    long getUptime();

    /**
     * Served by transaction 16; report may be null and is then sent as a 0 marker.
     */
    void submitReport(CapacityMeasurement report, int priority);

    void setSessionId(String sid);

    void setServerUrl(String url);

    void recordEvent(int eventCode, long timestamp);

    void clearHistory();

    abstract class TrafficMonitorServiceStub extends android.os.Binder implements TrafficMonitorServiceInterface {

        /**
         * Token that the client writes and that enforceInterface checks in every numbered
         * transaction; it must be identical on both sides.
         */
        private static final String DESCRIPTOR = "com.pelnevel.appanalyzer.TrafficMonitorServiceInterface";

        public TrafficMonitorServiceStub() {
            // attachInterface lets queryLocalInterface hand back this object directly to callers
            // in the same process, so no parceling is needed.
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION lets the framework ask for the descriptor, and it carries
                // no interface token to check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case 1: {
                    // enforceInterface throws SecurityException when the caller's token differs,
                    // so the method is never called with data meant for another interface.
                    data.enforceInterface(DESCRIPTOR);
                    this.setServerUrl(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case 2: {
                    data.enforceInterface(DESCRIPTOR);
                    this.setSessionId(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case 3: {
                    data.enforceInterface(DESCRIPTOR);
                    this.stopMonitoring();
                    reply.writeNoException();
                    return true;
                }
                case 4: {
                    data.enforceInterface(DESCRIPTOR);
                    this.startMonitoring();
                    reply.writeNoException();
                    return true;
                }
                case 5: {
                    data.enforceInterface(DESCRIPTOR);
                    this.pauseMonitoring();
                    reply.writeNoException();
                    return true;
                }
                case 6: {
                    data.enforceInterface(DESCRIPTOR);
                    TrafficSummary result = this.getReport(data.readInt());
                    reply.writeNoException();
                    // A Parcelable result is preceded by a 1 or 0 presence flag so the client can
                    // tell null from a value; PARCELABLE_WRITE_RETURN_VALUE tells the object that
                    // it is being returned.
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 7: {
                    data.enforceInterface(DESCRIPTOR);
                    MonitoringState result = this.getCurrentStatus();
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 8: {
                    data.enforceInterface(DESCRIPTOR);
                    java.util.List result = this.getSamplesSince(data.readLong());
                    reply.writeNoException();
                    // writeList writes a null list as length -1, and it throws at runtime if an
                    // element is of a type Parcel cannot write.
                    reply.writeList(result);
                    return true;
                }
                case 9: {
                    data.enforceInterface(DESCRIPTOR);
                    java.util.List result = this.getSamplesFrom(data.readLong());
                    reply.writeNoException();
                    reply.writeList(result);
                    return true;
                }
                case 10: {
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments from left to right, so these reads take lat, lon,
                    // radius and sinceMillis in the order they were written.
                    java.util.List result = this.queryAreaSamples(data.readDouble(), data.readDouble(), data.readInt(), data.readLong());
                    reply.writeNoException();
                    reply.writeList(result);
                    return true;
                }
                case 11: {
                    data.enforceInterface(DESCRIPTOR);
                    java.util.List result = this.queryAreaHistory(data.readDouble(), data.readDouble(), data.readInt(), data.readLong());
                    reply.writeNoException();
                    reply.writeList(result);
                    return true;
                }
                case 12: {
                    data.enforceInterface(DESCRIPTOR);
                    double result = this.queryAreaAverage(data.readDouble(), data.readDouble(), data.readInt(), data.readLong());
                    reply.writeNoException();
                    reply.writeDouble(result);
                    return true;
                }
                case 13: {
                    data.enforceInterface(DESCRIPTOR);
                    double result = this.queryAreaPeak(data.readDouble(), data.readDouble(), data.readInt(), data.readLong());
                    reply.writeNoException();
                    reply.writeDouble(result);
                    return true;
                }
                case 14: {
                    data.enforceInterface(DESCRIPTOR);
                    long count = this.getRecordCount();
                    reply.writeNoException();
                    reply.writeLong(count);
                    return true;
                }
                case 15: {
                    data.enforceInterface(DESCRIPTOR);
                    long uptime = this.getUptime();
                    reply.writeNoException();
                    reply.writeLong(uptime);
                    return true;
                }
                case 16: {
                    data.enforceInterface(DESCRIPTOR);
                    // Mirrors the result encoding: a non-zero int comes before a
                    // CapacityMeasurement payload, and zero means null. priority is read after the
                    // payload, so the client must write it last.
                    CapacityMeasurement report = data.readInt() != 0
                            ? CapacityMeasurement.CREATOR.createFromParcel(data)
                            : null;
                    int priority = data.readInt();
                    this.submitReport(report, priority);
                    reply.writeNoException();
                    return true;
                }
                case 17: {
                    data.enforceInterface(DESCRIPTOR);
                    this.recordEvent(data.readInt(), data.readLong());
                    reply.writeNoException();
                    return true;
                }
                case 18: {
                    data.enforceInterface(DESCRIPTOR);
                    this.clearHistory();
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Unknown codes go to the default Binder handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public android.os.IBinder asBinder() {
            // The stub is its own binder, so the service can return it directly from onBind.
            return this;
        }
    }
}
