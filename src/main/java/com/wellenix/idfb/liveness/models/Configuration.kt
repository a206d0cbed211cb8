package com.wellenix.idfb.liveness.models

/**
 * Liveness test settings. Times are in seconds ([com.wellenix.idfb.liveness.Liveness] hands them
 * to the engine in milliseconds).
 */
data class Configuration(
    var actionTimeout: Int = 10,
    var actionMinTime: Int = 1,
    var numberOfActions: Int = 3,
    var frameRate: Int = 10,
    var numberOfMaxFailures: Int = 1,
    var numberOfFaceImages: Int = 1,
    var passFrames: Int = 3,
    var jumpsAllowed: Int = 3,
    var jumpsMaxXDiff: Float = 30f,
    var jumpsMaxYDiff: Float = 30f
)
