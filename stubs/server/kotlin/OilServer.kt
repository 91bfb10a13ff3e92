/*
 * Replacement for the app's own backend (BaseModel.api, BaseModel.jdApi and the brand-image host), which
 * can't be had here: a small HTTP server with real storage (in memory, seeded from seed.json beside this
 * folder) and the rules the app's calls imply. Sign-in (wxLogin) and billing (weixinPay) are plain stand-ins:
 * a WeChat code signs in as a user made for it, and nothing is ever paid.
 *
 * Paths: /oil/<Api member> (the app's api), /<member> (the JD goods api), /brand/<file> (brand and head images).
 * Every answer is {code, msg, data}, code 0 = success.
 */
package com.ixvoro.app.oil.server

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID

class OilServer(private val seedDir: File, port: Int = 0) {
    private val gson: Gson = GsonBuilder().serializeNulls().create()
    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val seed = JsonParser.parseString(File(seedDir, "seed.json").readText()).asJsonObject

    private val users = mutableListOf<JsonObject>()
    private val cars = mutableListOf<JsonObject>()
    private val addresses = mutableListOf<JsonObject>()
    private val records = mutableListOf<JsonObject>()
    private val expenditures = mutableListOf<JsonObject>()
    private val stations = mutableListOf<JsonObject>()
    private val exps = seed.getAsJsonArray("exps").map { it.asJsonObject }.toMutableList()
    private val comments = mutableListOf<JsonObject>()
    private val collects = mutableSetOf<Pair<Int, Int>>()
    private val expLikes = mutableSetOf<Pair<Int, Int>>()
    private val commentLikes = mutableSetOf<Pair<Int, Int>>()
    private val medalExp = mutableMapOf<Pair<String, Int>, Int>()
    private val readMessages = mutableSetOf<Pair<String, Int>>()
    private val ideas = mutableListOf<JsonObject>()
    private val orders = mutableListOf<JsonObject>()
    private val counters = mutableMapOf<Pair<String, String>, Int>()
    private var nextCommentId = 1

    val port: Int get() = server.address.port

    init {
        server.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                reply(exchange, envelope(1, e.toString(), JsonNull.INSTANCE))
            }
        }
    }

    fun start(): OilServer = apply { server.start() }

    fun stop() = server.stop(0)

    private class Failure(message: String) : RuntimeException(message)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        if (path.startsWith("/brand/")) {
            val file = File(File(seedDir, "brand"), path.removePrefix("/brand/"))
            if (!file.isFile || file.parentFile.canonicalFile != File(seedDir, "brand").canonicalFile) {
                exchange.sendResponseHeaders(404, -1)
                return
            }
            exchange.responseHeaders.add("Content-Type", "image/png")
            exchange.sendResponseHeaders(200, file.length())
            exchange.responseBody.use { it.write(file.readBytes()) }
            return
        }
        val query = (exchange.requestURI.rawQuery ?: "").split("&").filter { it.contains("=") }.associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
        }
        val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val body = if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject
        val host = "http://" + (exchange.requestHeaders.getFirst("Host") ?: "127.0.0.1:$port")
        val answer = try {
            envelope(0, "success", absolute(call(path.trimEnd('/').substringAfterLast('/'), Params(query), body, host).deepCopy(), host))
        } catch (e: Failure) {
            envelope(1, e.message ?: "failure", JsonNull.INSTANCE)
        }
        reply(exchange, answer)
    }

    /** Image paths of the seed data ("/brand/...") as URLs on this server. */
    private fun absolute(element: JsonElement, host: String): JsonElement {
        if (element.isJsonArray) element.asJsonArray.forEachIndexed { i, e -> element.asJsonArray.set(i, absolute(e, host)) }
        if (element.isJsonObject) element.asJsonObject.entrySet().forEach { it.setValue(absolute(it.value, host)) }
        val text = if (element.isJsonPrimitive && element.asJsonPrimitive.isString) element.asString else ""
        return if (text.startsWith("/brand/")) com.google.gson.JsonPrimitive(host + text) else element
    }

    private fun reply(exchange: HttpExchange, answer: JsonObject) {
        val bytes = gson.toJson(answer).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun envelope(code: Int, msg: String, data: JsonElement) = JsonObject().apply {
        addProperty("code", code)
        addProperty("msg", msg)
        add("data", data)
    }

    private class Params(val map: Map<String, String>) {
        operator fun get(name: String) = map[name] ?: throw Failure("missing $name")
        fun int(name: String) = get(name).toInt()
    }

    private fun now() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())

    private fun JsonObject.str(name: String) = get(name)?.takeIf { !it.isJsonNull }?.asString ?: ""
    private fun JsonObject.int(name: String) = get(name)?.takeIf { !it.isJsonNull }?.asInt ?: 0
    private fun JsonObject.dbl(name: String) = get(name)?.takeIf { !it.isJsonNull }?.asDouble ?: 0.0

    private fun array(items: Iterable<JsonElement>) = JsonArray().apply { items.forEach { add(it) } }

    private fun ok(): JsonElement = JsonNull.INSTANCE

    /** Replaces the rows matching [key] with [row], or adds it. */
    private fun MutableList<JsonObject>.upsert(row: JsonObject, vararg key: String) {
        removeAll { old -> key.all { old.get(it) == row.get(it) } }
        add(row)
    }

    private fun call(name: String, p: Params, body: JsonObject, host: String): JsonElement = when (name) {
        // users
        "addUser" -> ok().also { users.upsert(body, "userId") }
        "updateUserName" -> ok().also { user(p["userId"]).addProperty("name", p["userName"]) }
        "updateUserLastTime" -> ok().also { user(p["userId"]).addProperty("lastTime", p["lastTime"]) }
        "wxLogin" -> wxLogin(p["code"], p["userId"], host)
        // cars
        "getCarBrand" -> array(seed.getAsJsonArray("brands"))
        "getCarByBrand" -> array(seed.getAsJsonArray("models").map { it.asJsonObject }.filter { it.str("brand") == p["brand"] })
        "getMyCars" -> array(cars.filter { it.str("userId") == p["userId"] })
        "addMyCar" -> ok().also {
            if (cars.none { it.str("userId") == body.str("userId") }) body.addProperty("isShow", 0)
            else if (body.int("isShow") == 0) cars.filter { it.str("userId") == body.str("userId") }.forEach { it.addProperty("isShow", 1) }
            cars.upsert(body, "carId")
            addExp(body.str("userId"), 8, 1)
        }
        "removeMyCar" -> ok().also { cars.removeAll { it.str("userId") == p["userId"] && it.str("carId") == p["carId"] } }
        "updateMyShowCar" -> ok().also {
            cars.filter { it.str("userId") == p["userId"] }.forEach { it.addProperty("isShow", if (it.str("carId") == p["carId"]) 0 else 1) }
        }
        // commute address
        "getAddress" -> addresses.firstOrNull { it.str("userId") == p["userId"] } ?: throw Failure("no address")
        "addAddress", "updateAddress" -> ok().also { addresses.upsert(body, "userId") }
        // fuel records and expenses
        "getOilRecord" -> array(records.filter { it.str("userId") == p["userId"] })
        "addOilRecord", "updateOilRecord" -> ok().also {
            records.upsert(body, "oilRecordId")
            relink(body.str("userId"), body.str("date"), body.str("carId"), p.int("carTank"))
            if (name == "addOilRecord") addExp(body.str("userId"), 2, 1)
        }
        "removeOilRecord" -> ok().also { removeOilRecord(p["recordId"], p["userId"], p["nowDate"], p["carId"], p.int("carTank")) }
        "getExpenditure" -> array(expenditures.filter { it.str("userId") == p["userId"] })
        "addExpenditure", "updateExpenditure" -> ok().also { expenditures.upsert(body, "expenditureId") }
        "deleteExpenditure" -> ok().also { expenditures.removeAll { it.str("expenditureId") == p["expenditureId"] } }
        "getGasStations" -> array(stations.filter { it.str("userId") == p["userId"] })
        "updateGasStation" -> ok().also { stations.upsert(body, "gasId") }
        // tips and comments
        "getExpList" -> {
            page(exps.filter { it.int("expType") == p.int("expType") }.sortedByDescending { it.str("issuerTime") }
                .map { exp(it, p.int("userId"), false) }, p)
        }
        "getExp" -> findExp(p.int("expId")).let {
            it.addProperty("browseNums", it.int("browseNums") + 1)
            exp(it, p.int("userId"), true)
        }
        "getCollectExpList" -> array(exps.filter { (it.int("expId") to p.int("userId")) in collects }.map { exp(it, p.int("userId"), false) })
        "addCollect", "cutCollect" -> ok().also { toggle(collects, findExp(p.int("expId")), "collectNums", p.int("userId"), name == "addCollect") }
        "addLikeExp", "cutLikeExp" -> ok().also {
            if (toggle(expLikes, findExp(p.int("expId")), "likeNums", p.int("userId"), name == "addLikeExp") && name == "addLikeExp") addExp(p["userId"], 7, 1)
        }
        "getCommentByExpId" -> array(comments.filter { it.int("expId") == p.int("expId") && it.int("parentCommentId") == -1 }
            .sortedByDescending { it.int("commentId") }.map { comment(it, p.int("userId"), true) })
        "getCommentByComId" -> array(comments.filter { it.int("parentCommentId") == p.int("commentId") }
            .sortedBy { it.int("commentId") }.map { comment(it, p.int("userId"), false) })
        "addComment" -> addComment(body)
        "addLikeComment", "cancelLikeComment" -> ok().also {
            val target = comments.firstOrNull { it.int("commentId") == p.int("commentId") } ?: throw Failure("no such comment")
            if (toggle(commentLikes, target, "likeNum", p.int("userId"), name == "addLikeComment", "commentId") && name == "addLikeComment") addExp(p["userId"], 7, 1)
        }
        // prices, medals, messages, ranking
        "getTodayOilPrice" -> seed.getAsJsonObject("todayOilPrice").deepCopy().apply {
            addProperty("time", SimpleDateFormat("yyyy-MM-dd").format(Date()))
        }
        "getMedal" -> medals(p["userId"])
        "addMedal" -> ok().also { addExp(p["userId"], p.int("medalId"), p.int("exp")) }
        "getMessage" -> array(seed.getAsJsonArray("messages").map { it.asJsonObject.deepCopy() }.onEach {
            it.addProperty("check", readMessages.add(p["userId"] to it.int("id")))
        })
        "getMsgCount" -> com.google.gson.JsonPrimitive(seed.getAsJsonArray("messages").any { (p["userId"] to it.asJsonObject.int("id")) !in readMessages })
        "getSavingCars" -> page(seed.getAsJsonArray("savingCars").map { it.asJsonObject }.sortedBy { it.dbl("realMass") }, p)
        "addIdea" -> ok().also {
            ideas.add(body)
            addExp(body.str("userId"), 9, 1)
        }
        "addShowAd", "addShareTimes" -> ok().also { counters[p["userId"] to name] = (counters[p["userId"] to name] ?: 0) + 1 }
        "weixinPay" -> weixinPay(p["userId"], p.int("data"))
        "getRandomGoods" -> array(seed.getAsJsonArray("goods").shuffled().take(p.int("num")))
        else -> throw Failure("unknown call $name")
    }

    /** A PageBean {allPage, currentPage, data} of the "count" rows on page "pageNum" (from 1). */
    private fun page(all: List<JsonObject>, p: Params): JsonObject {
        val count = maxOf(1, p.int("count"))
        val pageNum = maxOf(1, p.int("pageNum"))
        return JsonObject().apply {
            addProperty("allPage", (all.size + count - 1) / count)
            addProperty("currentPage", pageNum)
            add("data", array(all.drop((pageNum - 1) * count).take(count)))
        }
    }

    private fun user(userId: String) = users.firstOrNull { it.str("userId") == userId } ?: throw Failure("no such user")

    private fun wxLogin(code: String, userId: String, host: String): JsonObject {
        if (code.isBlank()) throw Failure("empty code")
        // WeChat's own sign-in trades a one-use code at its server for an openid that stays the
        // same for a user. Here the openid is built from the code itself, so sending the same code
        // again signs in as the same user, and each new code either claims the row of the given
        // userId that has no openid or makes a new user.
        val openId = "wx-" + code
        users.firstOrNull { it.str("openId") == openId }?.let { return it }
        val user = users.firstOrNull { it.str("userId") == userId && it.str("openId").isEmpty() }
            ?: JsonObject().apply {
                addProperty("userId", userId.toIntOrNull() ?: (users.maxOfOrNull { it.int("userId") } ?: 0) + 1)
                addProperty("createTime", now())
                users.add(this)
            }
        user.addProperty("openId", openId)
        user.addProperty("name", "微信用户" + openId.takeLast(4))
        user.addProperty("headerImg", "$host/brand/head.png")
        return user
    }

    /** Removes the record and re-links the car's next record to the one before it. */
    private fun removeOilRecord(recordId: String, userId: String, date: String, carId: String, carTank: Int) {
        records.removeAll { it.str("oilRecordId") == recordId && it.str("userId") == userId }
        relink(userId, date, carId, carTank)
    }

    /** Re-links the car's next counted record after [date] to the one before it, as RecordUtils does. */
    private fun relink(userId: String, date: String, carId: String, carTank: Int) {
        val ofCar = records.filter { it.str("userId") == userId && it.str("carId") == carId && it.int("isCountThisTime") == 0 }
        val next = ofCar.filter { it.str("date") > date }.minByOrNull { it.str("date") } ?: return
        val before = ofCar.filter { it.str("date") < next.str("date") }.maxByOrNull { it.str("date") } ?: return
        val runKm = next.int("allKm") - before.int("allKm")
        next.addProperty("operatingRangeKm", runKm)
        if (runKm <= 0 || before.dbl("allMoney") == 0.0 || before.dbl("realOilPrice") == 0.0) return
        val wear = if (carTank != 0) (before.int("afterAddOilTankPre") - next.int("tankOilPre")) * carTank.toDouble() / runKm
        else before.dbl("allMoney") / before.dbl("realOilPrice") / runKm * 100
        next.addProperty("oilWear", BigDecimal(wear.toString()).setScale(2, RoundingMode.HALF_UP).toDouble())
    }

    private fun findExp(expId: Int) = exps.firstOrNull { it.int("expId") == expId } ?: throw Failure("no such tip")

    /** Sets or clears the user's flag on [target]; the count follows. True when the flag changed. */
    private fun toggle(flags: MutableSet<Pair<Int, Int>>, target: JsonObject, count: String, userId: Int, on: Boolean,
                       id: String = "expId"): Boolean {
        val key = target.int(id) to userId
        val changed = if (on) flags.add(key) else flags.remove(key)
        if (changed) target.addProperty(count, maxOf(0, target.int(count) + if (on) 1 else -1))
        return changed
    }

    private fun exp(exp: JsonObject, userId: Int, withComments: Boolean) = exp.deepCopy().apply {
        addProperty("collectExp", (exp.int("expId") to userId) in collects)
        addProperty("likeExp", (exp.int("expId") to userId) in expLikes)
        add("comments", array(if (!withComments) emptyList() else comments
            .filter { it.int("expId") == exp.int("expId") && it.int("parentCommentId") == -1 }
            .sortedByDescending { it.int("likeNum") }.take(3).map { comment(it, userId, false) }))
    }

    private fun comment(comment: JsonObject, userId: Int, withPreview: Boolean): JsonObject = comment.deepCopy().apply {
        addProperty("likeComment", (comment.int("commentId") to userId) in commentLikes)
        addProperty("subCommentCount", comments.count { it.int("parentCommentId") == comment.int("commentId") })
        val preview = comments.filter { it.int("parentCommentId") == comment.int("commentId") }.minByOrNull { it.int("commentId") }
        add("subComment", if (withPreview && preview != null) comment(preview, userId, false) else JsonNull.INSTANCE)
    }

    private fun addComment(body: JsonObject): JsonObject {
        if (body.str("content").isBlank()) throw Failure("empty comment")
        val exp = findExp(body.int("expId"))
        val parentId = if (body.has("parentCommentId")) body.int("parentCommentId") else -1
        if (parentId != -1 && comments.none { it.int("commentId") == parentId }) throw Failure("no such comment")
        val stored = body.deepCopy().apply {
            addProperty("commentId", nextCommentId++)
            addProperty("parentCommentId", parentId)
            addProperty("likeNum", 0)
            if (str("time").isEmpty()) addProperty("time", now())
            remove("subComment")
        }
        comments.add(stored)
        exp.addProperty("commentNums", exp.int("commentNums") + 1)
        addExp(body.str("userId"), 4, 1)
        return comment(stored, body.int("userId"), false)
    }

    /** Adds exp to a medal of the user, and to the saving level (medal 1) with it. */
    private fun addExp(userId: String, medalId: Int, exp: Int) {
        if (seed.getAsJsonArray("medals").none { it.asJsonObject.int("medalId") == medalId }) throw Failure("no such medal")
        medalExp[userId to medalId] = (medalExp[userId to medalId] ?: 0) + exp
        if (medalId != 1) medalExp[userId to 1] = (medalExp[userId to 1] ?: 0) + exp
    }

    /** The user's earned medals: level 1, 2 or 3 as the medal's exp reaches each threshold. */
    private fun medals(userId: String) = array(seed.getAsJsonArray("medals").map { it.asJsonObject }.mapNotNull { medal ->
        val exp = medalExp[userId to medal.int("medalId")] ?: 0
        val level = listOf("medalOnNeedExp", "medalTwoNeedExp", "medalThreeNeedExp").count { exp >= medal.int(it) }
        if (level == 0) null else medal.deepCopy().apply {
            addProperty("userId", userId.toInt())
            addProperty("medalLevel", level)
        }
    })

    /** Billing stand-in: a pay request for the amount that stays unpaid. */
    private fun weixinPay(userId: String, yuan: Int): JsonObject {
        if (yuan <= 0) throw Failure("bad amount")
        val prepayId = "prepay-" + UUID.randomUUID().toString().replace("-", "").take(16)
        orders.add(JsonObject().apply {
            addProperty("userId", userId)
            addProperty("yuan", yuan)
            addProperty("prepayId", prepayId)
            addProperty("paid", false)
        })
        return JsonObject().apply {
            // WeChat Pay issues the prepay id itself and signs these fields with the merchant key.
            // Here the app id and partner id are fixed text, the sign is the word unsigned, the
            // ids are random, and no order in orders is ever set to paid.
            addProperty("appid", "YOUR_WX_APP_ID")
            addProperty("extdata", "")
            addProperty("noncestr", UUID.randomUUID().toString().replace("-", "").take(16))
            addProperty("partnerid", "stand-in")
            addProperty("prepayid", prepayId)
            addProperty("sign", "unsigned")
            addProperty("timestamp", (System.currentTimeMillis() / 1000).toString())
        }
    }
}

/** Starts the server on the loopback port of the system property oil.server.port (default 8089). */
fun main() {
    val dir = File(System.getProperty("oil.server.seed", "stubs/server"))
    val server = OilServer(dir, Integer.getInteger("oil.server.port", 8089)).start()
    println("oil server on http://127.0.0.1:${server.port}/oil/ (jd: /, brand images: /brand/)")
    Thread.currentThread().join()
}
