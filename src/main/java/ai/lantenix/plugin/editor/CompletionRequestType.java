package ai.lantenix.plugin.editor;

/**
 * Possible types of Lantenix completion request.
 */
public enum CompletionRequestType {
  /**
   * Triggered automatically.
   */
  Automatic,
  /**
   * The only value for which both helper checks return true. isUnforced is true only for
   * Automatic.
   */
  Forced,
  /**
   * Triggered manually.
   */
  Manual;

  public boolean isAutomaticOrForced() {
    return this == Automatic || this == Forced;
  }

  public boolean isForcedOrManual() {
    return this == Forced || this == Manual;
  }

  public boolean isUnforced() {
    return this == Automatic;
  }
}
