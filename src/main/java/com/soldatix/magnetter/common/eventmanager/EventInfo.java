package com.soldatix.magnetter.common.eventmanager;

/** Info object that describes event that occurred. Should provide enough information for systems to handle it. */
public interface EventInfo {
}
