package com.tapatalk.postlib.model;

import java.io.Serializable;

/** The preview of a topic's link shown on its card. */
public class TopicPreviewInfoBean implements Serializable {
}
