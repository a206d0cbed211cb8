package com.pelmelin.core.flows.base

import com.pelmelin.core.configuration.PageType

/**
 * A flow that captures one page of the given page types.
 */
interface VIZOnlyOnePageFlowInterface {
    /**
     * Read-only list; one page of one of these types is captured.
     */
    val allowedPageTypes: List<PageType>
}
