package com.cylarix.cylarix.view3

/**
 * EventBus payload that carries only what happened. Subscribers switch on eventType.
 */
class BasicEvent(val eventType: EventType)
