package com.renvovo.idscan.bento.enterprice.journey

/**
 * Which attempt of a required action the server asks for.
 */
enum class RequiredActionAttempted {
    /**
     * Declaration order is the attempt order, so the ordinals run 0 to 2.
     */
    REQUIRED_ACTION_FIRST_ATTEMPT,
    REQUIRED_ACTION_SECOND_ATTEMPT,
    REQUIRED_ACTION_THIRD_ATTEMPT
}
