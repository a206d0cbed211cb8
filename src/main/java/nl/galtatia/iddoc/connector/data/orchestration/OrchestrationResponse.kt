package nl.galtatia.iddoc.connector.data.orchestration

/**
 * Marks the payload types an orchestration result can carry.
 */
internal interface OrchestrationResponse
