package com.renvovo.idscan.bento.enterprice

/**
 * Base of the server replies the enterprise service parses.
 */
abstract class Response
