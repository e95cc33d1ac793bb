/*
 * Immutable value object for one stack frame in a reported exception, serialized by Gson under the
 * JSON keys level, method, assembly, fileName and line. Equality and hashing cover all five fields
 * and treat two null strings as equal, so frames can be compared or deduplicated by value.
 */
package ai.lantenix.plugin.telemetry;

import com.google.gson.annotations.SerializedName;

final class GitHubPanicStackFrame {

    @SerializedName("level")
    private final int level;

    @SerializedName("method")
    private final String method;

    @SerializedName("assembly")
    private final String assembly;

    @SerializedName("fileName")
    private final String fileName;

    @SerializedName("line")
    private final int line;

    /**
     * Nothing is validated, so the string fields may be null; equals, hashCode and toString all
     * handle that.
     */
    public GitHubPanicStackFrame(int level, String method, String assembly, String fileName, int line) {
        this.level = level;
        this.method = method;
        this.assembly = assembly;
        this.fileName = fileName;
        this.line = line;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        // instanceof also rejects null, so equals(null) returns false.
        if (!(o instanceof GitHubPanicStackFrame)) return false;
        final GitHubPanicStackFrame other = (GitHubPanicStackFrame)o;
        // The int fields are compared first, so a mismatch exits early before any string
        // comparison.
        if (this.getLevel() != other.getLevel()) return false;
        if (this.getLine() != other.getLine()) return false;
        final Object this$method = this.getMethod();
        final Object other$method = other.getMethod();
        if (this$method == null ? other$method != null : !this$method.equals(other$method)) return false;
        final Object this$assembly = this.getAssembly();
        final Object other$assembly = other.getAssembly();
        if (this$assembly == null ? other$assembly != null : !this$assembly.equals(other$assembly)) return false;
        final Object this$fileName = this.getFileName();
        final Object other$fileName = other.getFileName();
        if (this$fileName == null ? other$fileName != null : !this$fileName.equals(other$fileName)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // These fields must match the ones equals compares, so that equal frames always hash
        // equally; change both methods together.
        result = result * PRIME + this.getLevel();
        result = result * PRIME + this.getLine();
        final Object $method = this.getMethod();
        result = result * PRIME + ($method == null ? 43 : $method.hashCode());
        final Object $assembly = this.getAssembly();
        result = result * PRIME + ($assembly == null ? 43 : $assembly.hashCode());
        final Object $fileName = this.getFileName();
        result = result * PRIME + ($fileName == null ? 43 : $fileName.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "GitHubPanicStackFrame(level=" + this.getLevel() + ", method=" + this.getMethod() + ", assembly=" + this.getAssembly() + ", fileName=" + this.getFileName() + ", line=" + this.getLine() + ")";
    }

    public int getLevel() {
        return this.level;
    }

    public String getMethod() {
        return this.method;
    }

    public String getAssembly() {
        return this.assembly;
    }

    public String getFileName() {
        return this.fileName;
    }

    public int getLine() {
        return this.line;
    }
}
