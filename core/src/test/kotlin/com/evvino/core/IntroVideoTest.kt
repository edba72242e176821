/*
 * Tests the parts behind an intro video. VideoManifest picks an entry by platform and language and
 * vets posters, and VideoControls tracks when overlays show and whether taps act. VideoFit sizes
 * the video box against the screen, and VideoWatch sums playing time into analytics props.
 * VideoControls and VideoWatch keep state, so each call continues from the previous one, with
 * times in seconds.
 */
package com.evvino.core

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue

class IntroVideoTest {
    /**
     * A 64-character hex string, the length of a SHA-256 digest.
     */
    private val sha = "a".repeat(64)
    private fun entry(url: String) = """{"url": "$url", "bytes": 1000, "sha256": "$sha", "length": 42.5}"""
    /**
     * The en and zh entries use https and es uses plain http; the extra top-level key is ignored.
     */
    private val manifest = lbtJson.decodeFromString(
        VideoManifest.serializer(),
        """{"version": 1, "extra": true, "videos": {"android": {
            "en": ${entry("https://v.example/en.mp4")}, "zh": ${entry("https://v.example/zh.mp4")},
            "es": ${entry("http://v.example/es.mp4")}}}}""",
    )

    @Test
    fun `manifest picks a valid entry by language`() {
        // zh-Hant-TW matches the zh entry by its language part.
        assertEquals("zh", manifest.pick("android", "zh-Hant-TW")?.first)
        // An invalid entry counts as missing.
        assertEquals("en", manifest.pick("android", "es-MX")?.first)
        assertNull(manifest.pick("ios", "en"))
        // A version other than 1, or enabled false, gives no pick at all.
        assertNull(manifest.copy(version = 2).pick("android", "en"))
        assertNull(manifest.copy(enabled = false).pick("android", "en"))
        // A poster passes at 5_000_000 bytes but not one byte more. It also needs an https URL and
        // a 64-character digest, and null fails.
        assertTrue(VideoManifest.posterOk(VideoManifest.Poster("https://v.example/p.jpg", 5_000_000, sha)))
        assertFalse(VideoManifest.posterOk(VideoManifest.Poster("https://v.example/p.jpg", 5_000_001, sha)))
        assertFalse(VideoManifest.posterOk(VideoManifest.Poster("http://v.example/p.jpg", 10, sha)))
        assertFalse(VideoManifest.posterOk(VideoManifest.Poster("https://v.example/p.jpg", 10, "abc")))
        assertFalse(VideoManifest.posterOk(null))
    }

    @Test
    fun `controls fade and taps on hidden controls only reveal them`() {
        // Created at 0 s, the controls show for under 1 s and the get-started button until at
        // least 2.9 s.
        val c = VideoControls(0.0)
        assertTrue(c.controlsVisible(0.9))
        assertFalse(c.controlsVisible(1.0))
        assertTrue(c.getStartedVisible(2.9))
        c.touch(1.0)
        // The press at 5 s finds the controls hidden, so it only reveals them and neither button
        // acts; the press a second later acts.
        c.press(5.0)
        assertFalse(c.skipActs)
        assertFalse(c.getStartedActs)
        c.press(6.0)
        assertTrue(c.skipActs)
        // While paused, the controls stay visible and the fade is 0.
        c.pause()
        assertTrue(c.controlsVisible(100.0))
        assertEquals(0, c.fadeMillis)
        // finish disables skip and shows replay.
        c.finish()
        assertFalse(c.skipActs)
        assertTrue(c.showsReplay)
        // restart at 10 s brings back the fade, and the same 1 s and 2.9 s windows run from the
        // new start.
        c.restart(10.0)
        assertEquals(VideoControls.FADE_MS, c.fadeMillis)
        assertFalse(c.controlsVisible(11.0))
        assertTrue(c.getStartedVisible(12.9))
    }

    @Test
    fun `fit stretches within tolerance and fills past it`() {
        // A 3% aspect mismatch is within tolerance, so the box is the screen itself and counts as
        // filling.
        assertEquals(VideoFit.Box(1920f, 1080f), VideoFit.box(1920f, 1080f, 16f / 9 * 1.03f))
        assertTrue(VideoFit.fills(1920f, 1080f, 16f / 9 * 1.03f))
        // At aspect 1.5 the box stays 1920 wide but is about 1230.8 high. clipped is the
        // off-screen share: (1230.8 − 1080) / 1230.8 ≈ 0.1225.
        val tall = VideoFit.box(1920f, 1080f, 1.5f)
        assertEquals(1920f, tall.width)
        assertEquals(1230.8f, tall.height, 0.5f)
        assertEquals(0.1225f, VideoFit.clipped(1920f, 1080f, 1.5f), 0.001f)
        assertFalse(VideoFit.fills(1920f, 1080f, 1.5f))
        // On a portrait screen, 16:9 video fills by height: 1920 high and about 3282 wide.
        val wide = VideoFit.box(1080f, 1920f, 16f / 9)
        assertEquals(3282f, wide.width, 0.5f)
        assertEquals(1920f, wide.height)
        // stretch is 1 when the box matches the aspect exactly.
        assertEquals(1f, VideoFit.Box(1920f, 1080f).stretch(16f / 9), 0.0001f)
    }

    @Test
    fun `watch counts playing time between ticks`() {
        val w = VideoWatch()
        w.update(10.0, 0.0, true)
        w.update(10.4, 0.4, true)
        w.update(15.4, 5.4, false)
        w.update(20.0, 3.0, true)
        w.update(19.0, Double.NaN, true)
        // furthest_secs 5 comes from the 5.4 position, and percent 50 is 5.4 of the 10.8 length.
        // The backward time step and the NaN position pass without error.
        assertEquals(listOf("watched_secs" to 1, "furthest_secs" to 5, "percent" to 50), w.props(10.8))
        // percent caps at 100 (5.4 against 2.0) and gives 0 for a zero length.
        assertEquals(100, w.percent(2.0))
        assertEquals(0, w.percent(0.0))
    }
}
