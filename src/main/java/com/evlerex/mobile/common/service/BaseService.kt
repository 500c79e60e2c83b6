/*
 * Shared helpers for background services: writing logs and cart remarks to the local SQLite
 * database, looking up a store's server address, MD5 and hex encoding, weekday numbering, money
 * rounding and backslash-u text encoding. The two writers each run on a new thread and wrap their
 * statements in one transaction. getBaseUrl queries on the caller's thread. Every database method
 * goes through GlobalServiceDefines.db?.use, so when that handle is null the whole body is
 * skipped. Rounding reads its rule from GlobalDefines.payType.
 */
package com.evlerex.mobile.common.service

import com.evlerex.mobile.common.service.model.db.PosCartD
import org.jetbrains.anko.db.insert
import java.math.BigDecimal
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import kotlin.concurrent.thread

/**
 * 后台服务的基类
 */
open class BaseService {

    /**
     * Taken from the runtime class, so each subclass gets its own simple name as its tag.
     */
    val logTag: String = javaClass.simpleName

    /**
     * 新增本地异常日志
     */
    fun saveLog(type: String, tag: String, remark: String) {
        // Returns at once; the insert happens on a worker thread, so a failure is only printed and
        // never reaches the caller.
        thread {

            val now = SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(Date())

            GlobalServiceDefines.db?.use {
                try {
                    beginTransaction()

                    insert("pos_log",
                            "create_time" to now,
                            "type" to type,
                            "tag" to tag,
                            "userCode" to GlobalDefines.userCode,
                            "remark" to remark)

                    setTransactionSuccessful()
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    endTransaction()
                }
            }
        }
    }

    /**
     * 保存商品执行备注
     */
    fun saveItemRemark(posCartDList: ArrayList<PosCartD>, nextStep: () -> Unit) {

        thread {

            // When db is null this block is skipped, so nextStep is never called.
            GlobalServiceDefines.db?.use {
                try {
                    beginTransaction()

                    posCartDList.forEach {

                        // String interpolation stores a null execRemark as the text "null"; the
                        // same holds for detailId below.
                        val args = arrayListOf<Any?>("${it.execRemark}")
                        val builder = StringBuffer()
                        builder.append("update pos_cart_d set execRemark = ? ")
                        // A null or blank itemType leaves the stored value unchanged rather than
                        // clearing it.
                        if (!it.itemType.isNullOrBlank()) {
                            builder.append(" , itemType = ? ")
                            args.add(it.itemType)
                        }
                        builder.append(" where detailId = ? ")
                        args.add("${it.detailId}")

                        execSQL(builder.toString(), args.toArray())
                    }

                    setTransactionSuccessful()
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    endTransaction()

                    // Runs after endTransaction on the worker thread, whether the updates
                    // committed or were rolled back.
                    nextStep()
                }
            }
        }

    }

    /**
     * 根据商铺获取iscs地址
     */
    fun getBaseUrl(orgId: String?): String {
        // Returned unchanged when db is null, no row matches, or the query throws.
        var baseUrl = "https://iscs.example/iscs/"
        GlobalServiceDefines.db?.use {
            try {
                beginTransaction()

                // A null orgId is sent as the text "null".
                val cursor = rawQuery(
                        "select iscsUrl from pos_store_info where orgId = ?",
                        arrayOf(orgId.toString())
                )
                // Only the first matching row is read if several stores share the orgId.
                if (cursor.count > 0) {
                    cursor.moveToNext()
                    baseUrl = cursor.getString(cursor.getColumnIndex("iscsUrl"))
                }
                cursor.close()

                setTransactionSuccessful()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                endTransaction()
            }
        }
        return baseUrl
    }

    /**
     * 把密文转换成十六进制的字符串形式
     */
    fun bytesString16(b: ByteArray): String {
        val sb = StringBuilder()
        for (item in b) {
            // For a Byte, %02x prints the unsigned two-digit value, e.g. -1 becomes "ff".
            val item2 = String.format("%02x", item)
            sb.append(item2)
        }
        return sb.toString()
    }

    /**
     * md5加密方法
     */
    fun encodeMD5(password: String): String {
        return try {
            val messageDigest = MessageDigest.getInstance("MD5")
            val encryption = messageDigest.digest(password.toByteArray())
            val buffer = StringBuffer()

            encryption.forEach {
                // Masking maps negative bytes into 0–255, e.g. -16 becomes "f0"; the next line
                // pads single digits, e.g. "a" becomes "0a".
                val hexString = Integer.toHexString(0xFF and it.toInt())
                val result = if (hexString.length < 2) "0$hexString" else hexString
                buffer.append(result)
            }

            buffer.toString()
        } catch (e: NoSuchAlgorithmException) {
            // Returns an empty string when MD5 is unavailable.
            e.printStackTrace()
            ""
        }
    }

    @JvmName("encodeMD5Of") fun String.encodeMD5() = encodeMD5(this)

    /**
     * 获取当前星期
     */
    fun getWeek(): String {
        val cal = Calendar.getInstance()
        cal.time = Date()
        // Numbers the week Monday=1 through Sunday=7.
        return when (cal.get(Calendar.DAY_OF_WEEK)) {
            Calendar.SUNDAY -> "7"
            Calendar.MONDAY -> "1"
            Calendar.TUESDAY -> "2"
            Calendar.WEDNESDAY -> "3"
            Calendar.THURSDAY -> "4"
            Calendar.FRIDAY -> "5"
            Calendar.SATURDAY -> "6"
            else -> "0"
        }
    }

    /**
     * 获取实际抹零价格
     */
    fun getCurrentDeficit(money: BigDecimal): BigDecimal {
        // A missing roundType becomes "", which matches no branch, so only two-decimal rounding
        // applies.
        return getCurrentDeficit(money, GlobalDefines.payType.roundType ?: "")
    }

    /**
     * 按抹零类型保留一位小数，再按两位小数四舍五入
     */
    private fun getCurrentDeficit(money: BigDecimal, roundType: String): BigDecimal {

        var actCurDeficit = money
        // Example: 12.36 gives 12.30 for ROUNDDOWN, 12.40 for ROUNDNEAR and ROUNDUP. For ROUNDUP,
        // CEILING rounds toward positive, so -12.36 gives -12.30.
        when (roundType) {
            "ROUNDDOWN" -> actCurDeficit = actCurDeficit.setScale(1, BigDecimal.ROUND_DOWN)
            "ROUNDNEAR" -> actCurDeficit = actCurDeficit.setScale(1, BigDecimal.ROUND_HALF_UP)
            "ROUNDUP" -> actCurDeficit = actCurDeficit.setScale(1, BigDecimal.ROUND_CEILING)
        }
        actCurDeficit = actCurDeficit.setScale(2, BigDecimal.ROUND_HALF_UP)

        return actCurDeficit
    }

    /**
     * 格式化商品金额
     */
    fun getPrice2String(s: String): String {
        // Throws NumberFormatException for non-numeric input. Half-up example: "3.005" gives
        // "3.01".
        return BigDecimal(s).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
    }

    @JvmName("getPrice2StringOf") fun String.getPrice2String() = getPrice2String(this)

    private fun unicodeEncode(chars: Char): String =
            "\\u${chars.code.toHexString()}"

    private fun Int.toHexString(): String = Integer.toHexString(this)

    fun unicodeEncode(text: String): String =
            text.toCharArray()
                    .map { unicodeEncode(it) }
                    .joinToString(prefix = "", postfix = "", separator = "")

    @JvmName("unicodeEncodeOf") fun String.unicodeEncode() = unicodeEncode(this)

    fun unicodeDecode(encodeText: String): String =
            encodeText.split("\\u")
                    .map { if (it.isNotBlank()) it.toInt(16).toChar() else null }
                    .filterNotNull()
                    .toCharArray()
                    .let { String(it) }

}
