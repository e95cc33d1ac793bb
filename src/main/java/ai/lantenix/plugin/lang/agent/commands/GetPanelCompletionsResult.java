/*
 * Holds Gson-mapped data for a panel of completions: an outer result with a panel id and a target
 * count of solutions, a Solution entry with the text, range, score and ids of one completion, and
 * a DoneStatus with a panel's final status and message. Each field is mapped to JSON through its
 * @SerializedName key. Reference fields are guarded: constructors and setters reject null with
 * IllegalArgumentException, and getters throw IllegalStateException if a field is null. Each class
 * builds these messages in its own private reporter from an index passed at the call site. equals,
 * hashCode and toString read fields through the getters, so they share those null checks.
 */
package ai.lantenix.plugin.lang.agent.commands;

import ai.lantenix.plugin.lang.agent.lsp.Range;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;

/**
 * panelId is required at construction, while solutionCountTarget starts at 0 until its setter is
 * called, so a result built only with the constructor reports a target of zero.
 */
public final class GetPanelCompletionsResult {
    @SerializedName("panelId")
    @NotNull
    public String panelId;
    /**
     * No range check: any int, including zero or a negative value, is stored and compared as
     * given.
     */
    @SerializedName("solutionCountTarget")
    public int solutionCountTarget;

    public GetPanelCompletionsResult(@NotNull String panelId) {
        // The reporter always throws, so a null panelId never reaches the assignment; index 0
        // makes the message name the constructor as "<init>".
        if (panelId == null) {
            $$$reportNull$$$0(0);
        }

        this.panelId = panelId;
    }

    public void setPanelId(@NotNull String panelId) {
        // Index 1 names setPanelId; the field keeps its old value because the reporter throws
        // before the write.
        if (panelId == null) {
            $$$reportNull$$$0(1);
        }

        this.panelId = panelId;
    }

    public void setSolutionCountTarget(int solutionCountTarget) {
        this.solutionCountTarget = solutionCountTarget;
    }

    /**
     * Because getPanelId throws on a null field, comparing an object whose public panelId was set
     * to null fails with IllegalStateException rather than returning false.
     */
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof GetPanelCompletionsResult)) return false;
        final GetPanelCompletionsResult other = (GetPanelCompletionsResult) o;
        if (this.getSolutionCountTarget() != other.getSolutionCountTarget()) return false;
        final Object this$panelId = this.getPanelId(), other$panelId = other.getPanelId();
        if (this$panelId == null ? other$panelId != null : !this$panelId.equals(other$panelId)) return false;
        return true;
    }

    /**
     * Worked example: target 3 and panelId "a" (hash 97) give 1*59+3 = 62, then 62*59+97 = 3755.
     * Objects equal under equals get equal hashes, since both methods use the same two fields.
     */
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * 59 + this.getSolutionCountTarget();
        final Object $panelId = this.getPanelId();
        result = result * 59 + ($panelId == null ? 43 : $panelId.hashCode());
        return result;
    }

    /**
     * Reads through the getters, so printing an object with a null panelId throws instead of
     * printing "null".
     */
    public String toString() {
        return "GetPanelCompletionsResult(panelId=" + this.getPanelId() + ", solutionCountTarget=" + this.getSolutionCountTarget() + ")";
    }

    @NotNull
    public String getPanelId() {
        // Guards the public field, which can hold null after a direct write; that null surfaces
        // here as IllegalStateException via index 2.
        if (this.panelId == null) {
            $$$reportNull$$$0(2);
        }

        return this.panelId;
    }

    public int getSolutionCountTarget() {
        return this.solutionCountTarget;
    }

    // Index 2 is the getter result check; the others are argument checks.
    private static void $$$reportNull$$$0(int i) {
        if (i == 2) {
            throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null",
                    "ai/lantenix/plugin/lang/agent/commands/GetPanelCompletionsResult", "getPanelId"));
        }
        // Any index other than 2 lands here: 1 names setPanelId, and every other index, 0 at the
        // call sites shown, names the constructor.
        String method = i == 1 ? "setPanelId" : "<init>";
        throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null",
                "panelId", "ai/lantenix/plugin/lang/agent/commands/GetPanelCompletionsResult", method));
    }

    /**
     * One completion entry: the text to insert, the text to display, the Range it applies to, a
     * score and two ids. score is a primitive, so it defaults to 0 and is the only field without a
     * null check.
     */
    public static final class Solution {
        @SerializedName("panelId")
        @NotNull
        String panelId;
        @SerializedName("range")
        @NotNull
        Range range;
        @SerializedName("completionText")
        @NotNull
        String completionText;
        @SerializedName("displayText")
        @NotNull
        String displayText;
        @SerializedName("score")
        int score;
        @SerializedName("solutionId")
        @NotNull
        String solutionId;

        /**
         * score is not a constructor argument; it stays 0 until setScore is called.
         */
        public Solution(@NotNull String panelId, @NotNull Range range, @NotNull String completionText, @NotNull String displayText, @NotNull String solutionId) {
            // The else-if chain only decides which argument is reported, since every reporter call
            // throws. With several nulls, the earliest in parameter order is named; for example, a
            // null range and a null displayText report range.
            if (panelId == null) {
                $$$reportNull$$$0(0);
            } else if (range == null) {
                $$$reportNull$$$0(1);
            } else if (completionText == null) {
                $$$reportNull$$$0(2);
            } else if (displayText == null) {
                $$$reportNull$$$0(3);
            } else if (solutionId == null) {
                $$$reportNull$$$0(4);

            }

            // Reached only when every argument is non-null, so a new Solution never holds a null
            // reference field.
            this.panelId = panelId;
            this.range = range;
            this.completionText = completionText;
            this.displayText = displayText;
            this.solutionId = solutionId;
        }

        public void setPanelId(@NotNull String panelId) {
            if (panelId == null) {
                $$$reportNull$$$0(5);
            }

            this.panelId = panelId;
        }

        public void setRange(@NotNull Range range) {
            if (range == null) {
                $$$reportNull$$$0(6);
            }

            this.range = range;
        }

        public void setCompletionText(@NotNull String completionText) {
            if (completionText == null) {
                $$$reportNull$$$0(7);
            }

            this.completionText = completionText;
        }

        public void setDisplayText(@NotNull String displayText) {
            if (displayText == null) {
                $$$reportNull$$$0(8);
            }

            this.displayText = displayText;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public void setSolutionId(@NotNull String solutionId) {
            if (solutionId == null) {
                $$$reportNull$$$0(9);
            }

            this.solutionId = solutionId;
        }

        /**
         * Compares score first, then the five reference fields in declaration order; a null field
         * makes its getter throw IllegalStateException instead of yielding false.
         */
        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof Solution)) return false;
            final Solution other = (Solution) o;
            if (this.getScore() != other.getScore()) return false;
            final Object this$panelId = this.getPanelId(), other$panelId = other.getPanelId();
            if (this$panelId == null ? other$panelId != null : !this$panelId.equals(other$panelId)) return false;
            final Object this$range = this.getRange(), other$range = other.getRange();
            if (this$range == null ? other$range != null : !this$range.equals(other$range)) return false;
            final Object this$completionText = this.getCompletionText(), other$completionText = other.getCompletionText();
            if (this$completionText == null ? other$completionText != null : !this$completionText.equals(other$completionText)) return false;
            final Object this$displayText = this.getDisplayText(), other$displayText = other.getDisplayText();
            if (this$displayText == null ? other$displayText != null : !this$displayText.equals(other$displayText)) return false;
            final Object this$solutionId = this.getSolutionId(), other$solutionId = other.getSolutionId();
            if (this$solutionId == null ? other$solutionId != null : !this$solutionId.equals(other$solutionId)) return false;
            return true;
        }

        /**
         * Uses the same multiply-by-59 chain as the outer class, starting from score. Reordering
         * these steps changes the hash values but not the equality rules.
         */
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            result = result * 59 + this.getScore();
            final Object $panelId = this.getPanelId();
            result = result * 59 + ($panelId == null ? 43 : $panelId.hashCode());
            final Object $range = this.getRange();
            result = result * 59 + ($range == null ? 43 : $range.hashCode());
            final Object $completionText = this.getCompletionText();
            result = result * 59 + ($completionText == null ? 43 : $completionText.hashCode());
            final Object $displayText = this.getDisplayText();
            result = result * 59 + ($displayText == null ? 43 : $displayText.hashCode());
            final Object $solutionId = this.getSolutionId();
            result = result * 59 + ($solutionId == null ? 43 : $solutionId.hashCode());
            return result;
        }

        public String toString() {
            return "GetPanelCompletionsResult.Solution(panelId=" + this.getPanelId() + ", range=" + this.getRange() + ", completionText=" + this.getCompletionText() + ", displayText=" + this.getDisplayText() + ", score=" + this.getScore() + ", solutionId=" + this.getSolutionId() + ")";
        }

        @NotNull
        public String getPanelId() {
            // Each getter has its own index, 10 to 14, so the message names exactly which field
            // was null.
            if (this.panelId == null) {
                $$$reportNull$$$0(10);
            }

            return this.panelId;
        }

        @NotNull
        public Range getRange() {
            if (this.range == null) {
                $$$reportNull$$$0(11);
            }

            return this.range;
        }

        @NotNull
        public String getCompletionText() {
            if (this.completionText == null) {
                $$$reportNull$$$0(12);
            }

            return this.completionText;
        }

        @NotNull
        public String getDisplayText() {
            if (this.displayText == null) {
                $$$reportNull$$$0(13);
            }

            return this.displayText;
        }

        public int getScore() {
            return this.score;
        }

        @NotNull
        public String getSolutionId() {
            if (this.solutionId == null) {
                $$$reportNull$$$0(14);
            }

            return this.solutionId;
        }

        // Indices 10-14 are getter result checks; the others are argument checks.
        private static void $$$reportNull$$$0(int i) {
            // The name is written in JVM internal form, with '/' between packages and '$' before
            // the nested class.
            String className = "ai/lantenix/plugin/lang/agent/commands/GetPanelCompletionsResult$Solution";
            // The first switch handles getter failures (10-14) and throws at once; every other
            // index falls through to build an argument message.
            switch (i) {
                case 10:
                    throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null", className, "getPanelId"));
                case 11:
                    throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null", className, "getRange"));
                case 12:
                    throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null", className, "getCompletionText"));
                case 13:
                    throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null", className, "getDisplayText"));
                case 14:
                    throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null", className, "getSolutionId"));
                default:
                    break;
            }
            String parameter;
            // A constructor index and a setter index for the same parameter share a case, so 2 and
            // 7 both name completionText; 0 and 5 fall to the default, panelId.
            switch (i) {
                case 1:
                case 6:
                    parameter = "range";
                    break;
                case 2:
                case 7:
                    parameter = "completionText";
                    break;
                case 3:
                case 8:
                    parameter = "displayText";
                    break;
                case 4:
                case 9:
                    parameter = "solutionId";
                    break;
                default:
                    parameter = "panelId";
                    break;
            }
            String method;
            // Only setter indices 5-9 get a method name; 0-4 come from the constructor and are
            // reported as "<init>". For example, 7 gives "Argument for @NotNull parameter
            // 'completionText' of ...$Solution.setCompletionText must not be null".
            switch (i) {
                case 5:
                    method = "setPanelId";
                    break;
                case 6:
                    method = "setRange";
                    break;
                case 7:
                    method = "setCompletionText";
                    break;
                case 8:
                    method = "setDisplayText";
                    break;
                case 9:
                    method = "setSolutionId";
                    break;
                default:
                    method = "<init>";
                    break;
            }
            throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", parameter, className, method));
        }
    }

    /**
     * A panel's final state: a status string and a message, with isError and isOk testing the
     * status against fixed values.
     */
    public static final class DoneStatus {
        @SerializedName("panelId")
        @NotNull
        String panelId;
        @SerializedName("status")
        @NotNull
        String status;
        /**
         * The JSON key is "message" while the Java field and its accessors use errorMessage.
         * Renaming the field keeps the wire format; changing the annotation value does not.
         */
        @SerializedName("message")
        @NotNull
        String errorMessage;

        /**
         * The same pattern as Solution: each reporter call throws, so the earliest null in
         * parameter order is named and no field is written.
         */
        public DoneStatus(@NotNull String panelId, @NotNull String status, @NotNull String errorMessage) {
            if (panelId == null) {
                $$$reportNull$$$0(0);
            } else if (status == null) {
                $$$reportNull$$$0(1);
            } else if (errorMessage == null) {
                $$$reportNull$$$0(2);

            }

            this.panelId = panelId;
            this.status = status;
            this.errorMessage = errorMessage;
        }

        public void setPanelId(@NotNull String panelId) {
            if (panelId == null) {
                $$$reportNull$$$0(3);
            }

            this.panelId = panelId;
        }

        public void setStatus(@NotNull String status) {
            if (status == null) {
                $$$reportNull$$$0(4);
            }

            this.status = status;
        }

        public void setErrorMessage(@NotNull String errorMessage) {
            if (errorMessage == null) {
                $$$reportNull$$$0(5);
            }

            this.errorMessage = errorMessage;
        }

        /**
         * There is no primitive field here, so comparison starts with panelId. The order does not
         * change the result, only which null field throws first.
         */
        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof DoneStatus)) return false;
            final DoneStatus other = (DoneStatus) o;
            final Object this$panelId = this.getPanelId(), other$panelId = other.getPanelId();
            if (this$panelId == null ? other$panelId != null : !this$panelId.equals(other$panelId)) return false;
            final Object this$status = this.getStatus(), other$status = other.getStatus();
            if (this$status == null ? other$status != null : !this$status.equals(other$status)) return false;
            final Object this$errorMessage = this.getErrorMessage(), other$errorMessage = other.getErrorMessage();
            if (this$errorMessage == null ? other$errorMessage != null : !this$errorMessage.equals(other$errorMessage)) return false;
            return true;
        }

        /**
         * The chain starts from panelId, so the result depends on all three strings in declaration
         * order.
         */
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            final Object $panelId = this.getPanelId();
            result = result * 59 + ($panelId == null ? 43 : $panelId.hashCode());
            final Object $status = this.getStatus();
            result = result * 59 + ($status == null ? 43 : $status.hashCode());
            final Object $errorMessage = this.getErrorMessage();
            result = result * 59 + ($errorMessage == null ? 43 : $errorMessage.hashCode());
            return result;
        }

        /**
         * Like equals, this goes through the getters and throws if any field is null.
         */
        public String toString() {
            return "GetPanelCompletionsResult.DoneStatus(panelId=" + this.getPanelId() + ", status=" + this.getStatus() + ", errorMessage=" + this.getErrorMessage() + ")";
        }

        @NotNull
        public String getPanelId() {
            if (this.panelId == null) {
                $$$reportNull$$$0(6);
            }

            return this.panelId;
        }

        @NotNull
        public String getStatus() {
            if (this.status == null) {
                $$$reportNull$$$0(7);
            }

            return this.status;
        }

        @NotNull
        public String getErrorMessage() {
            if (this.errorMessage == null) {
                $$$reportNull$$$0(8);
            }

            return this.errorMessage;
        }

        /**
         * This is a case-sensitive exact match. It reads the field directly with the literal as
         * receiver, so a null status returns false instead of throwing as getStatus would. Any
         * value other than "Error" or "OK" makes both isError and isOk false.
         */
        public boolean isError() {
            return "Error".equals(this.status);
        }

        public boolean isOk() {
            return "OK".equals(this.status);
        }

        // Indices 6-8 are getter result checks; the others are argument checks.
        private static void $$$reportNull$$$0(int i) {
            String className = "ai/lantenix/plugin/lang/agent/commands/GetPanelCompletionsResult$DoneStatus";
            // Getter failures throw here with the getter's name; indices 0-5 continue below.
            switch (i) {
                case 6:
                    throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null", className, "getPanelId"));
                case 7:
                    throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null", className, "getStatus"));
                case 8:
                    throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null", className, "getErrorMessage"));
                default:
                    break;
            }
            String parameter;
            // 1 and 4 name status, 2 and 5 name errorMessage, and 0 and 3 fall to panelId. The
            // message uses the Java name errorMessage, not the JSON key.
            switch (i) {
                case 1:
                case 4:
                    parameter = "status";
                    break;
                case 2:
                case 5:
                    parameter = "errorMessage";
                    break;
                default:
                    parameter = "panelId";
                    break;
            }
            String method;
            // For example, index 5 gives "Argument for @NotNull parameter 'errorMessage' of
            // ...$DoneStatus.setErrorMessage must not be null"; indices 0-2 report "<init>".
            switch (i) {
                case 3:
                    method = "setPanelId";
                    break;
                case 4:
                    method = "setStatus";
                    break;
                case 5:
                    method = "setErrorMessage";
                    break;
                default:
                    method = "<init>";
                    break;
            }
            throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", parameter, className, method));
        }
    }
}
