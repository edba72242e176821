/*
 * A stand-in for the apps' API server: the data it serves and the state it keeps in memory.
 * Written from what the client sends and reads, not from the real server.
 */
package com.evvino.stubs

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/** The stand-in's fixed data, read at start from `/stub-data.json`. */
@Serializable
class StubData(val markets: List<MarketData>, val guides: List<GuideData>)

/** One market: its eight public fields, its daily UTC times ("HH:mm") and its levels per symbol. */
@Serializable
class MarketData(
    val market: JsonObject,
    val proAt: String,
    val freeAt: String,
    val closeAt: String,
    val levels: Map<String, JsonObject>,
)

/** One guide: its public info, its text per language and its file's content. */
@Serializable
class GuideData(val info: JsonObject, val texts: Map<String, JsonObject>, val file: String)

/** An account the stand-in made at sign-in; `markets` is `"all"` or a list of codes. */
@Serializable
data class StubAccount(
    val accountId: String,
    val email: String?,
    val pro: Boolean = false,
    val markets: JsonElement = JsonArray(emptyList()),
    val offlineDays: Int = 7,
    val guides: List<String> = emptyList(),
    val guideEditions: Map<String, String> = emptyMap(),
)

/** A request kept in the inbox: its route (`message`, `heard`, `install-link`) and its body. */
data class InboxItem(val route: String, val body: JsonObject)

/** A registered push device and the account it was registered with, if any. */
data class StubDevice(val accountId: String?, val registration: JsonObject)

/** A sign-in code waiting to be traded at `auth/token`. */
data class PendingCode(val challenge: String, val state: String, val email: String)
