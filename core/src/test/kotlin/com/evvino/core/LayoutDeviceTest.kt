/*
 * Tests small layout and device rules. PaneLayout.compute splits a window into one or two panes,
 * by a separating fold first and by width otherwise. DeviceClass, TopFeatures, WalkPills,
 * AlertsContinue and InstallSource turn device facts, chosen features, step counts, permission
 * state and installer names into the values the app uses.
 */
package com.evvino.core

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue

class LayoutDeviceTest {
    @Test
    fun `pane layout by fold, then width`() {
        val vertical = PaneLayout.Fold(900f, 0f, 920f, 1000f, separating = true)
        // A vertical fold from x 900 to 920 in an 1820-wide window gives two 900 panes, with the
        // 20-wide fold as the gap.
        assertEquals(PaneLayout.Result(PaneLayout.Kind.SideBySide, 900f, 20f, 900f), PaneLayout.compute(1820f, 1000f, 2f, vertical))
        val horizontal = PaneLayout.Fold(0f, 500f, 1000f, 520f, separating = true)
        // A horizontal fold stacks the panes: 500 above, a 20 gap and 500 below in a 1020-high
        // window.
        assertEquals(PaneLayout.Result(PaneLayout.Kind.Stacked, 500f, 20f, 500f), PaneLayout.compute(1000f, 1020f, 2f, horizontal))
        // A fold on the edge, or one that does not separate, leaves the width rule.
        val wide = PaneLayout.compute(2000f, 1000f, 2f, PaneLayout.Fold(0f, 0f, 20f, 1000f, separating = true))
        assertEquals(PaneLayout.Kind.SideBySide, wide.kind)
        // Without a usable fold, the 1998 left after the 2 gap splits 0.42 to the first pane:
        // 839.16 and 1158.84.
        assertEquals(839.16f, wide.first, 0.01f)
        assertEquals(2f, wide.gap)
        assertEquals(1158.84f, wide.second, 0.01f)
        // A non-separating fold at 1000 width gives one full-width pane with no gap.
        assertEquals(PaneLayout.Result(PaneLayout.Kind.Single, 1000f, 0f, 0f), PaneLayout.compute(1000f, 1020f, 2f, horizontal.copy(separating = false)))
        // 1600 wide is too narrow for two panes, and 2000 wide stays single when the window is
        // taller than wide.
        assertEquals(PaneLayout.Kind.Single, PaneLayout.compute(1600f, 1000f, 2f, null).kind)
        assertEquals(PaneLayout.Kind.Single, PaneLayout.compute(2000f, 2400f, 2f, null).kind)
    }

    @Test
    fun `device class, features, pills and install source`() {
        // A device flagged as both chromebook and wear gets no class.
        assertNull(DeviceClass.of(chromebook = true, wear = true, smallestWidthDp = 900))
        assertEquals("chromebook", DeviceClass.of(chromebook = true, wear = false, smallestWidthDp = 400))
        // A smallest width of 600 dp counts as a tablet, and 599 as a phone.
        assertEquals("android_tablet", DeviceClass.of(chromebook = false, wear = false, smallestWidthDp = 600))
        assertEquals("android_phone", DeviceClass.of(chromebook = false, wear = false, smallestWidthDp = 599))

        assertEquals(listOf(TopFeature.Report, TopFeature.Alerts, TopFeature.Touches, TopFeature.Sync), TopFeatures.defaults(chromebook = true))
        assertEquals(listOf(TopFeature.Lock, TopFeature.Report, TopFeature.Alerts, TopFeature.WidgetWatch), TopFeatures.grid(setOf(TopFeature.Lock), chromebook = false))
        // On Chromebook, WidgetWatch is left out even though it was chosen, and the grid still has
        // four entries.
        assertEquals(
            listOf(TopFeature.Sync, TopFeature.Report, TopFeature.Alerts, TopFeature.Touches),
            TopFeatures.grid(setOf(TopFeature.Report, TopFeature.Sync, TopFeature.WidgetWatch), chromebook = true),
        )

        // With five steps, upgradeLast gives three pills and otherwise four. filled clamps into
        // range: step 7 of 3 fills 3 and step -1 fills 0.
        assertEquals(3, WalkPills.total(5, upgradeLast = true))
        assertEquals(4, WalkPills.total(5, upgradeLast = false))
        assertEquals(3, WalkPills.filled(7, 3))
        assertEquals(0, WalkPills.filled(-1, 3))

        // The only difference between these two cases is alreadyAsked, which blocks the prompt.
        assertTrue(AlertsContinue.shouldAsk(aSwitchIsOn = true, hasPermissionConcept = true, granted = false, alreadyAsked = false))
        assertFalse(AlertsContinue.shouldAsk(aSwitchIsOn = true, hasPermissionConcept = true, granted = false, alreadyAsked = true))

        // The installer name is trimmed before matching, null maps to android_apk, and an unknown
        // store reads as direct.
        assertEquals("google_play", InstallSource.androidSource(" com.android.vending "))
        assertEquals("android_apk", InstallSource.androidPackage(null))
        assertEquals("direct", InstallSource.of("com.other.store"))
        assertEquals("mac_app_store", InstallSource.desktopSource("macos_appstore"))
        assertEquals("direct", InstallSource.desktopSource("linux"))
    }
}
