package com.evlerex.mobile.xd.event

/**
 * Posted when the user confirms a successful clock-in.
 */
class ClockSuccessEvent
