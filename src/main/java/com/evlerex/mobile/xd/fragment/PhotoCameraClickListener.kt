package com.evlerex.mobile.xd.fragment

/**
 * The node's camera tile: choose camera or album (NodePhotoClickListener16 is the same class).
 */
internal typealias PhotoCameraClickListener = NodePhotoClickListener5
