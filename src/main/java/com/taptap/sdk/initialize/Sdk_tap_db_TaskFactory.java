/*
 * Returns, on each call, a new mutable list with one Task naming DBInitializeTask by its name and
 * class, the startup work that starts TapDB.
 */
package com.taptap.sdk.initialize;

import com.taptap.sdk.startup.task.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Sdk_tap_db_TaskFactory {

    public final List<Task> create() {
        List<Task> list = new ArrayList<>();
        list.add(
            new Task(
                "DBInitializeTask",
                com.taptap.sdk.db.DBInitializeTask.class,
                false,
                0,
                Collections.emptySet(),
                null,
                null,
                96,
                null
            )
        );
        return list;
    }
}
