/*
 * Builds the startup task list for the achievement module: one Task named
 * AchievementInitializeTask, bound to its implementing class, with three other initialization
 * tasks named by fully qualified class name in its dependency set.
 */
package com.taptap.sdk.initialize;

import kotlin.collections.ArraysKt;

import com.taptap.sdk.startup.task.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Sdk_tap_achievement_TaskFactory {

    @SuppressWarnings("unchecked")
    public final List<Task> create() {
        List<Task> list = new ArrayList<>();

        String[] dependencyNames = new String[]{
                "com.taptap.sdk.gid.GidInitializeTask",
                "com.taptap.sdk.db.DBInitializeTask",
                "com.taptap.sdk.login.internal.LoginInitializeTask",
        };
        // Turning the array into a set drops any duplicate names, so listing a dependency twice
        // has no effect.
        Set<String> dependsOn = ArraysKt.toSet(dependencyNames);

        // 96 marks the two trailing arguments as defaults.
        list.add(
            new Task(
                "AchievementInitializeTask",
                com.taptap.sdk.achievement.internal.AchievementInitializeTask.class,
                false,
                0,
                dependsOn,
                null,
                null,
                96,
                null
            )
        );

        // The list is newly built on each call, so callers get their own copy and may change it.
        return list;
    }
}
