package com.fennofen.mysingtel.ui;

/** The month names of the roaming date lists ("dd MMM yyyy, E"). */
enum Month { Jan, Feb, Mar, Apr, May, Jun, Jul, Aug, Sep, Oct, Nov, Dec }
