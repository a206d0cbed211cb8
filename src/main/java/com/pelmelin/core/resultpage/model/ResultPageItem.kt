package com.pelmelin.core.resultpage.model

/**
 * One row of a result page; ResultPageAdapter picks the delegate by the row's class.
 */
abstract class ResultPageItem
