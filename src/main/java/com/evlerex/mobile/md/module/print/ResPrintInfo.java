package com.evlerex.mobile.md.module.print;

import java.util.HashMap;

/**
 * What one label prints, kept as the server sends it: its fields go to the printer by the
 * template's names.
 */
public class ResPrintInfo extends HashMap<String, Object> {
}
