/*
 * Gson-mapped action item holding only a title, with Lombok-generated accessors.
 */
package ai.lantenix.plugin.lang.agent.notifications;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class MessageActionItem {

  @SerializedName("title")
  String title;
}
