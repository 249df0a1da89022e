// Stand-in for the Minecraft 1.8 chat component, read from JSON with Gson as the server does.
package net.minecraft.server.v1_8_R3;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public interface IChatBaseComponent
{
  String getText();

  class ChatSerializer
  {
    public static IChatBaseComponent a(String json)
    {
      // Reads only the text key, unlike the server.
      String text = new Gson().fromJson(json, JsonObject.class).get("text").getAsString();
      return () -> text;
    }
  }
}
