// Stand-in for Google's Drive v2 REST server: keeps files (metadata and content) in memory and answers
// files list (q, pageToken), get, media download (Range), insert, update (metadata or resumable media
// upload) and delete, as the v2 Java client sends them.
package com.garlano.voice_recorder_kotlin.host.drive

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.UUID
import java.util.zip.GZIPInputStream

object DriveServerStandIn {
    private const val FOLDER = "application/vnd.google-apps.folder"
    private class Entry(val meta: JsonObject, var content: ByteArray = ByteArray(0))
    private class Upload(val id: String?, val meta: JsonObject, val data: ByteArrayOutputStream = ByteArrayOutputStream())
    private class BadRequest(val code: Int, message: String) : Exception(message)

    private val files = LinkedHashMap<String, Entry>()
    private val uploads = HashMap<String, Upload>()
    private var server: HttpServer? = null
    private var rootUrl = ""

    fun start(): String {
        stop()
        files.clear()
        uploads.clear()
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        s.createContext("/") { ex ->
            try {
                handle(ex)
            } catch (e: Exception) {
                val code = (e as? BadRequest)?.code ?: 500
                // The error body carries only code and message, with no errors array of domain and
                // reason entries as Drive sends, so the Java client's GoogleJsonError has no
                // errors list.
                send(ex, code, JsonObject().apply {
                    add("error", JsonObject().apply { addProperty("code", code); addProperty("message", e.message) })
                })
            } finally {
                ex.close()
            }
        }
        s.start()
        server = s
        rootUrl = "http://${s.address.address.hostAddress}:${s.address.port}/"
        System.setProperty("drive.root.url", rootUrl)
        return rootUrl
    }

    fun stop() {
        server?.stop(0)
        server = null
        System.clearProperty("drive.root.url")
    }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.rawPath.trimStart('/')
        val params = (ex.requestURI.rawQuery ?: "").split('&').filter { it.isNotEmpty() }
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }
        val rest = path.removePrefix("upload/")
        if (!rest.startsWith("drive/v2/files")) throw BadRequest(404, "Not Found")
        val id = rest.removePrefix("drive/v2/files").removePrefix("/").ifEmpty { null }
        val input = ex.requestBody.let { if (ex.requestHeaders.getFirst("Content-Encoding") == "gzip") GZIPInputStream(it) else it }
        val body = input.readBytes()
        if (id != null && id !in files) throw BadRequest(404, "File not found: $id")
        val uploadId = params["upload_id"]
        when {
            uploadId != null -> {
                val upload = uploads[uploadId] ?: throw BadRequest(404, "Upload not found")
                upload.data.write(body)
                val total = ex.requestHeaders.getFirst("Content-Range")?.substringAfter('/')
                if (total != null && total.toLongOrNull() != upload.data.size().toLong()) {
                    if (upload.data.size() > 0) ex.responseHeaders.add("Range", "bytes=0-${upload.data.size() - 1}")
                    return send(ex, 308, null)
                }
                uploads.remove(uploadId)
                send(ex, 200, save(upload.id, upload.meta, upload.data.toByteArray()))
            }
            path.startsWith("upload/") -> {
                // Only resumable uploads are taken; Drive also accepts uploadType media and
                // multipart, which get 400 here.
                if (params["uploadType"] != "resumable") throw BadRequest(400, "Unsupported uploadType")
                val newId = UUID.randomUUID().toString()
                uploads[newId] = Upload(id, json(body))
                ex.responseHeaders.add("Location", "${rootUrl}upload/drive/v2/files?uploadType=resumable&upload_id=$newId")
                send(ex, 200, null)
            }
            ex.requestMethod == "GET" && id == null -> send(ex, 200, list(params))
            ex.requestMethod == "GET" && params["alt"] == "media" -> download(ex, files.getValue(id!!))
            ex.requestMethod == "GET" -> send(ex, 200, files.getValue(id!!).meta)
            ex.requestMethod == "POST" && id == null -> send(ex, 200, save(null, json(body), null))
            // Metadata updates come only by PUT; a PATCH, which Drive v2 also takes, falls through
            // to 405.
            ex.requestMethod == "PUT" && id != null -> send(ex, 200, save(id, json(body), null))
            ex.requestMethod == "DELETE" && id != null -> files.remove(id).also { send(ex, 204, null) }
            else -> throw BadRequest(405, "Method Not Allowed")
        }
    }

    private fun json(body: ByteArray) =
        if (body.isEmpty()) JsonObject() else JsonParser.parseString(String(body, Charsets.UTF_8)).asJsonObject

    private fun save(id: String?, meta: JsonObject, content: ByteArray?): JsonObject {
        val now = Instant.now().truncatedTo(ChronoUnit.MILLIS).toString()
        // A new file gets no parents entry when the request sends none, whereas Drive places it in
        // the root folder.
        val entry = if (id != null) files.getValue(id) else Entry(JsonObject().apply {
            addProperty("kind", "drive#file")
            addProperty("id", UUID.randomUUID().toString())
            addProperty("createdDate", now)
            add("labels", JsonObject().apply { addProperty("trashed", false) })
        }).also { files[it.meta["id"].asString] = it }
        meta.entrySet().filter { it.key != "id" }.forEach { entry.meta.add(it.key, it.value) }
        if (content != null) entry.content = content
        if (entry.meta["mimeType"]?.asString != FOLDER) entry.meta.addProperty("fileSize", entry.content.size.toString())
        entry.meta.addProperty("modifiedDate", now)
        return entry.meta
    }

    private fun list(params: Map<String, String>): JsonObject {
        val q = params["q"].orEmpty()
        val test: (JsonObject) -> Boolean = if (q.isBlank()) ({ true }) else Query(q).test
        val hits = files.values.map { it.meta }.filter(test)
        val from = params["pageToken"]?.toInt() ?: 0
        val max = params["maxResults"]?.toInt() ?: 100
        return JsonObject().apply {
            addProperty("kind", "drive#fileList")
            add("items", JsonArray().apply { hits.drop(from).take(max).forEach { add(it) } })
            if (from + max < hits.size) addProperty("nextPageToken", (from + max).toString())
        }
    }

    private fun download(ex: HttpExchange, entry: Entry) {
        val content = entry.content
        // Only bytes=first-[last] is matched; a suffix range such as bytes=-500, which Drive
        // honors, finds no match, and the whole content comes back with 200.
        val range = Regex("bytes=(\\d+)-(\\d*)").find(ex.requestHeaders.getFirst("Range").orEmpty())
        if (range == null || content.isEmpty()) return send(ex, 200, content, entry.meta["mimeType"]?.asString)
        val first = range.groupValues[1].toInt()
        val last = minOf(range.groupValues[2].toIntOrNull() ?: content.size, content.size - 1)
        if (first > last) throw BadRequest(416, "Requested range not satisfiable")
        ex.responseHeaders.add("Content-Range", "bytes $first-$last/${content.size}")
        send(ex, 206, content.copyOfRange(first, last + 1), entry.meta["mimeType"]?.asString)
    }

    private fun send(ex: HttpExchange, code: Int, body: Any?, type: String? = null) {
        val bytes = when (body) {
            is ByteArray -> body
            null -> ByteArray(0)
            else -> body.toString().toByteArray()
        }
        ex.responseHeaders.add("Content-Type", type ?: "application/json; charset=UTF-8")
        ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.write(bytes)
    }

    // The Drive v2 search language: fields compared with =, !=, contains; '<value>' in parents;
    // not, and, or and parentheses.
    private class Query(q: String) {
        private val tokens = Regex("""\s*('(?:\\.|[^'\\])*'|!=|[()=]|[\w.]+)""").let { re ->
            generateSequence(re.matchAt(q.trim(), 0)) { m -> re.matchAt(q.trim(), m.range.last + 1) }
                .toList().also { ms -> if ((ms.lastOrNull()?.range?.last ?: -1) != q.trim().length - 1) bad() }
                .map { it.groupValues[1] }
        }
        private var pos = 0
        val test: (JsonObject) -> Boolean = or().also { if (pos != tokens.size) bad() }

        private fun bad(): Nothing = throw BadRequest(400, "Invalid Value: q")
        private fun next() = tokens.getOrNull(pos++) ?: bad()
        private fun accept(word: String) = tokens.getOrNull(pos).equals(word, true).also { if (it) pos++ }
        private fun literal(token: String) =
            if (token.startsWith("'")) token.substring(1, token.length - 1).replace(Regex("""\\(.)"""), "$1") else token

        private fun or(): (JsonObject) -> Boolean {
            var left = and()
            while (accept("or")) { val a = left; val b = and(); left = { a(it) || b(it) } }
            return left
        }

        private fun and(): (JsonObject) -> Boolean {
            var left = unary()
            while (accept("and")) { val a = left; val b = unary(); left = { a(it) && b(it) } }
            return left
        }

        private fun unary(): (JsonObject) -> Boolean = when {
            accept("not") -> unary().let { a -> { m: JsonObject -> !a(m) } }
            accept("(") -> or().also { if (!accept(")")) bad() }
            else -> condition()
        }

        private fun condition(): (JsonObject) -> Boolean {
            val left = next()
            if (left.startsWith("'")) {
                if (!accept("in")) bad()
                val field = next()
                return { literal(left) in values(it, field) }
            }
            val op = next().lowercase()
            val value = literal(next())
            // Drive matches "contains" on a title by word prefix, ignoring case.
            val prefix = Regex("(?<![\\p{L}\\p{N}])" + Regex.escape(value), RegexOption.IGNORE_CASE)
            // Only =, != and contains are understood; Drive also takes <, <=, > and >= on dates,
            // which here fail with 400.
            return when (op) {
                "=" -> { m -> value in values(m, left) }
                "!=" -> { m -> value !in values(m, left) }
                "contains" -> { m -> values(m, left).any { prefix.containsMatchIn(it) } }
                else -> bad()
            }
        }

        private fun values(meta: JsonObject, field: String): List<String> = when (field) {
            "parents" -> meta["parents"]?.asJsonArray?.map { it.asJsonObject["id"].asString }.orEmpty()
            "trashed" -> listOf(meta["labels"].asJsonObject["trashed"].asString)
            else -> listOfNotNull(meta[field]?.takeIf { it.isJsonPrimitive }?.asString)
        }
    }
}
