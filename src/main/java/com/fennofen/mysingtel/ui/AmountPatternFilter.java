package com.fennofen.mysingtel.ui;

/** The guest payment's amount filter. */
class AmountPatternFilter extends AmountInputFilter {
    AmountPatternFilter(PaymentOverviewGuestActivity activity) {
        super(activity.amountPattern);
    }
}
