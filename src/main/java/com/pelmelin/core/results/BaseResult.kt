package com.pelmelin.core.results

/**
 * Base of the results a scan hands to the caller through ReadIDUI.getResult; one is kept per
 * result class.
 */
abstract class BaseResult
