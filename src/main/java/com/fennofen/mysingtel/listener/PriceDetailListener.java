package com.fennofen.mysingtel.listener;

import com.fennofen.mysingtel.domain.PlanDetail;

/** Told the redemption options of a reward once they are checked (CheckRedemptionTask). */
public interface PriceDetailListener {
    void showRedeemDialog(PlanDetail plan);
}
