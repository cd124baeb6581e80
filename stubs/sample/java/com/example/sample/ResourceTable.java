/*
 * Stand-in for the app under preview: its resource ids, as in resources.index.
 */
package com.example.sample;

/**
 * Resource ids of the sample app.
 */
public final class ResourceTable {
    public static final int Layout_main = 16777216;
}
