package com.renvovo.idscan.bento.enterprice.data.liveness

/**
 * Passive liveness error codes; [value] is the ErrorCode the server sends.
 */
enum class PassiveLivenessError(val value: String) {
    /**
     * The strings are the server's ErrorCode values; changing one stops that code from matching.
     */
    FACE_TOO_CLOSE("FaceTooClose"),
    FACE_CLOSE_TO_BORDER("FaceCloseToBorder"),
    FACE_NOT_FOUND("FaceNotFound"),
    FACE_TOO_SMALL("FaceTooSmall"),
    FACE_ANGLE_TOO_LARGE("FaceAngleTooLarge"),
    TOO_MANY_FACES("TooManyFaces"),
    FACE_CROPPED("FaceCropped"),
    FACE_IS_OCCLUDED("FaceIsOccluded"),
    UNKNOWN("Unknown"),
    INTERNAL("Internal");
}
