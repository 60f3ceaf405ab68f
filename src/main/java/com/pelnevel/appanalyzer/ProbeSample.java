/*
 * Mutable record of one probe exchange: installation and session numbers, a sequence number, and
 * send and receive times. toString prints every field for logging.
 */
package com.pelnevel.appanalyzer;

class ProbeSample {

    int installationNumber;
    int sessionNumber;
    long sendAt;
    long seq;
    long receivedAt;
    /**
     * The constructor leaves this at Long.MIN_VALUE, so an interval that was never set prints as
     * -9223372036854775808.
     */
    long interval = Long.MIN_VALUE;

    ProbeSample(int installationNumber, int sessionNumber, long unused, long seq, long sendAt, long receivedAt) {
        this.installationNumber = installationNumber;
        this.sessionNumber = sessionNumber;
        this.seq = seq;
        this.sendAt = sendAt;
        this.receivedAt = receivedAt;
    }

    @Override
    public String toString() {
        return "ProbeSample{" +
                "installationNumber=" + installationNumber +
                ", sessionNumber=" + sessionNumber +
                ", sendAt=" + sendAt +
                ", seq=" + seq +
                ", receivedAt=" + receivedAt +
                ", interval=" + interval +
                '}';
    }
}
