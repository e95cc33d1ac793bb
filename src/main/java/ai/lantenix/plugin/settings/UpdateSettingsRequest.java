/*
 * Carries the identifiers posted when plugin configuration is fetched. Jackson reads it through
 * the getters, so the JSON keys match the underscore names, for example ide_name.
 */
package ai.lantenix.plugin.settings;

import lombok.Data;

@Data
public class UpdateSettingsRequest {
    String uid;
    String mid;
    String ide_type;
    String ide_name;
    
    public String getUid() {
        return uid;
    }

    public String getMid() {
        return mid;
    }

    public String getIde_type() {
        return ide_type;
    }

    public String getIde_name() {
        return ide_name;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setIde_type(String ide_type) {
        this.ide_type = ide_type;
    }

    public void setIde_name(String ide_name) {
        this.ide_name = ide_name;
    }
}
