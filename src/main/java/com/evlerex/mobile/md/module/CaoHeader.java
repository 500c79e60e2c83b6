package com.evlerex.mobile.md.module;

/**
 * The header of a CaoStoreList. The code reads none of its fields.
 */
public class CaoHeader {
}
