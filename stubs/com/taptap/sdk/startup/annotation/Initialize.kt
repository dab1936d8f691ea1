// Stand-in for the startup library's annotation naming the tasks an init task runs after.
package com.taptap.sdk.startup.annotation

@Target(AnnotationTarget.CLASS)
annotation class Initialize(val dependsOn: Array<String> = [])
