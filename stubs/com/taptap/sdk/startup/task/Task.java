// Stand-in for the startup library's task record: one init task as the generated factories describe it.
package com.taptap.sdk.startup.task;

import java.util.Set;

public final class Task {
    public final String name;
    public final Class<? extends InitializeTask> taskClass;
    public final Set<String> dependsOn;

    /**
     * The generated factories' form: mask bits 0x20 and 0x40 leave the 6th and 7th arguments (the
     * processes it runs in, a ready instance) to their defaults, every process and one made when run.
     */
    public Task(String name, Class<? extends InitializeTask> taskClass, boolean manual, int priority,
                Set<String> dependsOn, Set<String> processes, InitializeTask instance, int mask, Object marker) {
        this.name = name;
        this.taskClass = taskClass;
        this.dependsOn = dependsOn;
    }
}
