package com.fennofen.mysingtel.ui;

/** A delight reward's detail and redemption, as any reward's ("item"; RESULT_OK once redeemed). */
public class RRDelightDetailActivity extends RRDetailActivity {
}
