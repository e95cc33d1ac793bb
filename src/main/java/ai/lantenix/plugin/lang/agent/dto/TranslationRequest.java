/*
 * Holds prompt text, two language values and a key pair in a mutable bean that checks none of
 * them. equals, hashCode and toString read the five values through the getters in one fixed order,
 * so equal objects produce equal hashes.
 */
package ai.lantenix.plugin.lang.agent.dto;

public class TranslationRequest {
    String prompt;
    /**
     * The field and accessor names keep the underscore, as in getSrc_lang.
     */
    String src_lang;
    String dst_lang;
    String apikey;
    String apisecret;

    public TranslationRequest() {
    }

    public String getPrompt() {
        return this.prompt;
    }

    public String getSrc_lang() {
        return this.src_lang;
    }

    public String getDst_lang() {
        return this.dst_lang;
    }

    public String getApikey() {
        return this.apikey;
    }

    public String getApisecret() {
        return this.apisecret;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public void setSrc_lang(String src_lang) {
        this.src_lang = src_lang;
    }

    public void setDst_lang(String dst_lang) {
        this.dst_lang = dst_lang;
    }

    public void setApikey(String apikey) {
        this.apikey = apikey;
    }

    public void setApisecret(String apisecret) {
        this.apisecret = apisecret;
    }

    /**
     * After the identity, type and canEqual checks, compares prompt, src_lang, dst_lang, apikey
     * and apisecret in that order using null-aware String.equals; the first mismatch returns
     * false.
     */
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof TranslationRequest)) {
            return false;
        } else {
            // The earlier instanceof test guarantees that this cast succeeds and that o is not
            // null.
            TranslationRequest other = (TranslationRequest)o;
            if (!other.canEqual(this)) {
                return false;
            } else {
                // A break here marks the prompts as matching. Two null prompts match, while an
                // empty prompt and a null prompt do not.
                promptMatches: {
                    Object this$prompt = this.getPrompt();
                    Object other$prompt = other.getPrompt();
                    if (this$prompt == null) {
                        if (other$prompt == null) {
                            break promptMatches;
                        }
                    } else if (this$prompt.equals(other$prompt)) {
                        break promptMatches;
                    }

                    return false;
                }

                Object this$src_lang = this.getSrc_lang();
                Object other$src_lang = other.getSrc_lang();
                if (this$src_lang == null) {
                    if (other$src_lang != null) {
                        return false;
                    }
                } else if (!this$src_lang.equals(other$src_lang)) {
                    return false;
                }

                Object this$dst_lang = this.getDst_lang();
                Object other$dst_lang = other.getDst_lang();
                if (this$dst_lang == null) {
                    if (other$dst_lang != null) {
                        return false;
                    }
                } else if (!this$dst_lang.equals(other$dst_lang)) {
                    return false;
                }

                Object this$apikey = this.getApikey();
                Object other$apikey = other.getApikey();
                if (this$apikey == null) {
                    if (other$apikey != null) {
                        return false;
                    }
                } else if (!this$apikey.equals(other$apikey)) {
                    return false;
                }

                Object this$apisecret = this.getApisecret();
                Object other$apisecret = other.getApisecret();
                if (this$apisecret == null) {
                    if (other$apisecret != null) {
                        return false;
                    }
                } else if (!this$apisecret.equals(other$apisecret)) {
                    return false;
                }

                return true;
            }
        }
    }

    protected boolean canEqual(Object other) {
        return other instanceof TranslationRequest;
    }

    /**
     * Starts at 1, and for each of the five fields multiplies by 59 and adds its hash, or 43 when
     * the field is null. With every field null the sequence is 102, 6061, 357642, 21100921 and
     * finally 1244954382, which still fits in an int. Larger string hashes can overflow the
     * products, which wrap silently and still leave equal objects with equal hashes.
     */
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $prompt = this.getPrompt();
        result = result * 59 + ($prompt == null ? 43 : $prompt.hashCode());
        Object $src_lang = this.getSrc_lang();
        result = result * 59 + ($src_lang == null ? 43 : $src_lang.hashCode());
        Object $dst_lang = this.getDst_lang();
        result = result * 59 + ($dst_lang == null ? 43 : $dst_lang.hashCode());
        Object $apikey = this.getApikey();
        result = result * 59 + ($apikey == null ? 43 : $apikey.hashCode());
        Object $apisecret = this.getApisecret();
        result = result * 59 + ($apisecret == null ? 43 : $apisecret.hashCode());
        return result;
    }

    /**
     * Reads every field through the getters in the same order as equals; a null shows as null in
     * the text.
     */
    public String toString() {
        return "TranslationRequest(prompt=" + this.getPrompt() + ", src_lang=" + this.getSrc_lang() + ", dst_lang=" + this.getDst_lang() + ", apikey=" + this.getApikey() + ", apisecret=" + this.getApisecret() + ")";
    }
}
