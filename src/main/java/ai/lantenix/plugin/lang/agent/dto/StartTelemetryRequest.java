/*
 * Gathers fourteen string values, covering identifiers, platform and extension details and the
 * isp. Every value is kept as a plain String with a getter and setter and no checks, including
 * values that read like flags or versions. equals, hashCode and toString each walk all fourteen
 * values through the getters. Adding a field therefore means updating all three together, so that
 * equal objects keep hashing alike.
 */
package ai.lantenix.plugin.lang.agent.dto;

public class StartTelemetryRequest {
    /**
     * This field is package-private like the rest, so code in the same package may bypass the
     * setters. Each field is null until set.
     */
    String vscodeMachineId;
    String userId;
    String vscodeSessionId;
    String platformVersion;
    String systemOs;
    String extensionId;
    String extensionVersion;
    String nodeArch;
    /**
     * This is held as text, not a boolean, so equals compares it character by character: "true"
     * and "True" count as different values.
     */
    String isNewAppInstall;
    String vscodeVersion;
    String product;
    String uikind;
    String remoteName;
    /**
     * It is last in declaration order, and therefore last in the equals checks and in the hash
     * fold.
     */
    String isp;

    /**
     * Starts with all fourteen fields null; nothing here fills in defaults.
     */
    public StartTelemetryRequest() {
    }

    public String getVscodeMachineId() {
        return this.vscodeMachineId;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getVscodeSessionId() {
        return this.vscodeSessionId;
    }

    public String getPlatformVersion() {
        return this.platformVersion;
    }

    public String getSystemOs() {
        return this.systemOs;
    }

    public String getExtensionId() {
        return this.extensionId;
    }

    public String getExtensionVersion() {
        return this.extensionVersion;
    }

    public String getNodeArch() {
        return this.nodeArch;
    }

    public String getIsNewAppInstall() {
        return this.isNewAppInstall;
    }

    public String getVscodeVersion() {
        return this.vscodeVersion;
    }

    public String getProduct() {
        return this.product;
    }

    public String getUikind() {
        return this.uikind;
    }

    public String getRemoteName() {
        return this.remoteName;
    }

    public String getIsp() {
        return this.isp;
    }

    public void setVscodeMachineId(String vscodeMachineId) {
        this.vscodeMachineId = vscodeMachineId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVscodeSessionId(String vscodeSessionId) {
        this.vscodeSessionId = vscodeSessionId;
    }

    public void setPlatformVersion(String platformVersion) {
        this.platformVersion = platformVersion;
    }

    public void setSystemOs(String systemOs) {
        this.systemOs = systemOs;
    }

    public void setExtensionId(String extensionId) {
        this.extensionId = extensionId;
    }

    public void setExtensionVersion(String extensionVersion) {
        this.extensionVersion = extensionVersion;
    }

    public void setNodeArch(String nodeArch) {
        this.nodeArch = nodeArch;
    }

    public void setIsNewAppInstall(String isNewAppInstall) {
        this.isNewAppInstall = isNewAppInstall;
    }

    public void setVscodeVersion(String vscodeVersion) {
        this.vscodeVersion = vscodeVersion;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setUikind(String uikind) {
        this.uikind = uikind;
    }

    public void setRemoteName(String remoteName) {
        this.remoteName = remoteName;
    }

    public void setIsp(String isp) {
        this.isp = isp;
    }

    /**
     * Walks all fourteen fields in declaration order and returns false at the first mismatch, so
     * the cost grows with how many leading fields agree.
     */
    public boolean equals(Object o) {
        // This identity shortcut returns true before any field is read, even when every field is
        // null.
        if (o == this) {
            return true;
        } else if (!(o instanceof StartTelemetryRequest)) {
            return false;
        } else {
            // The cast cannot fail here, because the instanceof test above has already passed and
            // has already ruled out null.
            StartTelemetryRequest other = (StartTelemetryRequest)o;
            // The instanceof test alone would accept a subclass. Calling canEqual on the other
            // side lets that subclass decline, which keeps a.equals(b) and b.equals(a) in step.
            if (!other.canEqual(this)) {
                return false;
            } else {
                // This is the labeled form of the null-aware check. Both null, or String.equals
                // returning true, breaks out as a match; anything else falls through to return
                // false.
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

                // This unlabeled form gives the same result: a null user id on one side matches
                // only a null on the other.
                Object this$userId = this.getUserId();
                Object other$userId = other.getUserId();
                if (this$userId == null) {
                    if (other$userId != null) {
                        return false;
                    }
                } else if (!this$userId.equals(other$userId)) {
                    return false;
                }

                sessionIdMatches: {
                    Object this$vscodeSessionId = this.getVscodeSessionId();
                    Object other$vscodeSessionId = other.getVscodeSessionId();
                    if (this$vscodeSessionId == null) {
                        if (other$vscodeSessionId == null) {
                            break sessionIdMatches;
                        }
                    } else if (this$vscodeSessionId.equals(other$vscodeSessionId)) {
                        break sessionIdMatches;
                    }

                    return false;
                }

                // Comparison uses String.equals, so case and whitespace matter; "abc" and "abc "
                // are unequal.
                platformVersionMatches: {
                    Object this$platformVersion = this.getPlatformVersion();
                    Object other$platformVersion = other.getPlatformVersion();
                    if (this$platformVersion == null) {
                        if (other$platformVersion == null) {
                            break platformVersionMatches;
                        }
                    } else if (this$platformVersion.equals(other$platformVersion)) {
                        break platformVersionMatches;
                    }

                    return false;
                }

                Object this$systemOs = this.getSystemOs();
                Object other$systemOs = other.getSystemOs();
                if (this$systemOs == null) {
                    if (other$systemOs != null) {
                        return false;
                    }
                } else if (!this$systemOs.equals(other$systemOs)) {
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

                Object this$nodeArch = this.getNodeArch();
                Object other$nodeArch = other.getNodeArch();
                if (this$nodeArch == null) {
                    if (other$nodeArch != null) {
                        return false;
                    }
                } else if (!this$nodeArch.equals(other$nodeArch)) {
                    return false;
                }

                // An empty string and null are not the same value here, so a request with
                // isNewAppInstall set to "" differs from one that never set it.
                newAppInstallMatches: {
                    Object this$isNewAppInstall = this.getIsNewAppInstall();
                    Object other$isNewAppInstall = other.getIsNewAppInstall();
                    if (this$isNewAppInstall == null) {
                        if (other$isNewAppInstall == null) {
                            break newAppInstallMatches;
                        }
                    } else if (this$isNewAppInstall.equals(other$isNewAppInstall)) {
                        break newAppInstallMatches;
                    }

                    return false;
                }

                // Versions are compared as exact text, so "1.0" and "1.0.0" differ.
                Object this$vscodeVersion = this.getVscodeVersion();
                Object other$vscodeVersion = other.getVscodeVersion();
                if (this$vscodeVersion == null) {
                    if (other$vscodeVersion != null) {
                        return false;
                    }
                } else if (!this$vscodeVersion.equals(other$vscodeVersion)) {
                    return false;
                }

                productMatches: {
                    Object this$product = this.getProduct();
                    Object other$product = other.getProduct();
                    if (this$product == null) {
                        if (other$product == null) {
                            break productMatches;
                        }
                    } else if (this$product.equals(other$product)) {
                        break productMatches;
                    }

                    return false;
                }

                Object this$uikind = this.getUikind();
                Object other$uikind = other.getUikind();
                if (this$uikind == null) {
                    if (other$uikind != null) {
                        return false;
                    }
                } else if (!this$uikind.equals(other$uikind)) {
                    return false;
                }

                // remoteName is compared like the rest, so a request where it is null matches only
                // another where it is also null.
                Object this$remoteName = this.getRemoteName();
                Object other$remoteName = other.getRemoteName();
                if (this$remoteName == null) {
                    if (other$remoteName != null) {
                        return false;
                    }
                } else if (!this$remoteName.equals(other$remoteName)) {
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

                // Reached only once every one of the fourteen pairs has matched.
                return true;
            }
        }
    }

    /**
     * Accepts this class and its subclasses. A subclass that overrides this can refuse equality
     * with plain instances.
     */
    protected boolean canEqual(Object other) {
        return other instanceof StartTelemetryRequest;
    }

    /**
     * Starts at 1, and for each of the fourteen fields multiplies by 59 and adds the field's hash,
     * or 43 if the field is null. With all fields null the values run 102, 6061, 357642, 21100921
     * and 1244954382, and the sixth multiply already passes the int limit and wraps silently. Two
     * equal requests still get the same result, because both fold the same values in the same
     * order.
     */
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $vscodeMachineId = this.getVscodeMachineId();
        // String.hashCode depends only on the characters, so two separately built but equal
        // strings contribute the same term.
        result = result * 59 + ($vscodeMachineId == null ? 43 : $vscodeMachineId.hashCode());
        Object $userId = this.getUserId();
        result = result * 59 + ($userId == null ? 43 : $userId.hashCode());
        Object $vscodeSessionId = this.getVscodeSessionId();
        result = result * 59 + ($vscodeSessionId == null ? 43 : $vscodeSessionId.hashCode());
        Object $platformVersion = this.getPlatformVersion();
        result = result * 59 + ($platformVersion == null ? 43 : $platformVersion.hashCode());
        Object $systemOs = this.getSystemOs();
        result = result * 59 + ($systemOs == null ? 43 : $systemOs.hashCode());
        Object $extensionId = this.getExtensionId();
        result = result * 59 + ($extensionId == null ? 43 : $extensionId.hashCode());
        Object $extensionVersion = this.getExtensionVersion();
        result = result * 59 + ($extensionVersion == null ? 43 : $extensionVersion.hashCode());
        Object $nodeArch = this.getNodeArch();
        result = result * 59 + ($nodeArch == null ? 43 : $nodeArch.hashCode());
        Object $isNewAppInstall = this.getIsNewAppInstall();
        result = result * 59 + ($isNewAppInstall == null ? 43 : $isNewAppInstall.hashCode());
        Object $vscodeVersion = this.getVscodeVersion();
        result = result * 59 + ($vscodeVersion == null ? 43 : $vscodeVersion.hashCode());
        Object $product = this.getProduct();
        result = result * 59 + ($product == null ? 43 : $product.hashCode());
        Object $uikind = this.getUikind();
        result = result * 59 + ($uikind == null ? 43 : $uikind.hashCode());
        Object $remoteName = this.getRemoteName();
        result = result * 59 + ($remoteName == null ? 43 : $remoteName.hashCode());
        Object $isp = this.getIsp();
        result = result * 59 + ($isp == null ? 43 : $isp.hashCode());
        // The hash is recomputed on every call. Changing a field after the object is placed in a
        // hash-based collection leaves it filed under the old hash.
        return result;
    }

    /**
     * Lists all fourteen fields in declaration order. A null prints as the text null, so an unset
     * field and one set to "null" look the same in the output.
     */
    public String toString() {
        return "StartTelemetryRequest(vscodeMachineId=" + this.getVscodeMachineId() + ", userId=" + this.getUserId() + ", vscodeSessionId=" + this.getVscodeSessionId() + ", platformVersion=" + this.getPlatformVersion() + ", systemOs=" + this.getSystemOs() + ", extensionId=" + this.getExtensionId() + ", extensionVersion=" + this.getExtensionVersion() + ", nodeArch=" + this.getNodeArch() + ", isNewAppInstall=" + this.getIsNewAppInstall() + ", vscodeVersion=" + this.getVscodeVersion() + ", product=" + this.getProduct() + ", uikind=" + this.getUikind() + ", remoteName=" + this.getRemoteName() + ", isp=" + this.getIsp() + ")";
    }
}
