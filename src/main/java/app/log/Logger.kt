/*
 * Writes log lines to Logcat and to a size-rotated text file, using settings held in mutable
 * fields of a single object. configure, configureWithLevel or logWithContext should run first to
 * point the file at the app's files directory; before that, the file goes to the relative path
 * ".". The level methods compare their own Log constant with the configured level. The many
 * wrappers funnel into debug, info, verbose or error, with exceptions rendered as stack-trace
 * text.
 */
package app.log

import android.content.Context
import android.util.Log
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.PrintWriter
import java.io.StringWriter
import java.util.Date

object Logger {
    /**
     * This flag gates only the Logcat calls in verbose, debug and info; file writes do not check
     * it.
     */
    private var isFileLoggingEnabled = false
    private var fileName = "LOG_FILE"
    private var logDirectoryPath = "."
    private var logLevel = Log.DEBUG

    fun configure(context: Context) {
        logLevel = Log.DEBUG
        isFileLoggingEnabled = true
        logDirectoryPath = context.filesDir.absolutePath
        fileName = "${context.packageName}.txt"
    }

    fun configureWithLevel(context: Context, level: Int) {
        logLevel = level
        // Logcat output stays on only for exactly Log.DEBUG. For example, Log.VERBOSE (2) lets
        // verbose messages through but silences their Logcat copy.
        isFileLoggingEnabled = (level == Log.DEBUG)
        logDirectoryPath = context.filesDir.absolutePath
        fileName = "${context.packageName}.txt"
    }

    fun writeToFile(message: String) {
        try {
            val logDirectory = File(logDirectoryPath)
            if (!logDirectory.exists()) {
                logDirectory.mkdirs()
            }
            var logFile = File(logDirectory, fileName)

            if (logFile.exists()) {
                // Once the file exceeds 512000 bytes, it is rotated before the new line is
                // appended.
                val maxFileSize = 500 * 1024L
                if (logFile.length() > maxFileSize) {
                    // Renames run oldest first so none overwrites a newer one: name2.txt to
                    // name3.txt, then name1.txt to name2.txt, then the base file to name1.txt.
                    // Here name is the base file name itself, giving names such as pkg.txt1.txt.
                    for (i in 3 downTo 1) {
                        val target = File(logDirectory, "$fileName$i.txt")
                        val source = if (i != 1) File(logDirectory, "$fileName${i - 1}.txt") else File(logDirectory, fileName)
                        if (source.exists()) {
                            source.renameTo(target)
                        }
                    }
                }
                // A new File is made for the base name, since the previous one may have been
                // renamed away.
                logFile = File(logDirectory, fileName)
            }
            logFile.createNewFile()
            // Append mode keeps earlier lines, and each call opens and closes the file.
            val writer = PrintWriter(BufferedWriter(FileWriter(logFile, true)))
            writer.println("${Date()}: $message")
            writer.flush()
            writer.close()
        } catch (e: Exception) {
            // Suppress file logging internal errors
        }
    }

    fun stackTraceOf(ex: Exception): String {
        val stringWriter = StringWriter()
        ex.printStackTrace(PrintWriter(stringWriter))
        return stringWriter.toString()
    }

    fun logException(tag: String, ex: Exception) {
        error(tag, stackTraceOf(ex))
    }

    /** Callers that only hold a Throwable (Retrofit onFailure) log it the same way. */
    fun logException(tag: String, t: Throwable) {
        logThrowable(tag, t)
    }

    fun logThrowable(tag: String, t: Throwable) {
        // The throwable's own type, message, stack trace and causes are recorded.
        val stringWriter = StringWriter()
        t.printStackTrace(PrintWriter(stringWriter))
        error(tag, stringWriter.toString())
    }

    fun verbose(tag: String, message: String) {
        // A message passes when its level is at least logLevel. With logLevel Log.INFO (4),
        // verbose (2) and debug (3) are dropped and info passes.
        if (Log.VERBOSE >= logLevel) {
            if (isFileLoggingEnabled) {
                Log.v(tag, message)
            }
            writeToFile("v\\ $tag : $message")
        }
    }

    fun debug(tag: String, message: String) {
        if (Log.DEBUG >= logLevel) {
            if (isFileLoggingEnabled) {
                Log.d(tag, message)
            }
            writeToFile("d\\ $tag : $message")
        }
    }

    fun info(tag: String, message: String) {
        if (Log.INFO >= logLevel) {
            if (isFileLoggingEnabled) {
                Log.i(tag, message)
            }
            writeToFile("i\\ $tag : $message")
        }
    }

    /**
     * Errors skip both the level check and the Logcat flag, so every error call reaches Logcat and
     * the file writer.
     */
    fun error(tag: String, message: String) {
        Log.e(tag, message)
        writeToFile("e\\ $tag : $message")
    }

    /**
     * Applies the level stored as text (an android.util.Log level such as "3"). Without a stored
     * level the defaults of configure apply.
     */
    fun logWithContext(context: Context, levelText: String?) {
        // Text such as " 4 " gives level 4. Null, blank or non-numeric text falls back to
        // configure.
        val level = levelText?.trim()?.toIntOrNull()
        if (level == null) {
            configure(context)
        } else {
            configureWithLevel(context, level)
        }
    }

    /** A message is logged at debug level; a throwable as logException/logThrowable do. */
    fun log(tag: String, message: String?) {
        // A null message is logged as the text null.
        debug(tag, message.toString())
    }

    fun log(tag: String, t: Throwable) {
        if (t is Exception) logException(tag, t) else logThrowable(tag, t)
    }

    fun logError(tag: String, message: String?) {
        error(tag, message.toString())
    }

    fun logMessage(tag: String, message: String?) {
        debug(tag, message.toString())
    }

    fun logInfo(tag: String, message: String?) {
        info(tag, message.toString())
    }

    @JvmStatic
    fun d(tag: String, message: String) {
        debug(tag, message)
    }

    @JvmStatic
    fun v(tag: String, message: String) {
        verbose(tag, message)
    }

    @JvmStatic
    fun e(tag: String, ex: Exception) {
        logException(tag, ex)
    }

    /**
     * The exception logger under the name some Kotlin callers use (Logger.ErrorLogger, or
     * app.log.Logger.ErrorLogger imported as ErrorLogger).
     */
    object ErrorLogger {
        fun logException(tag: String, ex: Exception) {
            Logger.logException(tag, ex)
        }

        fun logThrowable(tag: String, t: Throwable) {
            Logger.logThrowable(tag, t)
        }
    }
}
