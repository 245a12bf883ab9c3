package com.unity3d.player;

import java.util.List;

/**
 * A callback interface that accepts an arbitrary number of arguments.
 */
public interface AndroidCallBack_List_Objects {
    /**
     * Execute the callback logic with the provided arguments.
     *
     * @param args The arguments passed to the callback.
     */
    void execute(List<Object> args);
}
