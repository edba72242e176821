/*
 * Combines four flags into one yes or no on asking for the permission; every condition must hold,
 * so any single false flag suppresses the request.
 */
package com.evvino.core

/**
 * Decides whether to ask for the permission: only when a switch is on, the
 * platform has the permission concept, it is not yet granted and it has not
 * been asked for already. Pure and platform-free.
 */
object AlertsContinue {
    fun shouldAsk(
        aSwitchIsOn: Boolean,
        hasPermissionConcept: Boolean,
        granted: Boolean,
        alreadyAsked: Boolean,
    ): Boolean = aSwitchIsOn && hasPermissionConcept && !granted && !alreadyAsked
}
