// Stand-in for the IntelliJ Platform's RequiresEdt annotation, written from the plugin's calls: marks only, checks nothing.
package com.intellij.util.concurrency.annotations;

public @interface RequiresEdt {
}
