// Stand-in for TapTap's SDK core entry: keeps the app context and options, and runs the modules'
// init tasks from the generated com.taptap.sdk.initialize.Sdk_tap_*_TaskFactory classes.
package com.taptap.sdk.core

import android.content.Context
import com.taptap.sdk.achievement.options.TapTapAchievementOptions
import com.taptap.sdk.startup.task.Task
import java.io.File
import java.net.JarURLConnection

object TapTapSdk {
    private const val FACTORY_DIR = "com/taptap/sdk/initialize"
    private val FACTORY = Regex("Sdk_tap_\\w+_TaskFactory\\.class")

    /** The options of the last init; null until TapTapSdk.init has run. */
    internal var sdkOptions: com.taptap.sdk.initializer.api.option.TapTapSdkOptions? = null
    internal var moduleOptions: List<Any> = emptyList()

    fun init(context: Context, options: TapTapSdkOptions, vararg moduleOptions: Any) {
        val sdkOptions = com.taptap.sdk.initializer.api.option.TapTapSdkOptions(
            context.applicationContext,
            options.clientId,
            options.clientToken,
            options.regionType,
            moduleOptions.filterIsInstance<TapTapAchievementOptions>().firstOrNull()?.enableToast ?: false,
            options.gameVersion,
            options.channel
        )
        this.sdkOptions = sdkOptions
        this.moduleOptions = moduleOptions.toList()
        runTasks(sdkOptions, findFactories().flatMap { createTasks(it) })
    }

    // Each task runs after those named in its dependsOn that exist among the found tasks.
    private fun runTasks(options: com.taptap.sdk.initializer.api.option.TapTapSdkOptions, tasks: List<Task>) {
        val known = tasks.map { it.taskClass.name }.toSet()
        val done = HashSet<String>()
        val pending = tasks.toMutableList()
        while (pending.isNotEmpty()) {
            val task = pending.firstOrNull { t -> t.dependsOn.all { it !in known || it in done } }
                ?: throw IllegalStateException("init tasks depend on each other: ${pending.map { it.name }}")
            task.taskClass.getDeclaredConstructor().newInstance().execute(options.context, options)
            done += task.taskClass.name
            pending -= task
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun createTasks(className: String): List<Task> {
        val factory = Class.forName(className)
        return factory.getMethod("create").invoke(factory.getDeclaredConstructor().newInstance()) as List<Task>
    }

    private fun findFactories(): List<String> {
        val names = sortedSetOf<String>()
        for (url in TapTapSdk::class.java.classLoader!!.getResources(FACTORY_DIR)) {
            val files = when (url.protocol) {
                "file" -> File(url.toURI()).list()?.toList() ?: emptyList()
                "jar" -> (url.openConnection() as JarURLConnection).jarFile.entries().toList()
                    .map { it.name }.filter { it.startsWith("$FACTORY_DIR/") }.map { it.substringAfterLast('/') }
                else -> emptyList()
            }
            files.filter { FACTORY.matches(it) }.mapTo(names) { FACTORY_DIR.replace('/', '.') + "." + it.removeSuffix(".class") }
        }
        return names.toList()
    }
}
