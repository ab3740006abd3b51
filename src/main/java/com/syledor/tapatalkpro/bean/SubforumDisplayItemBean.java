package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/** A subforum row shown under a notification. */
public class SubforumDisplayItemBean implements Serializable {
}
