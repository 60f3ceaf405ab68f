package com.fennofen.mysingtel.domain;

/** The base of the older generation's list items (RRItem, LocalUsage). */
public abstract class BaseItem {
}
