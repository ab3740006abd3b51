package com.tapatalk.postlib.model;

/** A reply shown on a feed card. */
public class TopicReplyInfoBean {
}
