/*
 * Immutable value pairing an integer score and a hash string with the inlay list that renders one
 * completion solution. The constructor throws NullPointerException for a null hash or inlay list.
 * The score is a primitive and accepts any int, including zero or negatives.
 */
package ai.lantenix.plugin.completions;

import lombok.Value;
import org.jetbrains.annotations.NotNull;

@Value
public class OpenLantenixSolution {
    int score;

    @NotNull String hash;

    @NotNull LantenixInlayList inlays;

    public OpenLantenixSolution(int score, @NotNull String hash, @NotNull LantenixInlayList inlays) {
        if (hash == null) {
            throw new NullPointerException("hash is marked non-null but is null");
        }
        if (inlays == null) {
            throw new NullPointerException("inlays is marked non-null but is null");
        }
        this.score = score;
        this.hash = hash;
        this.inlays = inlays;
    }

    public int getScore() {
        return score;
    }

    @NotNull
    public String getHash() {
        return hash;
    }

    @NotNull
    public LantenixInlayList getInlays() {
        return inlays;
    }
}
