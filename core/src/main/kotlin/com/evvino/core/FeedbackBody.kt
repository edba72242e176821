/*
 * Carries one feedback submission: topic, contact email, message, device and build details,
 * elapsed time and screenshot strings.
 */
package com.evvino.core

class FeedbackBody(
    val topic: String,
    val email: String,
    val message: String,
    val platform: String,
    val build: String,
    val device: String,
    val system: String,
    val elapsed: String,
    val screenshots: List<String>,
)
