/*
 * Carries an endpoint string, prompt text, an Integer n, language and locale strings, a key pair
 * and a nested CompletionRequestExt in a mutable bean. Its equals, hashCode and toString all read
 * the same eight values through the getters. Equality of the nested ext object is handed to
 * CompletionRequestExt's own equals, so two instances can be equal only as far as that type's
 * definition allows.
 */
package ai.lantenix.plugin.lang.agent.dto;

public class ExplainRequest {
    String apiUrl;
    String prompt;
    /**
     * This is a boxed Integer rather than an int, so it stays null until set. Equals compares it
     * with Integer.equals rather than numeric ==.
     */
    Integer n;
    String lang;
    String locale;
    String apikey;
    String apisecret;
    /**
     * The nested object is held by reference. The setter stores the given instance as is, so later
     * changes to that instance are visible through this object.
     */
    CompletionRequestExt ext;

    public ExplainRequest() {
    }

    public String getApiUrl() {
        return this.apiUrl;
    }

    public String getPrompt() {
        return this.prompt;
    }

    public Integer getN() {
        return this.n;
    }

    public String getLang() {
        return this.lang;
    }

    public String getLocale() {
        return this.locale;
    }

    public String getApikey() {
        return this.apikey;
    }

    public String getApisecret() {
        return this.apisecret;
    }

    public CompletionRequestExt getExt() {
        return this.ext;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public void setN(Integer n) {
        this.n = n;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setApikey(String apikey) {
        this.apikey = apikey;
    }

    public void setApisecret(String apisecret) {
        this.apisecret = apisecret;
    }

    public void setExt(CompletionRequestExt ext) {
        this.ext = ext;
    }

    /**
     * Checks n first, then the url, prompt, lang, locale, key, secret and ext, and returns false
     * at the first pair that differs; null matches only null. This order differs from the field
     * declarations, but it only affects which mismatch is found first, not the outcome.
     */
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof ExplainRequest)) {
            return false;
        } else {
            ExplainRequest other = (ExplainRequest)o;
            // Lets a subclass that narrows canEqual refuse equality with a plain ExplainRequest
            // from either side.
            if (!other.canEqual(this)) {
                return false;
            } else {
                // A break out of this block means n matches, and falling out the bottom means it
                // does not. For example, n = 3 on both sides breaks out through Integer.equals,
                // while 3 against null returns false.
                nMatches: {
                    Object this$n = this.getN();
                    Object other$n = other.getN();
                    if (this$n == null) {
                        if (other$n == null) {
                            break nMatches;
                        }
                    } else if (this$n.equals(other$n)) {
                        break nMatches;
                    }

                    return false;
                }

                Object this$apiUrl = this.getApiUrl();
                Object other$apiUrl = other.getApiUrl();
                if (this$apiUrl == null) {
                    if (other$apiUrl != null) {
                        return false;
                    }
                } else if (!this$apiUrl.equals(other$apiUrl)) {
                    return false;
                }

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

                Object this$lang = this.getLang();
                Object other$lang = other.getLang();
                if (this$lang == null) {
                    if (other$lang != null) {
                        return false;
                    }
                } else if (!this$lang.equals(other$lang)) {
                    return false;
                }

                Object this$locale = this.getLocale();
                Object other$locale = other.getLocale();
                if (this$locale == null) {
                    if (other$locale != null) {
                        return false;
                    }
                } else if (!this$locale.equals(other$locale)) {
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

                apisecretMatches: {
                    Object this$apisecret = this.getApisecret();
                    Object other$apisecret = other.getApisecret();
                    if (this$apisecret == null) {
                        if (other$apisecret == null) {
                            break apisecretMatches;
                        }
                    } else if (this$apisecret.equals(other$apisecret)) {
                        break apisecretMatches;
                    }

                    return false;
                }

                Object this$ext = this.getExt();
                Object other$ext = other.getExt();
                if (this$ext == null) {
                    if (other$ext != null) {
                        return false;
                    }
                } else if (!this$ext.equals(other$ext)) {
                    return false;
                }

                return true;
            }
        }
    }

    protected boolean canEqual(Object other) {
        return other instanceof ExplainRequest;
    }

    /**
     * Uses the same eight values in the same order as equals: start at 1, then multiply by 59 and
     * add each field's hash, adding 43 for a null. With n = 2 and everything else null, the first
     * step gives 1*59+2 = 61 and the next gives 61*59+43 = 3642. The ext term comes from
     * CompletionRequestExt.hashCode, which must agree with its equals to keep this consistent.
     */
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $n = this.getN();
        result = result * 59 + ($n == null ? 43 : $n.hashCode());
        Object $apiUrl = this.getApiUrl();
        result = result * 59 + ($apiUrl == null ? 43 : $apiUrl.hashCode());
        Object $prompt = this.getPrompt();
        result = result * 59 + ($prompt == null ? 43 : $prompt.hashCode());
        Object $lang = this.getLang();
        result = result * 59 + ($lang == null ? 43 : $lang.hashCode());
        Object $locale = this.getLocale();
        result = result * 59 + ($locale == null ? 43 : $locale.hashCode());
        Object $apikey = this.getApikey();
        result = result * 59 + ($apikey == null ? 43 : $apikey.hashCode());
        Object $apisecret = this.getApisecret();
        result = result * 59 + ($apisecret == null ? 43 : $apisecret.hashCode());
        Object $ext = this.getExt();
        result = result * 59 + ($ext == null ? 43 : $ext.hashCode());
        return result;
    }

    /**
     * Prints every field through the getters, including ext through its own toString; nulls show
     * as null.
     */
    public String toString() {
        return "ExplainRequest(apiUrl=" + this.getApiUrl() + ", prompt=" + this.getPrompt() + ", n=" + this.getN() + ", lang=" + this.getLang() + ", locale=" + this.getLocale() + ", apikey=" + this.getApikey() + ", apisecret=" + this.getApisecret() + ", ext=" + this.getExt() + ")";
    }
}
