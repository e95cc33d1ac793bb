// Stand-in for the IntelliJ Platform's LookupManagerListener, written from the plugin's calls.
package com.intellij.codeInsight.lookup;

import com.intellij.util.messages.Topic;
import org.jetbrains.annotations.Nullable;

import java.util.EventListener;

public interface LookupManagerListener extends EventListener {
    Topic<LookupManagerListener> TOPIC = Topic.create("lookup manager", LookupManagerListener.class);

    void activeLookupChanged(@Nullable Lookup oldLookup, @Nullable Lookup newLookup);
}
