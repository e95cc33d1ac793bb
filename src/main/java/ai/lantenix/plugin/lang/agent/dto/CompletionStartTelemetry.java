/*
 * Holds nine string values with plain getters and setters and no checks, so any field may be null
 * or empty. Equality, hashing and the text form are all computed from the same nine values, read
 * through the getters, so equal instances hash alike. Instances are mutable. Changing a field
 * after an instance is used as a hash key changes its hash code, and that key can then no longer
 * be found.
 */
package ai.lantenix.plugin.lang.agent.dto;

public class CompletionStartTelemetry {
    /**
     * These fields have no access modifier, so other classes in this package can read or write
     * them directly without the setters. Each field starts null.
     */
    String vscodeMachineId;
    String vscodeSessionId;
    String requestPhase;
    String inputContent;
    String prompt;
    String isp;
    String lang;
    String extensionId;
    String extensionVersion;

    /**
     * Leaves every field null. Callers supply the values afterwards, one setter at a time and in
     * any order.
     */
    public CompletionStartTelemetry() {
    }

    public String getVscodeMachineId() {
        return this.vscodeMachineId;
    }

    public String getVscodeSessionId() {
        return this.vscodeSessionId;
    }

    public String getRequestPhase() {
        return this.requestPhase;
    }

    public String getInputContent() {
        return this.inputContent;
    }

    public String getPrompt() {
        return this.prompt;
    }

    public String getIsp() {
        return this.isp;
    }

    public String getLang() {
        return this.lang;
    }

    public String getExtensionId() {
        return this.extensionId;
    }

    public String getExtensionVersion() {
        return this.extensionVersion;
    }

    public void setVscodeMachineId(String vscodeMachineId) {
        this.vscodeMachineId = vscodeMachineId;
    }

    public void setVscodeSessionId(String vscodeSessionId) {
        this.vscodeSessionId = vscodeSessionId;
    }

    public void setRequestPhase(String requestPhase) {
        this.requestPhase = requestPhase;
    }

    public void setInputContent(String inputContent) {
        this.inputContent = inputContent;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public void setIsp(String isp) {
        this.isp = isp;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setExtensionId(String extensionId) {
        this.extensionId = extensionId;
    }

    public void setExtensionVersion(String extensionVersion) {
        this.extensionVersion = extensionVersion;
    }

    /**
     * Returns true only when the other object is a CompletionStartTelemetry that also accepts this
     * one through canEqual, and all nine values match pairwise. Two nulls count as a match, and a
     * null against a non-null counts as a mismatch. Checking stops at the first differing field,
     * in the order machine id, session id, request phase, input content, prompt, isp, lang,
     * extension id and extension version.
     */
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof CompletionStartTelemetry)) {
            return false;
        } else {
            CompletionStartTelemetry other = (CompletionStartTelemetry)o;
            // Asking the other object, not this one, keeps equals symmetric when a subclass
            // overrides canEqual to reject plain instances of this class.
            if (!other.canEqual(this)) {
                return false;
            } else {
                // Leaving this labeled block with break means the machine ids match, either
                // because both are null or because String.equals returns true. Reaching the return
                // below means they differ.
                machineIdMatches: {
                    Object this$vscodeMachineId = this.getVscodeMachineId();
                    Object other$vscodeMachineId = other.getVscodeMachineId();
                    if (this$vscodeMachineId == null) {
                        if (other$vscodeMachineId == null) {
                            break machineIdMatches;
                        }
                    } else if (this$vscodeMachineId.equals(other$vscodeMachineId)) {
                        break machineIdMatches;
                    }

                    return false;
                }

                // This applies the same null-aware rule without a label. A null here matches only
                // a null there; otherwise String.equals decides, so an empty string and null count
                // as different.
                Object this$vscodeSessionId = this.getVscodeSessionId();
                Object other$vscodeSessionId = other.getVscodeSessionId();
                if (this$vscodeSessionId == null) {
                    if (other$vscodeSessionId != null) {
                        return false;
                    }
                } else if (!this$vscodeSessionId.equals(other$vscodeSessionId)) {
                    return false;
                }

                Object this$requestPhase = this.getRequestPhase();
                Object other$requestPhase = other.getRequestPhase();
                if (this$requestPhase == null) {
                    if (other$requestPhase != null) {
                        return false;
                    }
                } else if (!this$requestPhase.equals(other$requestPhase)) {
                    return false;
                }

                inputContentMatches: {
                    Object this$inputContent = this.getInputContent();
                    Object other$inputContent = other.getInputContent();
                    if (this$inputContent == null) {
                        if (other$inputContent == null) {
                            break inputContentMatches;
                        }
                    } else if (this$inputContent.equals(other$inputContent)) {
                        break inputContentMatches;
                    }

                    return false;
                }

                Object this$prompt = this.getPrompt();
                Object other$prompt = other.getPrompt();
                if (this$prompt == null) {
                    if (other$prompt != null) {
                        return false;
                    }
                } else if (!this$prompt.equals(other$prompt)) {
                    return false;
                }

                Object this$isp = this.getIsp();
                Object other$isp = other.getIsp();
                if (this$isp == null) {
                    if (other$isp != null) {
                        return false;
                    }
                } else if (!this$isp.equals(other$isp)) {
                    return false;
                }

                Object this$lang = this.getLang();
                Object other$lang = other.getLang();
                if (this$lang == null) {
                    if (other$lang != null) {
                        return false;
                    }
                } else if (!this$lang.equals(other$lang)) {
                    return false;
                }

                Object this$extensionId = this.getExtensionId();
                Object other$extensionId = other.getExtensionId();
                if (this$extensionId == null) {
                    if (other$extensionId != null) {
                        return false;
                    }
                } else if (!this$extensionId.equals(other$extensionId)) {
                    return false;
                }

                Object this$extensionVersion = this.getExtensionVersion();
                Object other$extensionVersion = other.getExtensionVersion();
                if (this$extensionVersion == null) {
                    if (other$extensionVersion != null) {
                        return false;
                    }
                } else if (!this$extensionVersion.equals(other$extensionVersion)) {
                    return false;
                }

                // Reached only after all nine checks have passed.
                return true;
            }
        }
    }

    protected boolean canEqual(Object other) {
        return other instanceof CompletionStartTelemetry;
    }

    /**
     * Folds the nine values in the same order as equals: start at 1, then for each field multiply
     * by 59 and add that field's hash, or 43 when the field is null. For example, with every field
     * null the first two steps give 1*59+43 = 102 and 102*59+43 = 6061. Later steps grow past the
     * int range and wrap silently, which changes the value but not its agreement with equals.
     */
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $vscodeMachineId = this.getVscodeMachineId();
        result = result * 59 + ($vscodeMachineId == null ? 43 : $vscodeMachineId.hashCode());
        Object $vscodeSessionId = this.getVscodeSessionId();
        result = result * 59 + ($vscodeSessionId == null ? 43 : $vscodeSessionId.hashCode());
        Object $requestPhase = this.getRequestPhase();
        result = result * 59 + ($requestPhase == null ? 43 : $requestPhase.hashCode());
        Object $inputContent = this.getInputContent();
        result = result * 59 + ($inputContent == null ? 43 : $inputContent.hashCode());
        Object $prompt = this.getPrompt();
        result = result * 59 + ($prompt == null ? 43 : $prompt.hashCode());
        Object $isp = this.getIsp();
        result = result * 59 + ($isp == null ? 43 : $isp.hashCode());
        Object $lang = this.getLang();
        result = result * 59 + ($lang == null ? 43 : $lang.hashCode());
        Object $extensionId = this.getExtensionId();
        result = result * 59 + ($extensionId == null ? 43 : $extensionId.hashCode());
        Object $extensionVersion = this.getExtensionVersion();
        result = result * 59 + ($extensionVersion == null ? 43 : $extensionVersion.hashCode());
        return result;
    }

    /**
     * Builds the text from the getters, and a null field prints as the word null. Input content
     * and prompt appear in full, so the result grows with their length.
     */
    public String toString() {
        return "CompletionStartTelemetry(vscodeMachineId=" + this.getVscodeMachineId() + ", vscodeSessionId=" + this.getVscodeSessionId() + ", requestPhase=" + this.getRequestPhase() + ", inputContent=" + this.getInputContent() + ", prompt=" + this.getPrompt() + ", isp=" + this.getIsp() + ", lang=" + this.getLang() + ", extensionId=" + this.getExtensionId() + ", extensionVersion=" + this.getExtensionVersion() + ")";
    }
}
