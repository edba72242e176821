/*
 * Turns a nullable server answer and a signed-in email into an optional attach offer through the
 * companion's of, and names the analytics events used around that prompt.
 */
package com.evvino.core

/**
 * Offer to attach the paid seats held by another email ([paidEmail]) to the signed-in account.
 *
 * Pure resolution: given the server's answer and the signed-in email it yields either an offer or
 * null, so no UI need re-check the rules.
 */
data class AttachOffer(
    val paidEmail: String,
    val signedInEmail: String,
    val orders: List<String>,
) {
    companion object {
        fun of(answer: InstallLicenseAnswer?, signedInEmail: String?): AttachOffer? {
            val a = answer ?: return null
            // Blank or whitespace-only attachable emails count as absent, and the offer carries
            // the trimmed value.
            val paid = a.attachableEmail?.trim().orEmpty()
                .takeIf { it.isNotEmpty() } ?: return null
            // A missing or blank signed-in email also yields no offer. For example, null or "  "
            // returns null before the lists are checked.
            val me = signedInEmail?.trim().orEmpty()
                .takeIf { it.isNotEmpty() } ?: return null
            // A seat on the signed-in email itself (compared case-insensitively) never triggers an
            // attach prompt.
            if (a.attachable.isEmpty() || paid.equals(me, ignoreCase = true)) return null
            // orders is the server's attachable list as given, in its order.
            return AttachOffer(paidEmail = paid, signedInEmail = me, orders = a.attachable)
        }

        // Analytics names for the attach funnel.
        const val SHOWN = "attach_shown"
        const val YES = "attach_yes"
        const val DONE = "attach_done"
        const val FAILED = "attach_failed"
        const val LATER = "attach_later"
    }
}
