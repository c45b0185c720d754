/*
 * Callback with a single method that receives a SwipeMenu to build.
 */
package com.ixsario.daieducation.weight;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);

}
