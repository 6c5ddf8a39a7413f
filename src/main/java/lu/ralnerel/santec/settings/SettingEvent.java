package lu.ralnerel.santec.settings;

import java.util.EventObject;

/**
 * Event that tells which setting of which plugin has changed.
 **/
public class SettingEvent extends EventObject
{
   private static final long serialVersionUID = 1L;

   // the name of the plugin that holds the setting
   private String m_PluginName;

   // the key of the setting
   private String m_Setting;

   /**
    * Creates the event.
    *
    * @param p_Source the plugin that holds the setting
    * @param p_PluginName the name of the plugin
    * @param p_Setting the key of the setting
    */
   public SettingEvent( Object p_Source, String p_PluginName, String p_Setting )
   {
      super( p_Source );
      m_PluginName = p_PluginName;
      m_Setting = p_Setting;
   }

   /**
    * @return the name of the plugin that holds the setting
    */
   public String getPluginName() {
      return m_PluginName;
   }

   /**
    * @return the key of the setting
    */
   public String getSetting() {
      return m_Setting;
   }
}
