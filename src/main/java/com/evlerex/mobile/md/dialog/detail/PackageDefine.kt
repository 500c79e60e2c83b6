package com.evlerex.mobile.md.dialog.detail

/**
 * Intervals of the keypad input worker in DetailDialog.
 */
object PackageDefine {
    /**
     * 60 * 1000 µs = 60 ms.
     */
    const val SIXTY_MILLISECOND_IN_MICROSECOND = 60 * 1000
    /**
     * 3 * 1000 * 1000 µs = 3 s.
     */
    const val THREE_SECOND_IN_MICROSECOND = 3 * 1000 * 1000
}
