/*
 * Callback notified when a code translation completes, with an integer status.
 */
package ai.lantenix.plugin.toolWindow;

public interface CodeTranslationListener {
    public abstract void codeTranslationCompleted(int status);
}
