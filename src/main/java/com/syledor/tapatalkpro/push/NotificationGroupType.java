/*
 * Names the three ways notifications can be grouped: EVERY, SITE and SINGLE.
 */
package com.syledor.tapatalkpro.push;

public enum NotificationGroupType
{
  EVERY,  SITE,  SINGLE;
}
