/*
 * Ranks vault entries against the page or app that asks for autofill. matchScore scores each URL
 * of one entry and keeps the best score. It matches by host against the web domain when there is
 * one, and otherwise by app package or by a domain derived from the package. matchingEntries drops
 * the entries that score 0 and sorts the rest by score, highest first.
 */
package app.autofill.fields

import app.vault.VaultEntry
import domains.DomainUtil
import textfield.SwitchLambda
import urls.EntryUrls
import java.util.ArrayList
import java.util.Locale

/**
 * The entries whose URLs match the page's web domain or, without one, the app's package: best
 * score first, entries of equal score in their list order, no entry that scores 0.
 */
fun matchingEntries(entries: List<VaultEntry>, webDomain: String?, packageName: String): List<VaultEntry> =
    entries.mapIndexed { index, entry -> SwitchLambda(24, webDomain, packageName).invoke(index, entry) as Triple<Int, VaultEntry, Int> }
        .filter { it.third > 0 }
        .sortedWith(compareByDescending { it.third })
        .map { it.second }

/** The best score of one entry's URLs against [domain] or [appPackage], as Triple(index, entry, score). */
fun matchScore(domain: String?, appPackage: String?, title: Int, entry: VaultEntry): Triple<Int, VaultEntry, Int> {
    val tokens = EntryUrls.collect(entry)
    // title is passed through unchanged as the Triple's first element, next to the entry and its
    // score.
    var maxScore = 0
    // A non-null domain always takes this branch, so the package is never consulted, even when no
    // URL matches the domain.
    if (domain != null) {
        val iterator = tokens.iterator()
        if (iterator.hasNext()) {
            // Exact host 300, subdomain of the host 200, same base domain 100
            val host = DomainUtil.hostOf(iterator.next() as String)
            var hostScore = if (host != null) {
                // The host and the domain are compared as plain, case-sensitive strings.
                if ((host == domain)) {
                    300
                } else if (!(DomainUtil.isRawAddress(host) || DomainUtil.isRawAddress(domain)) && (DomainUtil.registrableDomain(host) == DomainUtil.registrableDomain(domain))) {
                    // Host example.com with page login.example.com gives 200. Host
                    // login.example.com with page example.com shares the base but fails endsWith,
                    // so it gives 100.
                    if (domain.endsWith(".".plus(host))) {
                        200
                    } else {
                        100
                    }
                } else {
                    0
                }
            } else {
                0
            }
            // The remaining tokens go through the same three-tier scoring.
            while (iterator.hasNext()) {
                val nextHost = DomainUtil.hostOf(iterator.next() as String)
                val nextScore = if (nextHost != null) {
                    if ((nextHost == domain)) {
                        300
                    } else if (!(DomainUtil.isRawAddress(nextHost) || DomainUtil.isRawAddress(domain)) && (DomainUtil.registrableDomain(nextHost) == DomainUtil.registrableDomain(domain))) {
                        if (domain.endsWith(".".plus(nextHost))) {
                            200
                        } else {
                            100
                        }
                    } else {
                        0
                    }
                } else {
                    0
                }
                // Only a strictly higher score replaces the best score so far.
                if (hostScore < nextScore) {
                    hostScore = nextScore
                }
            }
            maxScore = hostScore
        }
    } else {
        // This branch runs only when domain is null, so appPackage must then be
        // non-null or the !! throws.
        val lowerApp = appPackage!!.lowercase(Locale.ROOT)
        val excluded = DomainUtil.excludedSuffixes
        val segments = ArrayList<String>()
        // Empty tokens from leading, trailing or doubled dots are dropped, so
        // "com..example" still yields two segments.
        lowerApp.split('.').forEach { token ->
            if (token.length > 0) {
                // Segments come from the lowercased copy; the original case survives only in
                // appPackage.
                segments.add(token)
            }
        }
        // Reverses the package into host order: "com.example.app" becomes
        // "app.example.com". A single-segment package yields no base, and then only
        // exact package matches can score.
        val derivedBase = if (segments.size >= 2) {
            segments.reversed().joinToString(".")
        } else {
            null
        }
        val cleanBase = if (derivedBase == null) {
            null
        } else {
            // registrableDomain reduces the reversed package to its base before the checks below.
            val extracted = DomainUtil.registrableDomain(derivedBase)
            // The base is kept only if it still contains a dot and is not in
            // excludedSuffixes. A bare suffix would otherwise match every host under
            // it.
            if ((extracted != null) && extracted.contains('.') && !(DomainUtil.excludedSuffixes.contains(extracted))) {
                extracted
            } else {
                null
            }
        }

        // Same app package 400, URL on the domain derived from the package 50
        val iterator = tokens.iterator()
        if (iterator.hasNext()) {
            val token = iterator.next() as String
            // appPackageOf decides for each token whether it names an app package. A non-null
            // result takes the first arm.
            val alias = EntryUrls.appPackageOf(token)
            // A token that names an app package is scored only against appPackage and
            // never falls through to the domain check. An exact package match is 400,
            // the highest score either branch can give.
            var tokenScore = if (alias != null) {
                // The alias is compared with appPackage as given, not with the lowercased copy
                // used to derive the base.
                if ((alias == appPackage)) {
                    400
                } else {
                    0
                }
            } else if (cleanBase != null) {
                val tokenHost = DomainUtil.hostOf(token)
                // Only a non-raw host whose registrable domain equals the base derived
                // from the package earns 50, well below a direct package match.
                if (tokenHost != null && !DomainUtil.isRawAddress(tokenHost) && DomainUtil.registrableDomain(tokenHost) == cleanBase) {
                    50
                } else {
                    0
                }
            } else {
                0
            }
            // Later tokens are scored by the same package-then-base rules.
            while (iterator.hasNext()) {
                val nextToken = iterator.next() as String
                val nextAlias = EntryUrls.appPackageOf(nextToken)
                val nextScore = if (nextAlias != null) {
                    if ((nextAlias == appPackage)) {
                        400
                    } else {
                        0
                    }
                } else if (cleanBase != null) {
                    val tokenHost = DomainUtil.hostOf(nextToken)
                    if (tokenHost != null && !DomainUtil.isRawAddress(tokenHost) && DomainUtil.registrableDomain(tokenHost) == cleanBase) {
                        50
                    } else {
                        0
                    }
                } else {
                    0
                }
                if (tokenScore < nextScore) {
                    tokenScore = nextScore
                }
            }
            maxScore = tokenScore
        }
    }
    // Every token iterates to the end, so the score is the best single URL on the
    // entry; an entry with no URLs scores 0.
    return Triple(title, entry, maxScore)
}
