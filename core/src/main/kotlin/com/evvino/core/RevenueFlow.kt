/*
 * Holds the pure decision logic behind the upgrade paywall: which plan row starts selected,
 * whether the 25% first-time offer applies and why not, which billing column a tap binds to, and
 * the analytics ids and properties for a chosen option. Symbols resolve to rows through an
 * optional market-code lookup, falling back to the two built-in symbol lists. Price tables come
 * either from fixed sample prices or from desktop prices in minor units. Every function reads only
 * its arguments and the constant lists, so calls can happen in any order.
 */
package com.evvino.core

import java.text.NumberFormat
import java.util.Locale

/**
 * Pure paywall logic: plan row preselection, offer rules, price tables and
 * analytics ids. UI code renders on top of these functions.
 */
object RevenueFlow {

  /**
   * Symbols that resolve to the Indices row ("US") when no market code is known; also the default
   * INDICES group in groupedSymbols.
   */
  val INDEX_SYMBOLS = listOf("SPY", "ES", "QQQ", "NQ")
  /**
   * Symbols that resolve to the Active row ("AT") when no market code is known; also the default
   * ACTIVE TRADERS group.
   */
  val ACTIVE_SYMBOLS =
    listOf(
      "NVDA",
      "TSLA",
      "BTC",
      "ETH",
      "GLD",
      "SLV",
      "CL",
      "GC",
      "AMD",
      "MSTR",
      "AAPL",
      "PLTR",
      "COIN",
      "AMZN",
      "META",
      "MSFT",
      "SMCI",
      "HOOD",
      "MARA",
      "GME",
      "IBIT",
      "ETHA",
      "INTC",
      "RIVN",
    )

  /** Display names of the known symbols. */
  val SYMBOL_NAMES: Map<String, String> =
    mapOf(
      "SPY" to "S&P 500 ETF",
      "ES" to "S&P 500 futures",
      "QQQ" to "Nasdaq 100 ETF",
      "NQ" to "Nasdaq 100 futures",
      "NVDA" to "NVIDIA",
      "TSLA" to "Tesla",
      "BTC" to "Bitcoin",
      "ETH" to "Ethereum",
      "GLD" to "Gold ETF",
      "SLV" to "Silver ETF",
      "CL" to "Crude oil futures",
      "GC" to "Gold futures",
      "AMD" to "AMD",
      "MSTR" to "Strategy (MicroStrategy)",
      "AAPL" to "Apple",
      "PLTR" to "Palantir",
      "COIN" to "Coinbase",
      "AMZN" to "Amazon",
      "META" to "Meta",
      "MSFT" to "Microsoft",
      "SMCI" to "Super Micro",
      "HOOD" to "Robinhood",
      "MARA" to "MARA Holdings",
      "GME" to "GameStop",
      "IBIT" to "iShares Bitcoin Trust",
      "ETHA" to "iShares Ethereum Trust",
      "INTC" to "Intel",
      "RIVN" to "Rivian",
    )

  // --- CTA ids ---
  const val CTA_PINNED_SAVE = "cta_pinned_save"
  const val CTA_PINNED_SAVE_25 = "cta_pinned_save_25"
  const val CTA_MAYBE_LATER = "cta_maybe_later"
  const val CTA_ENABLE_ALERTS = "cta_enable_alerts"
  const val CTA_AND_MORE = "cta_and_more"
  const val CTA_SHOW_LESS = "cta_show_less"
  const val CTA_TERMS = "cta_terms"
  const val CTA_PRIVACY = "cta_privacy"
  const val CTA_RESTORE = "cta_restore"

  /**
   * The plan row for a symbol. A known `market_code` wins (`US` → Indices,
   * `AT` → Active); without one the built-in symbol lists decide.
   */
  fun rowForSymbol(symbol: String, marketCodeOf: (String) -> String? = { null }): PlanRow? =
    when (marketCodeOf(symbol.uppercase()) ?: when {
      // The lists are stored in upper case, so "spy" matches "SPY" and gives Indices. The lists
      // are consulted only when the lookup returns null; a lookup returning another code such as
      // "EU" yields no row.
      symbol.uppercase() in INDEX_SYMBOLS -> "US"
      symbol.uppercase() in ACTIVE_SYMBOLS -> "AT"
      else -> null
    }) {
      "US" -> PlanRow.Indices
      "AT" -> PlanRow.Active
      else -> null
    }

  /**
   * Which row is selected on open. A tapped symbol → its row; a tapped
   * `market_code` (`US`/`AT`) → that row; nothing tapped → Indices if every
   * followed symbol is an index, Active if every one is active, else Both
   * (also Both for an empty or partly unknown list).
   */
  fun preselect(
    tappedSymbol: String? = null,
    tappedMarket: String? = null,
    followed: List<String> = emptyList(),
    marketCodeOf: (String) -> String? = { null },
  ): PlanRow {
    // A tapped symbol without a row falls through to the tapped market instead of returning.
    if (tappedSymbol != null) rowForSymbol(tappedSymbol, marketCodeOf)?.let { return it }
    if (tappedMarket == "US") return PlanRow.Indices
    if (tappedMarket == "AT") return PlanRow.Active
    // A tap that resolved to nothing still wins over the followed list and gives Both.
    if (tappedSymbol != null || tappedMarket != null) return PlanRow.Both

    val rows = followed.map { rowForSymbol(it, marketCodeOf) }
    // One unresolved symbol forces Both. For example, ["SPY", "ES"] gives Indices, while ["SPY",
    // "NVDA"] mixes the rows and gives Both.
    if (rows.isEmpty() || rows.any { it == null }) return PlanRow.Both
    return when {
      rows.all { it == PlanRow.Indices } -> PlanRow.Indices
      rows.all { it == PlanRow.Active } -> PlanRow.Active
      else -> PlanRow.Both
    }
  }

  /** The 25% offer is available only while not yet seen and the store carries its price. */
  fun firstOfferAvailable(offerSeen: Boolean, storeHas25: Boolean): Boolean = !offerSeen && storeHas25

  /**
   * Why the first-time offer is blocked, or null when it is allowed.
   * Precedence: already seen → not shown (begin failure, else not first time)
   * → trial started → has a plan → no store price.
   */
  fun offerBlockReason(
    offerShown: Boolean,
    offerSeen: Boolean,
    started: Boolean,
    hasPro: Boolean,
    storeHas25: Boolean,
    beginFailure: String?,
  ): String? =
    when {
      // Order decides the reason. With offerSeen true and storeHas25 false, the result is
      // "already_seen", not "no_store_price".
      offerSeen -> "already_seen"
      // beginFailure is reported only when the offer was not shown; otherwise it is ignored.
      !offerShown -> beginFailure ?: "not_first_time"
      started -> "trial_started"
      hasPro -> "has_plan"
      !storeHas25 -> "no_store_price"
      else -> null
    }

  /** Whether the row shows the 25% price: only on a first-time page and for a row in the offer set. */
  fun uses25(firstTimePage: Boolean, row: PlanRow, table: PriceTable): Boolean =
    firstTimePage && row in table.offer25

  /** The trial column shows only while no trial end date is known. */
  fun trialColumnVisible(trialEndsAt: String?): Boolean = trialEndsAt == null

  /**
   * The column a tap actually binds to: a used or missing trial → Annual; a
   * missing cell → the first column with a price (skipping a used trial); a
   * row without any price keeps the asked column.
   */
  fun effectiveColumn(asked: BillingCol, row: PlanRow, table: PriceTable, trialUsed: Boolean): BillingCol {
    // A used trial redirects to Annual even when the row has no Annual cell.
    if (asked == BillingCol.Trial && (trialUsed || table.cell(row, BillingCol.Trial) == null)) {
      return BillingCol.Annual
    }
    if (table.cell(row, asked) != null) return asked
    // Takes the first priced column in BillingCol.entries order, skipping Trial when the trial is
    // used. If nothing qualifies, the asked column is returned unchanged.
    return BillingCol.entries.firstOrNull { table.cell(row, it) != null && !(it == BillingCol.Trial && trialUsed) } ?: asked
  }

  /** INDICES / ACTIVE TRADERS groups of a snapshot (or the built-in catalog). */
  fun groupedSymbols(indices: List<String>?, active: List<String>?): List<Pair<String, List<String>>> =
    listOf(
      "INDICES" to (indices.orEmpty().takeIf { it.isNotEmpty() } ?: INDEX_SYMBOLS),
      "ACTIVE TRADERS" to (active.orEmpty().takeIf { it.isNotEmpty() } ?: ACTIVE_SYMBOLS),
    ).map { (label, syms) -> label to syms.map { it.uppercase() } }

  /** The topic token for an upgrade deep link; `"none"` = not an upgrade link. */
  fun upgradeLinkTarget(link: String): String {
    val path = link.lowercase().takeIf { it.startsWith("evvino://upgrade") } ?: return "none"
    return when (val intent = path.substringAfterLast('/')) {
      "widget" -> intent
      "lock" -> intent
      "sync" -> intent
      "ended" -> intent
      "watch" -> intent
      else -> "general"
    }
  }

  /** Built-in sample prices; first-time annual uses the discounted price and every row is an offer row. */
  fun samplePrices(firstTime: Boolean): PriceTable {
    // Triple order as read below: standard annual, trial, monthly.
    val list = mapOf(PlanRow.Both to Triple(231.99, 289.99, 29.99), PlanRow.Indices to Triple(99.99, 124.99, 12.99), PlanRow.Active to Triple(187.99, 234.99, 24.99))
    val first = mapOf(PlanRow.Both to 217.49, PlanRow.Indices to 93.74, PlanRow.Active to 176.24)
    val cells = mutableMapOf<Pair<PlanRow, BillingCol>, PriceCell>()
    for ((row, t) in list) {
      // On first-time pages the annual price comes from the first map. The trial and monthly
      // prices stay the same.
      val a = if (firstTime) first.getValue(row) else t.first
      // The per-month figure is annual / 12. For example, 99.99 / 12 = 8.3325 is shown as
      // "$8.33/mo".
      cells[row to BillingCol.Annual] = PriceCell(formatPrice(a), "${formatPrice(a / 12)}/mo")
      cells[row to BillingCol.Trial] = PriceCell(formatPrice(t.second), "${formatPrice(t.second / 12)}/mo")
      cells[row to BillingCol.Monthly] = PriceCell(formatPrice(t.third))
    }
    // The offer set holds every row on first-time pages and is empty otherwise, which is what
    // uses25 checks.
    return PriceTable(cells, if (firstTime) PlanRow.entries.toSet() else emptySet())
  }

  /**
   * Price table from desktop prices, given in minor units per currency and
   * read for [cur]; amounts are formatted with the US currency format. The
   * first-year discount applies only on first-time pages and marks its row
   * as an offer row.
   */
  fun desktopTable(p: DesktopPrices?, firstTime: Boolean, cur: String = "usd"): PriceTable {
    // Null prices give a table with no cells and the default offer set.
    if (p == null) return PriceTable(emptyMap())
    val fmt = NumberFormat.getCurrencyInstance(Locale.US)
    // Minor units are divided by 100; for example, 23199 becomes "$231.99".
    fun money(minor: Long) = fmt.format(minor / 100.0)
    val cells = mutableMapOf<Pair<PlanRow, BillingCol>, PriceCell>()
    val offer = mutableSetOf<PlanRow>()
    fun add(row: PlanRow, now: Map<String, Long>, trial: Map<String, Long>, monthly: Map<String, Long>, off: Map<String, Long>) {
      // The discount counts only when it is positive and the page is first-time; otherwise the
      // annual price stays undiscounted.
      val c = off[cur]?.takeIf { it > 0 && firstTime }
      now[cur]?.let {
        // Example: now 28999 and off 7250 give 21749, shown as "$217.49". Its monthly figure uses
        // Long division, 21749 / 12 = 1812, shown as "$18.12/mo".
        val v = if (c != null) it - c else it
        cells[row to BillingCol.Annual] = PriceCell(money(v), "${money(v / 12)}/mo")
        // A discounted annual price makes the row an offer row.
        if (c != null) offer += row
      }
      // Trial and monthly cells never take the discount. A currency missing from a map leaves that
      // cell absent.
      trial[cur]?.let { cells[row to BillingCol.Trial] = PriceCell(money(it), "${money(it / 12)}/mo") }
      monthly[cur]?.let { cells[row to BillingCol.Monthly] = PriceCell(money(it)) }
    }
    // The Both row reads the top-level fields. The other rows exist only if plans has an "index"
    // or "active" entry.
    add(PlanRow.Both, p.annualNow, p.annualTrial, p.monthly, p.firstYearOff)
    p.plans["index"]?.let { add(PlanRow.Indices, it.annualNow, it.annualTrial, it.monthly, it.firstYearOff) }
    p.plans["active"]?.let { add(PlanRow.Active, it.annualNow, it.annualTrial, it.monthly, it.firstYearOff) }
    return PriceTable(cells, offer)
  }

  // Stable analytics/label ids: option_{row}_{column}, and the offer id.
  fun optionId(row: PlanRow, col: BillingCol): String = "option_${row.key}_${col.key}"

  /**
   * The offer id depends only on the column and the flag, never on the row.
   */
  fun offerId(col: BillingCol, is25: Boolean): String = when (col) {
    BillingCol.Trial -> "trial_3_day"
    BillingCol.Monthly -> "monthly"
    BillingCol.Annual -> if (is25) "first_year_25" else "standard_20"
  }

  /** The analytics properties of a chosen option. */
  fun optionProps(screen: String, row: PlanRow, col: BillingCol, is25: Boolean): List<Pair<String, String>> =
    listOf(
      "screen" to screen,
      "plan_row" to row.key,
      "billing" to col.key,
      "option" to optionId(row, col),
      "offer" to offerId(col, is25),
    )

  /**
   * Prefixes "$" and rounds to two decimals; for example, 8.3325 becomes "$8.33".
   */
  private fun formatPrice(v: Double): String = "$" + "%.2f".format(v)

}
