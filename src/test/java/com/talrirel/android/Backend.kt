/*
 * Runs a Python HTTP server shared by the whole test JVM and reads its results back from files:
 * request counts and one-time codes come from its stderr log, and saved state comes from a JSON
 * file. Reading url starts the process and sets talrirel.api, so it must happen before anything
 * reads that property.
 */
package com.talrirel.android

import java.io.File

/**
 * Starts the replacement backend (stubs/backend/server.py) once per test JVM on a free port and points
 * MenaApiProvider at it through the "talrirel.api" system property.
 */
object Backend {
    // Its own log per test JVM: several builds run at once on this machine.
    private val log = File.createTempFile("backend", ".log").also { it.deleteOnExit() }

    /** Where the server saves its state (users with their records, pending one-time codes) after each request. */
    private val stateFile = File.createTempFile("backend-state", ".json").apply { delete(); deleteOnExit() }

    private val process: Process by lazy {
        // Walks up from the working directory to the first ancestor holding stubs/backend; first
        // throws if none does.
        val root = generateSequence(File("").absoluteFile) { it.parentFile }.first { File(it, "stubs/backend").isDirectory }
        ProcessBuilder("python3", "stubs/backend/server.py", "--port", "0", "--state", stateFile.path).directory(root)
            .redirectError(log).start()
            .also { Runtime.getRuntime().addShutdownHook(Thread { it.destroy() }) }
    }

    val url: String by lazy {
        val line = process.inputStream.bufferedReader().readLine() ?: error("backend did not start")
        "http://127.0.0.1:${line.removePrefix("LISTENING ").trim()}/".also { System.setProperty("talrirel.api", it) }
    }

    /** The server's saved state as JSON text ("{}" before its first request). */
    fun state(): String = if (stateFile.exists()) stateFile.readText() else "{}"

    /** How many requests for [path] the server has answered. */
    fun requests(path: String): Int = log.readLines().count { it.contains(" /$path ") }

    /** The last one-time code the server wrote to its log for [email]. */
    fun otpFor(email: String): String =
        log.readLines()
            .last { it.startsWith("OTP for $email:") }.substringAfter(": ").trim()
}
