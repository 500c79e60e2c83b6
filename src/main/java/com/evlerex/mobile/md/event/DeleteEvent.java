/*
 * Holds no fields, so an instance carries nothing but its type.
 */
package com.evlerex.mobile.md.event;

public class DeleteEvent {
}
