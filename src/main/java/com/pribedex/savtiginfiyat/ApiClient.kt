/*
 * Wraps the server's JSON HTTP API for staff login, supplier accounts, staff users and a streamed
 * tire search. Every request is built by openConn, which reads the base URL and bearer token from
 * the shared SessionPrefs, and most responses go through readBody to get the status code and text.
 * login stores the token in prefs, checkMe clears it on a 401, and logout clears it in every case,
 * so calls that need authorization depend on a prior successful login. Each public method is a
 * suspend function that switches to Dispatchers.IO; most return Result, turning non-success
 * statuses into failures built from the server's "error" field, while streamSearch reports through
 * callbacks and throws instead.
 */
package com.pribedex.savtiginfiyat

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Keeps no state of its own; the token and server address live only in prefs, so every call sees
 * the latest login or logout.
 */
class ApiClient(private val prefs: SessionPrefs) {

    /**
     * Trailing slashes are trimmed from the base so that a base ending in "/" plus "/api/users"
     * gives a single slash. The same timeout covers connecting and each read, 18 s by default. The
     * request is not sent until a caller reads responseCode or opens the output stream, so callers
     * can still set doOutput and override headers afterwards.
     */
    private fun openConn(path: String, method: String = "GET", timeoutMs: Int = 18000): HttpURLConnection {
        val url = URL(prefs.serverUrl.trimEnd('/') + path)
        return (url.openConnection() as HttpURLConnection).apply {
            requestMethod   = method
            connectTimeout  = timeoutMs
            readTimeout     = timeoutMs
            setRequestProperty("Accept", "application/json")
            if (prefs.token.isNotEmpty()) {
                setRequestProperty("Authorization", "Bearer ${prefs.token}")
            }
        }
    }

    /**
     * Reading responseCode sends the request. For non-2xx codes HttpURLConnection's inputStream
     * throws, so errorStream is used; if that is null the inputStream fallback throws and the
     * exception reaches the caller. The whole body is read into memory.
     */
    private fun readBody(conn: HttpURLConnection): Pair<Int, String> {
        val code = conn.responseCode
        val stream = if (code in 200..299) conn.inputStream else (conn.errorStream ?: conn.inputStream)
        val text = stream.bufferedReader(Charsets.UTF_8).use { it.readText() }
        return code to text
    }

    suspend fun checkMe(): StaffUser? = withContext(Dispatchers.IO) {
        // Without a stored token the server is not contacted at all.
        if (prefs.token.isEmpty()) return@withContext null
        val conn = openConn("/api/auth/me")
        try {
            val (code, body) = readBody(conn)
            if (code != 200) {
                // Only a 401 wipes the stored auth, so later calls stop sending a rejected token;
                // other error codes keep it but still return null.
                if (code == 401) prefs.clearAuth()
                return@withContext null
            }
            // There is no catch here: a body that is not JSON or lacks a user field throws to the
            // caller, while finally still disconnects.
            val o = JSONObject(body)
            val u = o.getJSONObject("user")
            StaffUser(
                u.getInt("id"), u.getString("username"),
                u.getString("displayName"), u.getString("role"),
            )
        } finally { conn.disconnect() }
    }

    suspend fun login(username: String, password: String): Result<StaffUser> =
        withContext(Dispatchers.IO) {
            // Any token already in prefs is still attached as a header by openConn.
            val conn = openConn("/api/auth/login", "POST")
            try {
                // doOutput must be set before outputStream is requested, and the body must be
                // written before readBody sends the request.
                conn.doOutput = true
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                conn.outputStream.writer(Charsets.UTF_8).use {
                    it.write(JSONObject().put("username", username).put("password", password).toString())
                }
                val (code, body) = readBody(conn)
                // The body is parsed before the status is checked, so an error response that is
                // not JSON ends in the catch with a parse exception instead of the HTTP message.
                val o = JSONObject(body)
                if (code == 200) {
                    // Saving the token here is what makes later openConn calls send the
                    // Authorization header.
                    prefs.token        = o.getString("token")
                    prefs.lastUsername = username
                    val u = o.getJSONObject("user")
                    Result.success(
                        StaffUser(
                            u.getInt("id"), u.getString("username"),
                            u.getString("displayName"), u.getString("role"),
                        )
                    )
                } else {
                    // The server's error text is preferred; the fallback includes the status code.
                    Result.failure(Exception(o.optString("error", "Giriş başarısız (HTTP $code)")))
                }
            } catch (e: Exception) {
                Result.failure(e)
            } finally { conn.disconnect() }
        }

    suspend fun logout() = withContext(Dispatchers.IO) {
        // runCatching swallows any network failure so the local session is cleared even when the
        // server cannot be reached; reading responseCode is what actually sends the request.
        runCatching {
            val conn = openConn("/api/auth/logout", "POST")
            conn.responseCode
            conn.disconnect()
        }
        prefs.clearAuth()
    }

    suspend fun fetchSuppliers(): Result<List<SupplierAccount>> =
        withContext(Dispatchers.IO) {
            val conn = openConn("/api/suppliers")
            try {
                val (code, body) = readBody(conn)
                val o = JSONObject(body)
                // The early return still runs finally, so the connection is closed.
                if (code != 200) return@withContext Result.failure(Exception(o.optString("error", "HTTP $code")))
                val arr = o.getJSONArray("suppliers")
                val list = mutableListOf<SupplierAccount>()
                for (i in 0 until arr.length()) {
                    val s = arr.getJSONObject(i)
                    // id, slug, name and adapterType are read with get*, so one supplier missing
                    // any of them makes the whole fetch a failure; the other fields fall back to
                    // defaults. org.json's isNull is true both for a JSON null and for an absent
                    // key, so lastLatencyMs is null in either case.
                    list.add(SupplierAccount(
                        id             = s.getInt("id"),
                        slug           = s.getString("slug"),
                        name           = s.getString("name"),
                        adapterType    = s.getString("adapterType"),
                        baseUrl        = s.optString("baseUrl", ""),
                        loginUrl       = s.optString("loginUrl", ""),
                        username       = s.optString("username", ""),
                        extraCode      = s.optString("extraCode", ""),
                        hasPassword    = s.optBoolean("hasPassword", false),
                        isEnabled      = s.optBoolean("isEnabled", true),
                        notes          = s.optString("notes", ""),
                        lastStatus     = s.optString("lastStatus", "idle"),
                        lastError      = s.optString("lastError", ""),
                        lastLatencyMs  = if (s.isNull("lastLatencyMs")) null else s.getInt("lastLatencyMs"),
                    ))
                }
                Result.success(list)
            } catch (e: Exception) { Result.failure(e) }
            finally { conn.disconnect() }
        }

    suspend fun updateSupplier(
        id: Int,
        adapterType: String,
        loginUrl: String,
        baseUrl: String,
        username: String,
        extraCode: String,
        password: String,   // boş → şifreyi değiştirme
        isEnabled: Boolean,
    ): Result<Unit> = withContext(Dispatchers.IO) {
        // Every editable field is sent on each update; only the password is conditional.
        val conn = openConn("/api/suppliers/$id", "PUT")
        try {
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            val payload = JSONObject()
                .put("adapterType", adapterType)
                .put("loginUrl",    loginUrl)
                .put("baseUrl",     baseUrl)
                .put("username",    username)
                .put("extraCode",   extraCode)
                .put("isEnabled",   isEnabled)
            if (password.isNotEmpty()) payload.put("password", password)
            conn.outputStream.writer(Charsets.UTF_8).use { it.write(payload.toString()) }
            val (code, body) = readBody(conn)
            // Only 200 counts as success. The error body is parsed inside runCatching, so a
            // non-JSON body still yields "HTTP <code>".
            if (code == 200) Result.success(Unit)
            else Result.failure(Exception(runCatching { JSONObject(body).optString("error", "HTTP $code") }.getOrElse { "HTTP $code" }))
        } catch (e: Exception) { Result.failure(e) }
        finally { conn.disconnect() }
    }

    suspend fun testSupplier(id: Int): Result<SupplierTestResult> =
        withContext(Dispatchers.IO) {
            // The timeout is longer than the 18 s default because the server tests the supplier
            // live before answering.
            val conn = openConn("/api/suppliers/$id/test", "POST", timeoutMs = 30_000)
            try {
                conn.doOutput = true
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                conn.outputStream.writer(Charsets.UTF_8).use {
                    // A fixed query value is sent under "q"; callers cannot choose it.
                    it.write(JSONObject().put("q", "2055516").toString())
                }
                val (code, body) = readBody(conn)
                val o = JSONObject(body)
                // A 200 status still returns success when the test itself failed; callers must
                // check ok and error inside the SupplierTestResult. error is null when the key is
                // absent or null.
                if (code == 200) Result.success(
                    SupplierTestResult(
                        ok         = o.optBoolean("ok", false),
                        offerCount = o.optInt("offerCount", 0),
                        latencyMs  = o.optInt("latencyMs", 0),
                        error      = if (!o.isNull("error")) o.optString("error") else null,
                    )
                ) else Result.failure(Exception(o.optString("error", "HTTP $code")))
            } catch (e: Exception) { Result.failure(e) }
            finally { conn.disconnect() }
        }

    suspend fun fetchUsers(): Result<List<StaffUser>> =
        withContext(Dispatchers.IO) {
            val conn = openConn("/api/users")
            try {
                val (code, body) = readBody(conn)
                val o = JSONObject(body)
                if (code != 200) return@withContext Result.failure(Exception(o.optString("error", "HTTP $code")))
                // As with suppliers, one user missing id, username, displayName or role fails the
                // whole list.
                val arr = o.getJSONArray("users")
                val list = mutableListOf<StaffUser>()
                for (i in 0 until arr.length()) {
                    val u = arr.getJSONObject(i)
                    list.add(StaffUser(u.getInt("id"), u.getString("username"), u.getString("displayName"), u.getString("role")))
                }
                Result.success(list)
            } catch (e: Exception) { Result.failure(e) }
            finally { conn.disconnect() }
        }

    suspend fun createUser(
        username: String, displayName: String, role: String, password: String,
    ): Result<Unit> = withContext(Dispatchers.IO) {
        val conn = openConn("/api/users", "POST")
        try {
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            conn.outputStream.writer(Charsets.UTF_8).use {
                it.write(JSONObject().put("username", username).put("displayName", displayName)
                    .put("role", role).put("password", password).toString())
            }
            val (code, body) = readBody(conn)
            // Both 200 and 201 count as created. The error body is parsed without a guard, so a
            // non-JSON body becomes a JSONException caught below.
            if (code in 200..201) Result.success(Unit)
            else Result.failure(Exception(JSONObject(body).optString("error", "HTTP $code")))
        } catch (e: Exception) { Result.failure(e) }
        finally { conn.disconnect() }
    }

    // ── SSE ──────────────────────────────────────────────────────────────────

    /**
     * SSE stream — her tedarikçi tamamlanınca [onSupplierEvent] çağrılır.
     * Tüm tedarikçiler bitince [onDone] çağrılır.
     */
    suspend fun streamSearch(
        query: String,
        forceRefresh: Boolean,
        onSupplierEvent: (SupplierState, List<TireOffer>, completed: Int, total: Int, fromCache: Boolean) -> Unit,
        onDone: (Int, Int, Boolean) -> Unit,
    ) = withContext(Dispatchers.IO) {
        // The trimmed query is form-encoded, so "205 55 16" becomes "205+55+16".
        val qParam   = URLEncoder.encode(query.trim(), "UTF-8")
        val refresh  = if (forceRefresh) "1" else "0"
        val path     = "/api/search/stream?q=$qParam&refresh=$refresh"
        // readTimeout limits each blocking read, so a gap of more than 45 s between lines ends the
        // stream with a timeout exception.
        val conn     = openConn(path, timeoutMs = 45_000)
        // This replaces the JSON Accept header set in openConn, which works because the request
        // has not been sent yet.
        conn.setRequestProperty("Accept", "text/event-stream")
        try {
            val code = conn.responseCode
            // Unlike the other methods, errors are thrown, not wrapped; the raw error body text
            // becomes the message.
            if (code != 200) {
                val err = conn.errorStream?.bufferedReader(Charsets.UTF_8)?.readText()
                    ?: "HTTP $code"
                throw Exception(err)
            }
            val reader    = conn.inputStream.bufferedReader(Charsets.UTF_8)
            var evtType   = ""
            val dataBuf   = StringBuilder()

            // Lines are read until the server closes the stream, and both callbacks run
            // synchronously on this IO thread, so callers that update UI must switch threads
            // themselves.
            reader.forEachLine { line ->
                when {
                    line.startsWith("event:") -> evtType = line.removePrefix("event:").trim()
                    // Several data lines are joined with no separator; lines starting with other
                    // prefixes match no branch and are ignored.
                    line.startsWith("data:")  -> dataBuf.append(line.removePrefix("data:").trim())
                    // A blank line ends one event. A blank line with no buffered data only resets
                    // evtType.
                    line.isBlank() -> {
                        if (dataBuf.isNotEmpty()) {
                            val payload = dataBuf.toString()
                            dataBuf.clear()
                            // A malformed payload throws here and ends the whole stream.
                            val o = JSONObject(payload)
                            // Events with any other type, or with no event line (evtType ""), are
                            // consumed and dropped.
                            when (evtType) {
                                "supplier" -> {
                                    val offers    = o.optJSONArray("offers")?.let { parseOffers(it) } ?: emptyList()
                                    // count is the number of parsed offers, not a server-reported
                                    // figure, and loading is always false because each event
                                    // reports a finished supplier.
                                    val supplier  = SupplierState(
                                        slug      = o.getString("supplierSlug"),
                                        name      = o.getString("supplierName"),
                                        loading   = false,
                                        ok        = o.optBoolean("ok", false),
                                        count     = offers.size,
                                        latencyMs = o.optInt("latencyMs", 0),
                                        error     = if (!o.isNull("error")) o.optString("error") else null,
                                    )
                                    // completedCount and totalCount default to 0 when missing, so
                                    // progress math in callers must handle a zero total.
                                    onSupplierEvent(
                                        supplier, offers,
                                        o.optInt("completedCount", 0),
                                        o.optInt("totalCount", 0),
                                        o.optBoolean("fromCache", false),
                                    )
                                }
                                "done" -> {
                                    // "done" does not stop reading; the loop ends only when the
                                    // stream closes.
                                    onDone(
                                        o.optInt("completedSuppliers", 0),
                                        o.optInt("totalSuppliers", 0),
                                        o.optBoolean("fromCache", false),
                                    )
                                }
                            }
                        }
                        // Boş satır olayı bitirir; olay tipi sıfırlanır
                        evtType = ""
                    }
                }
            }
        } finally {
            // Disconnecting also releases the stream the reader was using.
            conn.disconnect()
        }
    }

    /**
     * id, supplierSlug and supplierName are required, so one incomplete offer throws and aborts
     * the stream event; every other field has a default, and listPrice is null when absent or
     * null.
     */
    private fun parseOffers(arr: JSONArray): List<TireOffer> {
        val list = mutableListOf<TireOffer>()
        for (i in 0 until arr.length()) {
            val o = arr.getJSONObject(i)
            list.add(TireOffer(
                id             = o.getString("id"),
                supplierSlug   = o.getString("supplierSlug"),
                supplierName   = o.getString("supplierName"),
                brand          = o.optString("brand", ""),
                pattern        = o.optString("pattern", ""),
                fullTitle      = o.optString("fullTitle", ""),
                sku            = o.optString("sku", ""),
                sizeText       = o.optString("sizeText", ""),
                loadSpeedIndex = o.optString("loadSpeedIndex", ""),
                isXl           = o.optBoolean("isXl", false),
                isRft          = o.optBoolean("isRft", false),
                season         = o.optString("season", "unknown"),
                dot            = o.optString("dot", ""),
                stockQty       = o.optInt("stockQty", 0),
                stockText      = o.optString("stockText", "0"),
                warehouse      = o.optString("warehouse", "Merkez"),
                netPrice       = o.optDouble("netPrice", 0.0),
                listPrice      = if (o.isNull("listPrice")) null else o.optDouble("listPrice"),
                priceNote      = o.optString("priceNote", ""),
            ))
        }
        return list
    }
}
