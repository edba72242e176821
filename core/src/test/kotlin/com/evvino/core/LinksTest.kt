/*
 * Tests link helpers: Links builds and parses levels deep links, RevenueFlow.upgradeLinkTarget
 * reads the target of an upgrade link, and ShareLink.tag adds a share code to a site mention.
 */
package com.evvino.core

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class LinksTest {
    @Test
    fun `levels deep links, upgrade links and share tags`() {
        assertEquals("exampleapp://levels/at", Links.levels("AT"))
        assertEquals("AT", Links.marketOf(Links.levels("AT")))
        // Parsing ignores case and a trailing slash but rejects an unknown market or an extra path
        // part.
        assertEquals("US", Links.marketOf("EXAMPLEAPP://LEVELS/us/"))
        assertNull(Links.marketOf("exampleapp://levels/zz"))
        assertNull(Links.marketOf("exampleapp://levels/us/spy"))

        assertEquals("widget", RevenueFlow.upgradeLinkTarget("evvino://upgrade/Widget"))
        assertEquals("general", RevenueFlow.upgradeLinkTarget("evvino://upgrade/anything"))
        // A link outside the upgrade scheme reads as none.
        assertEquals("none", RevenueFlow.upgradeLinkTarget("https://www.vendor.example/upgrade/widget"))

        // An untagged site mention gains ?s= with the code, and one already tagged stays
        // unchanged.
        assertEquals("Levels at sharesite.example/get?s=x today", ShareLink.tag("Levels at sharesite.example today", "x"))
        assertEquals("Get it: sharesite.example/get?s=y", ShareLink.tag("Get it: sharesite.example/get?s=y", "x"))
    }
}
