/*
 * Wraps a TzService in a Binder so that a bound client can reach the service instance directly.
 */
package com.evlerex.mobile.common.service

import android.os.Binder

class PosBinder(val service: TzService) : Binder()
