/*
 * Feature kinds that TopFeatures orders into default slots and a four-item grid.
 */
package com.evvino.core

enum class TopFeature { Report, Alerts, WidgetWatch, Sync, Lock, Touches }
